/*
 * Ruler callback on the main fragment that reacts only to the voice volume ruler. It stores the
 * value in MainActivity's static voiceVolume. It then schedules a debounced refresh if playback
 * was running, or redraws the waveform right away.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.MainFragment;
import com.pellania.audiospeedchanger.myviews.RulerDecimal;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainFragmentRulerListener extends Lambda implements Function2 {
    public final MainFragment $fragment;

    public MainFragmentRulerListener(MainFragment $receiver) {
        super(2);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        RulerDecimal rulerDecimal = (RulerDecimal) o;
        float effect = ((Number) o1).floatValue();
        Intrinsics.checkNotNullParameter(rulerDecimal, "rulerDecimal");
        // Built on every call, even for other rulers where it goes unused.
        MainFragmentRefreshAction refreshAction = new MainFragmentRefreshAction(this.$fragment);
        if (rulerDecimal.getId() == R.id.voice_volume_ruler) {
            // The cast truncates toward zero: 7.9 becomes 7 and -0.5 becomes 0.
            MainActivity.voiceVolume = (int) effect;
            // wasPlaying is a stored flag, which MainFragmentSoundTrackAction sets from the
            // player; the player is not queried again here.
            if (this.$fragment.wasPlaying) {
                refreshAction.invoke();
            } else {
                MainFragment.refreshWaveform(this.$fragment);
            }
        }
        return Unit.INSTANCE;
    }
}
