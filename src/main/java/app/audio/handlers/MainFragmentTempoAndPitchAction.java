/*
 * Ruler callback that changes tempo and pitch with one native call. The fraction is stored only as
 * the activity's tempoFactor, and its rounded percentage goes to spChangeTempoAndPitch.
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

public final class MainFragmentTempoAndPitchAction extends Lambda implements Function2 {
    public final MainFragment $fragment;

    public MainFragmentTempoAndPitchAction(MainFragment $receiver) {
        super(2);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        RulerDecimal rulerDecimal = (RulerDecimal) o;
        float effect = ((Number) o1).floatValue();
        Intrinsics.checkNotNullParameter(rulerDecimal, "<anonymous parameter 0>");
        // pitchFactor is left unchanged by this path.
        this.$fragment.getMainActivity().tempoFactor = MainFragment.toFraction(this.$fragment, effect);
        // For example, a fraction of 0.75 sends 75 and 1.999 sends 200.
        int effectOf100 = MathKt.roundToInt(this.$fragment.getMainActivity().tempoFactor * 100.0f);
        JNI.Companion.spChangeTempoAndPitch(effectOf100);
        return Unit.INSTANCE;
    }
}
