/*
 * Zero-argument action that starts a GoBackConfirmingCoroutine in the main fragment's lifecycle
 * scope and returns at once, without waiting for it.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.MainFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class MainFragmentLaunchAction extends Lambda implements Function0 {
    public final MainFragment $fragment;

    public MainFragmentLaunchAction(MainFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        // The lifecycle scope cancels the coroutine when the fragment's lifecycle is destroyed.
        // The empty context keeps the scope's own dispatcher, and the default start schedules the
        // coroutine right away.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.$fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GoBackConfirmingCoroutine(this.$fragment, null));
        return Unit.INSTANCE;
    }
}
