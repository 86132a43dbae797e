/*
 * Draws an envelope line, a trim outline with a blurred black halo under red dashes, and round
 * handles at control points, and lets the user drag those handles vertically to set region values.
 * Control points are a flat array of x,y pairs: onDown picks the first pair within touchSlop of
 * the finger and opens an editor touch, the first onScroll moves the drag origin onto that handle,
 * and later scrolls turn the finger's height into a 0..1 value written into the controller's
 * current region. On lift or cancel with a handle selected, onTouchEvent commits the pending
 * region. selectedPoint, pressPending and downX/downY carry state between these callbacks.
 */
package com.pellania.myviews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.pellania.audiospeedchanger.R;

import app.core.controller.PlaybackController;
import app.core.controller.PlaybackController.FingerListener;
import app.core.controller.PlaybackController.TrackListener;
import app.core.editor.TrackEventAdapter;
import app.core.regions.FadeRegion;
import app.core.regions.GainRegion;
import app.core.regions.SplitRegion;
import app.core.regions.TwinRegion;

public class Envolvente extends View
{
    // Implemented by PlaybackController.FingerListener, to which it is cast
    public interface OnFingerTouchListener
    {
    }

    /**
     * Static, so it is shared by every instance; each initialize call overwrites it from the
     * display density.
     */
    public static int pointRadius = 8;

    public boolean touchEnabled = true;

    /**
     * selectedPoint is the index of the grabbed x,y pair in controlPoints, or -1 when none was
     * hit; touchSlop is the half-size in pixels of the square hit area around each handle;
     * downX/downY start as the touch position and then follow the dragged handle.
     */
    public int selectedPoint, controlPoints[] = null, touchSlop = 16, strokeWidth = getResources().getDimensionPixelSize(R.dimen.envolvente_stroke), color = 0xaa3dcccc, downX = 0, downY = 0;

    public Paint paint = new Paint();
    public Path path=new Path(), trimPath = new Path();
    public OnFingerTouchListener listener = null;
    public GestureDetectorCompat gestureDetector = null;
    /**
     * Set by onDown and cleared by the first onScroll, which uses it to snap the drag origin to
     * the handle.
     */
    public boolean pressPending = false;

