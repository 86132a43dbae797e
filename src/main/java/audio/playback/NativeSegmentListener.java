package audio.playback;

import com.pellania.audiospeedchanger.JNI;

/**
 * Completes the refill the writer requests when it falls out of step, and re-arms the writer from
 * the play position.
 */
public final class NativeSegmentListener implements JNI.WorkListener {
  public final PlaybackBuffer state;
  public final int offset;
  @Override public final void onProgress(int p) {}
  @Override public final void onComplete(String s) {
    PlaybackBuffer state = this.state;
    // offset is the frame count of the fill. This write happens outside the lock.
    state.primaryOffset = state.playPosition + this.offset;
    synchronized (state.lock) {
        // One chunk behind the play position so the writer's next position check matches
        state.lastPosition = state.playPosition - (state.bufferBytes / (state.channels * 2));
        state.activeBuffer = state.bufferA;
        state.writeOffset = -1; // trigger re-entry when playPosition >= writeOffset
        // Clearing both flags lets the writer and SeekWaiter continue.
        state.decodeRequested = false;
        state.writing = false;
    }
  }
  @Override public final void onError() {
    // A failed refill is given up, so the writer asks again and SeekWaiter goes on.
    synchronized (this.state.lock) {
        this.state.decodeRequested = false;
    }
  }
  @Override public final void onCancelled() {
    this.onError();
  }
  public NativeSegmentListener(PlaybackBuffer state, int offset) {
    this.state = state;
    this.offset = offset;
  }
}
