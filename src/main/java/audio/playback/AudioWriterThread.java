/*
 * Feeds the AudioTrack from PlaybackBuffer's two native-filled buffers, one chunk of bufferBytes
 * per pass, starting at baseFrame. Under the buffer's lock each pass checks that it follows the
 * last chunk. If not, it asks for a refill from the play position and sleeps 50 ms until
 * NativeSegmentListener realigns the state. When pos reaches writeOffset it switches buffers and
 * has the one just left refilled further on. At the end of data it stops running and posts a
 * PostedTask.
 */
package audio.playback;

import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import tasks.PostedTask;

public final class AudioWriterThread extends Thread {
  public final AudioPlayer player;
  @Override public final void run() {
    AudioPlayer owner = this.player;
    int pos = owner.baseFrame;
    while (this.player.running) {
      AudioPlayer current = this.player;
      PlaybackBuffer buffer = current.state;
      ShortBuffer shortBuffer = current.shortBuffer;
      buffer.playPosition = pos;
      int count = -1;
      int bytes = buffer.bufferBytes;
      // Samples are 16-bit, so a frame is channels * 2 bytes; secondFrames is four chunks since
      // secondBufferBytes is four times bufferBytes.
      int frameSize = buffer.channels * 2;
      int chunkFrames = bytes / frameSize;
      int secondFrames = buffer.secondBufferBytes / frameSize;
      copy: {
        synchronized (buffer.lock) {
          int delta = buffer.playPosition - buffer.lastPosition;
          if (delta != chunkFrames) {
              // Out of step with the last copied chunk: refill from the play position
              if (!buffer.decodeRequested) {
                  ByteBuffer activeBuffer = buffer.bufferB;
                  if (activeBuffer != null) {
                      int secFrames = buffer.secondBufferBytes / (buffer.channels * 2);
                      buffer.nativeBridge.startRawSamples(activeBuffer, buffer.playPosition, secFrames, new NativeSegmentListener(buffer, secFrames));
                  }
                  // Set even when bufferB is null, so only one refill is asked for until the
                  // listener or a seek clears it.
                  buffer.decodeRequested = true;
              }
              break copy;
          } else if (pos >= buffer.writeOffset) {
              if (buffer.writing) {
                  break copy;
              }
              // Switch to the other buffer and refill the one just left
              ByteBuffer fillBuffer;
              if (buffer.activeBuffer == buffer.bufferA) {
                  buffer.activeBuffer = buffer.bufferB;
                  // writeOffset now marks the frame just past the newly active buffer's contents,
                  // and the buffer just left is filled from there.
                  buffer.writeOffset = buffer.primaryOffset;
                  fillBuffer = buffer.bufferA;
              } else {
                  fillBuffer = buffer.bufferB;
                  buffer.activeBuffer = buffer.bufferA;
                  buffer.writeOffset = buffer.altOffset;
              }
              buffer.writing = true;
              if (fillBuffer != null) {
                  buffer.nativeBridge.startRawSamples(fillBuffer, buffer.writeOffset, secondFrames, buffer.nativeCallback);
              }
          }
        }
        buffer.lastPosition = pos;

        // Copy the next chunk of the active buffer into the player's short buffer.
        int backStartFrame = pos - (buffer.writeOffset - secondFrames);
        int backEndFrame = backStartFrame + chunkFrames;

        ByteBuffer activeBuffer = buffer.activeBuffer;
        ShortBuffer bufferedShorts = activeBuffer.asShortBuffer();

        int startIndex = backStartFrame * buffer.channels;
        int endIndex = buffer.channels * backEndFrame;

        // Position and limit move only when in range; otherwise the view keeps its current bounds,
        // and an overflowing put is caught below.
        if (startIndex >= 0 && startIndex <= bufferedShorts.limit()) {
            bufferedShorts.position(backStartFrame * buffer.channels);
        }
        if (endIndex >= 0 && endIndex <= bufferedShorts.capacity()) {
            bufferedShorts.limit(backEndFrame * buffer.channels);
        }

        try {
            shortBuffer.position(0);
            shortBuffer.put(bufferedShorts);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The last chunk is cut to the frames left; count 0 ends playback, while -1 from a break
        // means sleep and retry.
        int remaining = buffer.totalFrames - pos;
        if (remaining <= chunkFrames) {
            chunkFrames = remaining;
        }

        if (chunkFrames < 0) {
            chunkFrames = 0;
        }
        count = chunkFrames;
      }
      if (count > 0) {
        int writableSamples = count * this.player.channels;
        short[] samples = this.player.samples;
        // No more frames than the samples array holds.
        if (writableSamples > samples.length) {
            count = samples.length / this.player.channels;
            writableSamples = count * this.player.channels;
        }
        this.player.shortBuffer.position(0);
        this.player.shortBuffer.limit(this.player.shortBuffer.capacity());
        // The whole shortBuffer is read into samples, but only writableSamples of them go to the
        // track.
        this.player.shortBuffer.get(this.player.samples);
        this.player.track.write(this.player.samples, 0, writableSamples);
        pos += count;
      } else if (count == 0) {
        this.player.running = false;
        Handler handler = owner.handler;
        handler.postDelayed(new PostedTask(owner, 1), 1000);
      } else {
        try {
          Thread.sleep(50);
        }
        catch (InterruptedException ie) {
          ie.printStackTrace();
        }
      }
    }
  }
  public AudioWriterThread(AudioPlayer player) {
    this.player = player;
  }
}
