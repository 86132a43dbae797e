/*
 * A horizontally scrolling ruler view for picking a decimal value from a range. setRange turns the
 * decimal bounds into integers scaled by a power of ten, and all tick arithmetic then runs in
 * pixels and scaled integers. Drags clamp the pixel offset directly, and flings run through an
 * OverScroller that computeScroll polls. When a gesture ends, snapToNearestValue starts a short
 * linear animation that onDraw advances frame by frame. Each value change is converted back to a
 * real decimal and passed to the listener. Work that needs the measured width, such as
 * setCurrentValue, waits in a queue until onLayout runs it.
 */
package com.pellania.audiospeedchanger.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import app.soundtrack.ui.RulerGestureListener;
import app.soundtrack.ui.RulerRefreshAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RulerDecimal extends View {
    public static final int UNSET = 0;
    /**
     * Actions that need the measured width, queued before the first layout and run by onLayout in
     * the order they were added.
     */
    public final ArrayList<Function0<Unit>> pendingActions;
    public int separation;
    public GestureDetector gestureDetector;
    /**
     * Ruler pixel shown at the view's left edge: column x shows ruler pixel scrollOffset + x, and
     * tick n sits at ruler pixel n * separation.
     */
    public int scrollOffset;
    public int minScroll;
    public int maxScroll;
    public boolean isDirty;
    public boolean snapPending;
    public boolean active;
    public Function0<Unit> onSlideStart;
    public Function0<Unit> onTap;
    public boolean laidOut;
    public OverScroller scroller;
    public boolean animating;
    public long animStartTime;
    public int animStartOffset;
    public int animDistance;
    public boolean drawRulerLines;
    /**
     * minValue, maxValue and valueStep hold the decimal range multiplied by scaleFactor; values
     * passed between the methods below are relative to minValue.
     */
    public int minValue;
    public int maxValue;
    public int valueStep;
    public int centerGap;
    public final boolean colorNumbers;
    /**
     * Last relative value sent to the listener; starting at -1 lets the first real value fire.
     */
    public int lastValue;
    public Function2<? super RulerDecimal, ? super Float, Unit> onVisibleValueChanged;
    public int textSize;
    public float scaleFactor;
    public int decimalPlaces;
    public int rulerColor;
    public int bgColor;
    public Paint paint;
    public float[] rulerLines;
    public int type;
    public boolean drawNumberAndPercentages;
    public boolean fixedColorForNumbers;
    public final float animDuration;

    /**
     * Defaults are assigned before the dp conversions, so separation becomes 40 dp, centerGap
     * becomes 32 dp in place of its 50 default, and textSize becomes 12 dp.
     */
    public RulerDecimal(Context context, AttributeSet attrs) {
        super(context, attrs);
        pendingActions = new ArrayList<>();
        fixedColorForNumbers = true;
        drawNumberAndPercentages = true;
        valueStep = 1;
        maxValue = 100;
        separation = 40;
        centerGap = 50;
        colorNumbers = true;
        lastValue = -1;
        textSize = 12;
        scaleFactor = 1.0f;
        decimalPlaces = 1;
        rulerColor = -1;
        bgColor = -16182510;
        animDuration = 0.25f;
        Intrinsics.checkNotNullParameter(context, "context");
        paint = new Paint();
        paint.setAntiAlias(true);
        scroller = new OverScroller(context);
        separation = dpToPx(context, separation);
        centerGap = dpToPx(context, 32.0f);
        textSize = dpToPx(context, 12.0f);
        gestureDetector = new GestureDetector(context,new RulerGestureListener(this));
        pendingActions.add(new RulerRefreshAction(this));
    }

    /**
     * Adds a drag distance to the offset, clamps it to the bounds set by updateScrollBounds, then
     * reports the value under the center and redraws; a positive delta moves toward larger values.
     */
    public static final void applyScrollDelta(RulerDecimal rulerDecimal, float deltaX) {
        rulerDecimal.scrollOffset += (int) deltaX;
        if (rulerDecimal.scrollOffset < rulerDecimal.minScroll) {
            rulerDecimal.scrollOffset = rulerDecimal.minScroll;
        } else if (rulerDecimal.scrollOffset > rulerDecimal.maxScroll) {
            rulerDecimal.scrollOffset = rulerDecimal.maxScroll;
        }
        rulerDecimal.updateVisibleValue(computeCenterValue(rulerDecimal));
        rulerDecimal.invalidate();
    }

    /**
     * Returns the relative value of the selected tick. With width 400, scrollOffset -80, centerGap
     * 32, separation 40 and valueStep 25: centerX is 120, plus 16 gives 136, and 136 / 40 = 3
     * gives 75. Because of truncation, tick 3 (ruler pixel 120) stays selected while centerX runs
     * from 104 to 143.
     */
    public static int computeCenterValue(RulerDecimal rulerDecimal) {
        int centerX = rulerDecimal.scrollOffset + rulerDecimal.getMeasuredWidth() / 2;
        int snappedCenter = centerX + rulerDecimal.centerGap / 2;
        return (snappedCenter / rulerDecimal.separation) * rulerDecimal.valueStep;
    }

    /**
     * Starts the linear animation that onDraw advances; value is relative to minValue.
     * animDistance is start minus target, so onDraw's start minus progress times distance lands
     * exactly on the target at progress 1.
     */
    public final void animateTo(int value) {
        int target = framesToOffset(value);
        animStartOffset = scrollOffset;
        animDistance = scrollOffset - target;
        animating = true;
        animStartTime = System.currentTimeMillis();
        invalidate();
    }
    /**
     * Targets the real value 100: 100 * scaleFactor is its scaled form, and subtracting minValue
     * makes it relative. With scaleFactor 100 and minValue 50 this gives 9950, which
     * updateVisibleValue reports as (9950 + 50) / 100 = 100. The listener hears of it at once, not
     * when the animation ends.
     */
    public final void snapToDefault() {
        int value = (int) (100 * scaleFactor - minValue);
        Function0<Unit> onSlideStart = this.onSlideStart;
        if (onSlideStart != null) {
            onSlideStart.invoke();
        }
        animateTo(value);
        updateVisibleValue(value);
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        OverScroller overScroller = scroller;
        Intrinsics.checkNotNull(overScroller);
        if (overScroller.computeScrollOffset()) {
            OverScroller overScroller2 = scroller;
            Intrinsics.checkNotNull(overScroller2);
            scrollOffset = overScroller2.getCurrX();
            updateVisibleValue(computeCenterValue(this));
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (snapPending) {
            snapPending = false;
            snapToNearestValue();
        }
    }

    /**
     * Drops repeats, so the listener only sees changes, and reports the real decimal (relative +
     * minValue) / scaleFactor.
     */
    public final void updateVisibleValue(int newCenterValue) {
        if (newCenterValue != lastValue) {
            lastValue = newCenterValue;
            Function2<? super RulerDecimal, ? super Float, Unit> onVisibleValueChanged = this.onVisibleValueChanged;
            if (onVisibleValueChanged != null) {
                onVisibleValueChanged.invoke(this, ((float) (newCenterValue + minValue) )/ scaleFactor);
            }
        }

    }

    /**
     * Needs the measured width, hence the call from onLayout. minScroll lets tick 0 reach the
     * center column and maxScroll lets the last tick reach it; width 400 with a ruler length of
     * 240 gives -200 and 40.
     */
    public final void updateScrollBounds() {
        int viewWidth = getMeasuredWidth();
        minScroll = -viewWidth / 2;
        maxScroll = getTotalFrames() - viewWidth + viewWidth / 2;
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        } else if (scrollOffset < minScroll) {
            scrollOffset = minScroll;
        }

        invalidate();
    }

    /**
     * For each argument, finds the smallest power of ten that makes it whole, keeps the largest,
     * and stores the range scaled by it. Example (0.5, 2, 0.25): the factors are 10, 1 and 100, so
     * scaleFactor is 100, minValue 50, maxValue 200 and valueStep 25.
     */
    public final void setRange(float minV, float maxV, float step) {
        float factor = 1f;
        while (minV * factor - (int) (minV * factor) != 0f) factor *= 10f;
        scaleFactor = factor;
        factor = 1f;
        while (maxV * factor - (int) (maxV * factor) != 0f) factor *= 10f;
        if (factor > scaleFactor) scaleFactor = factor;
        factor = 1f;
        while (step * factor - (int) (step * factor) != 0f) factor *= 10f;
        if (factor > scaleFactor) scaleFactor = factor;

        // Counts the powers of ten in scaleFactor: 100 gives 2 and 1 gives 0, which later selects
        // percent labels over decimal ones.
        decimalPlaces = 0;
        factor = 10f;
        while (scaleFactor / factor >= 1f) {
            decimalPlaces++;
            factor *= 10f;
        }

        minValue = (int)(minV * scaleFactor);
        maxValue = (int)(maxV * scaleFactor);
        valueStep = (int)(step * scaleFactor);

        // The current offset is only clamped to the new bounds, not moved to keep the same value.
        updateScrollBounds();
    }

    /**
     * Same animation as animateTo, aimed at the tick that computeCenterValue selects; it runs
     * after a finger lift or at the end of a fling.
     */
    public final void snapToNearestValue() {
        int targetOffset = framesToOffset(computeCenterValue(this));
        animStartOffset = scrollOffset;
        animDistance = scrollOffset - targetOffset;
        animating = true;
        animStartTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     * Offset that puts a relative value's tick under the center column: 75 with valueStep 25,
     * separation 40 and width 400 gives 3 * 40 - 200 = -80. Values between ticks drop to the lower
     * tick through integer division.
     */
    public final int framesToOffset(int value) {
        int viewCenter = getMeasuredWidth() / 2;
        return  value / valueStep * separation - viewCenter;
    }



    /**
     * Draws labels, then the dimming outside the centerGap window, then tick lines, in that order
     * so the dimming covers labels but not the lines. It also advances any running animation.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        int frames = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (rulerLines == null || rulerLines.length != ((frames / separation) + 1) * 4) {
            // The array is sized from the width, again whenever the width or the separation
            // changes, to fit one 4-float segment per visible tick plus one.
            rulerLines = new float[((frames / separation) + 1) * 4];
        }
        int totalFrames = getTotalFrames();
        //background
        canvas.drawColor(bgColor);
        Paint paint2;
        paint2 = this.paint;
        Intrinsics.checkNotNull(paint2);
        paint2.setColor(rulerColor);
        Paint paint3 = this.paint;
        Intrinsics.checkNotNull(paint3);
        paint3.setStyle(Paint.Style.FILL);
        Paint paint4 = this.paint;
        Intrinsics.checkNotNull(paint4);
        paint4.setTextSize((float) textSize);
        Paint paint5 = this.paint;
        Intrinsics.checkNotNull(paint5);
        paint5.setTextAlign(Paint.Align.CENTER);

        // collect tick lines and draw labels for every visible tick position
        int lineIndex = 0;
        int i = 0;
        int lineStart;
        String str;
        // Scans every pixel column; a column gets a tick when its ruler pixel lies in [0, total]
        // and is a multiple of separation, and the >= 0 test comes before the modulo.
        while (lineIndex < frames) {
            int currentFrameValue = scrollOffset + lineIndex;
            int value2 = currentFrameValue;
            if ((value2 >= 0 && value2 <= totalFrames) && value2 % separation == 0) {
                // Each tick fills slot i with x0, y0, x1, y1: a vertical segment from the top down
                // to an eighth of the height.
                lineStart = i * 4;
                float[] RulerRulerLines = rulerLines;
                Intrinsics.checkNotNull(RulerRulerLines);
                RulerRulerLines[lineStart] = (float) lineIndex;
                float[] RulerRulerLines2 = rulerLines;
                Intrinsics.checkNotNull(RulerRulerLines2);
                RulerRulerLines2[lineStart + 1] = 0.0f;
                float[] RulerRulerLines3 = rulerLines;
                Intrinsics.checkNotNull(RulerRulerLines3);
                RulerRulerLines3[lineStart + 2] = (float) lineIndex;
                float[] RulerRulerLines4 = rulerLines;
                Intrinsics.checkNotNull(RulerRulerLines4);
                RulerRulerLines4[lineStart + 3] = (float) height / 8.0f;
                int tickIndex = currentFrameValue / separation;
                // Label in scaled units: tick 3 with minValue 50 and valueStep 25 gives 125.
                int labelValue = minValue + tickIndex * valueStep;
                if (colorNumbers) {
                    if (fixedColorForNumbers) {
                        Paint paint6 = this.paint;
                        Intrinsics.checkNotNull(paint6);
                        paint6.setColor(Color.WHITE);
                    } else if (labelValue <= 100) {
                        Paint paint7 = this.paint;
                        Intrinsics.checkNotNull(paint7);
                        paint7.setColor(Color.GREEN);
                    } else {
                        float redFraction = (float) (labelValue - 100) / 100.0f;
                        float MAX = (float) 255;
                        int red = (int) (redFraction * MAX);
                        int green = (int) ((1.0f - redFraction) * MAX);
                        Paint paint8 = this.paint;
                        Intrinsics.checkNotNull(paint8);
                        paint8.setColor((-16777216)|(red << 16 & 0xff0000)|(green << 8 & 0xff00));
                    }
                } else {
                    Paint paint9 = this.paint;
                    Intrinsics.checkNotNull(paint9);
                    paint9.setColor(Color.DKGRAY);
                }

                // Whole ranges print the integer, with a percent sign when enabled. Otherwise the
                // label is unscaled and printed with decimalPlaces digits in US format, so 125 /
                // 100 prints "1.25" with a dot whatever the device locale.
                if (decimalPlaces == 0) {
                    str = (drawNumberAndPercentages) ? labelValue + "%" : String.valueOf(labelValue);
                } else {
                    float floatLabel = labelValue / scaleFactor;
                    Object[] objArr = {floatLabel};
                    String format = String.format(Locale.US, "%." + decimalPlaces + 'f', Arrays.copyOf(objArr, objArr.length));
                    Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
                    str = format;
                }
                // Puts the baseline a quarter of the text size below the middle, which roughly
                // centers the text vertically.
                float centerY = (float) height / 2.0f + textSize / 4.0f;
                Paint paint10 = this.paint;
                Intrinsics.checkNotNull(paint10);
                canvas.drawText(str, (float) lineIndex, centerY, paint10);
                ++i;
            }
            ++lineIndex;
        }

        // clear the unused line slots
        int j = i;
        float[] RulerRulerLines5 = rulerLines;
        Intrinsics.checkNotNull(RulerRulerLines5);
        int length = RulerRulerLines5.length / 4;
        while (j < length) {
            lineStart = j * 4;
            float[] RulerRulerLines6 = rulerLines;
            Intrinsics.checkNotNull(RulerRulerLines6);
            RulerRulerLines6[lineStart] = 0.0f;
            float[] RulerRulerLines7 = rulerLines;
            Intrinsics.checkNotNull(RulerRulerLines7);
            RulerRulerLines7[lineStart + 1] = 0.0f;
            float[] RulerRulerLines8 = rulerLines;
            Intrinsics.checkNotNull(RulerRulerLines8);
            RulerRulerLines8[lineStart + 2] = 0.0f;
            float[] RulerRulerLines9 = rulerLines;
            Intrinsics.checkNotNull(RulerRulerLines9);
            RulerRulerLines9[lineStart + 3] = 0.0f;
            j++;
        }

        // Background color with alpha 0xdd, painted left and right of the centerGap window so
        // everything outside the center is dimmed.
        int centerColor = (0xdd000000 | (bgColor & 16777215));
        Paint paint11 = this.paint;
        Intrinsics.checkNotNull(paint11);
        paint11.setColor(centerColor);

        Paint fadePaint = this.paint;
        Intrinsics.checkNotNull(fadePaint);
        fadePaint.setStyle(Paint.Style.FILL);

        float centerX = frames / 2.0f;
        float start = centerX - (float) centerGap / 2.0f;
        Paint fadeLeft = this.paint;
        Intrinsics.checkNotNull(fadeLeft);
        float end = (float) height;
        canvas.drawRect(0.0f, 0.0f, start, end, fadeLeft);

        float startRight = centerX + (float) centerGap / 2.0f;
        Paint fadeRight = this.paint;
        Intrinsics.checkNotNull(fadeRight);
        float end2 = (float) height;
        canvas.drawRect(startRight, 0.0f, frames, end2, fadeRight);

        if (drawRulerLines) {
            // Tick lines use the ruler color at alpha 0x44.
            int lineAlpha = 0x44000000 | (rulerColor & 16777215);
            Paint rulerPaint = this.paint;
            Intrinsics.checkNotNull(rulerPaint);
            rulerPaint.setColor(lineAlpha);

            float[] paintRulerLines = this.rulerLines;
            Intrinsics.checkNotNull(paintRulerLines);
            Paint rulerPaintFinal = this.paint;
            Intrinsics.checkNotNull(rulerPaintFinal);
            canvas.drawLines(paintRulerLines, rulerPaintFinal);
        }

        if (animating) {
            // Elapsed seconds divided by animDuration (0.25 s): 125 ms in, progress is 0.5 and the
            // offset is halfway to the target. Capping at 1 ends exactly on target, and invalidate
            // keeps frames coming until then.
            float progress = (System.currentTimeMillis() - animStartTime) / 1000.0f / animDuration;
            if (progress >= 1.0f) {
                animating = false;
                progress = 1.0f;
            }

            scrollOffset = (int) ((float) animStartOffset - progress * animDistance);
            invalidate();
        }

    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // laidOut lets later setCurrentValue calls run at once. The queue drains oldest first, and
        // the while loop also runs actions added during the drain.
        laidOut = true;
        updateScrollBounds();
        while (!pendingActions.isEmpty()) {
            pendingActions.remove(0).invoke();
        }
    }

    /**
     * Passes events to the gesture detector first; an event it does not consume that is a finger
     * lift snaps to the nearest tick. Returning true for every event keeps the rest of the gesture
     * coming to this view.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        GestureDetector gestureDetector = this.gestureDetector;
        Intrinsics.checkNotNull(gestureDetector);
        if (!gestureDetector.onTouchEvent(event)) {
            int action = event.getAction();
            boolean released = action == MotionEvent.ACTION_UP;
            if (released) {
                snapToNearestValue();
            }
        }
        return true;
    }


    /**
     * Ruler length in pixels: (200 - 50) / 25 * 40 = 240 for the example range with separation 40.
     * valueStep must not be zero.
     */
    private final int getTotalFrames() {
        return (((maxValue - minValue) / valueStep)) * separation;
    }

    /**
     * Truncates the result: 12 dp at density 2.75 gives 33 px.
     */
    public final int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public final boolean getActive() {
        return active;
    }

    public final int getBgColor() {
        return bgColor;
    }

    public final boolean getDrawNumberAndPercentages() {
        return drawNumberAndPercentages;
    }

    public final boolean getDrawRulerLines() {
        return drawRulerLines;
    }

    public final boolean getFixedColorForNumbers() {
        return fixedColorForNumbers;
    }

    public final Function0<Unit> getOnSlideStart() {
        return onSlideStart;
    }

    public final Function2<RulerDecimal, Float, Unit> getOnVisibleValueChanged() {
        return (Function2<RulerDecimal, Float, Unit>) onVisibleValueChanged;
    }

    public final int getSeparation() {
        return separation;
    }

    public final int getType() {
        return type;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Of these setters, only this one and setCurrentValue ask for a redraw; the rest show on the
     * next draw.
     */
    public final void setBgColor(int value) {
        bgColor = value;
        invalidate();
    }

    /**
     * Mapping a value to an offset needs the measured width, so before the first layout the setter
     * is queued for onLayout. Queued setters run in order, so the last one decides the final
     * position.
     */
    public final void setCurrentValue(float value) {
        Function0<Unit> setter = new ValueSetter(value, this);
        if (laidOut) {
            setter.invoke();
        } else {
            pendingActions.add(setter);
        }

    }

    public final void setDrawNumberAndPercentages(boolean drawNumberAndPercentages) {
        this.drawNumberAndPercentages = drawNumberAndPercentages;
    }

    public final void setDrawRulerLines(boolean drawRulerLines) {
        this.drawRulerLines = drawRulerLines;
    }

    public final void setFixedColorForNumbers(boolean fixedColorForNumbers) {
        this.fixedColorForNumbers = fixedColorForNumbers;
    }

    public final void setOnSlideStart(Function0<Unit> onSlideStart) {
        this.onSlideStart = onSlideStart;
    }

    public final void setOnVisibleValueChanged(Function2<? super RulerDecimal, ? super Float, Unit> listener) {
        this.onVisibleValueChanged = listener;
    }

    /**
     * Does not recompute the scroll bounds; onDraw resizes rulerLines on its next pass because it
     * checks the length against width / separation.
     */
    public final void setSeparation(int separation) {
        this.separation = separation;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * Jumps to a real value with no animation. It rounds value * scaleFactor, so 1.25 with
     * scaleFactor 100 becomes 125 (relative 75 with minValue 50). It stops any fling, pending snap
     * or animation so none of them overwrite the new offset.
     */
    public static final class ValueSetter extends Lambda<Unit> implements Function0<Unit> {
        public final float value;
        public final RulerDecimal ruler;

        @Override
        public final Unit invoke() {
            int realValue = Math.round(value * ruler.scaleFactor);
            OverScroller overScroller = ruler.scroller;
            Intrinsics.checkNotNull(overScroller);
            overScroller.forceFinished(true);
            ruler.snapPending = false;
            ruler.animating = false;
            ruler.scrollOffset = ruler.framesToOffset(realValue - ruler.minValue);
            // lastValue is relative to minValue, as updateVisibleValue compares it.
            ruler.lastValue = realValue - ruler.minValue;
            Function2<RulerDecimal, Float, Unit> onVisibleValueChanged = ruler.getOnVisibleValueChanged();
            if (onVisibleValueChanged != null) {
                // Reports the caller's value unchanged, not the rounded scaled one.
                onVisibleValueChanged.invoke(ruler, value);
            }
            ruler.invalidate();
            return Unit.INSTANCE;
        }

        public ValueSetter(float value, RulerDecimal ruler) {
            super(0);
            this.value = value;
            this.ruler = ruler;
        }
    }
}
