/*
 * Draws a horizontal ruler that the user drags, flings or taps to pick a value, shown in a clear
 * window at the centre between two shaded sides. Values are kept as integers: setRange multiplies
 * min, max and step by a power of ten (scale), each step is tickSpacing pixels wide, and scrollX
 * is the absolute position of the view's left edge. Drags change scrollX directly, flings run an
 * OverScroller read in computeScroll, and a lift, fling end or tap starts a 250 ms animation in
 * onDraw that centres a tick. dispatchValue reports changed values divided back by scale.
 */
package com.pellania.myviews;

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

import java.util.Locale;

public class RulerDecimal extends View
{
    public interface RulerListener
    {
        void onDragStart(RulerDecimal r);
        void onValueChanged(RulerDecimal r, float value);
    }

    public Paint paint;
    /**
     * step, minValue and maxValue are in scaled integer units once setRange runs; tickSpacing and
     * indicatorWidth are pixels, replaced by dp-based values in initialize.
     */
    public int step = 1, minValue = 0, maxValue = 100, tickSpacing = 50, indicatorWidth = 50;
    public boolean firstScroll = false, scrollEnabled = true;
    public OverScroller scroller;
    /**
     * minScroll and maxScroll bound scrollX and are set by updateBounds; lastValue starts at -1 so
     * the first dispatched value reaches the listener.
     */
    public int minScroll = 0, maxScroll = 0, lastValue = -1, textSize = 12;
    public GestureDetector gestureDetector;
    /**
     * scale is the power of ten chosen by setRange, and decimals the number of fraction digits
     * shown.
     */
    public float scale = 1f;
    public int decimals = 1;
    public int scrollX = 0; // Posición actual del scroll
    /**
     * Reused line buffer, four floats per tick, sized in onDraw.
     */
    public float tickLines[] = null;
    public RulerListener listener = null;
    public int textColor = Color.WHITE, bgColor = 0xFF112233;
    /**
     * Set by onFling; computeScroll clears it and snaps once the scroller stops.
     */
    public boolean flinging = false;

    /**
     * animStart is scrollX when the animation began, and animDelta the distance from it to the
     * target.
     */
    public int animDelta, animStart;
    public boolean animating = false;
    public long animStartTime = 0;

    /**
     * value is an offset from minValue in scaled units; e.g. minValue 5, scale 10 and value 12
     * report 1.7. Repeats are dropped.
     */
    public final void dispatchValue(int value)
    {
        if(value != lastValue)
        {
            lastValue = value;
            if (listener != null)
                listener.onValueChanged(this, ((float) (minValue + value)) / scale);
        }
    }

    // Ancho total de la regla en píxeles
    private int getTotalFrames()
    {
        // Steps times pixels per step; integer division drops a partial last step, e.g. range
        // 0..100 with step 30 gives 3 steps.
        return ((maxValue - minValue) / step) * tickSpacing;
    }

    public void setRulerListener(RulerListener listener)
    {
        this.listener = listener;
    }

    public void setBgColor(int color)
    {
        bgColor = color;
        invalidate();
    }

    public void setTextColor(int color)
    {
        textColor = color;
    }

    public RulerDecimal(Context context)
    {
        super(context);
        initialize(context);
    }

