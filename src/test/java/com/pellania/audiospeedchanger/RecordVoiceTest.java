/*
 * Robolectric tests of the voice recorder. Each test starts MainActivity with storage permissions
 * granted. The recorder() helper reaches the recording screen from Recordings and is the only
 * place the microphone is granted. Every UI step is followed by idling the main looper, so posted
 * navigation and timer work runs before the next check. recordedTake() builds on recorder() and
 * leaves a stopped take of two seconds.
 */
package com.pellania.audiospeedchanger;

import static com.pellania.audiospeedchanger.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import com.pellania.audiospeedchanger.fragments.RecordVoiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.audio.ViewUtilsKt;

@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {
    Application app;
    MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The provider is installed and permissions are granted before the activity is built,
        // because setup() runs its whole launch (create, start, resume), so anything read at
        // launch already sees them.
        DeviceMediaProvider.install();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The recorder opened from Recordings, as its record button does. */
    RecordVoiceFragment recorder() {
        // RECORD_AUDIO is granted only here, so a test that never calls this helper, like the last
        // one, starts without it.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.navView.getMenu().performIdentifierAction(R.id.nav_recordings, 0);
        // Idling runs the posted navigation and fragment work; without it currentFragment could
        // still be the previous screen and the cast on return would fail.
        ShadowLooper.idleMainLooper();
        activity.currentFragment.toggleContextualMenu(R.id.destination_record_voice, null);
        ShadowLooper.idleMainLooper();
        return (RecordVoiceFragment) activity.currentFragment;
    }

    RecordVoiceFragment recordedTake() {
        RecordVoiceFragment fragment = recorder();
        fragment.binding.startRecording.performClick();
        // Moves the looper clock two seconds so the timer work posted for that span runs, giving a
        // take of two seconds on the screen's clock.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        fragment.binding.stopRecording.performClick();
        return fragment;
    }

    @Test
    public void startPauseResumeStopDriveTheButtonsAndTheTimer() {
        RecordVoiceFragment fragment = recorder();
        fragment.binding.startRecording.performClick();
        assertEquals(View.VISIBLE, fragment.binding.pauseRecording.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("00:02", fragment.binding.recordedTime.getText().toString());

        fragment.binding.pauseRecording.performClick();
        assertEquals(View.VISIBLE, fragment.binding.resumeRecording.getVisibility());
        // Worked timer: 2 s recorded, then 5 s paused, then 1 s after resume shows 00:03, so
        // paused time is not counted.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        fragment.binding.resumeRecording.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:03", fragment.binding.recordedTime.getText().toString());

        fragment.binding.stopRecording.performClick();
        assertEquals(View.VISIBLE, fragment.binding.acceptRecording.getVisibility());
        assertEquals(View.VISIBLE, fragment.binding.playRecording.getVisibility());
        // The take has bytes only because the MicrophoneRecorder shadow writes a tone when start()
        // runs.
        assertTrue(fragment.recordingFile.length() > 0);
    }

    @Test
    public void acceptWithANamePublishesTheTake() throws Exception {
        RecordVoiceFragment fragment = recordedTake();
        File take = fragment.recordingFile;
        fragment.binding.acceptRecording.performClick();
        ShadowLooper.idleMainLooper();
        // requireView() throws if the RecordingName dialog was not shown, so this line also checks
        // that accepting asks for a name.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecordingName")).requireView();
        ((EditText) dialog.findViewById(R.id.input_name)).setText("Greeting");
        dialog.findViewById(R.id.rename_audio).performClick();

        waitFor(() -> activity.navController.getCurrentDestination().getId() == R.id.destination_my_recordings);
        // RELATIVE_PATH is matched exactly, trailing slash included, and the first row there must
        // be the typed name plus .m4a.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME}, MediaStore.Audio.Media.RELATIVE_PATH + " = ?",
                new String[]{"Music/Speed Changer/Recordings/"}, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("Greeting.m4a", rows.getString(0));
        }
        // The default 1 would come back if nRec were never written, so 2 shows the save stored the
        // counter.
        assertEquals(2, ViewUtilsKt.getPrefInt(app, "nRec", 1));
        assertFalse(take.exists());
    }

    @Test
    public void discardRemovesTheTakeAndCloses() {
        RecordVoiceFragment fragment = recordedTake();
        File take = fragment.recordingFile;
        // Kept before discarding so the file and recorder can still be checked after the fragment
        // has closed.
        MediaRecorder microphone = fragment.recorder;
        // Back on the recorder asks for confirmation; the ConfirmationDialog's ok button is what
        // discards.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog"))
                .requireView().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(take.exists());
        assertEquals(R.id.destination_my_recordings, activity.navController.getCurrentDestination().getId());
        // STATE_RELEASED means release() ran on the recorder captured above.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Shadows.shadowOf(microphone).getState());
    }

    @Test
    public void withoutTheMicrophonePermissionTheMicAsksForIt() {
        ChooseSongFragment home = (ChooseSongFragment) activity.currentFragment;
        home._binding.fabMic.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(R.id.destination_choose_song, activity.navController.getCurrentDestination().getId());

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric shows no permission dialog, so the test grants through the shadow for later
        // checks and hands the result to the fragment's callback itself.
        home.onRequestPermissionsResult(4, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.destination_record_voice, activity.navController.getCurrentDestination().getId());
    }
}
