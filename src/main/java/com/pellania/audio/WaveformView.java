/*
 * Turns the per-frame gains of a WaveformData into normalized, squared levels (setData), resamples
 * them for one of five zoom levels (applyZoom), scales them to pixel half-heights for the view
 * height (computeHeights), and draws one vertical line per column from offset onward, with second
 * grid lines, m:ss timecodes, the playback indicator and the selection shading (onDraw). Touches
 * go through a GestureDetector whose callbacks cast listener to PlaybackController and read and
 * write its fields directly, so setListener must be given a PlaybackController before touches
 * arrive. heights and scaledSamples are caches that many setters null, and they are rebuilt lazily
 * on the next draw. Every pixel, sample and time conversion combines samplesPerPixel, sampleRate
 * and zoomFactor, and applyEffect and updateHeights patch heights in place for edited regions.
 */
package com.pellania.audio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.audiospeedchanger.R;

import e.b.b.b.b.h.i;
import e.c.a.PlaybackController;
import e.c.a.WaveformData;
import e.c.b.AudioPlayer;
import e.c.b.StyleAttrs;
import e.c.d.CutRegion;
import e.c.d.FadeRegion;
import e.c.d.Region;
import e.c.e.IndicatorDragHandler;
import e.c.e.ScrollHandler;
import e.c.e.TrackEditor;
import e.c.e.WaveformTapHandler;

import java.util.ArrayList;

/**
 * <p>The WaveformView View draws the {@code Waveform} and renders the waveform
 * and rectangles and corresponding touchable components.</p>
 */
public class WaveformView extends View {

    /**
     * Cast to PlaybackController wherever it is used; while it is null, touches are swallowed by
     * onTouchEvent and computeHeights and onDraw skip the controller updates.
     */
    public Listener listener;
    public GestureDetector gestureDetector;
    /**
     * Normalized levels in 0..1, one per frame gain, written by setData; applyZoom resamples from
     * these.
     */
    public float[] samples;
    /**
     * Levels resampled for the current zoom, one entry per pixel column of the whole track. At
     * some levels only every sampleReduction-th entry (or a similar stride) is written and the
     * others stay 0.
     */
    public float[] scaledSamples;
    public Paint gridPaint;
    public Paint selectedPaint;
    public Paint dimPaint;
    public Paint playedPaint;
    public Paint fillPaint;
    public Paint borderPaint;
    public Paint indicatorPaint;
    public Paint timecodePaint;
    public WaveformData waveformData;
    /**
     * Number of pixel columns the whole track spans at the current zoom; the draw loop and the
     * edit methods clamp to it.
     */
    public int sampleCount;
    /**
     * 2, 1, 1/2, 1/4 or 1/8 for zoom levels 0 to 4; larger means more columns per frame.
     */
    public float zoomFactor;
    /**
     * Half-height in pixels of the line drawn for each column, measured from the vertical centre.
     */
    public int[] heights;
    public int maxZoomLevel;
    public int sampleRate;
    /**
     * Set to 1024 by setData and used by all conversions between pixels, samples and time.
     */
    public int samplesPerPixel;
    /**
     * Absolute column shown at the left edge of the view.
     */
    public int offset;
    /**
     * start and end bound the selection in absolute pixels; setZoomLevel rescales them when the
     * zoom changes.
     */
    public int start;
    public int end;
    /**
     * Columns from this absolute pixel to the right edge are painted with the background colour.
     */
    public int regionEnd;
    /**
     * Playback indicator in absolute pixels; -1 after init until a position is set.
     */
    public int playbackPos;
    public float textScale;
    public boolean showSelection = false;
    /**
     * Diameter of the round indicator pointer; init replaces the default with a density-scaled
     * value.
     */
    public int indicatorWidth = 8;
    public int backgroundColor = 0;
    /**
     * -1 means no level chosen yet; setData then picks level 2.
     */
    public int zoomLevel = -1;
    /**
     * Finger x of the current gesture: set on down and moved by each scroll delta.
     */
    public float touchX = 0.0f;
    /**
     * Reused buffer of line endpoints for drawLines, reallocated only when the width changes.
     */
    public float[] lineBuffer = null;

    /**
     * Initializes a new instance of the WaveformView class.
     */
    public WaveformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Initializes a new instance of the WaveformView class.
     */
    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Initializes a new instance of the WaveformView class.
     */
    @TargetApi(21)
    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Initializes a new instance of the WaveformView class.
     */
    public WaveformView(Context context) {
        super(context);
        // Without attributes init keeps the default grid, played and border colours.
        init(context, null);
    }

    /**
     * Sets up the paints, colors and touch handling of the view.
     */
    public final void init(Context context, AttributeSet attrs) {
        // 8 dp converted to pixels, e.g. density 2 gives a 16 px pointer.
        indicatorWidth = (int) (8 * context.getResources().getDisplayMetrics().density);
        setFocusable(false);

        int gridColor = 0x66FFFFFF;
        int playedColor = 0xFFFFFF00;
        int borderColor;

        // The attribute indices follow the StyleAttrs.SoundTrackAttrs array; each getColor falls
        // back to the same default used when no attributes are given.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleAttrs.SoundTrackAttrs, 0, 0);
            try {
                gridColor = a.getColor(1, 0x66FFFFFF);
                a.getColor(2, 0xFF33B5E5);
                playedColor = a.getColor(4, 0xFFFFFF00);
                borderColor = a.getColor(3, 0xFFFFFF00);
            } finally {
                // Recycled in finally so the TypedArray is released even if a colour lookup
                // throws.
                a.recycle();
            }
        } else {
            borderColor = 0xFFFFFF00;
        }

        gridPaint = new Paint();
        gridPaint.setAntiAlias(false);

        gridPaint.setColor(gridColor);

        dimPaint = new Paint();
        dimPaint.setAntiAlias(false);

        dimPaint.setColor(0x33000000);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(false);
        selectedPaint.setColor(i.a(context,R.color.waveform_selected));

        backgroundColor = i.a(context,R.color.track_bg_color1);

        playedPaint = new Paint();
        playedPaint.setAntiAlias(false);
        playedPaint.setColor(playedColor);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(false);

