package app.audio.handlers;

import com.pellania.audiospeedchanger.JNI;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.fragments.MainFragment;
import com.pellania.audiospeedchanger.myviews.RulerDecimal;
import ic.Unit;
import qc.TwoArgCallback;
import r7.Intrinsics;
import rc.LambdaBase;
import y.TimeFormatUtils;

/**
 * Ruler callback for tempo only. It stores the tempo on the activity and sends it to the native
 * engine.
 */
public final class MainFragmentTempoAction extends LambdaBase implements TwoArgCallback {
    public final MainFragment $fragment;

    public MainFragmentTempoAction(MainFragment $receiver) {
        super(2);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        RulerDecimal rulerDecimal = (RulerDecimal) o;
        float effect = ((Number) o1).floatValue();
        Intrinsics.checkNotNullParameter(rulerDecimal, "<anonymous parameter 0>");
        this.$fragment.getMainActivity().tempo = MainFragment.toFraction(this.$fragment, effect);
        MainActivity.Companion companion = MainActivity.Companion;
        // Native side takes hundredths as an int, e.g. a tempo of 1.5 is sent as 150.
        int effectOf100 = TimeFormatUtils.roundToInt(this.$fragment.getMainActivity().tempo * 100.0f);
        JNI.Companion.spChangeTempo(effectOf100);
        return Unit.INSTANCE;
    }
}
