/*
 * Turns touch gestures on a focusable image into callbacks on one listener: a press takes focus
 * and reports the screen X, each move reports this view and the new screen X, and a release
 * reports nothing. The listener must be set, through setListener or the public field, before the
 * first touch arrives, because each dispatch checks that it is not null.
 */
package com.pellania.audiospeedchanger.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

public final class MarkerView extends AppCompatImageView {
    public MarkerListener listener;

    public interface MarkerListener {
        void onMove(MarkerView markerView, float x);

        void onPress(float x);

        void onRelease();
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        setFocusable(true);
        this.listener = null;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent event) {
        MarkerListener markerListener;
        Intrinsics.checkNotNullParameter(event, "event");
        int action = event.getAction();
        // Other actions than down, up and move, such as cancel, reach no listener.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    markerListener = this.listener;
                    Intrinsics.checkNotNull(markerListener);
                    markerListener.onMove(this, event.getRawX());
                }
            } else {
                markerListener = this.listener;
                Intrinsics.checkNotNull(markerListener);
                markerListener.onRelease();
            }
        } else {
            requestFocus();
            markerListener = this.listener;
            Intrinsics.checkNotNull(markerListener);
            // getRawX is in screen coordinates, not relative to this view, so the listener must
            // convert it if it positions the marker inside a parent.
            markerListener.onPress(event.getRawX());
        }
        // Returning true for every action claims the gesture, so later move and up events keep
        // arriving here.
        return true;
    }

    public final void setListener(MarkerListener markerListener) {
        this.listener = markerListener;
    }

    /**
     * Reads the declared layout width, which can be a negative MATCH_PARENT or WRAP_CONTENT
     * constant rather than pixels.
     */
    public final int getParamWidth() {
        return getLayoutParams().width;
    }
}
