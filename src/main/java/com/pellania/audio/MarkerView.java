/*
 * A focusable image view that works as a draggable marker for the edit selection, with the
 * PlaybackController set as its listener holding the shared positions. On touch-down it records
 * the current start and end positions and the raw X of the finger. On each move it shifts the
 * start or end position by the finger's offset, chosen by view id, keeps it within 0..maxPos and
 * keeps start no greater than end, then syncs the player and redraws. On release it hands the
 * selection to the editor; key presses only count repeats until the key goes up.
 */
package com.pellania.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.pellania.audiospeedchanger.R;

import app.core.audio.PlaybackController;
import app.core.editor.TrackEditor;
import app.core.editor.TrackEventAdapter;

/**
 * This class represents the graphical and visual behavior of the markers used
 * to select the region of audio to be edited.
 */
@SuppressWarnings("unused")
public class MarkerView extends AppCompatImageView {

    /**
     * Marker type with no methods; touch handling casts the listener to PlaybackController, so
     * only that type works as a listener for dragging.
     */
    public interface MarkerListener {}
    /**
     * The listener to the marker events.
     */
    public MarkerListener listener;

    /**
     * Focusable, so requestFocus on touch-down can move focus here and key events reach this view.
     */
    public MarkerView(Context context, AttributeSet attrs) {
        super( context, attrs );
        setFocusable(true);
        keyRepeatCount = 0;
        this.listener = null;
    }

    /**
     * Returns the marker current height.
     * @return The height.
     */
    public int getParamHeight() {
        // Reads the layout params rather than the measured size, so it can return the MATCH_PARENT
        // or WRAP_CONTENT constants, which are negative, instead of pixels.
        return getLayoutParams().height;
    }

    /**
     * Returns the marker current width.
     * @return The width.
     */
    public int getParamWidth() {
        return getLayoutParams().width;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Counts how many times the key event has been repeated.
     */
    public int keyRepeatCount;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Grows by one on every key-down, including auto-repeats, until onKeyUp sets it back to
        // zero.
        int cnt = ++keyRepeatCount;
        int speed = (int) Math.sqrt(cnt / 2 + 1);

        // Directional and center keys are consumed while a listener is set
        if (listener != null) {
            // Only left, right and center are consumed here; every other key, and every key when
            // no listener is set, goes to the default handling below.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing any key ends the repeat run, so the next press counts from 1 again.
        keyRepeatCount = 0;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles the dragging of the marker.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Down, move and up cover a whole drag; any other action does nothing but is still
        // reported as handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                requestFocus();
                PlaybackController controller = (PlaybackController) listener;
                float rawX = event.getRawX();
                // Remembers the marker positions where the drag started
                controller.endPosAtTouch = controller.endPos;
                controller.startPosAtTouch = controller.startPos;
                // Raw X is in screen coordinates, so the offset stays correct even though the view
                // itself may move while it is dragged.
                controller.touchStartX = rawX;
                PlaybackController.SelectionListener selectionListener = controller.selectionListener;
                // The editor is told about the press only when a selection listener is set.
                if (selectionListener != null) {
                    ((TrackEventAdapter) selectionListener).editor.onMarkerPressed();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                PlaybackController controller = (PlaybackController) listener;
                // Offset in whole pixels since touch-down, truncated toward zero.
                int delta = (int) (event.getRawX() - controller.touchStartX);
                int id = getId();
                // Example: startPosAtTouch 100, offset +30, maxPos 120 gives 130, which is clamped
                // to 120; if endPos was 110 it is pushed up to 120.
                if (id == R.id.start_marker) {
                    int pos = controller.startPosAtTouch + delta;
                    controller.startPos = pos;
                    int max = controller.maxPos;
                    if (pos > max) {
                        controller.startPos = max;
                    } else if (pos < 0) {
                        controller.startPos = 0;
                    }
                    // The end marker is pushed along by the start marker
                    if (controller.startPos > controller.endPos) {
                        controller.endPos = controller.startPos;
                    }
                } else if (id == R.id.end_marker) {
                    int pos = controller.endPosAtTouch + delta;
                    controller.endPos = pos;
                    int max = controller.maxPos;
                    if (pos > max) {
                        controller.endPos = max;
                    } else if (pos < 0) {
                        controller.endPos = 0;
                    }
                    // The start marker is pushed along by the end marker
                    if (controller.endPos < controller.startPos) {
                        controller.startPos = controller.endPos;
                    }
                }
                // The player is synced only when one exists; the display is redrawn on every move.
                if (controller.player != null) {
                    controller.syncPlayer();
                }
                controller.updateDisplay();
                break;
            }
            // The selection from the project is applied once, on release, not on every move.
            case MotionEvent.ACTION_UP: {
                PlaybackController.SelectionListener selectionListener = ((PlaybackController) listener).selectionListener;
                if (selectionListener != null) {
                    TrackEventAdapter adapter = (TrackEventAdapter) selectionListener;
                    TrackEditor editor = adapter.editor;
                    editor.applySelection(editor.project.selection);
                    adapter.editor.onMarkerReleased();
                }
                break;
            }
        }
        // Always consumes the event, so this view gets the rest of the gesture after ACTION_DOWN.
        return true;
    }

    /**
     * Setter to the marker listener.
     * @param listener The value.
     */
    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }
}
