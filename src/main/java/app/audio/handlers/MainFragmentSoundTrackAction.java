/*
 * Copies whether the main fragment's audio player is playing into the fragment's wasPlaying flag.
 * MainFragmentRulerListener reads that flag to choose between a delayed refresh and an immediate
 * waveform redraw.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.MainFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainFragmentSoundTrackAction extends Lambda implements Function0 {
    public final MainFragment $fragment;

    public MainFragmentSoundTrackAction(MainFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        this.$fragment.wasPlaying = this.$fragment.getAudioPlayer().isPlaying();
        return Unit.INSTANCE;
    }
}
