/*
 * Passes native decode events to a DecodeListener: progress only when it differs from the value in
 * the shared IntRef, completion after copying decodeBuffer into peaks, and errors as onFinished;
 * cancellation is ignored.
 */
package audio.playback;

import com.pellania.audiospeedchanger.JNI;

import java.nio.ByteBuffer;

public final class NativeLoadListener implements JNI.WorkListener {
  public final kotlin.jvm.internal.Ref.IntRef lastProgress;
  public final PlaybackBuffer.DecodeListener listener;
  public final PlaybackBuffer state;
  @Override public final void onProgress(int progress) {
    kotlin.jvm.internal.Ref.IntRef lastProgress = this.lastProgress;
    if (progress != lastProgress.element) {
        lastProgress.element = progress;
        this.listener.onProgress(progress);
    }
  }
  @Override public final void onComplete(String message) {
    PlaybackBuffer state = this.state;
    ByteBuffer decodeBuffer = state.decodeBuffer;
    // decodeBuffer holds ints of 4 bytes each
    state.peaks = new int[decodeBuffer.capacity() / 4];
    decodeBuffer.asIntBuffer().get(state.peaks);
    decodeBuffer.clear();
    this.state.decodeBuffer = null;
    this.listener.onSegmentDone();
  }
  @Override public final void onCancelled() {}
  @Override public final void onError() {
    this.listener.onFinished();
  }
  public NativeLoadListener(kotlin.jvm.internal.Ref.IntRef lastProgress, PlaybackBuffer.DecodeListener listener,
      PlaybackBuffer state) {
    this.lastProgress = lastProgress;
    this.listener = listener;
    this.state = state;
  }
}
