package com.pellania.audiospeedchanger.fragments;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import q3.c_2;

import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that returns the fragment's activity to the previous screen.
 */
@e_2(
        c = "com.pellania.audiospeedchanger.fragments.CreatingAudioFragment$onViewCreated$2$1",
        f = "CreatingAudioFragment.kt",
        l = {},
        m = "invokeSuspend"
)
public final class CreatingAudioCoroutine extends h_2 implements p_2 {
    public final CreatingAudioFragment fragment;

    // Builds an instance without using it and runs the same body as j directly, so a launch
    // through either path goes back exactly once.
    @Override
    public final Object h(Object scope, Object completion) {
        d_2 continuation = (d_2) completion;
        CreatingAudioFragment currentFragment = this.fragment;
        new CreatingAudioCoroutine(currentFragment, continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        c_2.m(unit);
        currentFragment.getMainActivity().goBack();
        return unit;
    }

    @Override
    public final Object j(Object result) {
        c_2.m(result);
        this.fragment.getMainActivity().goBack();
        return kotlin.Unit.INSTANCE;
    }

    public CreatingAudioCoroutine(CreatingAudioFragment fragment, d_2<? super CreatingAudioCoroutine> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
        this.fragment = fragment;
    }

    // Each launch gets a new coroutine bound to the same fragment.
    @Override
    public final d_2<kotlin.Unit> d(Object value, d_2<?> completion) {
        return (d_2<kotlin.Unit>) (d_2) new CreatingAudioCoroutine(this.fragment, (d_2) completion);
    }
}
