/*
 * Stand-in for AigeStudio DatePicker's DPDecor: draws decorations in a day's cell; by default none.
 */
package cn.aigestudio.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DPDecor {

    public void drawDecorTR(Canvas canvas, Rect rect, Paint paint, String data) {
    }

    public void drawDecorTR(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
    }
}
