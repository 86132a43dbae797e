/*
 * Stops playback for a layout. It hands a stop-notification task to the activity's UI thread, then
 * stops the track if one exists, and returns Unit.
 */
package app.soundtrack.ui;

import android.app.Activity;

import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import audio.playback.SoundTrack;

public final class SoundTrackStopAction extends Lambda implements Function0 {
    public final SoundTrackLayout layout;

    @Override
    public final Object invoke() {
        Activity activity = layout.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        // Off the UI thread the listener runs later. On the UI thread runOnUiThread runs it
        // immediately, so it fires before stop() is called.
        activity.runOnUiThread(new SoundTrackLayoutTask(layout, 1));
        SoundTrack t = this.layout.getSoundTrack();
        // With no track, only the stop listener is notified.
        if (t != null) {
            t.stop();
        }
        return Unit.INSTANCE;
    }

    public SoundTrackStopAction(SoundTrackLayout layout) {
        super(0);
        this.layout = layout;
    }
}
