/*
 * ProgressCircle is a ring-shaped progress view. In determinate mode it draws a grey-style track,
 * an arc covering progress percent of the circle, and the percentage as centered text. In
 * indeterminate mode, which is on from construction, it draws a moving arc and calls invalidate on
 * every frame, so it keeps redrawing until setIndeterminate(false). onLayout sets the arc bounds
 * and text size from the view width. The constructor reads the colors and stroke width from styled
 * attributes.
 */
package com.pellania.audiospeedchanger.myviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressCircle extends View {
    public boolean indeterminate;
    public boolean expanding;
    public boolean reversed;
    public float strokeWidth = 16.0f;
    public int progress;
    public int trackColor = Color.DKGRAY;
    public int progressColor = -16724737;
    public int textColor = -16724737;
    public float textSize = 12.0f;
    public final RectF arcBounds = new RectF();
    public final Paint paint = new Paint();

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (this.indeterminate) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setColor(this.trackColor);
            canvas.drawOval(this.arcBounds, this.paint);
            // Position within a 1.5 s cycle; the direction flips at the start of each cycle.
            int elapsed = ((int) (System.currentTimeMillis() % 1500)) % 1500;
            if (!this.expanding && elapsed < 750) {
                this.expanding = true;
                this.reversed = !this.reversed;
            }
            if (this.expanding && elapsed > 750) {
                this.expanding = false;
            }
            // d runs from 0 to just under 1, so angle climbs from 0 toward 360 along a quarter
            // sine wave.
            double d = (float) elapsed / 1500;
            float sin = (float) Math.sin(d * Math.PI / 2.0d);
            float angle = sin * 360.0f;
            float doubleAngle = 2 * angle;
            // doubleAngle - angle equals angle. Example at elapsed 750: angle ≈ 254.6. Reversed
            // gives start 254.6 and sweep 254.6. Not reversed gives start ≈ 509.1 and sweep ≈
            // 105.4.
            float sweep = this.reversed ? doubleAngle - angle : 360 - (doubleAngle - angle);
            this.paint.setColor(this.progressColor);
            float start = this.reversed ? angle : doubleAngle;
            canvas.drawArc(this.arcBounds, start, sweep, false, this.paint);
            invalidate();
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setColor(this.trackColor);
            canvas.drawOval(this.arcBounds, this.paint);
            this.paint.setColor(this.progressColor);
            // The arc starts at 0 degrees and sweeps clockwise. For example, progress 25 gives a
            // 90-degree arc. Values above 100 sweep more than a full turn.
            canvas.drawArc(this.arcBounds, 0.0f, (this.progress / 100.0f) * 360.0f, false, this.paint);
            this.paint.setColor(this.textColor);
            this.paint.setStyle(Paint.Style.FILL);
            String format = String.format(Locale.US, "%d%%", Arrays.copyOf(new Object[]{Integer.valueOf(this.progress)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            // Shifting the baseline down by 0.4 of the text size roughly centers the digits
            // vertically on the circle.
            canvas.drawText(format, this.arcBounds.centerX(), (this.paint.getTextSize() * 0.4f) + this.arcBounds.centerY(), this.paint);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        float centerX = width;
        // The radius depends only on the width, so a view taller than it is wide gets a circle
        // sized by its width. Example: width 200 and stroke 8 give center x 100, radius 92 and
        // text size 50.
        float radius = centerX - this.strokeWidth;
        this.paint.setTextSize(0.5f * centerX);
        this.arcBounds.set(centerX - radius, height - radius, centerX + radius, height + radius);
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.indeterminate = true;
        Intrinsics.checkNotNullParameter(context, "context");
        // The attributes are read by index within ProgressCircleAttrs. The finally block recycles
        // the TypedArray even if reading one of them throws.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attrs, com.pellania.audiospeedchanger.R.styleable.ProgressCircleAttrs, 0, 0);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.theme.obtainStyl\u2026rogressCircleAttrs, 0, 0)");
        try {
            this.progressColor = obtainStyledAttributes.getInteger(2, -16724737);
            this.trackColor = obtainStyledAttributes.getInteger(0, Color.DKGRAY);
            this.textColor = obtainStyledAttributes.getInteger(3, -16724737);
            // When no stroke width is set, it defaults to 4 dp.
            this.strokeWidth = obtainStyledAttributes.getDimensionPixelSize(1, (int) (context.getResources().getDisplayMetrics().density * 4.0f));
        } finally {
            obtainStyledAttributes.recycle();
        }
        // This initial text size is replaced in onLayout, where it is set to a quarter of the
        // width.
        this.paint.setTextSize(this.textSize);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setTextAlign(Paint.Align.CENTER);
    }
}
