/*
 * Calls goBack on the MainFragment it was built with and completes with Unit, as the body of a
 * Kotlin suspending lambda. Both invoke and invokeSuspend reach goBack directly, and create builds
 * a new instance that keeps the same fragment reference.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.MainFragment;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.pellania.audiospeedchanger.fragments.MainFragment$goBackConfirming$1$1", f = "MainFragment.kt", l = {}, m = "invokeSuspend")
public final class GoBackConfirmingCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MainFragment fragment;

    public GoBackConfirmingCoroutine(MainFragment fragment, kotlin.coroutines.Continuation<? super GoBackConfirmingCoroutine> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.fragment = fragment;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        // Each launch gets its own instance, bound to the same fragment as this one.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new GoBackConfirmingCoroutine(this.fragment, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        MainFragment mainFragment = this.fragment;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Unit is never a failure result, so this check passes and goBack always runs.
        kotlin.ResultKt.throwOnFailure(unit);
        mainFragment.goBack();
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value carries a failure, so goBack is skipped in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        MainFragment mainFragment = this.fragment;
        mainFragment.goBack();
        return kotlin.Unit.INSTANCE;
    }
}