        fillPaint.setColor(borderColor);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1.5f);
        // Dashes of 3 px separated by gaps of 2 px for the selection borders.
        borderPaint.setPathEffect(new DashPathEffect(new float[] {3, 2}, 0));

        borderPaint.setColor(i.a(context,R.color.selection_border));

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(false);
        indicatorPaint.setColor(i.a(context,R.color.playback_indicator));

        timecodePaint = new Paint();
        timecodePaint.setTextSize(12);
        timecodePaint.setAntiAlias(true);
        timecodePaint.setColor(i.a(context,R.color.timecode));
        timecodePaint.setShadowLayer(2, 1, 1, i.a(context,R.color.timecode_shadow));

        gestureDetector = new GestureDetector(
                context,
                new GestureDetector.SimpleOnGestureListener() {

                    // Starts every gesture: stops a running fling, decides whether the touch grabs
                    // the playback indicator, and snapshots the controller state that onScroll
                    // measures against.
                    @Override
                    public boolean onDown(MotionEvent event) {

                        // Baseline for onScroll, which moves touchX by each delta.
                        touchX = event.getX();

                        PlaybackController controller = (PlaybackController) listener;
                        float x = event.getX();
                        float y = event.getY();
                        // A new touch stops a fling so that computeFling, called from onDraw, no
                        // longer moves the view.
                        if (controller.flinging) {
                            controller.flinging = false;
                            controller.scroller.forceFinished(true);
                        }

                        // the touch grabs the playback indicator when it lands close to its pointer
                        int pixelX = (int) x;
                        // The touch grabs the indicator only within indicatorTouchRadius both
                        // horizontally from its on-screen x (playbackPos minus offset) and
                        // vertically from the view centre, where the round pointer is drawn.
                        // Example: playbackPos 500, offset 300, radius 40: a touch at x 230 near
                        // the centre grabs it, since 200 - 230 is 30.
                        controller.draggingIndicator =
                                Math.abs(controller.waveformView.getPlaybackPos() - controller.offset - pixelX)
                                        < controller.indicatorTouchRadius
                                && Math.abs(controller.waveformView.getHeight() / 2 - (int) y)
                                        < controller.indicatorTouchRadius
                                && controller.indicatorListener != null;

                        PlaybackController.IndicatorListener indicatorListener;
                        if (controller.draggingIndicator
                                && (indicatorListener = controller.indicatorListener) != null) {
                            controller.updatePlaybackPosition();
                            ((IndicatorDragHandler) indicatorListener).editor.onIndicatorDragStart();
                        } else {
                            // A touch on the waveform pauses playback and records in
                            // resumeAfterSeek that it was playing, so onSingleTapUp can restart it
                            // from the tapped time.
                            PlaybackController.WaveformListener waveformListener = controller.waveformListener;
                            if (waveformListener != null) {
                                TrackEditor editor = ((WaveformTapHandler) waveformListener).editor;
                                PlaybackController playback = editor.host.playbackController;
                                if (playback != null) {
                                    if (playback.playing) {
                                        editor.resumeAfterSeek = true;
                                        editor.player.togglePlayback();
                                    } else {
                                        editor.resumeAfterSeek = false;
                                    }
                                }
                            }
                        }

                        // Snapshot of the controller positions at touch start; onScroll computes
                        // the new offset, cursor and playback from these plus the finger movement.
                        controller.touchStartX = x;
                        controller.startMarkerMoved = false;
                        controller.endMarkerMoved = false;
                        controller.touchStartPlayback = controller.waveformView.getPlaybackPos();
                        controller.touchStartCursorPos = controller.touchCursorPos = controller.cursorPos;
                        controller.touchOffset = controller.offset;
                        controller.touchSelectionEnd = controller.selectionEnd;
                        controller.touchSelectionStart = controller.selectionStart;
                        // Returning true on down is what makes the detector report the following
                        // scroll, fling and tap events.
                        return true;
                    }

                    // A fling while dragging the indicator ends the drag instead of scrolling.
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {

                        PlaybackController controller = (PlaybackController) listener;
                        if (controller.draggingIndicator) {
                            controller.finishTouch();
                            PlaybackController.IndicatorListener indicatorListener = controller.indicatorListener;
                            if (indicatorListener != null) {
                                controller.updatePlaybackPosition();
                                ((IndicatorDragHandler) indicatorListener).editor.onIndicatorDragEnd();
                            }
                        } else {
                            // The fling runs in absolute pixels starting at offset plus cursorPos,
                            // and the velocity is negated so a leftward swipe moves forward in the
                            // track. In scroll mode 0 it may go back to 0, otherwise not below the
                            // current offset; computeFling, called again from each onDraw, applies
                            // the scroller's position.
                            int offset = controller.offset;
                            int startX = offset + controller.cursorPos;
                            int minX = controller.scrollMode == 0 ? 0 : offset;
                            int maxX = controller.maxOffset;
                            controller.scroller.forceFinished(true);
                            controller.scroller.fling(startX, 0, -(int) vX, 0, minX, maxX, 0, 0);
                            controller.flinging = true;
                            // Cleared so a later scroll does not measure from this gesture's
                            // start.
                            controller.touchStartX = 0.0f;
                            controller.computeFling();
                        }
                        return true;
                    }

                    // A tap ends an indicator drag, or seeks to the tapped time.
                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {

                        PlaybackController controller = (PlaybackController) listener;
                        if (controller.draggingIndicator) {
                            PlaybackController.IndicatorListener indicatorListener = controller.indicatorListener;
                            if (indicatorListener != null) {
                                controller.updatePlaybackPosition();
                                ((IndicatorDragHandler) indicatorListener).editor.onIndicatorDragEnd();
                            }
                        } else if (controller.waveformListener != null) {
                            // touchStartX is the down position on screen; adding offset makes it
                            // an absolute pixel before converting to seconds.
                            int pixel = (int) (controller.offset + controller.touchStartX);
                            float seconds = controller.waveformView.pixelsToSeconds(pixel);
                            WaveformTapHandler handler = (WaveformTapHandler) controller.waveformListener;
                            TrackEditor editor = handler.editor;
                            PlaybackController playback = editor.host.playbackController;
                            if (playback != null) {
                                // If playback was running at touch down (paused there), it
                                // restarts from the tapped time by setting startPosition and
                                // toggling; a still-running player is toggled off first so the
                                // final toggle starts it. Otherwise only a seek is made.
                                if (editor.resumeAfterSeek) {
                                    if (playback.playing) {
                                        editor.player.togglePlayback();
                                    }
                                    AudioPlayer player = editor.player;
                                    player.startPosition = seconds;
                                    player.togglePlayback();
                                } else {
                                    editor.player.seekTo(seconds);
                                    handler.editor.host.playbackController.onSeek();
                                }
                                handler.editor.host.playbackController.seekPending = false;
                            }
                        }
                        return true;
                    }

                    // Moves the indicator, scrolls the track or moves the cursor, depending on
                    // draggingIndicator and scrollMode.
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        // dx is the previous x minus the current x, so subtracting it tracks the
                        // finger's present position.
                        touchX -= dx;
                        float currentX = touchX;

                        PlaybackController controller = (PlaybackController) listener;
                        if (controller.draggingIndicator) {
                            PlaybackController.IndicatorListener indicatorListener = controller.indicatorListener;
                            if (indicatorListener != null) {
                                // New indicator position is its start position plus the finger's
                                // travel, e.g. 500 plus a 30 px drag to the right gives 530.
                                int delta = (int) (currentX - controller.touchStartX);
                                int newPlayback = controller.touchStartPlayback + delta;
                                IndicatorDragHandler handler = (IndicatorDragHandler) indicatorListener;
                                float seconds = handler.editor.host.playbackController.waveformView
                                        .pixelsToSeconds(newPlayback);
                                handler.editor.player.seekTo(seconds, true);
                                controller.waveformView.setPlayback(newPlayback);
                                controller.waveformView.invalidate();
                                return true;
                            }
                        }

                        int newPos = 0;
                        if (controller.scrollMode == 0) {
                            // scroll the whole track
                            int pos = controller.touchOffset + (int) (controller.touchStartX - currentX);
                            if (pos < 0) {
                                // At an end the drag origin is moved to the finger, so reversing
                                // direction takes effect at once instead of first making up the
                                // overshoot.
                                controller.touchStartX = (int) currentX;
                                controller.touchOffset = 0;
                            } else {
                                int maxOffset = controller.maxOffset;
                                newPos = maxOffset;
                                if (pos >= newPos) {
                                    controller.touchStartX = currentX;
                                    controller.touchOffset = maxOffset;
                                } else {
                                    newPos = pos;
                                }
                            }
                            controller.offset = newPos;
                            // This mode needs a scrollListener; without one the gesture ends with
                            // a NullPointerException.
                            if (controller.scrollListener == null) {
                                throw new NullPointerException();
                            }
                        } else {
                            // move the cursor and the playback position with it
                            int pos = controller.touchCursorPos + (int) (controller.touchStartX - currentX);
                            if (pos < 0) {
                                controller.touchStartX = (int) currentX;
                                controller.touchCursorPos = 0;
                            } else {
                                int maxOffset = controller.maxOffset;
                                newPos = maxOffset;
                                if (pos >= newPos) {
                                    controller.touchStartX = currentX;
                                    controller.touchCursorPos = maxOffset;
                                } else {
                                    newPos = pos;
                                }
                            }
                            controller.cursorPos = newPos;
                            int moved = newPos - controller.touchStartCursorPos;
                            controller.waveformView.setPlayback(controller.touchStartPlayback + moved);
                            PlaybackController.WaveformListener waveformListener = controller.waveformListener;
                            controller.waveformView.pixelsToSamples(controller.cursorPos);
                            if (waveformListener == null) {
                                throw new NullPointerException();
                            }
                            controller.updateCursor();
                            if (controller.selection != null) {
                                controller.updateSelection();
                            }
                        }
                        // Both scroll modes end by refreshing the display and the markers.
                        controller.updateDisplay();
                        controller.updateMarkers();
                        return true;
                    }
                }
        );

        waveformData = null;
        sampleCount = 0;
        heights = null;
        scaledSamples = null;
        offset = 0;

        playbackPos = -1;

        start = 0;
        end = 0;
        textScale = 1.0f;
    }

    /**
     * Computes the heights of the samples at the current zoom level.
     */
    public void computeHeights(int vHeight) {

        // Nothing can be computed before setData has supplied data.
        if (waveformData == null || samples == null) {
            return;
        }

        // scaledSamples is dropped by zoom and data changes and rebuilt here on demand.
        if (scaledSamples == null) {
            applyZoom(zoomLevel);
        }

        if (scaledSamples == null) {
            return; // Data is not ready yet
        }

        // Half the height less one, so the line from centerY - h to centerY + 1 + h fits. Example:
        // height 201 gives h at most 99, centre 100, and lines from 1 to 200.
        int maxHeight = vHeight / 2 - 1;

        heights = new int[sampleCount];
        for (int i = 0; i < sampleCount; i++) {
            heights[i] = (int) (scaledSamples[i] * maxHeight);
        }

        if (listener != null) {
            PlaybackController controller = (PlaybackController) listener;
            // After a zoom or data change the controller's pixel positions are recomputed from the
            // sample positions it stored, since pixels depend on the zoom.
            if (controller.heightsPending) {
                controller.heightsPending = false;
                controller.cursorPos = controller.waveformView.samplesToPixels(controller.cursorSample);
                controller.updateScrollRange();
                controller.updateScrollBar();
                WaveformView view = controller.waveformView;
                int maxOffset = view.sampleCount;
                controller.maxOffset = maxOffset;
                if (!controller.playing) {
                    int playbackPixel = view.samplesToPixels(controller.playbackSample);
                    controller.waveformView.setPlayback(playbackPixel);
                    // Keeps the playback indicator at playbackViewOffset pixels from the left
                    // edge, clamped into 0..maxOffset, then lowered so offset plus cursorPos stays
                    // within maxOffset. Example: playback pixel 1000, playbackViewOffset 200,
                    // maxOffset 900, cursor 150: 800, then 750.
                    int newOffset = playbackPixel - controller.playbackViewOffset;
                    controller.offset = newOffset;
                    if (newOffset > maxOffset) {
                        controller.offset = maxOffset;
                    } else if (newOffset < 0) {
                        controller.offset = 0;
                    }
                    int cursorPos = controller.cursorPos;
                    if (controller.offset + cursorPos > maxOffset) {
                        controller.offset = maxOffset - cursorPos;
                    }
                    if (controller.selection != null) {
                        controller.selectionStart = controller.waveformView.samplesToPixels(controller.selectionStartSample);
                        controller.selectionEnd = controller.waveformView.samplesToPixels(controller.selectionEndSample);
                    }
                }
                controller.updateCursor();
                controller.updateMarkers();
                controller.updateDisplay();
                if (controller.scrollListener != null) {
                    ScrollHandler handler = (ScrollHandler) controller.scrollListener;
                }
            }
        }
    }

    /**
     * Returns the position in pixels of the given time in milliseconds.
     */
    public int millisToPixels(int time) {

        // Milliseconds times sampleRate times zoomFactor over samplesPerPixel times 1000, rounded
        // by adding 0.5. Example: 1000 ms at 44100 Hz and zoom 0.5 gives 21.53, so 22.
        return (int) (1.0 * time * sampleRate * zoomFactor
                / (samplesPerPixel * 1000.0) + 0.5);
    }

    /**
     * Returns the time in milliseconds of the given pixel offset.
     */
    public int pixelsToMillis(int pixelOffset) {
        // Inverse of millisToPixels, also rounded to the nearest millisecond.
        return (int) (1000.0 * samplesPerPixel * pixelOffset
                / (1.0 * sampleRate * zoomFactor) + 0.5);
    }

    /**
     * Truncates; samplesPerPixel times pixelOffset is multiplied in int arithmetic before the
     * division. Example: pixel 10 at zoom 0.5 gives 20480.
     */
    public int pixelsToSamples(int pixelOffset) {
        return (int) (samplesPerPixel * pixelOffset / zoomFactor);
    }

    /**
     * Example: one pixel at 44100 Hz and zoom 0.5 spans 1024 / 22050, about 0.046 s.
     */
    public float pixelsToSeconds(int pixelOffset) {
        return (samplesPerPixel * pixelOffset / (sampleRate * zoomFactor));
    }

    /**
     * Inverse of pixelsToSamples, truncated toward zero.
     */
    public int samplesToPixels(int sampleOffset) {
        return (int) (zoomFactor * sampleOffset / (1.0f * samplesPerPixel));
    }

    /**
     * Returns the end offset.
     */
    public int getEnd() {

        return end;
    }

    /**
     * Finds quiet stretches. It reads scaledSamples every incr columns in windows of about a
     * quarter second and marks a window quiet when over 80% of the columns it covers are below
     * 0.3; consecutive quiet windows merge into one range. Returns 0, then each range's start and
     * end converted with pixelsToSamples, then the converted end of the track, so the array holds
     * the ranges' count times two plus two values.
     */
    public int[] getHillsFromFullSignal() {

        ArrayList<Integer> lows = new ArrayList<Integer>();

        int x = 0;

        int nsamples = sampleCount;

        int len = 0;

        // Loop through all the samples (related to the Waveform sample rate),
        // gathering the value of the signal every N samples.
        int incr = (int) (zoomFactor * waveformData.sampleReduction);

        if (incr < 1) {
            incr = 1;
        }

        // Columns in a quarter second: e.g. 44100 Hz at zoom 0.5 gives 21 columns per second, so
        // windows of 5.
        int nsamplesPerSec = samplesToPixels(sampleRate)/4;

        int firstLow = 0;
        int sum = 0;

        for (x = 0; x < nsamples; x += incr) {

            float s = scaledSamples[x];

            if (s < 0.3f) {
                sum++;
            }


            len+= incr;

            // A window also closes at the last visited column so the track's tail is evaluated.
            if (len > nsamplesPerSec || x == nsamples - incr) {

                // sum counts visited columns and len counts every column they stand for, so each
                // visited one weighs incr. Example: incr 2, 3 quiet of 4 visited, len 8: 75%, not
                // quiet.
                float per = (sum * incr) / (len * 1.0f);

                per = per * 100.0f;


                if (per > 80.0f) {

                    // The last recorded end plus one equals this window's first column only when
                    // the previous window was quiet too, so its end is replaced to extend it.
                    if (lows.size() > 0 && (firstLow - lows.get(lows.size() - 1) == 1)) {// extend the previous range
                        lows.remove(lows.size() - 1);
                        lows.add(x);
                    } else {
                        lows.add(firstLow);
                        lows.add(x);
                    }

                }

                // The next window starts after this one's last column.
                firstLow = x + 1;
                sum = 0;
                len = 0;

            }

        }

        int values[] = new int[lows.size()+2];

        values[0] = 0;
        int i = 0;

        // lows holds start and end pairs, so after this loop i equals lows.size() and the final
        // slot is values[i + 1].
        for(i=0; i< lows.size();i+=2){

            int p = pixelsToSamples(lows.get(i));

            values[i+1] = p;

            p = pixelsToSamples(lows.get(i+1));

            values[i+2] = p;

        }

        int p = pixelsToSamples(nsamples - incr);

        values[i+1] = p;

        return values;
    }

    /**
     * Same quiet-range search as getHillsFromFullSignal, but visiting every column and discounting
     * the unwritten ones between strides.
     */
    public int[] getHillsFromTrimmedSignal() {

        ArrayList<Integer> lows = new ArrayList<Integer>();

        int x = 0;

        int nsamples = sampleCount;

        int len = 0;

        // Loop through all the samples (related to the Waveform sample rate),
        // gathering the value of the signal every N samples.
        int incr = (int) (zoomFactor * waveformData.sampleReduction);

        if (incr < 1) {
            incr = 1;
        }

        int nsamplesPerSec = samplesToPixels(sampleRate) / 4;

        int firstLow = 0;
        int sum = 0;

        for (x = 0; x < nsamples; x++) {

            float s = scaledSamples[x];

            if (s < 0.3f) {
                sum++;
            }

            len += 1;

            if (len > nsamplesPerSec || x == nsamples - incr) {

                // only every incr-th entry holds a sample, the entries between them are not counted
                float per = ((sum - (len - len / incr)) * incr) / (len * 1.0f);

                per = per * 100.0f;


                if (per > 80.0f) {

                    if (lows.size() > 0 && (firstLow - lows.get(lows.size() - 1) == 1)) {// extend the previous range
                        lows.remove(lows.size() - 1);
                        lows.add(x);
                    } else {
                        lows.add(firstLow);
                        lows.add(x);
                    }

                }

                firstLow = x + 1;
                sum = 0;
                len = 0;

            }

        }

        int values[] = new int[lows.size()+2];

        values[0] = 0;
        int i = 0;

        for(i=0; i< lows.size();i+=2){

            int p = pixelsToSamples(lows.get(i));

            values[i+1] = p;

            p = pixelsToSamples(lows.get(i+1));

            values[i+2] = p;

        }

        int p = pixelsToSamples(nsamples - incr);

        values[i+1] = p;

        return values;
    }

    /**
     * Returns the offset.
     */
    public int getOffset() {

        return offset;
    }

    /**
     * Returns the playback position.
     */
    public int getPlaybackPos() {

        return playbackPos;
    }

    /**
     * Returns the start offset.
     */
    public int getStart() {

        return start;
    }

    /**
     * Returns the current zoom factor.
     */
    public float getZoomFactor() {

        return zoomFactor;
    }

    /**
     * Returns the current zoom level.
     */
    public int getZoomLevel() {

        return zoomLevel;
    }

    /**
     * Draws the waveform view.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Until data and a measured height exist there is nothing to draw.
        if (heights == null) {
            computeHeights(getMeasuredHeight());
            if (heights == null) {
                return;
            }
        }

        // Allocated from the width, again whenever the width changes. Four floats per column: x0,
        // y0, x1, y1.
        if (lineBuffer == null || lineBuffer.length != getMeasuredWidth() * 4) {
            lineBuffer = new float[getMeasuredWidth() * 4];
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int offset = this.offset;
        int centerY = (height / 2);

        // Columns drawn: those left after offset, at most the view width.
        int lineCount = sampleCount - offset;
        if (lineCount > width) {
            lineCount = width;
        }

        float secondsPerPixel = pixelsToSeconds(1);

        // When zoomed out beyond 20 ms per pixel, grid lines are drawn only at multiples of five
        // seconds.
        boolean inFine = secondsPerPixel > 0.02f;
        int timecodeStart = 0;

        float startTime = this.offset * secondsPerPixel;
        int secondInterval = (int)startTime;
        float timecodeInterval;
        // Interval between timecodes in seconds, chosen from the pixels it would span. Example:
        // 0.046 s per pixel is 21.5 px per second, so 5 s, which spans 108 px and is kept; at 0.1
        // s per pixel 5 s spans 50 px, under 60, so 10 s.
        if ((1 / secondsPerPixel) < 50) {
            timecodeInterval = 5;
        } else {
            timecodeInterval = 1;
        }
        if (timecodeInterval / secondsPerPixel < 50) {
            timecodeInterval = 15;
        }
        if (timecodeInterval / secondsPerPixel < 60) {
            timecodeInterval = 10;
        }
        timecodeStart = (int)(startTime / timecodeInterval);

        for (int i = 0; i < lineCount; i++) {

            // Advanced before use, so each column stands for the time at its right edge.
            startTime += secondsPerPixel;

            int t = (int)startTime;
            // A grid line marks each column where the whole second changes.
            if (t != secondInterval) {// draw grey line
                if (!inFine || (t % 5 == 0)) {
                    canvas.drawLine(i, 0, i, height, gridPaint);
                }
                secondInterval = t;
            }
            t = (int)(startTime / timecodeInterval);

            // A label is drawn where the time crosses an interval boundary, centred on the column,
            // as minutes and zero-padded seconds, e.g. 75 s shows as 1:15.
            if (t != timecodeStart) {// draw time code
                timecodeStart = t;

                String text1 = ""+secondInterval / 60;
                String text2 = ""+secondInterval % 60;
                if (secondInterval % 60 < 10) {
                    text2 = "0" + text2;
                }
                String text = text1 + ":" + text2;
                float textWidth = timecodePaint.measureText(text);
                // The baseline at textScale times 12 keeps the label just below the top edge at
                // any text size.
                canvas.drawText(text, i-(float)(textWidth*0.5), (int)(textScale*12f), timecodePaint);
            }



            // heights is indexed by absolute column while lineBuffer is indexed by screen column.
            int x = i + offset;
            lineBuffer[i * 4 + 0] = i;
            lineBuffer[i * 4 + 1] = centerY - heights[x];
            lineBuffer[i * 4 + 2] = i;
            lineBuffer[i * 4 + 3] = centerY + 1 + heights[x];
        }
        // draw waveform
        canvas.drawLines(lineBuffer, selectedPaint);

        // Indicator converted from absolute pixels to screen x.
        int playX = playbackPos - this.offset;
        // draw playback indicator line
        indicatorPaint.setStrokeWidth(1);
        indicatorPaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawLine(playX, 0, playX,
                height,
                indicatorPaint);
        // draw playback indicator pointer
        indicatorPaint.setStrokeWidth(indicatorWidth);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        // A round cap turns the point into a disc of indicatorWidth at the centre, the target
        // onDown checks.
        canvas.drawPoint(playX, centerY, indicatorPaint);

        // Past the track's end the rest of the view is painted over with the background.
        if (lineCount < width) {
            fillPaint.setColor(backgroundColor);
            canvas.drawRect(lineCount, 0, width, height, fillPaint);
        }
        // draw dim area on the right of track
        fillPaint.setColor(backgroundColor);
        canvas.drawRect(regionEnd - this.offset, 0, width, height, fillPaint);

        // Outside the selection, up to regionEnd, the track is shaded; the left border starts 30
        // px below the top and the right border stops 30 px above the bottom.
        if (showSelection) {
            //draw dim area on the left of the track
            fillPaint.setColor(0xBB0A242D);
            canvas.drawRect(0, 0, start - this.offset, height, fillPaint);
            canvas.drawRect(end - this.offset, 0, regionEnd - this.offset, height, fillPaint);
            //draw dotted border for left part
            canvas.drawLine(start - this.offset + 0.5f, 30, start - this.offset + 0.5f, height, borderPaint);
            //draw dotted border for right part
            canvas.drawLine(end - this.offset + 0.5f, 0, end - this.offset + 0.5f, height - 30, borderPaint);
        }

        // Each draw keeps the controller moving: the display updates during playback, the view
        // scrolls to follow the playback position when followPlayback is set, and a running fling
        // takes its next step.
        if (listener != null) {
            PlaybackController controller = (PlaybackController) listener;
            if (controller.playing) {
                controller.updateDisplay();
            } else if (controller.followPlayback) {
                controller.scrollTo(controller.updatePlaybackPosition());
                controller.updateDisplay();
            }

            if (controller.flinging) {
                controller.computeFling();
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        // Without a listener events are consumed and ignored.
        if (listener == null) {
            return true;
        }

        // The detector consumes down, scroll, fling and tap events; an up it does not consume, as
        // at the end of a slow drag, is handled below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            PlaybackController controller = (PlaybackController) listener;
            if (controller.draggingIndicator) {
                PlaybackController.IndicatorListener indicatorListener = controller.indicatorListener;
                if (indicatorListener != null) {
                    controller.updatePlaybackPosition();
                    ((IndicatorDragHandler) indicatorListener).editor.onIndicatorDragEnd();
                }
            }
            // Every unconsumed up finishes the touch, after ending an indicator drag if one was
            // under way.
            controller.finishTouch();
        }

        return true;
    }

    /**
     * Sets the Listener.
     */
    public void setListener(Listener pListener) {

        listener = pListener;
    }

    /**
     * Sets the playback position in pixels.
     */
    public void setPlayback(int playbackPos) {

        this.playbackPos = playbackPos;
    }

    /**
     * Sets the zoom level.
     */
    public void setZoomLevel(int newZoomLevel) {

        // Steps one level at a time. Going to a lower level doubles the zoom, so the selection
        // bounds double (e.g. start 100 becomes 200); going higher halves them. The caches are
        // dropped for the next draw.
        while (zoomLevel > newZoomLevel) {
            if (zoomLevel > 0) {
                zoomLevel--;
                updateZoomFactor();
                start *= 2;
                end *= 2;
                heights = null;
                scaledSamples = null;
                invalidate();
            }
        }

        while (zoomLevel < newZoomLevel) {
            // Levels stop at maxZoomLevel - 1, which setData makes 4, the highest level applyZoom
            // handles.
            if (zoomLevel < maxZoomLevel - 1) {
                zoomLevel++;
                updateZoomFactor();
                start /= 2;
                end /= 2;
                heights = null;
                scaledSamples = null;
                invalidate();
            }
        }
    }

    /**
     * Recomputes the heights of the region's columns from scaledSamples, replacing any fade or
     * other change applied to them before.
     */
    public void updateHeights(Region r) {
        if (heights == null) {
            computeHeights(getMeasuredHeight());
        }

        // Region bounds in audio samples become columns: e.g. sample 102400 over 1024 at zoom 0.5
        // gives column 50.
        float start = r.getStartSample()
                / (1.0f * samplesPerPixel);

        float end = r.getEndSample()
                / (1.0f * samplesPerPixel);

        float factor = zoomFactor;

        int startPixel = (int) (start * factor);
        int endPixel = (int) (end * factor);
        if (endPixel > sampleCount) {
            endPixel = sampleCount;
        }

        int maxHeight = (getMeasuredHeight() / 2) - 1;

        for (int i = startPixel; i < endPixel; i++) {
            heights[i] = (int) (scaledSamples[i] * maxHeight);
        }
    }

    /**
     * Forces the zoom resampling and the heights to be computed again at the current view height.
     */
    public void rebuildHeights() {
        heights = null;
        scaledSamples = null;

        computeHeights(getMeasuredHeight());
    }

    /**
     * Marker type of the object that handles the touch events of the
     * WaveformView.
     */
    public interface Listener {
    }

    /**
     * Initializes the wave drawable.
     */
    public void setData(WaveformData data, int zoomLevel) {

        // samplesPerPixel is fixed at 1024 for every data set.
        waveformData = data;
        sampleRate = data.sampleRate;
        samplesPerPixel = 1024;
        this.zoomLevel = zoomLevel;

        int[] oldSamples = data.frameGains;
        int length = oldSamples.length;

        // Starting at 1 keeps the divisor below positive for silent or empty input.
        float maxSample = 1.0f;
        for (int i = 0; i < length; i++) {
            if (oldSamples[i] > maxSample) {
                maxSample = oldSamples[i];
            }
        }

        float normalizationFactor;
        // Gains above 255 are scaled into 0..255, e.g. a maximum of 1020 gives a factor of 0.25.
        if (maxSample > 255.0) {
            normalizationFactor = 255.0f / maxSample;
        } else {
            normalizationFactor = 1.0f;
        }

        // histogram of the normalized samples
        int[] clampedSamples = new int[256];
        float clampedMaximum = 0.0f;
        for (int i = 0; i < length; i++) {
            int s = (int) (oldSamples[i] * normalizationFactor);
            if (s < 0) {
                s = 0;
            } else if (s > 255) {
                s = 255;
            }
            if (s > clampedMaximum) {
                clampedMaximum = s;
            }
            clampedSamples[s]++;
        }

        // lowest level reached by 5% of the samples
        float minGray = 0.0f;
        int cumulativeSum = 0;
        // Example: 1000 frames stop the count at 50; minGray ends one level above the last level
        // added.
        while (minGray < 255.0f && cumulativeSum < length / 20) {
            cumulativeSum += clampedSamples[(int) minGray];
            minGray += 1.0f;
        }

        // highest level, ignoring the loudest 1% of the samples
        float maxGray = clampedMaximum;
        cumulativeSum = 0;
        // Example: 1000 frames stop once 10 frames have been counted; the loop never goes below
        // level 2.
        while (maxGray > 2.0f && cumulativeSum < length / 100) {
            cumulativeSum += clampedSamples[(int) maxGray];
            maxGray -= 1.0f;
        }

        samples = new float[length];
        float diffGray = maxGray - minGray;
        for (int i = 0; i < length; i++) {
            // Maps minGray..maxGray onto 0..1, then clamps, so the quietest 5% and the loudest 1%
            // saturate.
            // Without a range between the two levels (a silent track) every height is 0.
            float scaledSample = diffGray > 0 ? (oldSamples[i] * normalizationFactor - minGray) / diffGray : 0;
            if (scaledSample < 0) {
                scaledSample = 0;
            } else if (scaledSample > 1) {
                scaledSample = 1;
            }
            // Squaring stresses loud parts: 0.5 becomes 0.25.
            samples[i] = scaledSample * scaledSample;
        }

        // -1 selects level 2.
        if (this.zoomLevel == -1) {
            this.zoomLevel = 2;
        } else {
            this.zoomLevel = zoomLevel;
        }

        maxZoomLevel = 5;
        // The caches are cleared right after, so what stays from this call are sampleCount and
        // zoomFactor; the resampling is redone by the next computeHeights.
        applyZoom(this.zoomLevel);

        heights = null;
        scaledSamples = null;
    }

    /**
     * Seconds to pixels, rounded: e.g. 1.0 s at 44100 Hz and zoom 0.5 gives 22.
     */
    public int toPixels(double time) {
        return (int) (zoomFactor * time * sampleRate
                / samplesPerPixel + 0.5);
    }

    /**
     * Clearing the caches makes the next draw rebuild the heights; the text size is 12 times the
     * scale.
     */
    public void setTextScale(float scale) {
        heights = null;
        scaledSamples = null;
        this.textScale = scale;
        timecodePaint.setTextSize((int)(scale*12f));
    }

    /**
     * Updates the zoom factor.
     */
    public final void updateZoomFactor() {
        // Sets the same sampleCount and zoomFactor as applyZoom without resampling; setZoomLevel
        // clears scaledSamples afterward so the next draw resamples. Any other level leaves both
        // unchanged.
        int length = samples.length;
        int sampRed = waveformData.sampleReduction;
        if (zoomLevel == 0) {
            sampleCount = length * sampRed * 2;
            zoomFactor = 2.0f;
        } else if (zoomLevel == 1) {
            sampleCount = length * sampRed;
            zoomFactor = 1.0f;
        } else if (zoomLevel == 2) {
            sampleCount = (length * sampRed / 2);
            zoomFactor = 1.0f / 2.f;
        } else if (zoomLevel == 3) {
            sampleCount = (length * sampRed / 4);
            zoomFactor = 1.0f / 4.f;
        } else if (zoomLevel == 4) {
            sampleCount = (length * sampRed / 8);
            zoomFactor = 1.0f / 8.f;
        }
    }

    /**
     * Applies the zoom.
     */
    public final void applyZoom(int newZoomLevel) {
        this.zoomLevel = newZoomLevel;
        float[] data = samples;
        int length = data.length;
        int sampRed = waveformData.sampleReduction;

        // Level 0 doubles the columns: each frame writes its level and, sampRed columns before,
        // the average with the previous frame; other entries stay 0. Example with sampRed 1 and
        // frames a, b: 0.5a, a, (a+b)/2, b.
        if (this.zoomLevel == 0) {
            sampleCount = length * sampRed * 2;
            zoomFactor = 2.0f;
            scaledSamples = new float[sampleCount];

            if (length > 0) {
                scaledSamples[0] = 0.5f * data[0];
                scaledSamples[sampRed] = data[0];
            }
            for (int i = 1; i < length; i++) {
                scaledSamples[2 * sampRed * i] = 0.5f * (data[i - 1] + data[i]);
                scaledSamples[2 * sampRed * i + sampRed] = data[i];
            }
        } else if (this.zoomLevel == 1) {
            // Each frame lands on column i times sampRed.
            sampleCount = (length * sampRed);
            zoomFactor = 1.0f;
            scaledSamples = new float[sampleCount];

            for (int i = 0; i < length; i++) {
                scaledSamples[i * sampRed] = data[i];
            }
        } else if (this.zoomLevel == 2) {
            // The integer division drops trailing frames: 5 frames with sampRed 1 give 2 columns,
            // so the fifth frame is not shown.
            sampleCount = (length * sampRed / 2);
            zoomFactor = 1.0f / 2.f;
            scaledSamples = new float[sampleCount];

            // With sampRed 1 two frames are averaged per column; with more, each frame lands every
            // sampRed/2 columns, e.g. sampRed 4 puts frames 0, 1, 2 at columns 0, 2, 4.
            if (sampRed == 1) {
                for (int i = 0; i < sampleCount; i++) {
                    scaledSamples[i] = 0.5f * (data[2 * i]
                            + data[2 * i + 1]);
                }
            } else {
                int incr = sampRed / 2;
                for (int i = 0; i < sampleCount; i += incr) {
                    scaledSamples[i] = data[i / incr];
                }
            }
        } else if (this.zoomLevel == 3) {
            sampleCount = (length * sampRed / 4);
            zoomFactor = 1.0f / 4.f;
            scaledSamples = new float[sampleCount];

            // Averages four frames per column, or two when sampRed is 2, otherwise places each
            // frame every sampRed/4 columns.
            if (sampRed == 1) {
                for (int i = 0; i < sampleCount; i++) {
                    scaledSamples[i] = 0.25f * (data[4 * i]
                            + data[4 * i + 1] + data[4 * i + 2]
                            + data[4 * i + 3]);
                }
            } else if (sampRed == 2) {
                for (int i = 0; i < sampleCount; i++) {
                    scaledSamples[i] = 0.5f * (data[2 * i]
                            + data[2 * i + 1]);
                }
            } else {
                int incr = sampRed / 4;
                for (int i = 0; i < sampleCount; i += incr) {
                    scaledSamples[i] = data[i / incr];
                }
            }
        } else if (this.zoomLevel == 4) {
            sampleCount = (length * sampRed / 8);
            zoomFactor = 1.0f / 8.f;
            scaledSamples = new float[sampleCount];

            // Averages eight, four or two frames per column for sampRed 1, 2 and 4, otherwise
            // places each frame every sampRed/8 columns.
            if (sampRed == 1) {

                for (int i = 0; i < sampleCount; i++) {
                    scaledSamples[i] = 0.125f * (data[8 * i]
                            + data[8 * i + 1] + data[8 * i + 2]
                            + data[8 * i + 3] + data[8 * i + 4]
                            + data[8 * i + 5] + data[8 * i + 6]
                            + data[8 * i + 7]);
                }
            } else if (sampRed == 2) {
                for (int i = 0; i < sampleCount; i++) {
                    scaledSamples[i] = 0.25f * (data[4 * i]
                            + data[4 * i + 1] + data[4 * i + 2]
                            + data[4 * i + 3]);
                }
            } else if (sampRed == 4) {
                for (int i = 0; i < sampleCount; i++) {
                    scaledSamples[i] = 0.5f * (data[2 * i]
                            + data[2 * i + 1]);
                }
            } else {
                int incr = sampRed / 8;
                for (int i = 0; i < sampleCount; i += incr) {
                    scaledSamples[i] = data[i / incr];
                }
            }
        }
    }

    /**
     * Applies the edit of the given region to the heights of the pixels it covers.
     *
     * @param r          the edited region.
     */
    public void applyEffect(Region r) {
        // Region bounds become columns as in updateHeights, then both are clamped to
        // 0..sampleCount.
        if (heights == null) {
            computeHeights(getMeasuredHeight());
        }

        float start = r.getStartSample() / (1.0f * samplesPerPixel);
        float end = r.getEndSample() / (1.0f * samplesPerPixel);

        float factor = zoomFactor;

        int startPixel = (int) (start * factor);
        int endPixel = (int) (end * factor);
        if (endPixel > sampleCount) {
            endPixel = sampleCount;
        } else if (endPixel < 0) {
            endPixel = 0;
        }

        if (startPixel > sampleCount) {
            startPixel = sampleCount;
        } else if (startPixel < 0) {
            startPixel = 0;
        }


       // A cut removes the region's columns from heights and scaledSamples by shifting the later
       // ones left. The arrays keep their length and the last entries keep their old values, but
       // sampleCount shrinks by the removed count. Example: 100 columns, cut 10..20: 90 remain.
       if (r instanceof CutRegion) {
            CutRegion cr = (CutRegion)r;

            int[] heights = this.heights;
            float[] scaledSamples = this.scaledSamples;

            int[] buffer = new int[heights.length - (endPixel-startPixel)];
            float[] scaledSamplesBuffer = new float[heights.length - (endPixel-startPixel)];
            for (int i = 0, j = 0; i < heights.length; i++) {

                if (i < startPixel || i >= endPixel) {
                    buffer[j] = heights[i];
                    scaledSamplesBuffer[j] = scaledSamples[i];
                    j++;
                }
            }
            System.arraycopy(buffer, 0, heights, 0, buffer.length);
            System.arraycopy(scaledSamplesBuffer, 0, scaledSamples, 0, scaledSamplesBuffer.length);

            sampleCount -= (endPixel-startPixel);

        } else if (r instanceof FadeRegion) {

          // Audio samples per column, used to turn the fade lengths into columns. Example: 1024 at
          // zoom 0.5 gives 2048, so a 20480-sample fade spans 10 columns.
          int sampleIncrement = (int) (samplesPerPixel / zoomFactor);

           FadeRegion createdRegion = (FadeRegion) r;

            int[] heights = this.heights;


            int maxSamples = endPixel - startPixel;

            int fadeInSamples = (int) (createdRegion.fadeInLength / (sampleIncrement * 1.0f));
            int fadeOutSamples = (int) (createdRegion.fadeOutLength / (sampleIncrement * 1.0f));

            // When the fades would overlap, each takes half of the region.
            if ((fadeInSamples + fadeOutSamples) > maxSamples) {
                fadeInSamples = maxSamples / 2;
                fadeOutSamples = fadeInSamples;
            }

            float initialLevl = createdRegion.initialLevel;
            float finalLevl = createdRegion.finalLevel;

            int startFadeOut = startPixel + maxSamples - fadeOutSamples;

            int i;

            for (i = startPixel; i < (startPixel + fadeInSamples); i++) {// percent of pixel fade in
                float k = ((i - startPixel) / (fadeInSamples * 1.0f));

                if (k < 0) {
                    k = 0.0f;
                } else if (k > 1.0f) {
                    k = 1.0f;
                }

                // Smoothstep from initialLevel to finalLevel: 3k^2 - 2k^3, so at k 0.5 the level
                // is halfway.
                float alpha = (finalLevl - initialLevl) * ((3 - 2 * k) * (k * k)) + initialLevl;

                // Heights are scaled in place, so a second fade on the same columns compounds;
                // updateHeights restores the unscaled heights.
                heights[i] = (int) (heights[i] * alpha);
            }

            // Between the fades the columns are held at finalLevel.
            for (i = startPixel + fadeInSamples; i < startFadeOut; i++) {// constant level between the fades
                heights[i] = (int) (heights[i] * createdRegion.finalLevel);
            }

            for (i = startFadeOut; i < (endPixel); i++) {// percent of pixel fade out
                float k = ((i - startFadeOut) / (fadeOutSamples * 1.0f));


                if (k < 0) {
                    k = 0.0f;
                } else if (k > 1.0f) {
                    k = 1.0f;
                }

                // The fade-out mirrors the fade-in, from finalLevel back to initialLevel.
                float alpha = (initialLevl - finalLevl) * ((3 - 2 * k) * (k * k)) + finalLevl;

                heights[i] = (int) (heights[i] * alpha);
            }
        }
        else{
            // Any other region type changes the heights of its own column range.
            r.apply(heights, startPixel,endPixel);
        }
    }
}
