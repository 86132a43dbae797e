/*
 * Envolvente is a custom view that draws a stroked path, a trim path and draggable control points.
 * In onDraw the body path is stroked first, then the trim path gets a blurred dark halo and a
 * dashed pass over it, and the control points are drawn as round dots on top. startAnimation
 * starts a short pulse of the dots that onDraw advances by invalidating itself on each frame until
 * it ends. Touch events go to a gesture detector built around EnvolventeGestureListener. The
 * registered TouchListener is told when the finger lifts while a point is selected. Callers fill
 * the paths through getPath and getTrimPath.
 */
package com.pellania.audiospeedchanger.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.audiospeedchanger.R;

import app.soundtrack.ui.EnvolventeGestureListener;

import androidx.core.view.GestureDetectorCompat;

import kotlin.jvm.internal.Intrinsics;

public final class Envolvente extends View {
    /**
     * offset, when negative, hides that many pixels at the left of the body stroke. pulseOffset is
     * added to pointRadius to set the dot size during the pulse.
     */
    public int currentColor, offset, pulseOffset, selectedPoint, dragIndex, handleRadius;
    public final int unselectedColor;
    public final int strokeWidth;
    /**
     * Holds flat (x, y) pairs, so its length is 2 or 4 here; null means no dots are drawn.
     */
    public int[] controlPoints;
    public final DashPathEffect dashEffect;
    public final BlurMaskFilter blurFilter;
    public final Paint paint;
    public final EnvolventeGestureListener gestureHelper;
    public boolean controlPointsVisible;
    public boolean animating;
    public boolean dragging;
    public TouchListener touchListener;
    public final Path path;
    public final Path trimPath;
    /**
     * Wall-clock start of the pulse, used by onDraw to work out how far the animation has gone.
     */
    public long animStartTime;
    /**
     * Static, so it is shared by every instance, and each constructor call overwrites it with 8 dp
     * for its own display density.
     */
    public static int pointRadius = 8;
    public GestureDetectorCompat gestureDetector;

    public interface TouchListener {
        void onFingerPressed();

        void onFingerMoved(int x, int y);

        void onFingerReleased();
    }

    /**
     * Makes the points visible and restarts the pulse from size zero. No pulse runs when isShowing
     * is false, and the single invalidate then just redraws the dots at their base size.
     */
    public final void startAnimation(boolean isShowing) {
        this.controlPointsVisible = true;
        this.pulseOffset = 0;
        this.animating = isShowing;
        this.animStartTime = System.currentTimeMillis();
        invalidate();
    }

