/*
 * Opens the editor through EditorTest, then works its rulers, waveform and buttons with synthetic
 * touches and checks the result in the activity, the player and the native engine. Services the
 * app starts do not run by themselves, so every test that plays calls runServices after the tap.
 * edited renders a block of the edited audio through JNI, so pitch and volume can be measured by
 * zero crossings and peak.
 */
package com.pellania.audiospeedchanger;

import static com.pellania.audiospeedchanger.EditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.audiospeedchanger.fragments.MainFragment;
import com.pellania.audiospeedchanger.myviews.RulerDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.audio.PlayerController;
import bindings.MainBinding;

/** The editor's rulers change the sound; playback, seeking and the player notification. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    Application app;
    MainActivity activity;
    MainBinding binding;
    PlayerController player;
    ServiceController<AudioPlayerService> service;
    int startId;

    @Before
    public void setUp() throws Exception {
        // voiceVolume is static and one test lowers it, so it is set back to full before each
        // test.
        MainActivity.voiceVolume = 100;
        app = RuntimeEnvironment.getApplication();
        activity = EditorTest.openEditor(app);
        MainFragment editor = (MainFragment) activity.currentFragment;
        binding = editor.binding;
        player = editor.getAudioPlayer();
    }

    /** The host's part: the services the app started run their commands. */
    void runServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            // The service is built once, from the first intent; later intents are delivered to it
            // as commands.
            if (service == null) service = Robolectric.buildService(AudioPlayerService.class, intent).create();
            // Each command gets the next start id, counting from 1.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        idle();
    }

    /** A finger slides over the view by dx, then rests before it lifts (no fling). */
    static void slide(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = 160;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves 20 ms apart cover dx in equal steps: with dx of -300, x goes from 160 to -140
        // by 30 each time.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, 10, 0));
        }
        // The finger then holds still for about 300 ms before it lifts, so the release carries no
        // speed to fling with.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, x + dx, 10, 0));
        idle();
    }

    /** The edited audio the engine plays, from startFrame, through JNI's job runner. */
    static short[] edited(int startFrame, int frames) throws Exception {
        // Two bytes per frame, read back as one short per frame.
        ByteBuffer out = ByteBuffer.allocateDirect(frames * 2);
        CountDownLatch done = new CountDownLatch(1);
        new JNI().startRawSamples(out, startFrame, frames, new JNI.WorkListener() {
            @Override public void onProgress(int progress) {}
            @Override public void onComplete(String outputPath) { done.countDown(); }
            @Override public void onError() { done.countDown(); }
            @Override public void onCancelled() { done.countDown(); }
        });
        // Any ending callback releases the wait; a job that never ends fails the test after 10
        // seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        short[] samples = new short[frames];
        out.asShortBuffer().get(samples);
        return samples;
    }

    static int crossings(short[] s) {
        int n = 0;
        // Counts sign changes in the second half only: with 8192 samples it compares the pairs
        // from 4096 and 4097 up to 8190 and 8191.
        for (int i = s.length / 2 + 1; i < s.length; i++) if ((s[i - 1] < 0) != (s[i] < 0)) n++;
        return n;
    }

    static int peak(short[] s) {
        int max = 0;
        // Peak over the same second half; Math.abs on the int turns -32768 into 32768.
        for (int i = s.length / 2; i < s.length; i++) max = Math.max(max, Math.abs(s[i]));
        return max;
    }

    void play() {
        binding.playButton.performClick();
        runServices();
    }

    @Test
    public void theTempoRulerSetsTheEngineTempoAndTheClockRate() throws Exception {
        // Sliding left by 300 px must raise the tempo above 1.1.
        slide(binding.tempoSlider, -300);
        float tempo = activity.tempoFactor;
        assertTrue(tempo > 1.1f);
        assertFalse(activity.bounded);

        play();
        assertTrue(JNI.Companion.spIsPlaying());
        long t0 = System.nanoTime();
        long p0 = JNI.Companion.spGetCurrentTimeMills();
        Thread.sleep(400);
        long p1 = JNI.Companion.spGetCurrentTimeMills();
        // Engine milliseconds per wall-clock millisecond: at tempo 1.3 the clock should move about
        // 520 ms during the 400 ms sleep.
        double rate = (p1 - p0) / ((System.nanoTime() - t0) / 1e6);
        assertEquals(tempo, rate, 0.15);
    }

    @Test
    public void tappingATickOfTheTempoRulerSetsThatTempo() {
        RulerDecimal ruler = binding.tempoSlider;
        // The tick for 125 %, five ticks right of 100 %.
        float x = (125 - 25) / 5 * ruler.separation - ruler.scrollOffset - ruler.centerGap / 2f + 1;
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same x make a tap, not a slide.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
        assertEquals(1.25f, activity.tempoFactor, 0.001f);
    }

    @Test
    public void pitchAndVoiceVolumeReachTheEngine() throws Exception {
        short[] before = edited(0, 8192);
        slide(binding.pitchSlider, -800);
        float pitch = activity.pitchFactor;
        assertTrue(pitch > 1.4f);
        short[] pitched = edited(0, 8192);
        // Pitch scales frequency, so the ratio of zero crossings in the same block should match
        // the pitch factor within 0.15.
        assertEquals(pitch, crossings(pitched) / (float) crossings(before), 0.15f);

        // Sliding the volume ruler right by 250 px must lower voiceVolume, and the waveform scale
        // must follow as volume/100.
        slide(binding.voiceVolumeRuler, 250);
        int volume = MainActivity.voiceVolume;
        assertTrue(volume < 100);
        assertEquals(volume / 100f, MainActivity.getWaveformScale(), 0.001f);
        short[] quieter = edited(0, 8192);
        // Both blocks are rendered at the raised pitch, so their peak ratio measures the volume
        // change alone.
        assertEquals(volume / 100f, peak(quieter) / (float) peak(pitched), 0.1f);
    }

    @Test
    public void playThenPauseMovesThePositionAndStopsIt() throws Exception {
        play();
        assertTrue(activity.soundTrack.playing);
        Thread.sleep(300);
        idle();
        float playing = player.position;
        // position is in seconds: after 300 ms of play it must be past 0.2.
        assertTrue(playing > 0.2f);

        // A second tap on the same button pauses; position must then stay put through another 300
        // ms.
        play();
        assertFalse(JNI.Companion.spIsPlaying());
        assertFalse(activity.soundTrack.playing);
        float paused = player.position;
        Thread.sleep(300);
        idle();
        assertEquals(paused, player.position, 0.01f);
        assertEquals(paused, activity.soundTrack.getPosition(), 0.01f);
    }

    @Test
    public void tappingTheWaveformSeeks() throws Exception {
        View waveform = binding.waveform;
        long t = SystemClock.uptimeMillis();
        waveform.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 22, 50, 0));
        waveform.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 22, 50, 0));
        idle();
        // The expected seek time comes from the waveform's own pixel-to-seconds mapping for x =
        // 22.
        float secs = binding.waveform.pixelsToSeconds(22);
        assertEquals(secs, player.position, 0.05f);
        assertEquals(secs, activity.soundTrack.getPosition(), 0.05f);
        // The seek bar holds the position in whole milliseconds.
        assertEquals((int) (player.position * 1000), binding.seekBar.getProgress());

        play();
        // Once playing, the engine clock must start at the seek point, less 50 ms of slack.
        assertTrue(JNI.Companion.spGetCurrentTimeMills() >= (long) (secs * 1000) - 50);
    }

    @Test
    public void playAtTheEndReplaysFromTheStartWithOneTap() throws Exception {
        // Starts at 1.4 s so playback ends within the 800 ms wait; runServices then runs the
        // commands sent when it ends.
        player.changePlaybackTime(1.4f, true);
        play();
        Thread.sleep(800);
        idle();
        runServices();
        assertFalse(activity.soundTrack.playing);

        // One tap at the end must restart from near the start.
        play();
        assertTrue(JNI.Companion.spIsPlaying());
        assertTrue(activity.soundTrack.playing);
        assertTrue(player.position < 0.5f);
    }

    @Test
    public void aRecreateWhilePlayingShowsTheSongAgain() throws Exception {
        play();
        // The activity is rebuilt while playing; the new fragment's waveform must become ready
        // again.
        EditorTest.controller.recreate();
        idle();
        MainBinding again = ((MainFragment) EditorTest.controller.get().currentFragment).binding;
        HomeScreenTest.waitFor(() -> again.waveform.getWaveformReady());
    }

    /** A button of the player notification, as PlayerNotification made it. */
    PendingIntent notificationButton(int requestCode, String command) {
        Intent intent = new Intent(app, NotificationPanelReceiver.class).putExtra("player_command", command);
        // With FLAG_NO_CREATE this returns the existing PendingIntent or null. Extras play no part
        // in the match, so the request code picks the button, and send delivers the command the
        // notification gave it.
        return PendingIntent.getBroadcast(app, requestCode, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void theNotificationsPauseButtonPausesAndItsStopStopsTheService() throws Exception {
        play();
        Notification notification = Shadows.shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("asc:my_channel_02", notification.getChannelId());

        notificationButton(1, "action_pause").send();
        idle();
        runServices();
        assertFalse(activity.soundTrack.playing);
        assertFalse(JNI.Companion.spIsPlaying());

        play();
        notificationButton(2, "action_stop").send();
        idle();
        runServices();
        assertFalse(JNI.Companion.spIsPlaying());
        // Stop must end the service through its own stopSelf and clear the companion's running
        // flag.
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
        assertFalse(AudioPlayerService.Companion.getRunning());
    }
}
