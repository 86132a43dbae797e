package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import ic.Unit;
import qc.Completion;
import rc.LambdaBase;

/**
 * Clears the activity's selection, then runs the optional follow-up.
 */
public final class ChooseSongCompleteAction extends LambdaBase implements Completion {
    public final Completion<Unit> $callback;
    public final ChooseSongFragment this$0;

    public ChooseSongCompleteAction(ChooseSongFragment chooseSongFragment, Completion<Unit> completion) {
        super(0);
        this.this$0 = chooseSongFragment;
        this.$callback = completion;
    }

    @Override
    public final Object invoke() {
        this.this$0.getMainActivity().resetSelection();
        Completion<Unit> callback = this.$callback;
        // The callback may be null, in which case only the reset happens.
        if (callback != null) {
            callback.invoke();
        }
        return Unit.INSTANCE;
    }
}
