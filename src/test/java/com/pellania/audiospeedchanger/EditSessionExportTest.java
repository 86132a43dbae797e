/*
 * Drives the editor through its views and menus and checks each edit twice: in the waveform
 * heights the view draws, and in the peak of the audio the engine renders, through edited and
 * peak. setUp resets the static voice volume, installs a WorkManager that runs work on the calling
 * thread, and opens the editor on EditorTest's two-second tone, so each test starts with a loaded
 * waveform. Each click or drag is followed by idle, which lets the main looper deliver its
 * effects. The export tests then wait on a preference the render writes, so that the render ends
 * before the next test uses the engine.
 */
package com.pellania.audiospeedchanger;

import static com.pellania.audiospeedchanger.EditorTest.drag;
import static com.pellania.audiospeedchanger.EditorTest.idle;
import static com.pellania.audiospeedchanger.HomeScreenTest.waitFor;
import static com.pellania.audiospeedchanger.PlaybackTest.edited;
import static com.pellania.audiospeedchanger.PlaybackTest.peak;
import static com.pellania.audiospeedchanger.PlaybackTest.slide;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import androidx.fragment.app.DialogFragment;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.audio.ViewUtilsKt;
import audio.playback.SoundTrack;
import audio.segments.GainSegment;
import audio.segments.ResampleSegment;
import bindings.MainBinding;

import com.pellania.audiospeedchanger.fragments.MainFragment;
import com.pellania.audiospeedchanger.myviews.Envolvente;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The editor's voice filters and envelope, undo, the session across a restart, and export. */
@RunWith(RobolectricTestRunner.class)
public class EditSessionExportTest {
    Application app;
    MainActivity activity;
    MainBinding binding;

    @Before
    public void setUp() throws Exception {
        // The static volume carries over between tests in the same process, so it is set before
        // the activity is built.
        MainActivity.voiceVolume = 100;
        app = RuntimeEnvironment.getApplication();
        // WorkManager runs the render (export) as in CreatingAudioTest.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate replaces the process-wide instance, so the app's WorkManager calls reach
        // this configured one.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        activity = EditorTest.openEditor(app);
        binding = ((MainFragment) activity.currentFragment).binding;
    }

    /** The editor's popup menu, then its entry. */
    void menu(int item) {
        // The entry is looked up in contextualMenu, which the button click opens, so the click
        // must come first.
        binding.menuButton.performClick();
        activity.contextualMenu.findViewById(item).performClick();
        idle();
    }

    int[] heights() {
        // The heights are cloned so the snapshot stays fixed even if the view later writes into
        // the same array.
        return binding.waveform.getMHeightsAtThisZoomLevel().clone();
    }

    @Test
    public void aFilterChangesTheWaveformAndTheEngine() throws Exception {
        int[] plain = heights();
        // loud is the unfiltered peak of the first 8192 rendered samples; the ratios below divide
        // by it.
        int loud = peak(edited(0, 8192));
        menu(R.id.action_show_voice_markers);
        assertEquals(View.VISIBLE, binding.bottomBar.getVisibility());

        binding.filterGain.performClick();
        idle();
        SoundTrack track = activity.soundTrack;
        GainSegment gain = (GainSegment) track.currentSegment;
        assertEquals(0.5f, gain.gain, 0f);
        // A delta of 1 allows for integer halving: a plain height of 101 gives 50, and a drawn 51
        // still passes.
        assertEquals(plain[2] / 2, heights()[2], 1);
        assertEquals(0.5f, peak(edited(0, 8192)) / (float) loud, 0.05f);

        // A finger dragging the envelope's point up, through the window and so past the
        // scrolling editor, raises the gain; the engine gets it on release.
        Envolvente envelope = binding.soundTrackLayout.envolvente;
        // The touch is aimed at the envelope's first control point in window coordinates and
        // dispatched to the decor view, so it passes through the real view hierarchy.
        int[] at = new int[2];
        envelope.getLocationInWindow(at);
        int x = at[0] + envelope.controlPoints[0];
        int y = at[1] + envelope.controlPoints[1];
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The finger moves 20 and then 60 pixels up over 60 ms, which is expected to take the gain
        // above 0.8.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 60, 0));
        idle();
        assertTrue(gain.gain > 0.8f);
        assertTrue(heights()[2] > plain[2] * 0.8f);
        // The rendered level must follow the segment's new gain within 0.05, so the envelope and
        // the engine agree.
        assertEquals(gain.gain, peak(edited(0, 8192)) / (float) loud, 0.05f);
    }

