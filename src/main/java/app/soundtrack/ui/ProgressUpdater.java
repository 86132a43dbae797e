/*
 * Runnable that carries one progress value to the layout's progress widget. SoundTrackLoadCallback
 * posts it to the UI thread for each decode progress report.
 */
package app.soundtrack.ui;

import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressUpdater implements Runnable {
    public final SoundTrackLayout layout;
    public final int progress;

    @Override
    public final void run() {
        SoundTrackLayout layout = this.layout;
        int progress = this.progress;
        Intrinsics.checkNotNullParameter(layout, "this$0");
        // The value is applied as given, with no clamping here.
        layout.getProgress().setProgress(progress);
    }

    public ProgressUpdater(SoundTrackLayout layout, int progress) {
        this.layout = layout;
        this.progress = progress;
    }
}
