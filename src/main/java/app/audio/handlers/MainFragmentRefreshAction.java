/*
 * Debounces a refresh on the main fragment. It drops everything queued on the fragment's UI
 * handler and posts one FragmentRunnable, built with the fragment and 5, to run 100 ms later.
 */
package app.audio.handlers;

import android.os.Handler;

import com.pellania.audiospeedchanger.fragments.MainFragment;
import c0.FragmentRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainFragmentRefreshAction extends Lambda implements Function0 {
    public final MainFragment $fragment;

    public MainFragmentRefreshAction(MainFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        Handler handler = this.$fragment.uiHandler;
        // An unset handler throws here instead of skipping the refresh.
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
        // Passing null removes every pending callback and message on this handler, not only
        // earlier refreshes.
        handler.removeCallbacksAndMessages(null);
        Handler handler1 = this.$fragment.uiHandler;
        if (handler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
        // Repeated calls leave only the last post. For example, calls at 0, 40 and 90 ms run the
        // job once, at about 190 ms.
        handler1.postDelayed(new FragmentRunnable(this.$fragment, 5), 100L);
        return Unit.INSTANCE;
    }
}
