/*
 * Carries one deferred seek. The player moves to position, in milliseconds, and only then is the
 * optional callback invoked, so the callback runs after the seek call returns.
 */
package seek;

import audio.playback.AudioPlayer;

/**
 * A seek that SeekWaiter defers until no native fill is pending (kind 1): the player seeks, then the
 * completion runs.
 */
public final class SeekRunnable implements Runnable {
    public final AudioPlayer player;
    public final int position;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;
    public final int kind;

    public SeekRunnable(AudioPlayer player, int position, kotlin.jvm.functions.Function0<kotlin.Unit> callback, int kind) {
        this.player = player;
        this.position = position;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        player.seekToMillis(position);
        // A null callback means the task only seeks.
        if (callback != null) {
            callback.invoke();
        }
    }
}
