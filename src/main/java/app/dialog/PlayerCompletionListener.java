/*
 * Resets a CustomPlayerDialog when its track finishes. It pauses the player and seeks back to the
 * start, then sets the time label, slider and play icon to match, so the next play starts from
 * zero.
 */
package app.dialog;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    public final CustomPlayerDialog owner;

    public PlayerCompletionListener(CustomPlayerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        CustomPlayerDialog dialog = owner;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        MediaPlayer player = dialog.mediaPlayer;
        Intrinsics.checkNotNull(player);
        // Assumes the dialog's player still exists; checkNotNull throws if it was already cleared
        // on dismiss.
        player.pause();
        player = dialog.mediaPlayer;
        Intrinsics.checkNotNull(player);
        player.seekTo(0);
        dialog.updateTimeText(0.0F);
        dialog.updateSeekBar(0.0F);
        dialog.updatePlayIcon(false);
    }
}
