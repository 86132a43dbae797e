/*
 * Turns GestureDetector callbacks from a WaveformView into calls on that view's listener.
 */
package audio.playback;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pellania.audiospeedchanger.audio.WaveformView;

/**
 * The waveform's gestures, handed to its listener: a press starts a scroll, a drag scrolls by the
 * finger's movement, a tap asks for the time under the finger.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final WaveformView view;

    public GestureListener(WaveformView view) {
        this.view = view;
    }

    /**
     * Returning true claims the gesture, so the detector goes on to report the scroll or tap that
     * follows.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        view.listener.onScrollStart(e.getX());
        return true;
    }

    /**
     * distanceX is the previous x minus the current one, so a drag to the left gives a positive
     * value.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        view.listener.onSeek(distanceX);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The tap's x is relative to the view, so the scroll offset is added before converting: a
        // tap at 100 px with offset 400 asks for the time at pixel 500.
        view.listener.onSelectionStart(view.pixelsToSeconds((int) e.getX() + view.scrollOffset));
        return true;
    }
}
