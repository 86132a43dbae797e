/*
 * Carries a layout and an action code so either layout update can be posted as one Runnable type.
 * SoundTrackStopAction posts code 1 through runOnUiThread.
 */
package app.soundtrack.ui;

import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

import kotlin.jvm.internal.Intrinsics;

// Action 0 refreshes the track view, any other action notifies the stop listener
public final class SoundTrackLayoutTask implements Runnable {
    public final int action;
    public final SoundTrackLayout layout;

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                SoundTrackLayout layout = this.layout;
                Intrinsics.checkNotNullParameter(layout, "this$0");
                // With no track loaded, action 0 does nothing.
                if (layout.soundTrack != null) {
                    layout.updateBounds();
                    layout.redrawEnvelope();
                    layout.refreshPlayback();
                }
                return;
            }
            default: {
                SoundTrackLayout layout = this.layout;
                Intrinsics.checkNotNullParameter(layout, "this$0");
                SoundTrackLayout.StopListener stopListener = layout.stopListener;
                // With no stop listener set, the task has no effect.
                if (stopListener != null) {
                    stopListener.onStopped();
                }
                return;
            }
        }
    }

    public SoundTrackLayoutTask(SoundTrackLayout layout, int action) {
        this.action = action;
        this.layout = layout;
    }
}
