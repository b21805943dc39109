// Stand-in for the dial library (not served by the registries): a round dial turned by touch,
// clockwise from the top, from 1 to 50; it shows its label in the middle and reports each new
// value to its listener.
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private static final int MAX = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onProgressChangedListener listener;
    private String label = "";
    private int progress = 1;

    /**
     * The AttributeSet goes only to View and no custom attribute is read, so a maximum, label or
     * colours set in the layout have no effect here and the range stays 1 to 50, unlike the
     * library's Croller, which takes them from XML.
     */
    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.85f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(224, 224, 224));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.15f);
        paint.setColor(Color.rgb(233, 30, 99));
        canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), -90, 360f * progress / MAX, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(radius * 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, cx, cy + radius * 0.18f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (angle < 0) {
            angle += 360;
        }
        int value = Math.max(1, (int) Math.round(angle / 360 * MAX));
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
            invalidate();
        }
        return true;
    }
}
