/*
 * Draws a circular progress ring: a full track circle, an arc sweeping clockwise from the three
 * o'clock position in proportion to progress on a 0 to 100 scale, and the rounded percentage as
 * centred text. Colors and stroke width come from theme attributes when an AttributeSet is given,
 * and setProgress stores the value and requests a redraw.
 */
package com.pellania.myviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.core.resources.StyleAttrs;

import java.util.Locale;

public class ProgressCircle extends View
{
    /**
     * Without attributes the field defaults apply, including a 16 px stroke.
     */
    public ProgressCircle(Context context)
    {
        super(context);
    }

    public ProgressCircle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressCircle(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        loadAttributes(context, attrs);
    }

    public float progress = 0f, strokeWidth = 16;

    public int trackColor = Color.DKGRAY, progressColor = 0xFF00CCFF, textColor = 0xFF00CCFF;
    public final RectF bounds = new RectF();
    public final Paint paint = new Paint();

    public final void loadAttributes(Context ctx, AttributeSet attrs)
    {
        // Both style arguments are 0, so only the given attributes and the theme supply values;
        // the TypedArray is recycled in finally even if a read throws.
        final TypedArray attributes = ctx.getTheme().obtainStyledAttributes(attrs, StyleAttrs.ProgressCircleAttrs, 0, 0);

        try
        {
            // Índices dentro de ProgressCircleAttrs
            progressColor = attributes.getInteger(2, 0xFF00CCFF);
            trackColor = attributes.getInteger(0, Color.DKGRAY);
            textColor = attributes.getInteger(3, 0xFF00CCFF);
            // If unset, the stroke becomes 12 px, not the field default 16.
            strokeWidth = attributes.getDimensionPixelSize(1, 12);
        }
        finally
        {
            attributes.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        final int WIDTH = getWidth(), center_x = WIDTH/2, center_y = getHeight()/2;
        // The radius depends on width only and is inset by the stroke; e.g. width 200 and stroke
        // 16 give centre 100, radius 84 and text size 50.
        float outerRadius = center_x-strokeWidth, textSizeF = center_x*0.5f;

        bounds.set(center_x-outerRadius,center_y-outerRadius,center_x+outerRadius,center_y+outerRadius);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSizeF);
        paint.setColor(trackColor);
        canvas.drawOval(bounds,paint);
        // Percent to degrees: progress 25 sweeps 90 degrees.
        float val = (progress/100f)*360f;
        paint.setColor(progressColor);
        canvas.drawArc(bounds, 0f, val, false, paint);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1.5f);
        // %.0f rounds, so 42.6 shows as 43%; lowering the baseline by 0.4 of the text size sets
        // the digits near the vertical centre.
        canvas.drawText(String.format(Locale.US, "%.0f%%", progress), center_x, center_y+textSizeF*0.4f, paint);
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
        invalidate();
    }
}