    @Test
    public void clearingRemovesTheFiltersAndUndoBringsThemBack() throws Exception {
        int[] plain = heights();
        int loud = peak(edited(0, 8192));
        menu(R.id.action_show_voice_markers);
        binding.filterGain.performClick();
        idle();

        // After clearing, the heights must equal the unfiltered snapshot exactly, and the peak
        // must be within 2% of loud.
        menu(R.id.nav_clear_voice_filters);
        assertTrue(activity.soundTrack.filters.isEmpty());
        assertArrayEquals(plain, heights());
        assertEquals(loud, peak(edited(0, 8192)), loud * 0.02f);

        // Undo and redo go through the activity's options menu, not the popup; each step restores
        // or drops the single gain filter.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_undo);
        idle();
        assertEquals(1, activity.soundTrack.filters.size());
        assertEquals(0.5f, peak(edited(0, 8192)) / (float) loud, 0.05f);
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_redo);
        idle();
        assertTrue(activity.soundTrack.filters.isEmpty());
    }

    @Test
    public void undoBringsBackAResampleFilterAsItWasLoaded() {
        // load overwrites the constructor's values. The check compares serialize output, so every
        // loaded field must survive saveState and undo.
        ResampleSegment loaded = new ResampleSegment(0, 0, 1f, 1f);
        loaded.load("3;0;8192;-1;-1;-1;-1;-1;;1000;2000;0.3;1.0");
        activity.soundTrack.filters.add(loaded);
        // saveState records the list holding the filter before it is cleared, which gives undo
        // that state to return to.
        activity.soundTrack.saveState();
        activity.soundTrack.filters.clear();
        activity.soundTrack.undo();
        assertEquals(loaded.serialize(), activity.soundTrack.filters.get(0).serialize());
    }

    @Test
    public void anEditSurvivesARestartThroughTheSession() throws Exception {
        // Tempo, a gain filter and the end trim are each set here and read back after the activity
        // is recreated.
        slide(binding.tempoSlider, -300);
        float tempo = activity.tempoFactor;
        menu(R.id.action_show_voice_markers);
        binding.filterGain.performClick();
        drag(binding.soundTrackLayout.endMarker, -10);
        idle();
        int trimEnd = activity.soundTrack.trimEnd;

        // recreate destroys and rebuilds the activity through the controller that openEditor
        // stored, so the edits must come back from the saved session.
        MainActivity again = EditorTest.controller.recreate().get();
        waitFor(() -> again.currentFragment instanceof MainFragment && again.soundTrack != null);
        MainBinding restored = ((MainFragment) again.currentFragment).binding;
        // Polls for the restored waveform the same way openEditor does: up to 100 rounds of idle
        // and a 20 ms sleep.
        for (int i = 0; i < 100 && !restored.waveform.getWaveformReady(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(tempo, again.tempoFactor, 0f);
        assertEquals(trimEnd, again.soundTrack.trimEnd);
        assertEquals(0.5f, ((GainSegment) again.soundTrack.filters.get(0)).gain, 0f);
        // A seek 100 samples before the untrimmed two-second end must fail, which shows the
        // restored trim also reached the engine.
        assertFalse(JNI.Companion.seekAudioSample(2 * Tones.RATE - 100, 2, new int[0]));
    }

    DialogFragment exportDialog(String name) {
        // action_ok opens the dialog tagged "Export"; the dialog is returned so callers can check
        // it even when it rejects the name.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_ok);
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Export");
        ((EditText) dialog.requireView().findViewById(R.id.input_name)).setText(name);
        dialog.requireView().findViewById(R.id.create_video).performClick();
        idle();
        return dialog;
    }

    @Test
    public void exportWritesTheParametersTheWorkerReadsAndOpensTheCreatingScreen() throws Exception {
        menu(R.id.action_show_voice_markers);
        binding.filterGain.performClick();
        drag(binding.soundTrackLayout.endMarker, -10);
        idle();
        int trimEnd = activity.soundTrack.trimEnd;

        exportDialog("Slower");
        assertEquals(R.id.destination_creating_audio, activity.navController.getCurrentDestination().getId());
        // The render that follows ends before the next test uses the engine.
        for (int i = 0; i < 300 && ViewUtilsKt.getPrefInt(app, "rs", 0) != 2000; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(2000, ViewUtilsKt.getPrefInt(app, "rs", 0));
        Bundle params = MainActivity.getBundle(app);
        assertEquals("Slower", params.getString("dstAudioTitle"));
        assertEquals(new File(activity.getExternalFilesDir(null), "my_audios/Slower.m4a").getPath(), params.getString("dstAudioPath"));
        // The expected arrays are built from the trim read off the editor and the song length 2 *
        // Tones.RATE; the gain of 0.5 appears in the filter array.
        assertArrayEquals(new int[]{trimEnd, 2 * Tones.RATE}, params.getIntArray("arrayOfTrims"));
        assertArrayEquals(new float[]{1, 0, 2 * Tones.RATE, 0.5f, 0.5f}, params.getFloatArray("arrayOfFilters"), 0f);
        // The created audio is published as an m4a.
        try (Cursor cursor = app.getContentResolver().query(MainActivity.createdAudioUri,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Slower.m4a", cursor.getString(0));
        }
    }

    @Test
    public void anEmptyNameKeepsTheExportDialogOpen() {
        // With an empty name, the field carries an error, the dialog stays added, and navigation
        // stays on the editor.
        DialogFragment dialog = exportDialog("");
        assertNotNull(((EditText) dialog.requireView().findViewById(R.id.input_name)).getError());
        assertTrue(dialog.isAdded());
        assertEquals(R.id.destination_main, activity.navController.getCurrentDestination().getId());
    }
}
