package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.MainFragment;
import ic.Unit;
import qc.Completion;
import rc.LambdaBase;

/**
 * Records whether audio was playing at this moment.
 */
public final class MainFragmentSoundTrackAction extends LambdaBase implements Completion {
    public final MainFragment $fragment;

    public MainFragmentSoundTrackAction(MainFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        // MainFragmentRulerListener reads this flag to choose the debounced refresh over an
        // immediate waveform redraw.
        this.$fragment.wasPlaying = this.$fragment.getAudioPlayer().isPlaying();
        return Unit.INSTANCE;
    }
}
