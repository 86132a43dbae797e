/*
 * Applies drags of Envolvente handles to the current segment of the layout's SoundTrack.
 * onFingerMoved converts the handle's y into a value from 0 to 1, inverted so higher on screen
 * gives a larger value. Ramp, gain and curve segments store that value as a gain and redraw their
 * filter and the envelope, while resample segments send it to updateMarkerValue. Press and release
 * are forwarded to the layout's CommonEventsListener, and release also redraws all filters and
 * refreshes playback when the segment's fadeOut is not -1.
 */
package app.soundtrack.ui;

import com.pellania.audiospeedchanger.myviews.Envolvente;
import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

import kotlin.jvm.internal.Intrinsics;
import audio.playback.SoundTrack;
import audio.segments.CurveSegment;
import audio.segments.GainSegment;
import audio.segments.RampSegment;
import audio.segments.ResampleSegment;
import audio.segments.Segment;

public final class SoundTrackEnvolventeListener implements Envolvente.TouchListener {
    public final SoundTrackLayout layout;

    @Override
    public final void onFingerReleased() {
        SoundTrack track = layout.getSoundTrack();
        // A release with no track or no current segment fails here with a NullPointerException.
        Intrinsics.checkNotNull(track);
        Segment segment = track.currentSegment;
        Intrinsics.checkNotNull(segment);
        if (segment.fadeOut != -1) {
            layout.clearDrawnFilters();
            layout.redrawFilters();
            layout.refreshPlayback();
        }

        SoundTrackLayout.CommonEventsListener listener = layout.commonEventsListener;
        if (listener != null) {
            listener.onTouchUp();
        }
    }

    @Override
    public final void onFingerPressed() {
        SoundTrackLayout.CommonEventsListener listener = layout.commonEventsListener;
        if (listener != null) {
            listener.onTouchDown();
        }
    }

    @Override
    public final void onFingerMoved(int handleIndex, int y) {
        // y is measured from the top of the waveform, which is centred in the envelope view, in
        // units of half the waveform height. Example: an envelope 300 px high and a waveform 200
        // px high give an offset of 50, so y 100 gives (100-50)/100 = 0.5.
        float fraction = ((float) y - ((float) layout.getEnvolvente().getHeight() - (float) layout.getWaveform().getHeight()) / 2.0F) / ((float) layout.getWaveform().getHeight() / 2.0F);
        float newGain;
        // The value is clamped to 0..1, so handles dragged past either limit stop changing the
        // segment.
        if (fraction < 0.0F) {
            newGain = 0.0F;
        } else if ((double) fraction > 1.0D) {
            newGain = 1.0F;
        } else {
            newGain = fraction;
        }
        SoundTrack track = layout.getSoundTrack();
        Intrinsics.checkNotNull(track);
        Segment o = track.currentSegment;
        if (o instanceof RampSegment) {
            // Handle 0 sets the start gain, and any other index sets the end gain.
            if (handleIndex == 0) {
                ((RampSegment) o).startGain = 1.0F - newGain;
            } else {
                ((RampSegment) o).endGain = 1.0F - newGain;
            }
            // The segment's drawn filter is cleared before drawing it again with the new gain.
            layout.getWaveform().clearFilter(o);
            layout.getWaveform().drawFilter(o);
            layout.redrawEnvelope();
            layout.getWaveform().invalidate();
        } else if (o instanceof GainSegment) {
            ((GainSegment) o).gain = 1.0F - newGain;
            layout.getWaveform().clearFilter(o);
            layout.getWaveform().drawFilter(o);
            layout.redrawEnvelope();
            layout.getWaveform().invalidate();
        } else if (o instanceof ResampleSegment) {
            // Resample segments get the same inverted value. Handle 0 passes false and any other
            // handle passes true.
            newGain = 1.0F - newGain;
            if (handleIndex == 0) {
                SoundTrackLayout.updateMarkerValue(layout, newGain, false);
            } else {
                SoundTrackLayout.updateMarkerValue(layout, newGain, true);
            }
        } else if (o instanceof CurveSegment) {
            if (handleIndex == 0) {
                ((CurveSegment) o).startGain = 1.0F - newGain;
            } else {
                ((CurveSegment) o).endGain = 1.0F - newGain;
            }
            layout.getWaveform().clearFilter(o);
            layout.getWaveform().drawFilter(o);
            layout.redrawEnvelope();
            layout.getWaveform().invalidate();
        }
    }

    public SoundTrackEnvolventeListener(SoundTrackLayout layout) {
        this.layout = layout;
    }
}
