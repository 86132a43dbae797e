/*
 * Receives decode events from a PlaybackBuffer and forwards each one to the layout's activity UI
 * thread. Progress goes through ProgressUpdater, and segment completion and the finish go through
 * UiRunnable with codes 5 and 7, each carrying the layout and the loader. Every callback requires
 * layout.activity to be set, or it throws UninitializedPropertyAccessException.
 */
package app.soundtrack.ui;

import android.app.Activity;

import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

import kotlin.jvm.internal.Intrinsics;
import audio.playback.PlaybackBuffer;
import tasks.UiRunnable;

public final class SoundTrackLoadCallback implements PlaybackBuffer.DecodeListener {
    public final SoundTrackLayout layout;
    public final PlaybackBuffer loader;

    @Override
    public final void onProgress(int progress) {
        Activity activity = layout.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new ProgressUpdater(layout, progress));
    }

    @Override
    public final void onSegmentDone() {
        Activity activity = layout.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        // Code 5 is sent each time a segment finishes decoding.
        activity.runOnUiThread(new UiRunnable(layout, loader, 5));
    }

    @Override
    public final void onFinished() {
        Activity activity = layout.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        // Code 7 is sent once when decoding finishes.
        activity.runOnUiThread(new UiRunnable(layout, loader, 7));
    }

    public SoundTrackLoadCallback(SoundTrackLayout layout, PlaybackBuffer loader) {
        this.layout = layout;
        this.loader = loader;
    }
}
