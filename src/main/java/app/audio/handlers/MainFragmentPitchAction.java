/*
 * Ruler callback for pitch. It converts the ruler value to a fraction through the fragment, stores
 * it on the main activity as pitchFactor, and sends it to the native layer as a whole percentage.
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

public final class MainFragmentPitchAction extends Lambda implements Function2 {
    public final MainFragment $fragment;

    public MainFragmentPitchAction(MainFragment $receiver) {
        super(2);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        RulerDecimal rulerDecimal = (RulerDecimal) o;
        float effect = ((Number) o1).floatValue();
        // The ruler is only null-checked; its value is not otherwise used.
        Intrinsics.checkNotNullParameter(rulerDecimal, "<anonymous parameter 0>");
        this.$fragment.getMainActivity().pitchFactor = MainFragment.toFraction(this.$fragment, effect);
        // The stored factor is scaled by 100 and rounded to the nearest int. For example, 1.25
        // sends 125 and 0.874 sends 87.
        int effectOf100 = MathKt.roundToInt(this.$fragment.getMainActivity().pitchFactor * 100.0f);
        JNI.Companion.spChangePitch(effectOf100);
        return Unit.INSTANCE;
    }
}
