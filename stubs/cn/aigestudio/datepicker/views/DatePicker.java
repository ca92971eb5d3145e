/*
 * Stand-in for AigeStudio DatePicker's DatePicker view (no registry serves that library): a month
 * drawn as a grid of days in the DPTManager theme, the DPCManager dates decorated through the
 * DPDecor, and in DPMode.SINGLE a tapped day handed to the listener as "yyyy-M-d".
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.List;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends View {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private static final String[] WEEK = {"S", "M", "T", "W", "T", "F", "S"};
    // The title row, the row of week days and six rows of weeks.
    private static final int ROWS = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cell = new Rect();
    private final Calendar calendar = Calendar.getInstance();
    private int year;
    private int month;
    private int picked;
    private boolean todayDisplay = true;
    private DPMode mode;
    private DPDecor decor;
    private OnDatePickedListener onDatePickedListener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        picked = 0;
        calendar.clear();
        calendar.set(year, month - 1, 1);
        invalidate();
    }

    // This stand-in holds no festival, holiday or deferred-day data, so these switches are taken
    // as called.
    public void setFestivalDisplay(boolean display) {
    }

    public void setHolidayDisplay(boolean display) {
    }

    public void setDeferredDisplay(boolean display) {
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setDPDecor(DPDecor decor) {
        this.decor = decor;
        invalidate();
    }

    /**
     * Unlike the library's DatePicker, this stub accepts a listener in any mode; the library
     * throws a RuntimeException here unless setMode has already set DPMode.SINGLE, so call setMode
     * first.
     */
    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    private String date(int day) {
        return year + "-" + month + "-" + day;
    }

    // Column of the first day, Sunday being 0.
    private int firstColumn() {
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private void setCell(int column, int row) {
        int width = getWidth() / 7;
        int height = getHeight() / ROWS;
        cell.set(column * width, row * height, (column + 1) * width, (row + 1) * height);
    }

    private void drawText(Canvas canvas, String text, int color) {
        paint.setColor(color);
        canvas.drawText(text, cell.exactCenterX(), cell.exactCenterY() + paint.getTextSize() / 3, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DPTheme theme = DPTManager.getInstance().getTheme();
        canvas.drawColor(theme.colorBG());
        cell.set(0, 0, getWidth(), getHeight() / ROWS);
        paint.setColor(theme.colorTitleBG());
        canvas.drawRect(cell, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cell.height() / 2.5f);
        drawText(canvas, year + " / " + month, theme.colorTitle());
        for (int column = 0; column < 7; column++) {
            setCell(column, 1);
            drawText(canvas, WEEK[column], column == 0 || column == 6 ? theme.colorWeekend() : theme.colorG());
        }
        Calendar now = Calendar.getInstance();
        boolean thisMonth = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month;
        List<String> decorated = DPCManager.getInstance().getDecorBG();
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int index = firstColumn() + day - 1;
            int column = index % 7;
            setCell(column, 2 + index / 7);
            if (day == picked) {
                paint.setColor(theme.colorBGCircle());
                canvas.drawCircle(cell.exactCenterX(), cell.exactCenterY(), Math.min(cell.width(), cell.height()) / 2f, paint);
            }
            if (decor != null && decorated.contains(date(day))) {
                decor.drawDecorBG(canvas, cell, paint);
            }
            int color = column == 0 || column == 6 ? theme.colorWeekend() : theme.colorG();
            if (todayDisplay && thisMonth && now.get(Calendar.DAY_OF_MONTH) == day) {
                color = theme.colorToday();
            }
            drawText(canvas, String.valueOf(day), color);
        }
    }

    /**
     * This stub reads only a finished tap and never changes month on a drag, whereas the library's
     * month view scrolls to the next or previous month when swiped, so here only setDate moves the
     * month.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rowHeight = getHeight() / ROWS;
        if (event.getAction() == MotionEvent.ACTION_UP && mode == DPMode.SINGLE && rowHeight > 0
                && event.getY() >= 2 * rowHeight) {
            int index = ((int) event.getY() / rowHeight - 2) * 7 + Math.min(6, (int) event.getX() / (getWidth() / 7));
            int day = index - firstColumn() + 1;
            if (day >= 1 && day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                picked = day;
                invalidate();
                if (onDatePickedListener != null) {
                    onDatePickedListener.onDatePicked(date(day));
                }
            }
        }
        return true;
    }
}
