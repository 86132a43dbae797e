/*
 * Turns touches on an Envolvente view into handle selection and vertical handle drags, using the
 * view's selectedPoint, dragIndex and dragging fields as shared state. onDown hit-tests the touch
 * against the control points and claims the gesture only when handles are visible and one was hit.
 * The first onScroll after that snaps dragIndex to the handle's stored y. Each later onScroll
 * moves dragIndex with the finger and reports it through onFingerMoved.
 */
package app.soundtrack.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pellania.audiospeedchanger.myviews.Envolvente;

import kotlin.jvm.internal.Intrinsics;

public final class EnvolventeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final Envolvente envolvente;

    public EnvolventeGestureListener(Envolvente envolvente) {
        super();
        this.envolvente = envolvente;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // This holds the return value and only becomes true once a visible handle is hit.
        boolean dragging = false;
        envolvente.dragging = false;
        int x = (int) e.getX();
        // Until the first scroll, dragIndex holds the raw touch y.
        envolvente.dragIndex = (int) e.getY();
        int y = envolvente.dragIndex;

        // Find the control point whose handle contains the touch position
        int selectedPoint = -1;
        // When controlPoints is null, nothing is selected and selectedPoint stays -1.
        if (envolvente.controlPoints != null) {
            int i = 0;
            while (true) {
                int[] controlPoints = envolvente.controlPoints;
                Intrinsics.checkNotNull(controlPoints);
                if (i >= controlPoints.length) {
                    break;
                }
                // The array holds interleaved x,y pairs, so i steps by 2 and the point index is
                // i/2.
                int x2 = controlPoints[i];
                int y2 = controlPoints[i + 1];
                int dx = Math.abs(x2 - x);
                int dy = Math.abs(y2 - y);
                int handleRadius = envolvente.handleRadius;
                // The hit area is a square of side 2*handleRadius, and the first matching pair in
                // array order wins. Example: a touch at (100,50) with radius 20 hits a point at
                // (110,60) stored at i=2 (dx 10, dy 10), so selectedPoint is 1.
                if (dx <= handleRadius && dy <= handleRadius) {
                    selectedPoint = i / 2;
                    break;
                }
                i += 2;
            }
        }
        envolvente.selectedPoint = selectedPoint;

        // When handles are hidden or none was hit, the method returns false and the down is not
        // consumed.
        if (envolvente.getControlPointsVisible()) {
            if (envolvente.selectedPoint != -1) {
                Envolvente.TouchListener touchListener = envolvente.touchListener;
                if (touchListener != null) {
                    touchListener.onFingerPressed();
                }
                // The scrolling editor and other parents leave this gesture to the handle until
                // the finger lifts.
                envolvente.getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
            }
        }

        return dragging;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e1, "e1");
        Intrinsics.checkNotNullParameter(e2, "e2");
        boolean handled = true;
        if (envolvente.dragging) {
            int selectedPoint = envolvente.selectedPoint;
            if (selectedPoint != -1) {
                // distanceY is the previous y minus the current y, so subtracting it follows the
                // finger. A finger moving down 5 px gives distanceY -5 and adds 5 to dragIndex.
                envolvente.dragIndex -= (int) distanceY;
                int y = envolvente.dragIndex;
                Envolvente.TouchListener touchListener = envolvente.touchListener;
                if (touchListener != null) {
                    touchListener.onFingerMoved(selectedPoint, y);
                }
            } else {
                // A scroll with no selected handle is reported as unhandled.
                handled = false;
            }
        } else {
            // The first scroll after a down applies no distance. It only starts the drag and
            // resets dragIndex from the touch y to the handle's stored y, so the handle does not
            // jump to the finger.
            envolvente.dragging = true;
            if (envolvente.selectedPoint != -1) {
                int[] controlPoints = envolvente.controlPoints;
                Intrinsics.checkNotNull(controlPoints);
                int selectedPoint = envolvente.selectedPoint;
                envolvente.dragIndex = controlPoints[selectedPoint * 2 + 1];
                Envolvente.TouchListener touchListener = envolvente.touchListener;
                if (touchListener != null) {
                    touchListener.onFingerMoved(selectedPoint, envolvente.dragIndex);
                }
            }
        }

        return handled;
    }
}
