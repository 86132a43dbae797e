/*
 * Function0 wrapper that reports the layout's waveform as loaded, passing true, each time it is
 * invoked, and returns Unit for callers that take a Kotlin lambda.
 */
package app.soundtrack.ui;

import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SoundTrackEnableAction extends Lambda implements Function0 {
    public final SoundTrackLayout layout;

    @Override
    public final Object invoke() {
        SoundTrackLayout.onWaveformLoaded(layout, true);
        return Unit.INSTANCE;
    }

    public SoundTrackEnableAction(SoundTrackLayout layout) {
        super(0);
        this.layout = layout;
    }
}
