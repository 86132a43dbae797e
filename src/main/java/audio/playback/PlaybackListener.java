/*
 * Stops the player when the end marker set by seekToMillis is reached, then runs stopCallback only
 * if the marker was still armed.
 */
package audio.playback;

import android.media.AudioTrack;

public final class PlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {
  public final AudioPlayer player;
  @Override public final void onMarkerReached(AudioTrack track) {
    AudioPlayer owner = this.player;
    // stop() runs on every marker, armed or not.
    owner.stop();
    // Only fire the callback once per armed marker
    if (owner.markerPending.compareAndSet(true, false)) {
      kotlin.jvm.functions.Function0<kotlin.Unit> stopCallback = owner.stopCallback;
      if (stopCallback != null) {
        stopCallback.invoke();
      }
    }
  }
  @Override public final void onPeriodicNotification(AudioTrack track) {
  }
  public PlaybackListener(AudioPlayer player) {
        this.player = player;
  }
}
