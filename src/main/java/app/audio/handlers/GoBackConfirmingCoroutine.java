package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.MainFragment;

/**
 * Suspend body with no suspension points. Each entry runs goBack once on the stored fragment and
 * returns unit.
 */
@mc.e_2(c = "com.pellania.audiospeedchanger.fragments.MainFragment$goBackConfirming$1$1", f = "MainFragment.kt", l = {}, m = "invokeSuspend")
public final class GoBackConfirmingCoroutine extends mc.h_2 implements qc.p_2 {
    public final MainFragment fragment;

    public GoBackConfirmingCoroutine(MainFragment fragment, kc.d_2<? super GoBackConfirmingCoroutine> continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final kc.d_2<ic.h_2> d(Object obj, kc.d_2<?> continuation) {
        // Each continuation gets a fresh instance bound to the same fragment.
        return (kc.d_2<ic.h_2>) (kc.d_2) new GoBackConfirmingCoroutine(this.fragment, (kc.d_2) continuation);
    }

    @Override
    public final Object h(Object scope, Object continuation) {
        MainFragment mainFragment = this.fragment;
        new GoBackConfirmingCoroutine(mainFragment, (kc.d_2) continuation);
        ic.h_2 unit = ic.h_2.a;
        q3.c_2.m(unit);
        int i = MainFragment.defaultIndex;
        mainFragment.goBack();
        return unit;
    }

    @Override
    public final Object j(Object obj) {
        // The incoming result is checked first, so a failed result is raised before goBack runs.
        q3.c_2.m(obj);
        MainFragment mainFragment = this.fragment;
        int i = MainFragment.defaultIndex;
        mainFragment.goBack();
        return ic.h_2.a;
    }
}
