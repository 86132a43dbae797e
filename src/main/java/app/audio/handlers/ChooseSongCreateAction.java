package app.audio.handlers;

import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import ic.Unit;
import qc.Completion;
import rc.LambdaBase;

/**
 * Opens the audio-creation destination from the song chooser.
 */
public final class ChooseSongCreateAction extends LambdaBase implements Completion {
    public final ChooseSongFragment $fragment;

    public ChooseSongCreateAction(ChooseSongFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        // The mask 2 leaves the second parameter (arguments) at its default.
        ActivityFragment.navigate$default(this.$fragment, (int) R.id.destination_creating_audio, null, 2, null);
        return Unit.INSTANCE;
    }
}
