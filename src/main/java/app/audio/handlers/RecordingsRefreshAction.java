package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.RecordingsFragment;
import ic.Unit;
import qc.Completion;
import rc.LambdaBase;

/**
 * Refreshes the recordings menu state when invoked. It has no other effect.
 */
public final class RecordingsRefreshAction extends LambdaBase implements Completion {
    public final RecordingsFragment $fragment;

    public RecordingsRefreshAction(RecordingsFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        int loc = RecordingsFragment.initialOffset;
        this.$fragment.updateMenuState();
        return Unit.INSTANCE;
    }
}
