/*
 * Coroutine body that rethrows any failure carried in its resume value and otherwise asks the
 * fragment's main activity to go back, finishing with Unit. create binds a fresh instance to the
 * same fragment for each start, and invokeSuspend or invoke then runs the body once.
 */
package com.pellania.audiospeedchanger.fragments;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "com.pellania.audiospeedchanger.fragments.CreatingAudioFragment$onViewCreated$2$1",
        f = "CreatingAudioFragment.kt",
        l = {},
        m = "invokeSuspend"
)
public final class CreatingAudioCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Fragment whose main activity is told to go back; every copy made by create shares it.
    public final CreatingAudioFragment fragment;

    // Builds an instance without using it and runs the same body as invokeSuspend directly, so a launch
    // through either path goes back exactly once.
    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation continuation = (Continuation) completion;
        CreatingAudioFragment currentFragment = this.fragment;
        new CreatingAudioCoroutine(currentFragment, continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ResultKt.throwOnFailure(unit);
        currentFragment.getMainActivity().goBack();
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown here, so goBack runs only when the resumed result is a
        // success.
        ResultKt.throwOnFailure(result);
        this.fragment.getMainActivity().goBack();
        return kotlin.Unit.INSTANCE;
    }

    public CreatingAudioCoroutine(CreatingAudioFragment fragment, Continuation<? super CreatingAudioCoroutine> completion) {
        // Arity 2 matches the two arguments of Function2, a scope and a continuation.
        super(2, (kotlin.coroutines.Continuation) completion);
        this.fragment = fragment;
    }

    @Override
    public final Continuation<kotlin.Unit> create(Object value, Continuation<?> completion) {
        // The value argument is ignored; only the completion is passed on to the new instance.
        return (Continuation<kotlin.Unit>) (Continuation) new CreatingAudioCoroutine(this.fragment, (Continuation) completion);
    }
}
