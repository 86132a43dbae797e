/*
 * Plays a decoded track either through a native player or through an AudioTrack that
 * AudioWriterThread fills from the shared PlaybackBuffer. In AudioTrack mode the constructor sizes
 * and builds the track but starts no writer. The reported position is the track's head plus
 * baseFrame, the frame the last seek moved to. A seek stops the track and joins the writer, waits
 * through SeekWaiter while a native fill is pending, then sets baseFrame and re-arms the end
 * marker that PlaybackListener answers. In native mode the calls become JNI queries or actions
 * sent to the activity.
 */
package audio.playback;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pellania.audiospeedchanger.JNI;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;

import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioPlayer {

  // True = playback goes through the native player
  // False = playback goes through an AudioTrack fed by a writer thread
  public static boolean nativeMode = false;

  public final MainActivity activity;

  public final PlaybackBuffer state;
  public final int sampleRate;
  public final int channels;
  public int bufferBytes;
  /**
   * Frame that playback resumes from after a seek; the writer starts there and getPositionMillis
   * adds it to the track's head.
   */
  public int baseFrame;
  public Handler handler;
  /**
   * Writer loop flag, volatile because stop() clears it from another thread before joining, and
   * the writer clears it itself at end of data.
   */
  public volatile boolean running;

  public kotlin.jvm.functions.Function0<kotlin.Unit> stopCallback;
  public ShortBuffer shortBuffer;
  public short[] samples;
  public AudioTrack track;
  public AudioWriterThread writer;
  /**
   * Starts armed; seekToMillis re-arms it and PlaybackListener clears it when the end marker
   * fires.
   */
  public final AtomicBoolean markerPending;

  public AudioPlayer(MainActivity activity, PlaybackBuffer state) {
    int samplesPerSecond;
    this.activity = activity;
    this.state = state;
    this.sampleRate = state.sampleRate;
    this.channels = state.channels;
    this.handler = new Handler(activity.getMainLooper());
    this.markerPending = new AtomicBoolean(true);
    if (nativeMode) {
      // Native player mode: no AudioTrack is set up
      return;
    }
    this.baseFrame = 0;
    int channelConfig = this.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
    int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
    samplesPerSecond = this.sampleRate * this.channels;
    // At least one second of 16-bit audio: 44100 Hz stereo gives 88200 samples, so 176400 bytes.
    this.bufferBytes = minBufferSize < samplesPerSecond * 2 ? samplesPerSecond * 2 : minBufferSize;
    this.bufferBytes = state.audioInfo.getRecommendedPlayerBufferSize(this.bufferBytes);
    this.shortBuffer = ShortBuffer.allocate(this.bufferBytes / 2);
    this.samples = new short[this.bufferBytes / 2];
    AudioTrack audioTrack = this.track;
    if (audioTrack != null) {
      try {
        audioTrack.stop();
        audioTrack.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    int channelConfig2 = this.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
    // The builder is used from API 23; if it throws, the legacy stream-mode constructor with the
    // same rate, channels and size is used instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        this.track = new AudioTrack.Builder()
            .setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build())
            .setAudioFormat(new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(this.sampleRate)
                .setChannelMask(channelConfig2)
                .build())
            .setBufferSizeInBytes(this.bufferBytes)
            .build();
      } catch (Exception e2) {
        this.track = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate, channelConfig2,
            AudioFormat.ENCODING_PCM_16BIT, this.bufferBytes, AudioTrack.MODE_STREAM);
      }
    } else {
      this.track = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate, channelConfig2,
          AudioFormat.ENCODING_PCM_16BIT, this.bufferBytes, AudioTrack.MODE_STREAM);
    }
    this.track.flush();
    this.track.setPlaybackPositionUpdateListener(new PlaybackListener(this));
    this.writer = null;
    this.running = true;
  }

  public final int getPositionMillis() {
    if (nativeMode) {
      // A result of -1 is taken as playback over: the player is paused, stopCallback runs, and -1
      // is returned.
      if (JNI.Companion.spGetCurrentTimeMills() != -1) {
        return (int) JNI.Companion.spGetCurrentTimeMills();
      }
      this.sendPauseAction();
      if (this.stopCallback != null) {
        this.stopCallback.invoke();
      }
      return -1;
    }
    // Frames are converted to milliseconds. Example: 88200 frames at
    // 44100 Hz gives 2000 ms.
    return (int) (1000.0 / this.sampleRate * (this.track.getState() == AudioTrack.STATE_INITIALIZED
            ? this.track.getPlaybackHeadPosition() + this.baseFrame
            : this.baseFrame));
  }

  public final boolean isPlaying() {
    if (nativeMode) {
      return JNI.Companion.spIsPlaying();
    }
    return this.track != null && this.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
  }

  public final void sendPauseAction() {
    this.activity.sendPlayerAction("action_pause", null, null);
  }

  public final void seekToMillis(int time) {
    // Example: 2000 ms at 44100 Hz with a frame size of 4 gives frame 22050 and marker 88200,
    // clamped below at 0 and, for baseFrame, above at totalFrames.
    int frame = (int) ((time / 1000.0f) * this.state.sampleRate
        / this.state.audioInfo.getFrameSize());
    int marker = this.state.audioInfo.getFrameSize() * frame;
    if (marker < 0) {
      marker = 0;
    }
    JNI.Companion.seekAudioSample(marker, 2, MainActivity.reelOffsets);
    this.baseFrame = marker;
    if (marker > this.state.totalFrames) {
      this.baseFrame = this.state.totalFrames;
    }
    // With decodeRequested cleared and lastPosition at -1, the writer's next step check normally
    // fails, so it asks for a fresh fill from the new position.
    this.state.decodeRequested = false;
    this.state.lastPosition = -1;
    // Head frames count from baseFrame, so a marker at totalFrames - 1 - baseFrame falls on the
    // last frame; with 1000 frames and baseFrame 400 it is 599.
    this.track.setNotificationMarkerPosition(this.state.totalFrames - 1 - this.baseFrame);
    // Re-arm the one-shot marker callback after this seek
    this.markerPending.set(true);
  }

  public final void seekTo(int ms, kotlin.jvm.functions.Function0<kotlin.Unit> completionCb) {
    if (AudioPlayer.nativeMode) {
      String name;
      // The seek action carries the file name of the first selected audio, so /music/a.mp3 gives
      // a.mp3, or the app name when none is selected.
      if (activity.getSelectedAudios().size() > 0) {
        String path = activity.getSelectedAudios().get(0).path;
        int lastSep = path.lastIndexOf("/");
        name = path.substring(lastSep + 1);
      } else {
        name = activity.getString(R.string.app_name);
      }
      activity.sendPlayerAction("action_seek", String.valueOf(ms), name);
      if (completionCb != null) {
        completionCb.invoke();
      }
      return;
    }
    this.stop();
    // While either fill flag is set, SeekWaiter polls on a new thread and posts the seek back to
    // the main looper; otherwise the seek and callback run here at once.
    if (this.state.decodeRequested | this.state.writing) {
      Handler handler = new Handler(Looper.getMainLooper());
      new Thread(new SeekWaiter(this, handler, ms, completionCb)).start();
    } else {
      this.seekToMillis(ms);
      if (completionCb != null) {
        completionCb.invoke();
      }
    }
  }

  public final void stop() {
    if (AudioPlayer.nativeMode) {
      activity.sendPlayerAction("action_stop", null, null);
      return;
    }
    // Stop when playing or paused
    if (this.isPlaying() || (AudioPlayer.nativeMode ? !JNI.Companion.spIsPlaying() : this.track == null
        || this.track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)) {
      // running goes false before the join so the writer's loop exits after its current pass and
      // join can return.
      this.running = false;
      this.track.pause();
      this.track.stop();
      AudioWriterThread w = this.writer;
      if (w != null) {
        try {
          w.join();
        } catch (InterruptedException e2) {
          e2.printStackTrace();
        }
        this.writer = null;
      }
    }
    // The flush runs in every non-native case, even when the track was neither playing nor paused.
    this.track.flush();
  }

}
