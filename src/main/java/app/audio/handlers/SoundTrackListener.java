/*
 * Passes seek events from a SoundTrackLayout to the main fragment. Seek start and end go straight
 * to the fragment. A seek to a sample is converted to seconds through the layout's waveform and
 * applied to the audio player.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.MainFragment;
import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

public final class SoundTrackListener implements SoundTrackLayout.PlaybackListener {
    public final MainFragment $f;
    public final SoundTrackLayout $t;

    public SoundTrackListener(SoundTrackLayout $receiver, MainFragment mainFragment) {
        this.$t = $receiver;
        this.$f = mainFragment;
    }

    @Override
    public final void onSeekStart() {
        MainFragment mainFragment = this.$f;
        mainFragment.onSeekStart();
    }

    @Override
    public final void onSeekEnd() {
        MainFragment mainFragment = this.$f;
        mainFragment.onSeekEnd();
    }

    @Override
    public final void onSeekTo(int sample) {
        // The conversion uses the waveform of the layout this listener was built for, so the
        // sample index must refer to that waveform.
        float seconds = this.$t.getWaveform().sampleToSeconds(sample);
        this.$f.getAudioPlayer().changePlaybackTime(seconds, true);
    }
}