    public RulerDecimal(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public RulerDecimal(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public RulerDecimal(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        initialize(context);
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();

        if (scroller.computeScrollOffset())
        {
            // While the scroller runs, its position replaces scrollX and each value change is
            // reported; after a fling ends the ruler settles on the value under the indicator.
            scrollX = scroller.getCurrX();
            dispatchValue(getCurrentValue());
            ViewCompat.postInvalidateOnAnimation(this);
        }
        else if(flinging)
        {
            flinging = false;
            animateTo(getCurrentValue());
        }
    }

    /**
     * A scaled integer with minValue added, not divided by scale.
     */
    public int getVisibleValue()
    {
        return minValue + getCurrentValue();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        final int width = getMeasuredWidth(), height = getMeasuredHeight();

        // Allocated from the measured width, again whenever it changes: width/tickSpacing+1 ticks,
        // four floats each.
        if(tickLines == null || tickLines.length != 4*((width / tickSpacing)+1))
            tickLines = new float[4*((width / tickSpacing)+1)];

        final int maxScale = getTotalFrames();

        // Dibujar fondo
        canvas.drawColor(bgColor);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER); // Textos alineados al centro de su tick

        // Calcular los ticks (marcas verticales) y dibujar los números
        int n = 0;

        // Itera sobre cada pixel visible
        for (int screenX = 0; screenX < width; screenX++)
        {
            int absoluteX = scrollX + screenX; // Coordenada absoluta (con scroll)

            // Dibujar solo si está dentro del rango válido (0 a maxScale)
            if (absoluteX >= 0 && absoluteX <= maxScale && absoluteX % tickSpacing == 0)
            {
                tickLines[n * 4] = screenX;
                tickLines[n * 4+1] = 0;
                tickLines[n * 4+2] = screenX;
                tickLines[n * 4+3] = height/8f;

                // Tick index times step plus minValue; e.g. tickSpacing 40, absoluteX 120, step 5
                // and minValue 0 give 15.
                int realValue = ((absoluteX / tickSpacing) * step + minValue);
                String str;

                // With scale 1 the integer is shown with a percent sign; otherwise it is divided
                // back by scale and shown with decimals digits.
                if(decimals==0)
                    str = String.format(Locale.US, "%d%%", realValue);
                else
                {
                    float value = ((float)(realValue)) / scale;

                    str = String.format(Locale.US, "%." + decimals + "f", value);
                }
                canvas.drawText(str, screenX, (height / 2f) + textSize/4f, paint);
                n++;
            }
        }

        // Slots left from a previous frame are zeroed, so they draw as zero-length lines instead
        // of stale ticks.
        while (n < tickLines.length / 4)
        {
            tickLines[n * 4] = 0; // x1
            tickLines[n * 4+1] = 0; // y1
            tickLines[n * 4+2] = 0; // x2
            tickLines[n * 4+3] = 0; // y2
            n++;
        }

        // Dibujar los rectángulos laterales semi-transparentes
        int color = (bgColor&0xffffff) | 0xdd000000;

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        float x0 = (width / 2f) - (indicatorWidth / 2f);  // Borde derecho del rectángulo izquierdo
        canvas.drawRect(0f, 0, x0, height, paint);
        canvas.drawRect((width / 2f) + (indicatorWidth / 2f), 0, width, height, paint);

        // The tick lines are drawn over the shades, so they stay undimmed.
        paint.setColor(textColor);
        canvas.drawLines(tickLines, paint);

        if(animating)
        {
            // Linear over 250 ms from animStart toward animStart - animDelta; e.g. from 100 to
            // target 60 the delta is 40, so scrollX is 80 at 125 ms and 60 at the end.
            float offset = (((float)(System.currentTimeMillis()-animStartTime))/1000f)/0.25f;

            if(offset >= 1f)
            {
                offset = 1f;
                animating = false;
            }

            offset *= animDelta;
            offset = animStart-offset;
            scrollX = (int)offset;

            invalidate();
        }

        // Drawn last at the top-left, baseline at textSize, so it stays over shades and ticks.
        if(label != null)
        {
            paint.setColor(labelColor);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, 0, textSize, paint);
        }
    }

