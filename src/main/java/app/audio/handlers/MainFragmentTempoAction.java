/*
 * Ruler callback for tempo. It turns the ruler value into a fraction through the fragment, keeps
 * it on the main activity as tempoFactor, and hands the native layer a rounded percentage.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.JNI;
import com.pellania.audiospeedchanger.fragments.MainFragment;
import com.pellania.audiospeedchanger.myviews.RulerDecimal;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;

public final class MainFragmentTempoAction extends Lambda implements Function2 {
    public final MainFragment $fragment;

    public MainFragmentTempoAction(MainFragment $receiver) {
        super(2);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        RulerDecimal rulerDecimal = (RulerDecimal) o;
        float effect = ((Number) o1).floatValue();
        // The ruler is only null-checked, not otherwise used.
        Intrinsics.checkNotNullParameter(rulerDecimal, "<anonymous parameter 0>");
        this.$fragment.getMainActivity().tempoFactor = MainFragment.toFraction(this.$fragment, effect);
        // Read back from the stored field, so the native call matches what the activity holds. For
        // example, 0.5 gives 50 and 1.006 gives 101.
        int effectOf100 = MathKt.roundToInt(this.$fragment.getMainActivity().tempoFactor * 100.0f);
        JNI.Companion.spChangeTempo(effectOf100);
        return Unit.INSTANCE;
    }
}
