/*
 * Stand-in for AigeStudio DatePicker's DPCManager: holds the dates ("yyyy-M-d") whose cells get
 * the background decoration.
 */
package cn.aigestudio.datepicker.bizs.calendars;

import java.util.ArrayList;
import java.util.List;

public class DPCManager {

    private static final DPCManager INSTANCE = new DPCManager();

    private List<String> decorBG = new ArrayList<>();

    public static DPCManager getInstance() {
        return INSTANCE;
    }

    public void setDecorBG(List<String> dates) {
        decorBG = new ArrayList<>(dates);
    }

    public List<String> getDecorBG() {
        return decorBG;
    }
}
