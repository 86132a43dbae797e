/*
 * Branches only on kind 5; any other kind takes the failure path, which reports the waveform as
 * not loaded.
 */
package tasks;

import app.soundtrack.ui.SoundTrackEnableAction;
import audio.playback.PlaybackBuffer;
import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

/**
 * The waveform decode's ends, run on the UI thread by kind: 5 hands the frame gains to the
 * waveform at the activity's zoom level and reports the waveform loaded; 7 reports that the decode
 * failed.
 */
public final class UiRunnable implements Runnable {
    public final SoundTrackLayout layout;
    public final PlaybackBuffer loader;
    public final int kind;

    public UiRunnable(SoundTrackLayout layout, PlaybackBuffer loader, int kind) {
        this.layout = layout;
        this.loader = loader;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5) {
            // The zoom level is read when this runs, so a change made after posting is used.
            layout.getWaveform().setData(loader, layout.activity.zoomLevel);
            // The loaded report comes after setData, so the waveform already holds the gains.
            new SoundTrackEnableAction(layout).invoke();
        } else {
            SoundTrackLayout.onWaveformLoaded(layout, false);
        }
    }
}
