package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.MainFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import y7.NavigationUtilsKt;

/**
 * Runs the go-back-with-confirmation coroutine on the fragment's lifecycle scope when invoked.
 */
public final class MainFragmentLaunchAction extends Lambda implements Function0 {
    public final MainFragment $fragment;

    public MainFragmentLaunchAction(MainFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        NavigationUtilsKt.getLifecycleScope(this.$fragment).launch(new GoBackConfirmingCoroutine(this.$fragment, null));
        return Unit.INSTANCE;
    }
}
