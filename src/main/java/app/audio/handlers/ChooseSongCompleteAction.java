/*
 * Runs once a song choice completes. It first clears the main activity's selection and then
 * invokes the optional completion callback, so the callback runs with the selection already reset.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChooseSongCompleteAction extends Lambda implements Function0 {
    public final Function0<Unit> $callback;
    public final ChooseSongFragment this$0;

    public ChooseSongCompleteAction(ChooseSongFragment chooseSongFragment, Function0<Unit> completion) {
        super(0);
        this.this$0 = chooseSongFragment;
        this.$callback = completion;
    }

    @Override
    public final Object invoke() {
        this.this$0.getMainActivity().resetSelection();
        Function0<Unit> callback = this.$callback;
        // The completion may be null; then only the reset happens.
        if (callback != null) {
            callback.invoke();
        }
        return Unit.INSTANCE;
    }
}
