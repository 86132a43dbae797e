/*
 * Opens the editor on a generated two-second tone and checks what the screen shows against what
 * the native engine holds. openEditor, which other test classes share, installs
 * DeviceMediaProvider, grants storage access, inserts the tone, builds the activity, clicks the
 * first song in the home list and then polls until the waveform reports ready. It keeps the
 * controller in a static field so that callers can recreate the activity. idle advances the main
 * looper's clock, which most steps need after a click or drag before their effects show. drag and
 * drawAt are shared helpers for touches and re-layout.
 */
package com.pellania.audiospeedchanger;

import static com.pellania.audiospeedchanger.HomeScreenTest.titles;
import static com.pellania.audiospeedchanger.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.pellania.audiospeedchanger.audio.WaveformView;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import com.pellania.audiospeedchanger.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import audio.playback.PlaybackBuffer;
import bindings.MainBinding;

/** The editor: a chosen song's waveform, the trim markers, zoom and back. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The field is static so EditSessionExportTest can recreate the same activity; each openEditor
     * call overwrites it.
     */
    static ActivityController<MainActivity> controller;
    Application app;
    MainActivity activity;
    MainFragment editor;
    MainBinding binding;

    /** Runs the main looper with its clock going on, so layout, frames and animations happen. */
    static void idle() {
        // idleMainLooper runs what is due now; idleFor then moves the clock 300 ms, so delayed
        // posts and animations also run.
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The home screen lists the song; choosing it opens the editor, which loads its waveform. */
    static MainActivity openEditor(Application app) throws Exception {
        // The provider is installed before the tone is inserted, so the row lands in it and the
        // activity's queries find it.
        DeviceMediaProvider.install();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Two seconds of a tone, loud for the first second and quiet for the next.
        AppStart.addToMediaStore(app, Tones.write(new File(app.getCacheDir(), "Tone.wav"), 2, 0.6, 0.06), MediaStore.Audio.Media.IS_MUSIC);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ChooseSongFragment home = (ChooseSongFragment) activity.currentFragment;
        // Clicking needs both waits: first the list holds the title, then the recycler has laid
        // out a holder for position 0.
        waitFor(() -> titles(home).contains("Tone"));
        waitFor(() -> home._binding.recyclerView.findViewHolderForAdapterPosition(0) != null);
        home._binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> activity.currentFragment instanceof MainFragment);
        MainBinding binding = ((MainFragment) activity.currentFragment).binding;
        // At most 100 rounds and no assertion here; a waveform that never becomes ready fails in
        // the test's own checks instead.
        for (int i = 0; i < 100 && !binding.waveform.getWaveformReady(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        return activity;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = openEditor(app);
        editor = (MainFragment) activity.currentFragment;
        binding = editor.binding;
    }

    static float average(int[] heights, int from, int to) {
        float sum = 0;
        for (int i = from; i < to; i++) sum += heights[i];
        // This is the mean over [from, to), and to must exceed from: for example, heights {2, 4,
        // 6} from 0 to 3 give 4. Equal bounds divide by zero and give NaN.
        return sum / (to - from);
    }

    @Test
    public void choosingASongShowsItsWaveformFromTheEngine() {
        assertEquals(R.id.destination_main, activity.navController.getCurrentDestination().getId());
        assertTrue(JNI.Companion.isSourceLoaded(activity.sourceAudio.path));
        WaveformView waveform = binding.waveform;
        assertTrue(waveform.getWaveformReady());
        assertEquals(View.GONE, binding.soundTrackLayout.getProgress().getVisibility());
        int[] heights = waveform.getMHeightsAtThisZoomLevel();
        int len = waveform.getMLenByZoomLevel();
        // The loud first second stands high, the quiet second one low.
        assertTrue(average(heights, 0, len / 3) > 0.5f * (waveform.getHeight() / 2));
        assertTrue(average(heights, len * 2 / 3, len) < 0.1f * (waveform.getHeight() / 2));
        assertEquals("0:02", binding.durationText.getText().toString());
    }

    static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        // The touches are at (100, 10) in the view's own coordinates and move along x by dx only,
        // so a negative dx drags left.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }

    @Test
    public void movingTheMarkersChangesTheTrimsTheEngineGets() {
        int total = 2 * Tones.RATE;
        int[] noOffsets = new int[0];
        // Before trimming, a seek 100 samples before the song's end succeeds; after the drag, the
        // same seek must fail.
        assertTrue(JNI.Companion.seekAudioSample(total - 100, 2, noOffsets));

        drag(binding.soundTrackLayout.endMarker, -10);
        idle();
        int trimEnd = activity.soundTrack.trimEnd;
        assertTrue(trimEnd < total);
        // The engine's edited audio now ends where the end marker was dropped.
        assertFalse(JNI.Companion.seekAudioSample(total - 100, 2, noOffsets));
        assertTrue(JNI.Companion.seekAudioSample(trimEnd - 100, 2, noOffsets));
        assertEquals(View.VISIBLE, binding.buttsContainer.getVisibility());

        // Keeping only the part between the markers cuts the rest out of the waveform.
        int len = binding.waveform.getMLenByZoomLevel();
        // trimOutside keeps only the marked region, so the waveform gets shorter and the button
        // container hides.
        binding.trimOutside.performClick();
        idle();
        assertTrue(binding.waveform.getMLenByZoomLevel() < len);
        assertEquals(View.GONE, binding.buttsContainer.getVisibility());
    }

    @Test
    public void theZoomBarZoomsTheWaveform() {
        int len = binding.waveform.getMLenByZoomLevel();
        // Progress 4 is expected to give zoom level 0 and a waveform four times longer; for
        // example, 1000 columns become 4000.
        binding.zoomBar.setProgress(4);
        idle();
        assertEquals(0, activity.zoomLevel);
        assertEquals(0, binding.waveform.zoomLevel);
        assertEquals(len * 4, binding.waveform.getMLenByZoomLevel());
    }

    /** The view laid out anew at width, then drawn. */
    static void drawAt(View view, int width) {
        // The view is measured at an exact width and its current height, laid out, and drawn into
        // a bitmap of that size, so onDraw runs at the new width; the test passes if nothing
        // throws.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, view.getHeight());
        view.draw(new Canvas(Bitmap.createBitmap(width, view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theWaveformAndTheRulersDrawAgainWhenLaidOutWider() {
        // Zoomed in, so that the waveform reaches past the narrow first width.
        binding.zoomBar.setProgress(4);
        idle();
        for (View view : new View[]{binding.waveform, binding.tempoSlider}) {
            // Each view is first drawn at a third of its laid-out width and then at three times
            // it.
            drawAt(view, view.getWidth() / 3);
            drawAt(view, view.getWidth() * 3);
        }
    }

    @Test
    public void aSilentSongHasAFlatWaveform() {
        WaveformView waveform = binding.waveform;
        PlaybackBuffer data = activity.soundTrack.buffer;
        // The peaks are replaced by zeros of the same length, and setData rebuilds the heights
        // from them, so every height must be 0.
        data.peaks = new int[data.peaks.length];
        waveform.setData(data, activity.zoomLevel);
        int[] heights = waveform.getMHeightsAtThisZoomLevel();
        assertEquals(0, average(heights, 0, waveform.getMLenByZoomLevel()), 0f);
    }

    @Test
    public void backThenYesReturnsHome() {
        // Back opens ConfirmationDialog, and its ok returns to the choose-song screen.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
        dialog.requireView().findViewById(R.id.ok).performClick();
        idle();
        assertEquals(R.id.destination_choose_song, activity.navController.getCurrentDestination().getId());
        assertTrue(activity.currentFragment instanceof ChooseSongFragment);
    }
}
