/*
 * Draws an audio track's loudness as a scrollable column waveform with second grid lines,
 * minute:second labels, a playback cursor and an optional shaded selection. setData turns the
 * decoded peaks into normalized raw heights. setZoomLevel and computeHeightsForZoom stretch or
 * shrink those into one value per screen column, and computeHeights scales them to pixels for the
 * current view height. drawFilter and resetHeightsInRange edit or restore column ranges in place,
 * mapping frames to columns with samplesPerPixel and the zoom factor, the same mapping the pixel,
 * second and sample converters use. onDraw rebuilds missing arrays lazily and reports each
 * finished frame to the listener. setData must run before setZoomLevel, which reads rawHeights and
 * audioData without a null check.
 */
package com.pellania.audiospeedchanger.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;

import audio.playback.GestureListener;
import audio.playback.PlaybackBuffer;
import audio.segments.CutFilter;
import audio.segments.ResampleSegment;
import audio.segments.Segment;
import tasks.PostedTask;
import app.audio.Utils;

public final class WaveformView extends View {

    public static final int DEFAULT_ZOOM_LEVEL = 0;

    /**
     * When true, drawFilter ends a filter's column span at endFrame + slot; when false, at
     * endFrame - trimEnd. clearFilter does not read it.
     */
    public boolean considerOverlappedTrimFilters;

    /**
     * Number of usable columns at the current zoom. Cuts shrink it while both height arrays keep
     * their allocated length, so entries past it are leftovers that onDraw never reaches.
     */
    public int mLenByZoomLevel;
    /**
     * Starts at -1; computeHeightsForZoom treats every value other than 0 to 3 like level 4.
     */
    public int zoomLevel;
    public int nReel;
    /**
     * Columns per samplesPerPixel frames: 2, 1, 0.5, 0.25 or 0.125 for levels 0 to 4. Example: at
     * level 0 with 1024 samples per pixel, frame 51200 lands in column 100.
     */
    public float mZoomFactorByZoomLevel;
    /**
     * Normalized 0..1 height per column before any filter; resetHeightsInRange copies from it to
     * undo filters, and only cuts change it once it is built.
     */
    public float[] mCurrentHeights;
    /**
     * Reused drawLines buffer holding four floats per view column.
     */
    public float[] linePoints;
    /**
     * Pixel half-heights per column with filters applied; this is the array onDraw draws.
     */
    public int mHeightsAtThisZoomLevel[];

    public float density;
    /**
     * Stroke width of the round playback dot; the constructor replaces this default with
     * utils.getEightDpPx(context).
     */
    public int playbackCursorWidth = 8;
    public int backgroundColor;

    public int sampleRate;
    /**
     * Frames per column at zoom factor 1; setData fixes it at 1024.
     */
    public int samplesPerPixel;
    /**
     * Playback position as a column index, not a frame.
     */
    public int playback;
    /**
     * Selection edges and trackEnd are column indexes; onDraw subtracts scrollOffset from them to
     * get view x.
     */
    public int selectionStart;
    public int selectionEnd;
    public float mSmartThreshold;
    public int trackEnd;

    public float trackScale;

    public boolean showBorders;
    public Paint timecodePaint;
    public Paint gridPaint;
    public Paint selectedLinePaint;
    public Paint unselectedBgLinePaint;

    public Paint borderLinePaint;

    public Paint playbackLinePaint;

    public WaveformListener listener;
    public GestureDetector gestureDetector;
    /**
     * First column drawn at view x 0; a negative value leaves that many empty columns at the left.
     */
    public int scrollOffset;
    public boolean isLoaded;
    public PlaybackBuffer audioData;
    /**
     * One 0..1 value per entry of audioData.peaks, built by setData.
     */
    public float[] rawHeights;

    /**
     * Callbacks to the host. In this class onDraw calls onFrameDrawn after each completed frame
     * and onTouchEvent calls onTouchReleased; the remaining methods are not called here.
     */
    public interface WaveformListener {
        void onFrameDrawn();

        void onSeek(float offset);

        void onScrollStart(float offset);

        void onSelectionStart(float secs);

        void onRangeChanged(float start, float end);

        void onTouchReleased();
    }