    public void setCurrentValue(final float value)
    {
        // Posted so it runs after layout, when the measured width is known.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // Centres the tick for value; e.g. value 1.5, scale 10, minValue 0, step 5,
                // tickSpacing 40 and width 400 give val 15, tick x 120 and scrollX -80.
                int halfWidth = getMeasuredWidth()/2, val = (int)(value * scale);
                scroller.forceFinished(true);
                flinging = animating = false;
                val-=minValue;
                scrollX = (val/step)*tickSpacing-halfWidth;
                // Reports directly, bypassing dispatchValue, so lastValue is not updated.
                if(listener != null)
                    listener.onValueChanged(RulerDecimal.this, value);
                invalidate();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every event is consumed; an ACTION_UP the detector leaves unhandled, such as the end of
        // a slow drag, snaps to the value under the indicator, while flings snap from
        // computeScroll and taps from snapToTap.
        if(gestureDetector.onTouchEvent(event))
            return true;
        else if(event.getAction() == MotionEvent.ACTION_UP)
            animateTo(getCurrentValue());
        return true;
    }

    public void initialize(Context context)
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        scroller = new OverScroller(context);
        tickSpacing = dpToPx(context, 40);// Espacio entre ticks
        indicatorWidth = dpToPx(context, 32);
        textSize = dpToPx(context, 12);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {

            @Override
            public boolean onDown(MotionEvent e)
            {
                // A new press stops any fling or snap animation so the finger takes over.
                scroller.forceFinished(true);
                animating = false;
                flinging = false;
                firstScroll = true;
                return scrollEnabled;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                if(!scrollEnabled)
                    return false;

                // The first scroll after a press only reports the drag start and applies zero
                // distance, dropping the movement that crossed the touch slop; later ones add
                // distanceX, the previous x minus the current x, so the ticks follow the finger.
                if(firstScroll)
                {
                    firstScroll = false;
                    if(listener != null)
                        listener.onDragStart(RulerDecimal.this);
                    scrollBy(RulerDecimal.this, 0f);
                }
                else
                    scrollBy(RulerDecimal.this, distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                if(!scrollEnabled)
                    return false;
                int startX = scrollX;
                scroller.forceFinished(true); // Detener animaciones previas
                // Velocity is negated because scrollX grows as the finger moves left; the fling is
                // bounded by minScroll..maxScroll and has no vertical range.
                scroller.fling(
                        startX,
                        0,
                        -(int)velocityX,
                        (int)velocityY,
                        minScroll,
                        maxScroll,
                        0,
                        0
                );
                flinging = true;
                ViewCompat.postInvalidateOnAnimation(RulerDecimal.this);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                snapToTap(RulerDecimal.this, e.getX());
                return true;
            }
        });
        // Actualizar maxScroll después del layout
        post(new Runnable()
        {
            // Runs after layout, when the measured width needed by updateBounds is known.
            @Override
            public void run()
            {
                // Primero actualizar los límites de scroll
                clampScroll(RulerDecimal.this);
            }
        });
    }

    public static void clampScroll(RulerDecimal ruler)
    {
        ruler.updateBounds();
    }

    // Calcular límites de scroll
    public final void updateBounds()
    {
        final int width = this.getMeasuredWidth();
        final int maxScale = getTotalFrames();
        // Half a width of slack on each side lets the first tick (absolute 0) and the last
        // (absolute maxScale) reach the centre; e.g. width 400 and maxScale 800 give -200..600.
        minScroll = -(width / 2);
        maxScroll = (maxScale - width) + (width / 2);

        if (scrollX > maxScroll)
            scrollX = maxScroll;
        else if (scrollX < minScroll)
            scrollX = minScroll;

        invalidate();
    }

    public static void scrollBy(RulerDecimal ruler, float distance)
    {
        // The compound assignment truncates the float distance to int.
        ruler.scrollX += distance;

        if (ruler.scrollX < ruler.minScroll)
            ruler.scrollX = ruler.minScroll;
        else if (ruler.scrollX > ruler.maxScroll)
            ruler.scrollX = ruler.maxScroll;

        ruler.dispatchValue(ruler.getCurrentValue());
        ruler.invalidate();
    }

    // Convertir posición de píxel a valor
    public final int pixelToValue(int pixel)
    {
        final int width = this.getMeasuredWidth();
        // Takes the absolute x at the view centre plus half the indicator and truncates to a tick
        // index, so a tick up to indicatorWidth/2 right of centre counts; the result is an offset
        // from minValue. E.g. width 400, pixel -80, indicator 32, tickSpacing 40: (200-80+16)/40 =
        // 3, times step.
        return ((((width / 2) + pixel) + (indicatorWidth / 2)) / tickSpacing) * step;
    }

    public static void snapToTap(RulerDecimal ruler, float tappedX)
    {
        // Calcular el offset necesario para centrar el tick bajo el indicador
        final int width = ruler.getMeasuredWidth();
        final int halfWidth = width / 2;
        // Tick index from the tapped x plus half the indicator plus scrollX; taps outside
        // 0..maxScale steps are ignored.
        final float indicatorCenter = tappedX + (float) ruler.indicatorWidth / 2f + ruler.scrollX;
        int tickIndex = (int)(indicatorCenter / ruler.tickSpacing);
        final int maxScale = ((ruler.maxValue - ruler.minValue) / ruler.step);

        // Validar que el tick está dentro del rango permitido
        if (tickIndex >= 0 && tickIndex <= maxScale)
        {
            // Calcular el valor exacto basado en el tick
            int tickValue = tickIndex * ruler.tickSpacing;

            // Ajustar el scrollX para centrar este tick
            int targetScrollX = tickValue - halfWidth;

            // With targetScrollX the view centre lands on the tick, so pixelToValue returns
            // tickIndex times step whenever half the indicator is narrower than tickSpacing.
            int val = ruler.pixelToValue(targetScrollX);

            ruler.animateTo(val);

            // Reported at once, before the animation finishes.
            ruler.dispatchValue(val);
        }
    }

    // Convertir dp a píxeles
    public final int dpToPx(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale);
    }

    public final int getCurrentValue()
    {
        return pixelToValue(scrollX);
    }

    // Anima el scroll hasta centrar el valor dado bajo el indicador
    public final void animateTo(int value)
    {
        final int halfWidth = this.getMeasuredWidth() / 2;
        // value is a scaled offset from minValue, and value/step its tick index.
        int targetScrollX = (value / step) * tickSpacing - halfWidth;

        animStart = scrollX;
        animDelta = animStart-targetScrollX;
        animating = true;
        animStartTime = System.currentTimeMillis();
        invalidate();
    }

    /*
     * Convierte el rango a enteros escalando por la potencia de diez necesaria
     */
    public void setRange(float min, float max, float tickStep)
    {
        // For each of min, max and tickStep the factor is multiplied by ten until the product is
        // whole, and the largest becomes scale; e.g. 0.5, 2.25 and 0.25 need 10, 100 and 100, so
        // scale is 100.
        float factor = 1;
        //Observar que sólo se usan los números decimales más largos entre minValue, maxValue y tickStep
        while(Math.abs(min*factor-(int)(min*factor)) != 0)
            factor *= 10;

        this.scale = factor;

        factor = 1;

        while(Math.abs(max*factor-(int)(max*factor)) != 0)
            factor *= 10;

        if(factor>this.scale)
            this.scale = factor;

        factor = 1;

        while(Math.abs(tickStep*factor-(int)(tickStep*factor)) != 0)
            factor *= 10;

        if(factor>this.scale)
            this.scale = factor;

        // decimals counts the powers of ten up to scale: 100 gives 2, and 1 gives 0.
        decimals=0;

        factor=10;

        while((this.scale/factor)>=1)
        {
            factor *= 10;
            decimals++;
        }

        //Ajustar escala principal
        this.minValue = (int)(min * scale);
        // In the example this gives minValue 50, maxValue 225 and step 25; updateBounds then
        // refits the scroll limits.
        this.maxValue = (int)(max * scale);
        this.step = (int)(tickStep * scale);

        updateBounds();
    }

    /**
     * Optional caption, drawn by onDraw in labelColor when non-null.
     */
    public String label = null;
    public int labelColor = 0xaa3dcccc;
}
