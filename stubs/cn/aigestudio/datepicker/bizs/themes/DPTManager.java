/*
 * Stand-in for AigeStudio DatePicker's DPTManager: holds the theme every calendar is drawn in.
 */
package cn.aigestudio.datepicker.bizs.themes;

public class DPTManager {

    private static final DPTManager INSTANCE = new DPTManager();

    private DPTheme theme;

    public static DPTManager getInstance() {
        return INSTANCE;
    }

    public void initCalendar(DPTheme theme) {
        this.theme = theme;
    }

    public DPTheme getTheme() {
        return theme;
    }
}