    /**
     * Sets defaults, reads two colours from the SoundTrackAttrs theme attributes and builds all
     * six paints. No audio is attached until setData runs.
     */
    public WaveformView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Utils utils = Utils.INSTANCE;
        this.playbackCursorWidth = (int) utils.getEightDpPx(context);
        this.zoomLevel = -1;
        this.samplesPerPixel = 1024;
        this.setFocusable(false);
        this.mSmartThreshold = .3f;
        int gridPaintColor = 0x66FFFFFF;
        int unselectedBgColor = 0xFFFFFF00;
        if (attributeSet != null) {
            // Index 1 supplies the grid colour and index 3 the colour of the unselected-area
            // paint. The recycle in finally runs even if a lookup throws.
            TypedArray trackAttrs = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.SoundTrackAttrs, 0, 0);
            try {
                gridPaintColor = trackAttrs.getColor(1, 0x66FFFFFF);
                unselectedBgColor = trackAttrs.getColor(3, 0xFFFFFF00);
            } finally {
                trackAttrs.recycle();
            }
        }
        gridPaint = new Paint();
        gridPaint.setAntiAlias(false);
        gridPaint.setColor(gridPaintColor);
        selectedLinePaint = new Paint();
        selectedLinePaint.setAntiAlias(false);
        selectedLinePaint.setColor(utils.getColorCompat(context, R.color.waveformSelected));
        backgroundColor = utils.getColorCompat(context, R.color.trackBgColor1);
        // onDraw sets this paint's colour before every rectangle it fills, so the theme colour is
        // replaced at the first draw.
        unselectedBgLinePaint = new Paint();
        unselectedBgLinePaint.setStyle(Paint.Style.FILL);
        unselectedBgLinePaint.setAntiAlias(false);
        unselectedBgLinePaint.setColor(unselectedBgColor);

        borderLinePaint = new Paint();
        borderLinePaint.setAntiAlias(true);
        borderLinePaint.setStrokeWidth(1.5f);
        // Dashes of 3 px drawn and 2 px skipped, used for the selection edges.
        borderLinePaint.setPathEffect(new DashPathEffect(new float[]{3, 2}, 0));
        borderLinePaint.setColor(utils.getColorCompat(context, R.color.selectionBorder));

        this.playbackLinePaint = new Paint();
        this.playbackLinePaint.setAntiAlias(false);
        this.playbackLinePaint.setColor(utils.getColorCompat(context, R.color.playbackIndicator));

        this.timecodePaint = new Paint();

        // The text size is in pixels and is not scaled by density; only the label's y position
        // uses density.
        this.timecodePaint.setTextSize(12);
        this.timecodePaint.setAntiAlias(true);
        this.timecodePaint.setColor(utils.getColorCompat(context, R.color.timecode));
        this.timecodePaint.setShadowLayer(2, 1, 1, utils.getColorCompat(context, R.color.timecodeShadow));

        // Touch events reach this detector first in onTouchEvent.
        this.gestureDetector = new GestureDetector(context, new GestureListener(this));

        this.audioData = null;
        this.mLenByZoomLevel = 0;
        this.mHeightsAtThisZoomLevel = null;
        this.mCurrentHeights = null;

        this.scrollOffset = 0;
        // With scrollOffset 0, -1 puts the cursor one pixel left of the view until setPlayback is
        // called.
        this.playback = -1;
        this.selectionStart = 0;
        this.selectionEnd = 0;
        this.density = 1.0f;
    }

    /**
     * Stores a column index without invalidating, so the cursor moves only at the next draw.
     */
    public final void setPlayback(int pos) {
        this.playback = pos;
    }

    /**
     * Applies a segment's visual effect to the pixel heights of its column span. A cut deletes
     * columns, a resample ramps gains in and out, and any other segment edits the span through its
     * own applyTo.
     */
    public final void drawFilter(Segment filter) {
        // Builds the pixel heights first when none exist; with no data set they stay null.
        if (this.mHeightsAtThisZoomLevel == null) {
            this.computeHeights(this.getMeasuredHeight());
        }
        float zoomFactor = this.mZoomFactorByZoomLevel;
        boolean isCut = filter instanceof CutFilter;
        // A cut starts at its raw startFrame, while other segments start after their trimStart.
        float start = isCut ? filter.startFrame : filter.startFrame + filter.trimStart;
        float samplesPerPixelF = this.samplesPerPixel;
        float step = samplesPerPixelF * 1.0F;
        int end = this.considerOverlappedTrimFilters ? filter.endFrame + filter.slot : filter.endFrame - filter.trimEnd;
        // Frames map to columns as frame / samplesPerPixel * zoomFactor, truncated. Example: 51200
        // / 1024 * 0.5 gives column 25 at level 2.
        int startOffset = (int) (start / step * zoomFactor);
        int endOffset = (int) ((float) end / step * zoomFactor);
        int lenByZoomLevel = this.mLenByZoomLevel;
        // Both ends are clamped into 0..mLenByZoomLevel so the loops below stay inside the arrays.
        if (endOffset > lenByZoomLevel) {
            endOffset = lenByZoomLevel;
        } else if (endOffset < 0) {
            endOffset = 0;
        }

        if (startOffset > lenByZoomLevel) {
            startOffset = lenByZoomLevel;
        } else if (startOffset < 0) {
            startOffset = 0;
        }

        int[] heights;
        if (isCut) {
            // Remove the cut region from both height arrays
            heights = this.mHeightsAtThisZoomLevel;
            float[] currentHeights = this.mCurrentHeights;
            // The compacted copies are shorter by the span width and are copied back over the
            // front of the existing arrays, which keep their length. Example: 1000 columns cut
            // over 100..150 leave 950, and column 150 moves to 100.
            int newLen = heights.length - (endOffset - startOffset);
            int[] tempHeights = new int[newLen];
            int newCurrentHeightsLen = heights.length - (endOffset - startOffset);
            float[] tempCurrentHeights = new float[newCurrentHeightsLen];
            int toCopy = heights.length;
            int k = 0;
            for (int j = 0; j < toCopy; ++j) {
                if (j < startOffset || j >= endOffset) {
                    tempHeights[k] = heights[j];
                    tempCurrentHeights[k] = currentHeights[j];
                    ++k;
                }
            }
            System.arraycopy(tempHeights, 0, heights, 0, newLen);
            System.arraycopy(tempCurrentHeights, 0, currentHeights, 0, newCurrentHeightsLen);
            // The normalized heights are compacted too, so later restores read the shifted values.
            this.mLenByZoomLevel -= endOffset - startOffset;
        } else if (filter instanceof ResampleSegment) {
            ResampleSegment resample = (ResampleSegment) filter;
            heights = this.mHeightsAtThisZoomLevel;
            int regionLen = endOffset - startOffset;
            float speedRatio = resample.sourceRate;
            // This is the frame width of one column: samplesPerPixel / zoomFactor, for example
            // 1024 / 2 = 512 at level 0. The ramp lengths are sourceRate and targetRate divided by
            // it, so 44100 / 512 gives 86 columns.
            int timeStep = (int) (samplesPerPixelF / zoomFactor);
            float timeStepMs = (float) timeStep * 1.0F;
            int sourceSegmentLen = (int) (speedRatio / timeStepMs);
            int destSegmentLen = (int) (resample.targetRate / timeStepMs);
            // When the two ramps would overlap, each takes half the span. Example: a span of 100
            // with ramps of 86 and 86 becomes 50 and 50.
            if (sourceSegmentLen + destSegmentLen > regionLen) {
                sourceSegmentLen = regionLen / 2;
                destSegmentLen = sourceSegmentLen;
            }

            float startRatio = resample.startRatio;
            float endRatio = resample.endRatio;
            // End of the ramp-in. A ramp length of zero skips its loop, so the division by that
            // length never runs.
            int splitTimeReal = startOffset + sourceSegmentLen;

            // Smooth transition into the resampled region
            for (int i = startOffset; i < splitTimeReal; ++i) {
                float t = (i - startOffset) / (sourceSegmentLen * 1.0F);
                if (t < 0.0F) {
                    t = 0.0F;
                } else if (t > 1.0F) {
                    t = 1.0F;
                }
                // Smoothstep 3t²-2t³ is 0 at t=0, 0.5 at t=0.5 and nears 1 at the end. With
                // startRatio 1 and endRatio 0.5, the midpoint scale is 0.75.
                float eased = (3 - 2 * t) * (t * t);
                float s = (endRatio - startRatio) * eased + startRatio;
                // Scales the int heights in place and truncates, so drawing the same segment twice
                // compounds; clearFilter restores from mCurrentHeights.
                heights[i] = (int) (heights[i] * s);
            }

            // The ramp-out takes the last destSegmentLen columns of the span, and the columns
            // between the ramps are scaled flat by endRatio.
            int fadeOutStart = startOffset + regionLen - destSegmentLen;
            for (int i = splitTimeReal; i < fadeOutStart; ++i) {
                heights[i] = (int) (heights[i] * resample.endRatio);
            }

            // Smooth transition out of the resampled region
            for (int i = fadeOutStart; i < endOffset; ++i) {
                float t = (i - fadeOutStart) / (destSegmentLen * 1.0F);
                if (t < 0.0F) {
                    t = 0.0F;
                } else if (t > 1.0F) {
                    t = 1.0F;
                }
                float eased = (3 - 2 * t) * (t * t);
                // Mirrors the ramp-in, moving from endRatio back toward startRatio.
                float s = (startRatio - endRatio) * eased + endRatio;
                heights[i] = (int) (heights[i] * s);
            }
        } else {
            heights = this.mHeightsAtThisZoomLevel;
            // Passes the clamped column range to the segment's own applyTo, which edits the pixel
            // heights in place.
            filter.applyTo(heights, startOffset, endOffset);
        }
    }

    /**
     * Rebuilds mCurrentHeights for a zoom level and sets mLenByZoomLevel and the zoom factor. Each
     * raw height covers bytesPerSample times 2, 1, 1/2, 1/4 or 1/8 columns. Where that count is
     * above 1, columns interpolate linearly toward the next raw height; otherwise each column
     * picks the raw height at index / ratio.
     */
    public final void computeHeightsForZoom(int newZoomLevel) {
        this.zoomLevel = newZoomLevel;
        float[] rawHeights = this.rawHeights;
        int rawHeightLen = rawHeights.length;
        PlaybackBuffer ad = this.audioData;
        int numBytesPerSample = ad.bytesPerSample;
        if (newZoomLevel == 0) {
            int pixelSamples = numBytesPerSample * 2;
            int len = rawHeightLen * pixelSamples;
            this.mLenByZoomLevel = len;
            this.mZoomFactorByZoomLevel = 2.0F;
            this.mCurrentHeights = new float[len];
            // reversed(until(0, len)) walks from len-1 down to 0 with step -1; the guard below
            // skips the loop when len is 0.
            kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.reversed(kotlin.ranges.RangesKt.until(0, len));
            int index = indices.getFirst();
            int last = indices.getLast();
            int step = indices.getStep();
            if (step > 0 && index <= last || step < 0 && last <= index) {
                while (true) {
                    int indexHere = index / pixelSamples;
                    // Clamping at the last raw height makes the final group flat instead of
                    // reading past the end.
                    int indexThere = indexHere + 1;
                    if (indexThere > rawHeightLen - 1) {
                        indexThere = rawHeightLen - 1;
                    }
                    // The fraction runs from 0 to 1 across a group. Example: bytesPerSample 2
                    // gives groups of 4, so column 5 has indexHere 1 and fraction 1/3 and gets 2/3
                    // of raw[1] plus 1/3 of raw[2].
                    float fraction = (float) (index - indexHere * pixelSamples) / (pixelSamples - 1);
                    this.mCurrentHeights[index] = (1 - fraction) * rawHeights[indexHere] + rawHeights[indexThere] * fraction;
                    if (index == last) {
                        break;
                    }
                    index += step;
                }
            }
        } else if (newZoomLevel == 1) {
            int len = rawHeightLen * numBytesPerSample;
            this.mLenByZoomLevel = len;
            this.mCurrentHeights = new float[len];
            this.mZoomFactorByZoomLevel = 1.0F;
            kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.reversed(kotlin.ranges.RangesKt.until(0, len));
            int index = indices.getFirst();
            int last = indices.getLast();
            int step = indices.getStep();
            if (step > 0 && index <= last || step < 0 && last <= index) {
                while (true) {
                    int indexHere = index / numBytesPerSample;
                    int indexThere = indexHere + 1;
                    if (indexThere > rawHeightLen - 1) {
                        indexThere = rawHeightLen - 1;
                    }
                    float fraction = (float) (index - indexHere * numBytesPerSample) / (numBytesPerSample - 1);
                    this.mCurrentHeights[index] = (1 - fraction) * rawHeights[indexHere] + rawHeights[indexThere] * fraction;
                    if (index == last) {
                        break;
                    }
                    index += step;
                }
            }
        } else if (newZoomLevel == 2) {
            int len = rawHeightLen * numBytesPerSample / 2;
            this.mLenByZoomLevel = len;
            this.mZoomFactorByZoomLevel = 0.5F;
            this.mCurrentHeights = new float[len];
            int pixelSamples = numBytesPerSample / 2;
            // With more than one column per raw height it interpolates, and it also smooths when
            // the group is exactly 2 columns wide.
            if (pixelSamples > 1) {
                kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.reversed(kotlin.ranges.RangesKt.until(0, len));
                int index = indices.getFirst();
                int last = indices.getLast();
                int step = indices.getStep();
                if (step > 0 && index <= last || step < 0 && last <= index) {
                    while (true) {
                        int indexHere = index / pixelSamples;
                        int indexThere = indexHere + 1;
                        if (indexThere > rawHeightLen - 1) {
                            indexThere = rawHeightLen - 1;
                        }
                        float fraction = (float) (index - indexHere * pixelSamples) / (pixelSamples - 1);
                        this.mCurrentHeights[index] = (1 - fraction) * rawHeights[indexHere] + rawHeights[indexThere] * fraction;
                        if (index == last) {
                            break;
                        }
                        index += step;
                    }
                }
                if (pixelSamples == 2) {
                    this.smoothHeights();
                }
            } else {
                // At most one column per raw height, so each column takes the raw height at index
                // / ratio. Example: bytesPerSample 3 gives ratio 1.5 and a length 1.5 times the
                // raw length, and column 4 reads raw[2].
                float ratio = numBytesPerSample / 2.0F;
                kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.reversed(kotlin.ranges.RangesKt.until(0, len));
                int index = indices.getFirst();
                int last = indices.getLast();
                int step = indices.getStep();
                if (step > 0 && index <= last || step < 0 && last <= index) {
                    while (true) {
                        this.mCurrentHeights[index] = rawHeights[(int) (index / ratio)];
                        if (index == last) {
                            break;
                        }
                        index += step;
                    }
                }
                // This picking branch always smooths, unlike the interpolating branch.
                this.smoothHeights();
            }
        } else if (newZoomLevel == 3) {
            // The same scheme at a quarter of the level-1 width.
            int len = rawHeightLen * numBytesPerSample / 4;
            this.mLenByZoomLevel = len;
            this.mZoomFactorByZoomLevel = 0.25F;
            this.mCurrentHeights = new float[len];
            int pixelSamples = numBytesPerSample / 4;
            if (pixelSamples > 1) {
                kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.reversed(kotlin.ranges.RangesKt.until(0, len));
                int index = indices.getFirst();
                int last = indices.getLast();
                int step = indices.getStep();
                if (step > 0 && index <= last || step < 0 && last <= index) {
                    while (true) {
                        int indexHere = index / pixelSamples;
                        int indexThere = indexHere + 1;
                        if (indexThere > rawHeightLen - 1) {
                            indexThere = rawHeightLen - 1;
                        }
                        float fraction = (float) (index - indexHere * pixelSamples) / (pixelSamples - 1);
                        this.mCurrentHeights[index] = (1 - fraction) * rawHeights[indexHere] + rawHeights[indexThere] * fraction;
                        if (index == last) {
                            break;
                        }
                        index += step;
                    }
                }
                if (pixelSamples == 2) {
                    this.smoothHeights();
                }
            } else {
                float ratio = numBytesPerSample / 4.0F;
                kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.reversed(kotlin.ranges.RangesKt.until(0, len));
                int index = indices.getFirst();
                int last = indices.getLast();
                int step = indices.getStep();
                if (step > 0 && index <= last || step < 0 && last <= index) {
                    while (true) {
                        this.mCurrentHeights[index] = rawHeights[(int) (index / ratio)];
                        if (index == last) {
                            break;
                        }
                        index += step;
                    }
                }
                this.smoothHeights();
            }
        } else {
            // Any other zoom level uses the smallest scale
            int len = rawHeightLen * numBytesPerSample / 8;
            // An eighth of the level-1 width, matching what setZoomLevel sets for level 4.
            this.mLenByZoomLevel = len;
            this.mZoomFactorByZoomLevel = 0.125F;
            this.mCurrentHeights = new float[len];
            int pixelSamples = numBytesPerSample / 8;
            if (pixelSamples > 1) {
                kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.reversed(kotlin.ranges.RangesKt.until(0, len));
                int index = indices.getFirst();
                int last = indices.getLast();
                int step = indices.getStep();
                if (step > 0 && index <= last || step < 0 && last <= index) {
                    while (true) {
                        int indexHere = index / pixelSamples;
                        int indexThere = indexHere + 1;
                        if (indexThere > rawHeightLen - 1) {
                            indexThere = rawHeightLen - 1;
                        }
                        float fraction = (float) (index - indexHere * pixelSamples) / (pixelSamples - 1);
                        this.mCurrentHeights[index] = (1 - fraction) * rawHeights[indexHere] + rawHeights[indexThere] * fraction;
                        if (index == last) {
                            break;
                        }
                        index += step;
                    }
                }
                if (pixelSamples == 2) {
                    this.smoothHeights();
                }
            } else {
                float ratio = numBytesPerSample / 8.0F;
                kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.reversed(kotlin.ranges.RangesKt.until(0, len));
                int index = indices.getFirst();
                int last = indices.getLast();
                int step = indices.getStep();
                if (step > 0 && index <= last || step < 0 && last <= index) {
                    while (true) {
                        this.mCurrentHeights[index] = rawHeights[(int) (index / ratio)];
                        if (index == last) {
                            break;
                        }
                        index += step;
                    }
                }
                this.smoothHeights();
            }
        }
    }

    /**
     * Scales the normalized heights into pixel half-heights for a view of the given height,
     * building the normalized heights first if needed. It returns without output when no data has
     * been set.
     */
    public final void computeHeights(int height) {
        if (this.audioData == null) return;
        if (this.rawHeights == null) return;
        int mMidY;
        int len;
        if (this.mCurrentHeights == null) {
            this.computeHeightsForZoom(this.zoomLevel);
        }
        if (this.mCurrentHeights == null) return;
        // Example: a height of 200 gives 99, so a normalized 0.5 becomes 49 pixels.
        mMidY = (height / 2) - 1;
        len = this.mLenByZoomLevel;
        // A new array is built on every call, so filter edits made earlier are dropped.
        this.mHeightsAtThisZoomLevel = new int[len];
        for (int i = 0; i < len; i++) {
            this.mHeightsAtThisZoomLevel[i] = (int) (this.mCurrentHeights[i] * mMidY);
        }
    }

    /**
     * Dropping both arrays discards every filter edit and cut; the heights are rebuilt from
     * rawHeights at the current zoom.
     */
    public final void resetHeights() {
        this.mHeightsAtThisZoomLevel = null;
        this.mCurrentHeights = null;
        this.computeHeights(this.getMeasuredHeight());
    }

    /**
     * Rounds to the nearest millisecond. Example: 100 px at 1024 samples per pixel, 44100 Hz and
     * zoom 1 gives 2321.99, returned as 2322.
     */
    public final int pixelsToMs(int pixels) {
        double zoomFactor = this.mZoomFactorByZoomLevel;
        double ms1 = (double) this.samplesPerPixel * 1000.0 * (double) pixels / ((double) this.sampleRate * zoomFactor);
        return (int) (ms1 + 0.5);
    }

    /**
     * pixels * samplesPerPixel is computed in int before the float divide. Example: 100 px at zoom
     * 2 gives 51200 frames.
     */
    public final int pixelsToSamples(int pixels) {
        return (int) (pixels * this.samplesPerPixel / this.mZoomFactorByZoomLevel);
    }

    /**
     * Example: 1 px at zoom 1 and 44100 Hz is about 0.0232 s.
     */
    public final float pixelsToSeconds(int pixels) {
        return pixels * this.samplesPerPixel / (this.sampleRate * this.mZoomFactorByZoomLevel);
    }

    public final void clearFilter(Segment filter) {
        // This always restores the trimmed span, whatever the filter type or
        // considerOverlappedTrimFilters, so it can differ from the span drawFilter changed.
        this.resetHeightsInRange(filter.startFrame + filter.trimStart, filter.endFrame - filter.trimEnd);
    }

    /**
     * Undoes filter edits on a frame span by copying the normalized heights back at pixel scale.
     */
    public final void resetHeightsInRange(int startFrame, int endFrame) {
        if (this.mHeightsAtThisZoomLevel == null) {
            this.computeHeights(this.getMeasuredHeight());
            // Returns when no data is set. Otherwise the arrays were just built unfiltered, and
            // the copy below changes nothing.
            if (this.mHeightsAtThisZoomLevel == null || this.mCurrentHeights == null) return;
        }

        float zoomFactor = this.mZoomFactorByZoomLevel;
        int startTime = startFrame;
        int endTime = endFrame;
        float samplesPerPixelF = (float) this.samplesPerPixel * 1.0F;
        int startOffset = (int) ((float) startTime / samplesPerPixelF * zoomFactor);
        int endOffset = (int) ((float) endTime / samplesPerPixelF * zoomFactor);
        if (endOffset > this.mLenByZoomLevel) {
            endOffset = this.mLenByZoomLevel;
        } else if (endOffset < 0) {
            endOffset = 0;
        }

        if (startOffset > this.mLenByZoomLevel) {
            startOffset = this.mLenByZoomLevel;
        } else if (startOffset < 0) {
            startOffset = 0;
        }

        // Uses the current measured height, so restored columns match the rest only if the height
        // has not changed since computeHeights.
        int viewHeight = this.getMeasuredHeight();
        int heightMid = (viewHeight / 2) - 1;
        // This copies back from the unfiltered normalized heights, using the same frame-to-column
        // mapping and clamping as drawFilter.
        for (int i = startOffset; i < endOffset; i++) {
            this.mHeightsAtThisZoomLevel[i] = (int) (this.mCurrentHeights[i] * heightMid);
        }
    }

    /**
     * Truncates. Example: 51200 frames at zoom 2 gives 100 columns.
     */
    public final int samplesToPixels(int samples) {
        return (int) (this.mZoomFactorByZoomLevel * (float) samples / ((float) this.samplesPerPixel * 1.0F));
    }

    // Five-point moving average over the current heights
    public final void smoothHeights() {
        // Runs in place from left to right, so heights[i-2] and heights[i-1] are already averaged
        // when they are read. The first two and last two columns stay as they are, and lengths
        // below 5 change nothing.
        float[] heights = this.mCurrentHeights;
        int last = this.mLenByZoomLevel - 2;
        int next;
        for (int i = 2; i < last; i = next) {
            float sum = heights[i - 2] + heights[i - 1] + heights[i];
            next = i + 1;
            heights[i] = (sum + heights[next] + heights[i + 2]) / 5;
        }
    }

    /**
     * Rounds to the nearest column. Example: 2 s at zoom 1, 44100 Hz and 1024 samples per pixel
     * gives 86.13, so 86.
     */
    public final int secondsToPixels(double secs) {
        return (int) (1.0D * (double) this.mZoomFactorByZoomLevel * secs * (double) this.sampleRate / (double) this.samplesPerPixel + 0.5D);
    }

    /**
     * Draws one frame: grid and labels, waveform columns, playback cursor, grey areas outside the
     * data and the track, then optional selection shading, and finally notifies the listener.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (this.mHeightsAtThisZoomLevel == null) {
            this.computeHeights(this.getMeasuredHeight());
            // Still having no heights means no data has been set, so only the background is
            // painted and the listener is not told.
            if (this.mHeightsAtThisZoomLevel == null) {
                canvas.drawColor(this.backgroundColor);
                return;
            }
        }

        if (this.linePoints == null || this.linePoints.length != this.getMeasuredWidth() * 4) {
            // Each column needs four floats (x0, y0, x1, y1) for drawLines. The array is sized
            // from the width, again whenever the width changes.
            this.linePoints = new float[this.getMeasuredWidth() * 4];
            // Before layout the width is 0. The buffer is dropped again, a PostedTask is posted to
            // run in 500 ms, and nothing is drawn this frame.
            if (this.getMeasuredWidth() <= 0) {
                // Not measured yet, retry later
                this.linePoints = null;
                this.postDelayed(new PostedTask(this, 2), 500L);
                return;
            }
        }

        int start = this.scrollOffset;
        int border;
        // A negative scroll becomes a left margin. Example: -30 gives border 30, and column 0 is
        // drawn at x 30.
        if (start < 0) {
            border = -start;
            start = 0;
        } else {
            border = 0;
        }

        int width = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();
        int mMidY = measuredHeight / 2;
        // Drawing stops at the last data column or the view edge, whichever comes first.
        int end = this.mLenByZoomLevel - this.scrollOffset;
        if (end > width) {
            end = width;
        }
        float pixSecs = this.pixelsToSeconds(1);
        // Past 0.02 s per pixel, which is zoom 1 or wider at 44100 Hz, grid lines mark only every
        // fifth second.
        boolean onlyEveryFiveSecs = pixSecs > 0.02F;
        // The clock starts at the first drawn column and advances one pixel before each column is
        // handled.
        float fractionalSecs = start * pixSecs;
        int integerSecs = (int) fractionalSecs;
        float pixelsPerSec = 1.0F / pixSecs;

        // The number of seconds between timecode labels. For example, 100 px/s gives 1 s, 55 px/s
        // gives 10 s and 40 px/s gives 5 s.
        float labelIntervalSecs;
        // At 44100 Hz this gives 1 s at zoom 0 and 2, 5 s at zoom 1 and 3, and 10 s at zoom 4
        // (about 10.8 px/s, so 53.8 px per 5 s).
        if (pixelsPerSec < 50.0F) {
            labelIntervalSecs = 5.0F;
        } else {
            labelIntervalSecs = 1.0F;
        }
        if (labelIntervalSecs / pixSecs < 50.0F) {
            labelIntervalSecs = 15.0F;
        }
        if (labelIntervalSecs / pixSecs < 60.0F) {
            labelIntervalSecs = 10.0F;
        }

        // Label index of the first column. A label is drawn whenever the index changes, so the
        // first one appears at the next interval boundary.
        int textSpacing = (int) (fractionalSecs / labelIntervalSecs);
        float heightScale = MainActivity.Companion.getWaveformScale();

        for (int x = border; x < end; ++x) {
            fractionalSecs += pixSecs;
            int secs = (int) fractionalSecs;
            if (secs != integerSecs) {
                // A grid line marks each change of whole second, or only seconds that are
                // multiples of 5.
                if (!onlyEveryFiveSecs || secs % 5 == 0) {
                    float separatorX = (float) x;
                    canvas.drawLine(separatorX, 0.0F, separatorX, (float) measuredHeight, this.gridPaint);
                }
                integerSecs = secs;
            }

            int spacing = (int) (fractionalSecs / labelIntervalSecs);
            if (spacing != textSpacing) {
                // Formats minutes:seconds with two-digit seconds, so 75 s becomes 1:15 and 5 s
                // becomes 0:05.
                String minutesString = "" + secs / 60;
                String secondsString = "" + secs % 60;
                if (secs % 60 < 10) {
                    secondsString = '0' + secondsString;
                }

                String timeString = minutesString + ':' + secondsString;
                double textWidth = this.timecodePaint.measureText(timeString);
                // The label is centred on the column, with its baseline 12 density-scaled pixels
                // from the top.
                float textX = (float) x - (float) (textWidth * 0.5);
                float textY = 12 * this.density;
                canvas.drawText(timeString, textX, textY, this.timecodePaint);
                textSpacing = spacing;
            }

            // With a negative scroll, x starts at border, so scrollOffset + x starts at 0; keeping
            // x below end keeps the index under mLenByZoomLevel.
            int heightIndex = this.scrollOffset + x;
            int pointIndex = x * 4;
            float heightNoScale = (float) this.mHeightsAtThisZoomLevel[heightIndex];
            // The global waveform scale from MainActivity multiplies every column.
            float height = heightNoScale * heightScale;
            float lineX = (float) x;
            this.linePoints[pointIndex] = lineX;
            this.linePoints[pointIndex + 1] = mMidY - height;
            this.linePoints[pointIndex + 2] = lineX;
            this.linePoints[pointIndex + 3] = mMidY + 1 + height;
        }

        // Draws the whole buffer. Columns left of border, or from end onward, keep earlier values
        // and are covered by the grey rectangles drawn below.
        canvas.drawLines(this.linePoints, this.selectedLinePaint);
        // In both scroll cases this equals playback - scrollOffset.
        int playbackPos = this.playback - start + border;
        // The one paint draws a 1 px line and then a round dot of playbackCursorWidth, so its
        // stroke is set again before each use.
        this.playbackLinePaint.setStrokeWidth(1.0F);
        this.playbackLinePaint.setStrokeCap(Paint.Cap.SQUARE);
        float playbackX = (float) playbackPos;
        float playbackInitY = (float) measuredHeight;
        canvas.drawLine(playbackX, 0.0F, playbackX, playbackInitY, this.playbackLinePaint);
        this.playbackLinePaint.setStrokeWidth((float) this.playbackCursorWidth);
        this.playbackLinePaint.setStrokeCap(Paint.Cap.ROUND);
        float mPlaybackInitY = playbackInitY / 2.0F;
        canvas.drawPoint(playbackX, mPlaybackInitY, this.playbackLinePaint);

        if (end < width) {
            this.unselectedBgLinePaint.setColor(-14207437);
            canvas.drawRect((float) end, 0.0F, (float) width, playbackInitY, this.unselectedBgLinePaint);
        }

        if (border > 0) {
            this.unselectedBgLinePaint.setColor(-14207437);
            canvas.drawRect(0.0F, 0.0F, (float) border, playbackInitY, this.unselectedBgLinePaint);
        }

        this.unselectedBgLinePaint.setColor(-14207437);
        // Greys everything from the track's end column to the right edge.
        canvas.drawRect((float) this.trackEnd - this.scrollOffset, 0.0F, (float) width, playbackInitY, this.unselectedBgLinePaint);

        if (showBorders) {
            // Shades the columns before selectionStart and from selectionEnd to trackEnd with a
            // second colour. It then draws the dashed edges half a pixel left of the edge columns,
            // the start edge leaving 30 px at the top and the end edge 30 px at the bottom.
            this.unselectedBgLinePaint.setColor(-1156963283);
            canvas.drawRect(0.0F, 0.0F, (float) this.selectionStart - this.scrollOffset, playbackInitY, this.unselectedBgLinePaint);
            canvas.drawRect((float) this.selectionEnd - this.scrollOffset, 0.0F, (float) this.trackEnd - this.scrollOffset, playbackInitY, this.unselectedBgLinePaint);
            float borderOffset = this.scrollOffset + 0.5F;
            float selectionStartX = this.selectionStart - borderOffset;
            canvas.drawLine(selectionStartX, 30.0F, selectionStartX, playbackInitY, this.borderLinePaint);
            float selectionEndX = this.selectionEnd - borderOffset;
            float bottomOffset = 30.0F;
            canvas.drawLine(selectionEndX, 0.0F, selectionEndX, playbackInitY - bottomOffset, this.borderLinePaint);
        }

        // Reached only when a frame was fully drawn; the early returns skip it.
        WaveformListener lstnr = this.listener;
        if (lstnr != null) {
            lstnr.onFrameDrawn();
        }
    }

    /**
     * Passes every event to the GestureDetector while a listener is set, and reports an ACTION_UP
     * it does not consume as onTouchReleased. Returning true in every case keeps the rest of the
     * gesture coming to this view.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.listener != null) {
            if (this.gestureDetector.onTouchEvent(event)) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                WaveformListener lstnr = this.listener;
                event.getX();
                lstnr.onTouchReleased();
            }
        }

        return true;
    }

    /**
     * Switches zoom and rebuilds both arrays. Levels 0 to 4 set the length and factor here, but
     * computeHeights then calls computeHeightsForZoom, which sets them again and gives any other
     * level the level-4 values.
     */
    public final void setZoomLevel(int zoomLevel) {
        float[] rawHeights = this.rawHeights;
        int rawHeightLen = rawHeights.length;
        PlaybackBuffer ad = this.audioData;
        int numBytesPerSample = ad.bytesPerSample;
        switch (zoomLevel) {
            case 0:
                this.mLenByZoomLevel = rawHeightLen * numBytesPerSample * 2;
                this.mZoomFactorByZoomLevel = 2.0F;
                break;
            case 1:
                this.mLenByZoomLevel = rawHeightLen * numBytesPerSample;
                this.mZoomFactorByZoomLevel = 1.0F;
                break;
            case 2:
                this.mLenByZoomLevel = rawHeightLen * numBytesPerSample / 2;
                this.mZoomFactorByZoomLevel = 0.5F;
                break;
            case 3:
                this.mLenByZoomLevel = rawHeightLen * numBytesPerSample / 4;
                this.mZoomFactorByZoomLevel = 0.25F;
                break;
            case 4:
                this.mLenByZoomLevel = rawHeightLen * numBytesPerSample / 8;
                this.mZoomFactorByZoomLevel = 0.125F;
                break;
            default:
                break;
        }

        this.zoomLevel = zoomLevel;
        // Nulling both arrays makes computeHeights rebuild from rawHeights, so filters and cuts
        // are dropped.
        this.mHeightsAtThisZoomLevel = null;
        this.mCurrentHeights = null;
        this.computeHeights(this.getMeasuredHeight());
    }

    public final int getNReel() {
        return this.nReel;
    }

    public final void setNReel(int value) {
        this.nReel = value;
    }

    public final float getMZoomFactorByZoomLevel() {
        return this.mZoomFactorByZoomLevel;
    }

    public final void setMZoomFactorByZoomLevel(float value) {
        this.mZoomFactorByZoomLevel = value;
    }

    public final float getMSmartThreshold() {
        return this.mSmartThreshold;
    }

    public final void setMSmartThreshold(float value) {
        this.mSmartThreshold = value;
    }

    public final boolean getShowBorders() {
        return this.showBorders;
    }

    public final void setShowBorders(boolean value) {
        this.showBorders = value;
    }

    public final void setListener(WaveformListener l) {
        this.listener = l;
    }

    public final float[] getMCurrentHeights() {
        return this.mCurrentHeights;
    }

    /**
     * onDraw and the filter code index the height arrays up to mLenByZoomLevel - 1, so a
     * replacement must hold at least mLenByZoomLevel entries.
     */
    public final void setMCurrentHeights(float[] value) {
        this.mCurrentHeights = value;
    }

    public final int[] getMHeightsAtThisZoomLevel() {
        return this.mHeightsAtThisZoomLevel;
    }

    public final void setMHeightsAtThisZoomLevel(int[] value) {
        this.mHeightsAtThisZoomLevel = value;
    }

    public final int getMLenByZoomLevel() {
        return this.mLenByZoomLevel;
    }

    /**
     * Bounds how far onDraw reads the height arrays, so it must not exceed their length.
     */
    public final void setMLenByZoomLevel(int value) {
        this.mLenByZoomLevel = value;
    }

    public final boolean getConsiderOverlappedTrimFilters() {
        return this.considerOverlappedTrimFilters;
    }

    public final void setConsiderOverlappedTrimFilters(boolean value) {
        this.considerOverlappedTrimFilters = value;
    }

    /**
     * True once setData has run.
     */
    public final boolean getWaveformReady() {
        return this.isLoaded;
    }

    /**
     * Example: frame 88200 at 44100 Hz is 2 s.
     */
    public final float sampleToSeconds(int frame) {
        return frame / (float) this.sampleRate;
    }

    /**
     * Takes the frame gains the decode left in data.peaks and turns them into heights: gains are
     * scaled into 0..255, the quietest 5% and the loudest 1% saturate, the rest maps onto 0..1
     * and is squared. Then the heights are computed for the zoom level.
     */
    public final void setData(PlaybackBuffer data, int zoomLevel) {
        this.audioData = data;
        this.sampleRate = data.sampleRate;
        // Fixed at 1024 frames per column here, whatever was set before.
        this.samplesPerPixel = 1024;
        int[] oldSamples = data.peaks;
        int length = oldSamples.length;
        // Starting at 1 keeps the divisor positive for all-zero or empty peaks.
        float maxSample = 1.0f;
        for (int i = 0; i < length; i++) {
            if (oldSamples[i] > maxSample) {
                maxSample = oldSamples[i];
            }
        }
        // Only peaks above 255 are scaled down. Example: a maximum of 1020 gives a factor of 0.25.
        float normalizationFactor = maxSample > 255.0f ? 255.0f / maxSample : 1.0f;
        // histogram of the normalized samples
        int[] clampedSamples = new int[256];
        float clampedMaximum = 0.0f;
        for (int i = 0; i < length; i++) {
            int s = (int) (oldSamples[i] * normalizationFactor);
            // Negative peaks count as 0.
            s = s < 0 ? 0 : (s > 255 ? 255 : s);
            if (s > clampedMaximum) {
                clampedMaximum = s;
            }
            clampedSamples[s]++;
        }
        // lowest level reached by 5% of the samples
        float minGray = 0.0f;
        int cumulativeSum = 0;
        // Walks up from 0 until the counted samples reach length/20, leaving minGray one past the
        // last bucket added. Under 20 samples the target is 0, so minGray stays 0.
        while (minGray < 255.0f && cumulativeSum < length / 20) {
            cumulativeSum += clampedSamples[(int) minGray];
            minGray += 1.0f;
        }
        // highest level, ignoring the loudest 1% of the samples
        float maxGray = clampedMaximum;
        cumulativeSum = 0;
        // Walks down from the highest bucket until length/100 samples are counted, never going
        // below 2. Under 100 samples maxGray stays at the maximum.
        while (maxGray > 2.0f && cumulativeSum < length / 100) {
            cumulativeSum += clampedSamples[(int) maxGray];
            maxGray -= 1.0f;
        }
        float[] samples = new float[length];
        float diffGray = maxGray - minGray;
        for (int i = 0; i < length; i++) {
            // Without a range between the two levels (a silent track) every height is 0.
            float scaledSample = diffGray > 0 ? (oldSamples[i] * normalizationFactor - minGray) / diffGray : 0;
            scaledSample = scaledSample < 0 ? 0 : (scaledSample > 1 ? 1 : scaledSample);
            samples[i] = scaledSample * scaledSample;
        }
        this.rawHeights = samples;
        this.isLoaded = true;
        this.setZoomLevel(zoomLevel);
        // Read after setZoomLevel, so the track end is the column count at the chosen zoom; with
        // no peaks it is 0.
        this.trackEnd = this.mLenByZoomLevel;
    }
}
