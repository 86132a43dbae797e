/*
 * Runs the native engine's jobs the way the app starts them: each test loads a generated tone with
 * setAudioSources, picks a job type, registers a Listener and calls runAsync, then blocks on the
 * listener's latch and checks how the job ended. Job type 1 fills a direct buffer with one peak
 * per block of frames. Job type 2 renders to a file. A source that fails to load makes the render
 * end through onError.
 */
package com.pellania.audiospeedchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The native engine through JNI's job runner, as the app's loaders and renderer start it. */
@RunWith(RobolectricTestRunner.class)
public class JniJobTest {
    File dir;

    /** Records how a job ended. */
    static final class Listener implements JNI.WorkListener {
        /**
         * Every ending callback counts this down, and countDown happens-before a successful await,
         * so the test thread sees result and lastProgress once await returns.
         */
        final CountDownLatch done = new CountDownLatch(1);
        int lastProgress = -1;
        String result;

        @Override public void onProgress(int progress) { lastProgress = progress; }
        @Override public void onComplete(String outputPath) { result = "complete"; done.countDown(); }
        @Override public void onError() { result = "error"; done.countDown(); }
        @Override public void onCancelled() { result = "cancelled"; done.countDown(); }

        String await() throws InterruptedException {
            // A job that never ends fails the test after 20 seconds instead of hanging it.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return result;
        }
    }

    static Listener run(int jobType, Object... params) {
        Listener listener = new Listener();
        JNI jni = new JNI();
        jni.setJobType(jobType);
        // The listener is set on the companion, so one listener is shared by all jobs and each run
        // replaces it; it is set before runAsync so that no early callback is missed.
        JNI.Companion.setWorkListener(listener);
        jni.runAsync(params);
        return listener;
    }

    @Before
    public void setUp() {
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jni");
        JNI.Companion.initialize();
    }

    @Test
    public void frameGainsFollowTheTonesLevel() throws Exception {
        File tone = Tones.write(new File(dir, "steps.wav"), 1.0, 0.2, 0.8);
        assertEquals(1, JNI.Companion.setAudioSources(new String[]{tone.getPath()}));
        int frames = JNI.Companion.getRawAudioInfo(0).getEstimatedNumSamples();
        // One int per 1024-frame block plus 8 spare bytes: with 48000 frames, 46 blocks take 184
        // bytes and 192 are allocated.
        ByteBuffer gains = ByteBuffer.allocateDirect(frames / 1024 * 4 + 8);

        Listener listener = run(1, gains, 1024, frames);

        assertEquals("complete", listener.await());
        assertEquals(100, listener.lastProgress);
        IntBuffer peaks = gains.asIntBuffer();
        int blocks = frames / 1024;
        // Block 0 and the blocks around the middle, where the level steps from 0.2 to 0.8, are
        // skipped; every other block's peak must be within 2% of full 16-bit scale of its level.
        for (int i = 1; i < blocks / 2 - 1; i++) assertEquals(0.2 * 32767, peaks.get(i), 0.02 * 32767);
        for (int i = blocks / 2 + 1; i < blocks; i++) assertEquals(0.8 * 32767, peaks.get(i), 0.02 * 32767);
    }

    @Test
    public void renderAtTempoTwoIsHalfAsLong() throws Exception {
        File tone = Tones.write(new File(dir, "tone.wav"), 2.0, 0.5);
        File out = new File(dir, "fast.wav");
        JNI.Companion.setAudioSources(new String[]{tone.getPath()});
        JNI.Companion.spChangeTempo(200);

        Listener listener = run(2, out.getPath());

        assertEquals("complete", listener.await());
        assertEquals(100, listener.lastProgress);
        // At tempo 200 the rendered file must hold Tones.RATE frames, within 1%.
        assertEquals(Tones.RATE, Tones.frames(out), Tones.RATE * 0.01);
    }

    @Test
    public void aMissingSourceReportsAnError() throws Exception {
        File out = new File(dir, "none.wav");
        // setAudioSources gives 1 above for the one readable tone and -1024 here for a path with
        // no file; the render that follows must still end, through onError.
        assertEquals(-1024, JNI.Companion.setAudioSources(new String[]{new File(dir, "missing.wav").getPath()}));

        Listener listener = run(2, out.getPath());

        assertEquals("error", listener.await());
    }
}
