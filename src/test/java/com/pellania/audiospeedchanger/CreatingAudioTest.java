/*
 * Runs real renders end to end. setUp installs a WorkManager that runs on the calling threads,
 * starts the engine, writes a two-second tone file and builds the activity. exportEdit then sets
 * up a trimmed edit and the output fields and navigates to the creating screen. waitFor turns the
 * asynchronous render into polling of the main looper. The tests read the outcome through the
 * views, the preferences cau, cat and rs, the media provider and the progress notification; rs
 * ends at 2000 after success and at 3000 after a cancel or a failure.
 */
package com.pellania.audiospeedchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.audio.Utils;
import app.audio.ViewUtilsKt;
import app.dialog.MessageDialog;

import com.pellania.audiospeedchanger.audio.AudioEdit;
import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import output.DstAudio;

/** Creating audio: the edit rendered by AudioCreatorWorker through WorkManager and the engine. */
@RunWith(RobolectricTestRunner.class)
public class CreatingAudioTest {
    Application app;
    MainActivity activity;
    /**
     * The source tone file in the cache directory.
     */
    File song;
    /**
     * Where the render writes before publishing; every test expects it gone at the end.
     */
    File out;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // WorkManager as the app's startup initializer makes it, for this test's application, run
        // on the calling threads (the worker itself runs on its coroutine dispatcher).
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate makes WorkManager.getInstance return this instance, so the activity and the
        // tests share it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // The engine is initialized before any JNI call below.
        JNI.Companion.initialize();
        song = Tones.write(new File(app.getCacheDir(), "song.wav"), 2.0, 0.5);
        // Faster.mp3 matches the title and MIME type that exportEdit puts in DstAudio.
        out = new File(app.getExternalFilesDir(null), "Faster.mp3");
        // Built after the WorkManager delegate is set, so the app finds that instance.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** The edit the editor leaves when its export dialog closes: the song with its first second cut. */
    void exportEdit(boolean songGone) {
        activity.chooseAudio(song.getPath());
        // The engine gets the chosen file as source 0, whose info then seeds the edit.
        JNI.Companion.setAudioSources(new String[]{song.getPath()});
        activity.audioEdit = new AudioEdit(JNI.Companion.getRawAudioInfo(0));
        activity.audioEdit.getTrims().add(0);
        // The trim pair runs from sample 0 to Tones.RATE, one second of samples. This cut leaves 1
        // s of the 2 s song.
        activity.audioEdit.getTrims().add(Tones.RATE);
        if (songGone) {
            // Deleting the file and releasing it from the engine leaves the render with no source,
            // which is what aMissingSourceEndsInTheErrorPath relies on.
            assertTrue(song.delete());
            JNI.Companion.releaseAudioSource(song.getPath());
        }
        DstAudio.path = out.getPath();
        DstAudio.title = "Faster";
        DstAudio.mimeType = "audio/mpeg";
        activity.paramsExportPending = true;
        activity.navController.navigate(R.id.action_choose_song_to_creating_audio);
        // The idle lets the creating screen be created and become the current fragment.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Up to 400 rounds of idling and 50 ms sleeps, about 20 s. The final assert fails the test if
     * the condition never became true.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    boolean firstRenderFinished() {
        try {
            // get blocks on the future. Index 0 is the first work carrying the AudioCreatorWorker
            // tag, and an empty list throws, wrapped unchecked below.
            return WorkManager.getInstance(app).getWorkInfosByTag("AudioCreatorWorker").get().get(0).getState().isFinished();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    boolean backHome() {
        return activity.navController.getCurrentDestination().getId() == R.id.destination_choose_song;
    }

    @Test
    public void exportEndsInThePublishedFileAndTheResultPanel() throws Exception {
        exportEdit(false);
        CreatingAudioFragment fragment = (CreatingAudioFragment) activity.currentFragment;
        waitFor(() -> fragment.binding.completedPanel.getVisibility() == View.VISIBLE);

        assertEquals("mp3", fragment.binding.extension.getText().toString());
        assertEquals("100%", fragment.binding.leftText.getText().toString());
        Uri uri = MainActivity.createdAudioUri;
        assertNotNull(uri);
        // The created URI and title are kept in the preferences cau and cat.
        assertEquals(uri.toString(), ViewUtilsKt.getPrefString(app, "cau", null));
        assertEquals("Faster", ViewUtilsKt.getPrefString(app, "cat", null));
        // rs is polled rather than asserted, because it may be written after the panel appears.
        waitFor(() -> ViewUtilsKt.getPrefInt(app, "rs", 0) == 2000);
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The published row keeps the output file name, the title plus .mp3.
            assertEquals("Faster.mp3", cursor.getString(1));
            // The 2 s song less its first second, as MP3 (read back by the engine).
            assertEquals(1, JNI.Companion.setAudioSources(new String[]{cursor.getString(0)}));
            // The count is checked within a 5% tolerance of one second's samples.
            assertEquals(Tones.RATE, JNI.Companion.getRawAudioInfo(0).getEstimatedNumSamples(), Tones.RATE * 0.05);
        }
        // The render's working file at out no longer exists after publishing.
        assertFalse(out.exists());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = Shadows.shadowOf(notifications).getNotification(198234);
        // The progress notification's last text is the rendering string followed by 100%.
        assertEquals(activity.getString(R.string.rendering) + "100%", progress.extras.getString(Notification.EXTRA_TEXT));

        fragment.binding.butShareAudio.performClick();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share opens a chooser wrapping a send intent whose stream is the published URI.
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The next start finds the creation done (rs 2000) and shows its result again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        CreatingAudioFragment shown = (CreatingAudioFragment) again.currentFragment;
        assertEquals(View.VISIBLE, shown.binding.completedPanel.getVisibility());
        // The restarted activity shows the result without the please-wait screen.
        assertEquals(View.GONE, again.pleaseWaitScreen.getVisibility());

        // With an interstitial still loading, Continue waits for it; none comes, and it goes on.
        activity.requestAd();
        fragment.binding.butContinue.performClick();
        // A pending ad handler shows that Continue was held instead of navigating at once.
        assertNotNull(activity.pendingAdHandler);
        waitFor(this::backHome);
    }

    @Test
    public void aFinishedCreationWithoutItsUriShowsTheResultWithoutPlayOrShare() {
        // Set as if a creation had finished, with no URI kept.
        activity.launchMode = 2000;
        MainActivity.createdAudioUri = null;
        activity.navController.navigate(R.id.action_choose_song_to_creating_audio);
        ShadowLooper.idleMainLooper();
        CreatingAudioFragment fragment = (CreatingAudioFragment) activity.currentFragment;
        assertEquals(View.VISIBLE, fragment.binding.completedPanel.getVisibility());
        // With no URI there is nothing to play or share, so both buttons are gone.
        assertEquals(View.GONE, fragment.binding.butPlayAudio.getVisibility());
        assertEquals(View.GONE, fragment.binding.butShareAudio.getVisibility());
    }

    /** A media store that takes no new row, as a full device's does. */
    public static class RefusingStore extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        public String getType(Uri uri) { return null; }
        /**
         * insert returns null, which refuses the row; query also returns null.
         */
        public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void anAudioTheStoreRefusesIsKeptBesideAnEarlierOneOfTheSameTitle() throws Exception {
        // Registered under the media store's authority, so this test's resolver reaches the
        // refusing provider.
        Robolectric.setupContentProvider(RefusingStore.class, MediaStore.AUTHORITY);
        File earlier = new File(Utils.INSTANCE.getAudiosDirectory(app), "Faster.mp3");
        // One byte for the earlier file and two for the new one, so their lengths tell them apart.
        Files.write(earlier.toPath(), new byte[]{1});
        File made = new File(app.getCacheDir(), "render.mp3");
        Files.write(made.toPath(), new byte[]{2, 2});
        // A refused insert gives no URI.
        assertNull(Utils.INSTANCE.insertAudioIntoMediaStore(app, made, "Music/Speed Changer/", "Speed Changer", "Faster", "audio/mpeg"));
        assertEquals(1, earlier.length());
        // The earlier file keeps its byte, and the new audio is saved beside it with 1 added to
        // the title.
        assertEquals(2, new File(earlier.getParentFile(), "Faster1.mp3").length());
    }

    @Test
    public void progressFillsTheBarAndARunningRenderIsFoundPastAFinishedOne() throws Exception {
        exportEdit(false);
        CreatingAudioFragment first = (CreatingAudioFragment) activity.currentFragment;
        waitFor(() -> first.binding.completedPanel.getVisibility() == View.VISIBLE);
        first.binding.butContinue.performClick();
        waitFor(this::backHome);
        // The finished first render stays in WorkManager, so the later start must look past it to
        // the running one.
        waitFor(this::firstRenderFinished);

        // The next render waits at its first progress, as it does while the cancel dialog is open.
        AudioCreatorWorker.cancelRequested = true;
        try {
            exportEdit(false);
            CreatingAudioFragment fragment = (CreatingAudioFragment) activity.currentFragment;
            waitFor(() -> !activity.getCreationProgressBar().isIndeterminate());
            // The bar follows pendingState with negative values shown as 0, e.g. -1 gives 0.
            assertEquals(Math.max(fragment.pendingState, 0), activity.getCreationProgressBar().getProgress());

            // The app comes back while the render runs, with the session the editor's export saved:
            // the creating screen shows again.
            android.os.Bundle session = new android.os.Bundle();
            session.putString("srcAudioPath", song.getPath());
            MainActivity.saveBundle(session, new File(app.getFilesDir(), "session.txt"));
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // The new activity opens on the creating screen while the render is still held.
            assertTrue(again.currentFragment instanceof CreatingAudioFragment);
        } finally {
            // Cleared in finally so the held render resumes even if an assertion fails, which the
            // wait below needs.
            AudioCreatorWorker.cancelRequested = false;
        }
        // The held render still ends in success.
        waitFor(() -> ViewUtilsKt.getPrefInt(app, "rs", 0) == 2000);
    }

    @Test
    public void cancelEndsCancelledWithNoFile() throws Exception {
        exportEdit(false);
        CreatingAudioFragment fragment = (CreatingAudioFragment) activity.currentFragment;
        fragment.binding.cancelCreation.performClick();
        ShadowLooper.idleMainLooper();
        // The tag set by ShowDialogRunnable.
        MessageDialog dialog = (MessageDialog) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
        assertEquals(activity.getString(R.string.cancel_audio_creation), dialog.binding.message.getText().toString());

        // The render waits at its first progress while the dialog is open.
        waitFor(() -> fragment.pendingState > 0);
        // After 300 ms more the render has still not reached 100, so it is held, not just slow.
        Thread.sleep(300);
        assertTrue(fragment.pendingState < 100);
        // OK confirms the cancel.
        dialog.binding.ok.performClick();

        waitFor(this::backHome);
        // 3000 is the value rs takes after a cancel.
        waitFor(() -> ViewUtilsKt.getPrefInt(app, "rs", 0) == 3000);
        // The worker removes the partial file after it sets "rs".
        waitFor(this::firstRenderFinished);
        assertFalse(out.exists());
        // No URI is kept, either in the static field or in the cau preference.
        assertNull(MainActivity.createdAudioUri);
        assertNull(ViewUtilsKt.getPrefString(app, "cau", null));
    }

    @Test
    public void aMissingSourceEndsInTheErrorPath() throws Exception {
        exportEdit(true);

        // The failed render also returns to the home screen.
        waitFor(this::backHome);

        // The failure is shown as a toast.
        assertEquals(activity.getString(R.string.creation_failed), ShadowToast.getTextOfLatestToast());
        // rs ends at 3000, as after a cancel.
        waitFor(() -> ViewUtilsKt.getPrefInt(app, "rs", 0) == 3000);
        assertFalse(out.exists());
        // Nothing was published, so no URI is saved.
        assertNull(ViewUtilsKt.getPrefString(app, "cau", null));
    }
}