    /**
     * Eight pixels on and eight off, for the red trim outline.
     */
    public DashPathEffect dashEffect = new DashPathEffect(new float[]{8,8}, 0);
    /**
     * OUTER blur draws only the fuzz outside the stroke, so the black pass becomes a halo around
     * the trim path.
     */
    public BlurMaskFilter blurFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.OUTER);

    /**
     * Added to pointRadius when drawing handles; onDraw drives it during the shake and leaves it
     * at -pointRadius when touch is disabled, which shrinks the handles to zero width.
     */
    public int shakeOffset = 0;

    /**
     * While true, onDraw advances the shake from animStartTime and redraws every frame until 250
     * ms have passed.
     */
    public boolean animating = false;
    public long animStartTime = 0;

    public Envolvente(Context context)
    {
        super(context);
        initialize(context);
    }

    public Envolvente(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public Envolvente(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Envolvente(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        initialize(context);
    }

    public final void initialize(Context context)
    {
        // Converts the dp defaults to pixels, e.g. at density 3.0 pointRadius becomes 24 and
        // touchSlop 48.
        final float DENSITY = context.getResources().getDisplayMetrics().density;
        pointRadius = (int)(8 * DENSITY);
        touchSlop = (int)(16 * DENSITY);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The envelope is stroked first in the current color, which setSelected switches.
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(strokeWidth*2);
        paint.setColor(Color.BLACK);
        paint.setMaskFilter(blurFilter);
        // The blurred black pass at double width forms a halo, and the red dashed pass then draws
        // over it, without the blur so that its dashes stay sharp.
        canvas.drawPath(trimPath, paint);
        paint.setMaskFilter(null);
        paint.setPathEffect(dashEffect);
        paint.setColor(Color.RED);
        canvas.drawPath(trimPath, paint);
        // The paint is shared and onDraw does not set this before the first drawPath, so it is
        // cleared here.
        paint.setPathEffect(null);

        if(controlPoints != null)
        {
            for(int i = 0; i < controlPoints.length;i += 2)
            {
                // drawPoint with a round cap draws a disc as wide as the stroke, so the black disc
                // at 1.125 times the width shows as a thin ring behind the colored one;
                // shakeOffset makes both pulse.
                int x = controlPoints[i], y = controlPoints[i+1], radius = pointRadius+shakeOffset;
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(radius*1.125f);
                paint.setColor(Color.BLACK);
                canvas.drawPoint(x, y, paint);
                paint.setColor(0xFFFF00FF);
                paint.setStrokeWidth(radius);
                canvas.drawPoint(x,y,paint);
                // Restored so the path strokes of the next frame keep square caps.
                paint.setStrokeCap(Paint.Cap.SQUARE);
            }
        }

        if(animating)
        {
            // Elapsed time as a fraction of 250 ms; e.g. at 125 ms offsetF is 0.5 and sin(0.5π) is
            // 1, so the handles are pointRadius pixels wider, their peak, before shrinking back.
            float offsetF = (((float)(System.currentTimeMillis()-animStartTime))/1000f)/0.25f;

            if(offsetF>=1f)
            {
                animating = false;
                // At the end, disabled touch leaves the handle width at zero so the handles
                // vanish; otherwise they return to normal size.
                if(!touchEnabled)
                    shakeOffset = -pointRadius;
                else
                    shakeOffset = 0;
            }
            else
                shakeOffset = (int)(((float)pointRadius)*(float)Math.sin(offsetF*Math.PI));

            // Requesting another frame keeps the animation running without a timer.
            invalidate();
        }
    }

    /**
     * Path.set copies the contents, so the caller may reuse or change its own Path afterwards.
     */
    public void setPath(Path path)
    {
        this.path.reset();
        this.path.set(path);
        invalidate();
    }

    /**
     * Same copy as setPath, for the outline drawn dashed over a halo.
     */
    public void setTrimPath(Path trimPath)
    {
        this.trimPath.reset();
        this.trimPath.set(trimPath);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        if(selected)
        {
            // Selected uses an opaque color; deselecting restores the translucent default of the
            // color field.
            color = 0xff209c60;
            invalidate();
        }
        else
            color = 0xaa3dcccc;

        invalidate();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent e)
    {
        // With no gestureDetector every event reports unhandled.
        boolean handled = (gestureDetector != null) && gestureDetector.onTouchEvent(e);

        // When the finger lifts after grabbing a point, or a parent takes the gesture (cancel),
        // the pending region is committed and endTouch closes the beginTouch from onDown.
        // ACTION_MASK drops the pointer index bits.
        // The listener must be a FingerListener.
        if(((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                || (e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) && selectedPoint != -1)
        {
            TrackListener listener = ((FingerListener)this.listener).controller.trackListener;

            if(listener != null)
            {
                // The controller's track listener must be a TrackEventAdapter or this cast throws;
                // its editor owns the session holding pendingRegion.
                TrackEventAdapter adapter = (TrackEventAdapter) listener;
                adapter.editor.addRegion(adapter.editor.session.pendingRegion);
                adapter.editor.endTouch();
            }
        }

        return handled;
    }

    /**
     * Keeps the array itself, not a copy; index 2i is the x and 2i+1 the y of handle i.
     */
    public void setControlPoints(int points[])
    {
        controlPoints = points;
        invalidate();
    }

    public void setOnFingerTouchListener(OnFingerTouchListener listener)
    {
        this.listener = listener;
    }

    /**
     * Handle dragging runs through these callbacks once a GestureDetector built with them is
     * stored in gestureDetector.
     */
    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            pressPending = true;
            downX = (int) e.getX();
            downY = (int) e.getY();
            // Reset on every press so a miss leaves no stale selection for the lift handling in
            // onTouchEvent.
            selectedPoint = -1;
            int eX = downX, eY = downY;

            if(controlPoints != null)
                for(int i = 0; i < controlPoints.length;i += 2)
                {
                    int x = controlPoints[i], y = controlPoints[i+1];

                    // The hit area is a square 2*touchSlop wide around each handle, and the first
                    // matching pair wins when handles overlap.
                    if((Math.abs(x-eX) <= touchSlop) && (Math.abs(y-eY) <= touchSlop))
                    {
                        selectedPoint = i / 2;
                        break;
                    }
                }

            // Returning false when touch is disabled or nothing was hit declines the gesture, so
            // the view gets no further events of it and no editor touch is opened.
            if(touchEnabled && selectedPoint != -1)
            {
                TrackListener listener = ((FingerListener)Envolvente.this.listener).controller.trackListener;

                if(listener != null)
                    ((TrackEventAdapter)listener).editor.beginTouch();
                return true;
            }
            else
                return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY)
        {
            if(pressPending)
            {
                pressPending = false;

                // The first scroll only moves the drag origin onto the handle's centre, so later
                // moves are measured from the handle rather than from where the finger landed.
                downX = controlPoints[selectedPoint * 2];
                downY = controlPoints[selectedPoint * 2 + 1];
                return true;
            }
            else if(selectedPoint != -1)
            {
                // distY is the previous y minus the current y, so subtracting it makes downY
                // follow the finger.
                downY -= distY;
                FingerListener listener = (FingerListener) Envolvente.this.listener;
                // Values map over the upper half of the track panel: y 0 gives 1 and y maxVal
                // gives 0; e.g. with maxVal 200 and newY 50 the value is 0.75.
                float maxVal = listener.controller.tracks.trackPanel.getHeight()/2f;
                int newY = downY;

                if(newY < 0)
                    newY = 0;
                else if(newY > maxVal)
                    newY = (int) maxVal;

                PlaybackController contr = listener.controller;
                // For Split, Fade and Twin regions handle 0 sets startValue and any other handle
                // endValue, while a gain region has one level for every handle; each branch then
                // removes and re-adds the region and redraws timeline and editor.
                if(contr.region instanceof SplitRegion)
                {
                    if(selectedPoint == 0)
                        ((SplitRegion)contr.region).startValue = 1f-((float)newY)/maxVal;
                    else
                        ((SplitRegion)contr.region).endValue = 1f-((float)newY)/maxVal;
                    contr.editor.removeRegion(contr.region);
                    contr.editor.addRegion(contr.region);
                    listener.controller.updateTimeline();
                    listener.controller.editor.invalidate();
                }
                else if(contr.region instanceof GainRegion)
                {
                    ((GainRegion)contr.region).level = 1f-((float)newY)/maxVal;
                    contr.editor.removeRegion(contr.region);
                    contr.editor.addRegion(contr.region);
                    listener.controller.updateTimeline();
                    listener.controller.editor.invalidate();
                }
                else if(contr.region instanceof FadeRegion)
                {
                    if(selectedPoint == 0)
                        ((FadeRegion)contr.region).startValue = 1f-((float)newY)/maxVal;
                    else
                        ((FadeRegion)contr.region).endValue = 1f-((float)newY)/maxVal;
                    contr.editor.removeRegion(contr.region);
                    contr.editor.addRegion(contr.region);
                    listener.controller.updateTimeline();
                    listener.controller.editor.invalidate();
                }
                else if(contr.region instanceof TwinRegion)
                {
                    if(selectedPoint == 0)
                        ((TwinRegion)contr.region).startValue = 1f-((float)newY)/maxVal;
                    else
                        ((TwinRegion)contr.region).endValue = 1f-((float)newY)/maxVal;
                    contr.editor.removeRegion(contr.region);
                    contr.editor.addRegion(contr.region);
                    listener.controller.updateTimeline();
                    listener.controller.editor.invalidate();
                }
                // Consumed even when the region matches none of the four types, in which case
                // nothing changes.
                return true;
            }
            return false;
        }
    };
}