    // Stores the control points as (x, y) pairs; type 1 keeps a single centered point,
    // type 3 a centered point plus the end point, types 0 and 2 both given points.
    public final void setControlPoints(int type, int x1, int y1, int x2, int y2) {
        // The array is reused when it is already big enough and only replaced otherwise. A type
        // outside 0 to 3 returns without changing anything.
        if (type != 0) {
            if (type == 1) {
                int[] existing = this.controlPoints;
                if (existing == null) {
                    this.controlPoints = new int[2];
                } else {
                    Intrinsics.checkNotNull(existing);
                    if (existing.length > 2) {
                        this.controlPoints = new int[2];
                    }
                }
                int[] forX1 = this.controlPoints;
                Intrinsics.checkNotNull(forX1);
                // Example: x1 = 100 and x2 = 300 give a point at x = 200, and y stays y1.
                forX1[0] = (x1 + x2) / 2;
                int[] forY1 = this.controlPoints;
                Intrinsics.checkNotNull(forY1);
                forY1[1] = y1;
                return;
            } else if (type != 2) {
                if (type != 3) {
                    return;
                }
                int[] existing = this.controlPoints;
                if (existing == null) {
                    this.controlPoints = new int[4];
                } else {
                    Intrinsics.checkNotNull(existing);
                    if (existing.length < 4) {
                        this.controlPoints = new int[4];
                    }
                }
                int[] forX1 = this.controlPoints;
                Intrinsics.checkNotNull(forX1);
                forX1[0] = (x1 + x2) / 2;
                int[] forY1 = this.controlPoints;
                Intrinsics.checkNotNull(forY1);
                forY1[1] = y1;
                int[] forX2 = this.controlPoints;
                Intrinsics.checkNotNull(forX2);
                forX2[2] = x2;
                int[] forY2 = this.controlPoints;
                Intrinsics.checkNotNull(forY2);
                forY2[3] = y2;
                return;
            }
        }
        // Types 0 and 2 both arrive here and store the two points unchanged.
        int[] existing = this.controlPoints;
        if (existing == null) {
            this.controlPoints = new int[4];
        } else {
            Intrinsics.checkNotNull(existing);
            if (existing.length < 4) {
                this.controlPoints = new int[4];
            }
        }
        int[] forX1 = this.controlPoints;
        Intrinsics.checkNotNull(forX1);
        forX1[0] = x1;
        int[] forY1 = this.controlPoints;
        Intrinsics.checkNotNull(forY1);
        forY1[1] = y1;
        int[] forX2 = this.controlPoints;
        Intrinsics.checkNotNull(forX2);
        forX2[2] = x2;
        int[] forY2 = this.controlPoints;
        Intrinsics.checkNotNull(forY2);
        forY2[3] = y2;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int i;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The clip starts at -offset. For example, offset = -40 clips to (40, 0, width, height),
        // so the leftmost 40 px of the body stroke are not drawn.
        if (this.offset < 0) {
            canvas.save();
            canvas.clipRect(-this.offset, 0, getWidth(), getHeight());
            this.paint.setColor(this.currentColor);
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(this.path, this.paint);
            canvas.restore();
        } else {
            this.paint.setColor(this.currentColor);
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(this.path, this.paint);
        }
        // The halo is drawn first at double width with an outer blur, so it shows only around the
        // stroke and stays under the dashed pass.
        this.paint.setStrokeWidth(2 * this.strokeWidth);
        this.paint.setColor(Color.BLACK);
        this.paint.setMaskFilter(this.blurFilter);
        canvas.drawPath(this.trimPath, this.paint);
        // The dashes (8 px on, 8 px off) reuse the doubled stroke width set for the halo. The mask
        // filter is cleared so the dashes stay sharp.
        this.paint.setPathEffect(this.dashEffect);
        this.paint.setMaskFilter(null);
        this.paint.setColor(Color.MAGENTA);
        canvas.drawPath(this.trimPath, this.paint);
        // The path effect is reset here because the dots below share this Paint and would
        // otherwise come out dashed.
        this.paint.setPathEffect(null);
        if (this.controlPoints != null) {
            int index = 0;
            while (true) {
                int[] points = this.controlPoints;
                Intrinsics.checkNotNull(points);
                // The loop steps by two, so each pass reads one (x, y) pair.
                if (index >= points.length) {
                    break;
                }
                int[] forX = this.controlPoints;
                Intrinsics.checkNotNull(forX);
                int x = forX[index];
                int[] forY = this.controlPoints;
                Intrinsics.checkNotNull(forY);
                int y = forY[index + 1];
                // With a round cap, the stroke width of drawPoint is the dot's diameter. The black
                // dot is 12.5% wider, so it shows as a rim around the magenta one.
                this.paint.setStrokeCap(Paint.Cap.ROUND);
                this.paint.setStrokeWidth((this.pulseOffset + pointRadius) * 1.125f);
                this.paint.setColor(Color.BLACK);
                canvas.drawPoint(x, y, this.paint);
                this.paint.setColor(Color.MAGENTA);
                this.paint.setStrokeWidth(this.pulseOffset + pointRadius);
                canvas.drawPoint(x, y, this.paint);
                // The cap goes back to square so the next frame's body and trim strokes are not
                // drawn with round ends.
                this.paint.setStrokeCap(Paint.Cap.SQUARE);
                index += 2;
            }
        }
        // Pulse the control points over a quarter of a second.
        if (this.animating) {
            float elapsedSeconds = ((float) (System.currentTimeMillis() - this.animStartTime)) / 1000.0f;
            // Progress reaches 1 after 250 ms.
            float progress = elapsedSeconds / 0.25f;
            if (progress >= 1.0f) {
                this.animating = false;
                if (!this.controlPointsVisible) {
                    // Once the pulse ends with the points hidden, pulseOffset = -pointRadius makes
                    // the dot width 0, so the dots vanish.
                    i = -pointRadius;
                } else {
                    i = 0;
                }
                this.pulseOffset = i;
            } else {
                double d = progress;
                // The sine rises and falls over the pulse. With pointRadius = 16, at 125 ms
                // progress is 0.5, sin is 1 and the dot grows to 32 px. At 0 ms and 250 ms it is
                // back to 16 px.
                float sin = (float) Math.sin(d * Math.PI);
                this.pulseOffset = (int) (pointRadius * sin);
            }
            // Asks for the next frame, which keeps the pulse moving until progress reaches 1.
            invalidate();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Every event goes to the detector first, and its result becomes this method's return
        // value.
        GestureDetectorCompat detector = this.gestureDetector;
        boolean handled;
        if (detector != null) {
            Intrinsics.checkNotNull(detector);
            handled = detector.onTouchEvent(event);
        } else {
            handled = false;
        }
        // A cancel comes when a parent takes the gesture
        if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) && this.selectedPoint != -1) {
            // This runs only for an up or cancel event while selectedPoint is not -1.
            TouchListener listener = this.touchListener;
            if (listener != null) {
                Intrinsics.checkNotNull(listener);
                listener.onFingerReleased();
            }
        }
        return handled;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    @Override // android.view.View
    public void setSelected(boolean newState) {
        super.setSelected(newState);
        if (newState) {
            // A fixed color is used while selected. Deselecting restores the color given in the
            // constructor.
            this.currentColor = -14640032;
            invalidate();
        } else {
            this.currentColor = this.unselectedColor;
        }
        invalidate();
    }

    public final boolean getControlPointsVisible() {
        return this.controlPointsVisible;
    }

    public final Path getPath() {
        return this.path;
    }

    public final Path getTrimPath() {
        return this.trimPath;
    }

    public final void setControlPointsVisible(boolean visible) {
        this.controlPointsVisible = visible;
    }

    public final void setOnFingerTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public Envolvente(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        this.controlPointsVisible = true;
        this.unselectedColor = -1438331802;
        this.handleRadius = 16;
        // The body stroke thickness comes from a dimension resource. The halo and dashes use twice
        // this width.
        this.strokeWidth = getResources().getDimensionPixelSize(R.dimen.envolvente_stroke);
        this.currentColor = this.unselectedColor;
        this.paint = new Paint();
        this.path = new Path();
        this.trimPath = new Path();
        this.dashEffect = new DashPathEffect(new float[]{8.0f, 8.0f}, 0.0f);
        this.blurFilter = new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.OUTER);
        this.gestureHelper = new EnvolventeGestureListener(this);
        // The listener is given this view, and the detector passes it the gestures read in
        // onTouchEvent.
        this.gestureDetector = new GestureDetectorCompat(context, this.gestureHelper);
        // Sizes scale with screen density. At density 2, pointRadius is 16 px and handleRadius is
        // 32 px.
        pointRadius = (int) (context.getResources().getDisplayMetrics().density * 8.0f);
        this.handleRadius = (int) (context.getResources().getDisplayMetrics().density * 16.0f);
        this.paint.setAntiAlias(true);
    }
}
