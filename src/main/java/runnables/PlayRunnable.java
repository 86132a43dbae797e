/*
 * All kinds work on the same dialog. Kind 4 stores its new player in dialog.mediaPlayer, and the
 * default kind polls that field, so the tick only does work once a player exists.
 */
package runnables;

import android.media.MediaPlayer;

import androidx.lifecycle.LifecycleOwnerKt;

import app.dialog.CustomPlayerDialog;
import app.dialog.DismissDialogContinuation;
import app.dialog.PlayerCompletionListener;
import app.dialog.PlayerErrorListener;
import kotlinx.coroutines.BuildersKt;

/**
 * The preview player's posted tasks, by kind: 2 dismisses a dialog recreated without its audio,
 * 4 opens the audio in a MediaPlayer and plays it, 6 shows the playing time and posts itself
 * again while the player plays.
 */
public final class PlayRunnable implements Runnable {
    public final CustomPlayerDialog dialog;
    public final int kind;

    public PlayRunnable(CustomPlayerDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                // Launched in the dialog's lifecycle scope, so the coroutine is cancelled if that
                // lifecycle is destroyed first.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(dialog), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                        kotlinx.coroutines.CoroutineStart.DEFAULT, new DismissDialogContinuation(dialog, null));
                break;
            case 4:
                // A dialog whose view is gone gets no player.
                if (dialog.getView() == null) return;
                MediaPlayer player = new MediaPlayer();
                // Stored before setDataSource, so a failure below still leaves the player
                // reachable from the dialog.
                dialog.mediaPlayer = player;
                player.setOnCompletionListener(new PlayerCompletionListener(dialog));
                player.setOnErrorListener(new PlayerErrorListener(dialog));
                try {
                    player.setDataSource(dialog.requireContext(), dialog.audioFile.resolveUri(dialog.requireContext()));
                    // prepare is synchronous and blocks this thread until the source is ready or
                    // fails.
                    player.prepare();
                    dialog.play();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception goes through the same error listener, as an unknown media
                    // error with extra 0.
                    new PlayerErrorListener(dialog).onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
                break;
            default:
                MediaPlayer playing = dialog.mediaPlayer;
                if (playing == null || dialog.getView() == null) return;
                // Milliseconds to seconds, e.g. 2500 ms becomes 2.5.
                float seconds = playing.getCurrentPosition() / 1000f;
                dialog.updateTimeText(seconds);
                dialog.updateSeekBar(seconds);
                // Reposts every 100 ms only while playing. A pause or the end stops the loop until
                // the task is posted again.
                if (playing.isPlaying()) dialog.requireView().postDelayed(this, 100L);
        }
    }
}
