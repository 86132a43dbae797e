/*
 * Coroutine body that pops the navigation back stack down to the song chooser destination and
 * keeps that destination. create makes a new instance with the same fragment reference and the
 * given continuation. invoke runs create and then invokeSuspend, and the body finishes without
 * suspending.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.R;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import androidx.navigation.Navigation;

@DebugMetadata(c = "com.pellania.audiospeedchanger.fragments.BaseFragment$gotoRootOnResume$1", f = "BaseFragment.kt", l = {}, m = "invokeSuspend")
public final class GotoRootOnResumeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Supplies the activity whose nav host fragment owns the NavController used below.
    public final ActivityFragment $activityFragment;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GotoRootOnResumeCoroutine(this.$activityFragment, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((GotoRootOnResumeCoroutine) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public GotoRootOnResumeCoroutine(ActivityFragment fragment, Continuation<? super GotoRootOnResumeCoroutine> $completion) {
        super(2, (Continuation) $completion);
        this.$activityFragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result is rethrown here and the pop is skipped. With inclusive set to false,
        // popBackStack stops at destination_choose_song and leaves it on top. If that destination
        // is not on the stack, nothing is popped.
        ResultKt.throwOnFailure(obj);
        // Pop back to the song chooser
        Navigation.findNavController(this.$activityFragment.getMainActivity(), R.id.nav_host_fragment).popBackStack(R.id.destination_choose_song, false);
        return Unit.INSTANCE;
    }
}
