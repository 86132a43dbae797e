/*
 * Holds the decode state that the writer thread, the seek path and native callbacks share: the two
 * fill buffers, the frame offsets that locate their contents, and flags for pending fills. The
 * constructor reads format and length from RawAudioInfo and sizes the buffers. nativeCallback
 * completes each buffer switch the writer starts.
 */
package audio.playback;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.pellania.audiospeedchanger.JNI;
import com.pellania.audiospeedchanger.audio.RawAudioInfo;

import java.nio.ByteBuffer;

/**
 * Two direct PCM buffers that the native side fills in turn while
 * {@link AudioWriterThread} copies chunks from the active one.
 */
public final class PlaybackBuffer {
  public int bytesPerSample = 4;
  public int channels = 2;
  public int[] peaks;
  public final int estimatedFrames;
  public final int sampleRate;
  /**
   * Starts as the estimated frame count; seeks and the writer clamp to it.
   */
  public int totalFrames;
  public int bufferBytes;
  public final JNI nativeBridge = new JNI();
  public ByteBuffer bufferA;
  public ByteBuffer bufferB;
  public ByteBuffer activeBuffer;
  public int secondBufferBytes;
  /**
   * Frame just past the active buffer's contents; -1 forces the writer to switch on its next pass.
   */
  public int writeOffset;
  /**
   * primaryOffset and altOffset give the writer its next writeOffset when it switches to bufferB
   * or bufferA respectively.
   */
  public int primaryOffset;
  public int altOffset;
  public boolean writing;
  public int lastPosition = -1;
  public ByteBuffer decodeBuffer;
  /**
   * Set while a realigning refill is in flight, as writing is for a switch fill; SeekWaiter waits
   * on both.
   */
  public boolean decodeRequested;
  public int playPosition = -1;
  public final Object lock;
  public final JNI.WorkListener nativeCallback = new JNI.WorkListener() {
    @Override
    public void onProgress(int p) {
    }
    @Override
    public void onComplete(String s) {
        int decodeSecondHalfFrames = secondBufferBytes / (channels * 2);
        synchronized (lock) {
            // Runs after the switch, so activeBuffer == bufferA means bufferB was just filled from
            // writeOffset on, ending at writeOffset + decodeSecondHalfFrames.
            if (activeBuffer == bufferA) {
                primaryOffset = writeOffset + decodeSecondHalfFrames;
            } else {
                altOffset = writeOffset + decodeSecondHalfFrames;
            }
            writing = false;
        }
    }
    @Override
    public void onError() {
        // A failed fill is given up too, so the writer and SeekWaiter go on.
        synchronized (lock) {
            writing = false;
        }
    }
    @Override
    public void onCancelled() {
        onError();
    }
  };
  public PlaybackBuffer(int sessionId) {
    RawAudioInfo audioInfo = JNI.Companion.getRawAudioInfo(sessionId);
    this.audioInfo = audioInfo;
    this.lock = new Object();
    this.channels = audioInfo.getNChannels();
    int frames = audioInfo.getEstimatedNumSamples();
    this.totalFrames = frames;
    this.estimatedFrames = frames;
    this.sampleRate = audioInfo.getSampleRate();

    int channelConfig = this.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
    int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
    int oneSecondBytes = this.channels * this.sampleRate * 2;
    // Example: 44100 Hz stereo gives a 176400-byte chunk floor, and four times that per buffer,
    // 705600 bytes or 176400 frames.
    this.bufferBytes = minBufferSize < oneSecondBytes ? oneSecondBytes : minBufferSize;
    this.bufferBytes = audioInfo.getRecommendedPlayerBufferSize(this.bufferBytes);

    this.secondBufferBytes = this.bufferBytes * 4;
    this.bufferA = ByteBuffer.allocateDirect(this.secondBufferBytes);
    this.bufferB = ByteBuffer.allocateDirect(this.secondBufferBytes);
    this.activeBuffer = this.bufferA;
  }

  public final RawAudioInfo audioInfo;

  public interface DecodeListener {
    void onFinished();
    void onProgress(int progress);
    void onSegmentDone();
  }
}
