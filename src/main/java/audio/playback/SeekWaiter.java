/*
 * Polls every 50 ms off the main thread until no native fill is pending, then hands the seek to
 * the given Handler as a SeekRunnable.
 */
package audio.playback;

import android.os.Handler;

import seek.SeekRunnable;

public final class SeekWaiter implements Runnable {
  public final AudioPlayer player;
  public final Handler handler;
  public final int position;
  public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;
  @Override public final void run() {
    AudioPlayer player = this.player;
    Handler handler = this.handler;
    int ms = this.position;
    kotlin.jvm.functions.Function0<kotlin.Unit> completionCb = this.callback;

    // Wait until neither buffer has a native fill request still pending.
    while (player.state.decodeRequested | player.state.writing) {
        try {
            Thread.sleep(50);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }
    // The seek itself runs on the handler's thread, which is the main looper when
    // AudioPlayer.seekTo builds it, and the callback is passed along.
    handler.post(new SeekRunnable(player, ms, completionCb, 1));
  }
  public SeekWaiter(AudioPlayer player, Handler handler, int position, kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
    this.player = player;
    this.handler = handler;
    this.position = position;
    this.callback = callback;
  }
}
