/*
 * Robolectric tests of what can be done with a song in the list. setUp() writes Rain.mp3 (2048
 * zero bytes) into the cache and adds it to MediaStore as music. It gives every MediaPlayer two
 * seconds of media info, builds MainActivity and waits until the list shows Rain. row() waits for
 * the first row, menu() opens that row's more button and taps an item in the activity's contextual
 * menu, and dialog() idles before finding a dialog by tag. Import tests call the fragment's result
 * and intent callbacks directly.
 */
package com.pellania.audiospeedchanger;

import static com.pellania.audiospeedchanger.HomeScreenTest.titles;
import static com.pellania.audiospeedchanger.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import app.audio.FileUtils;
import app.dialog.CustomPlayerDialog;

@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {
    Application app;
    MainActivity activity;
    ChooseSongFragment fragment;
    File song;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceMediaProvider.install();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        song = new File(app.getCacheDir(), "Rain.mp3");
        Files.write(song.toPath(), new byte[2048]);
        AppStart.addToMediaStore(app, song, MediaStore.Audio.Media.IS_MUSIC);
        // The host's part: MediaPlayer's media info (two seconds) for every data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (ChooseSongFragment) activity.currentFragment;
        // Every test starts with the list already loaded, so row() finds Rain at position 0.
        waitFor(() -> titles(fragment).contains("Rain"));
    }

    View row() throws Exception {
        // findViewHolderForAdapterPosition gives null until the row is laid out; waiting first
        // keeps itemView from throwing.
        waitFor(() -> fragment._binding.recyclerView.findViewHolderForAdapterPosition(0) != null);
        return fragment._binding.recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    void menu(int item) throws Exception {
        row().findViewById(R.id.row_show_more).performClick();
        activity.contextualMenu.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    DialogFragment dialog(String tag) {
        // DialogFragment.show() commits its transaction asynchronously, so without idling
        // findFragmentByTag would return null.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void previewPlaysAndPauses() throws Exception {
        row().performLongClick();
        CustomPlayerDialog player = (CustomPlayerDialog) dialog("CustomPlayer");
        // A second idle makes sure whatever the dialog posted once shown has run before isPlaying
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("Rain", ((TextView) player.requireView().findViewById(R.id.player_title)).getText().toString());

        player.requireView().findViewById(R.id.player_play_pause).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
    }

    @Test
    public void aFailedPlayerSaysSo() throws Exception {
        // setDataSource on the MediaPlayer throws this IOException for the song's URI, so the play
        // action fails and the app has to show its error toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("content://media/external/audio/media/1"), null),
                new IOException("unreadable"));
        menu(R.id.audio_menu_play);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameUpdatesTheList() throws Exception {
        menu(R.id.audio_menu_rename);
        View view = dialog("RenameAudio").requireView();
        ((EditText) view.findViewById(R.id.input_name)).setText("Storm");
        view.findViewById(R.id.rename_audio).performClick();
        waitFor(() -> titles(fragment).contains("Storm"));
        // Rename replaces the title rather than adding a row.
        assertFalse(titles(fragment).contains("Rain"));
    }

    @Test
    public void anEmptyNameKeepsTheRenameDialogOpen() throws Exception {
        menu(R.id.audio_menu_rename);
        DialogFragment rename = dialog("RenameAudio");
        ((EditText) rename.requireView().findViewById(R.id.input_name)).setText("");
        rename.requireView().findViewById(R.id.rename_audio).performClick();
        // An empty name sets the field's error and the dialog stays added, so the user can try
        // again.
        assertEquals(activity.getString(R.string.empty_name),
                ((EditText) rename.requireView().findViewById(R.id.input_name)).getError().toString());
        assertTrue(rename.isAdded());
    }

    @Test
    public void deleteAfterConfirmationRemovesTheSong() throws Exception {
        menu(R.id.audio_menu_delete);
        dialog("ConfirmationDialog").requireView().findViewById(R.id.ok).performClick();
        // A confirmed delete leaves the list with no titles, as Rain was the only song.
        waitFor(() -> titles(fragment).isEmpty());
    }

    @Test
    public void shareSendsTheAudio() throws Exception {
        menu(R.id.audio_menu_share);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its stream is the song's media
        // URI, not a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/audio/media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void detailsShowTheTrack() throws Exception {
        menu(R.id.audio_menu_details);
        View view = dialog("AudioDetails").requireView();
        assertEquals("Rain", ((TextView) view.findViewById(R.id.detail_title)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.detail_path)).getText().toString().endsWith(".mp3"));
        // audio/mpeg is shown although the file holds only zeros, so the type is not read from its
        // bytes.
        assertEquals("audio/mpeg", ((TextView) view.findViewById(R.id.details_mime)).getText().toString());
    }

    @Test
    public void aPickedFileIsImportedAndOpensTheEditor() throws Exception {
        fragment._binding.fabOpenSaf.performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The picker is asked for any audio type through the Storage Access Framework.
        assertEquals("audio/*", pick.getType());

        PickedAudioProvider.install(false);
        // A name with a plus sign, which decoding would turn into a space.
        fragment.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.audio/Wind%2BRain.mp3")));
        waitFor(() -> activity.navController.getCurrentDestination().getId() == R.id.destination_main);
        // Worked name: the segment Wind%2BRain.mp3 decodes once to Wind+Rain.mp3; a second decode
        // would give Wind Rain.mp3 and fail this check.
        assertTrue(activity.sourceAudio.path.endsWith("/Wind+Rain.mp3"));
        // A length equal to SIZE means the whole picked stream was copied into the file now open.
        assertEquals(PickedAudioProvider.SIZE, new File(activity.sourceAudio.path).length());
    }

    @Test
    public void pathsSharedByAnotherAppOpenTheFirstInTheEditor() throws Exception {
        File first = new File(app.getFilesDir(), "Rain.mp3");
        Files.copy(song.toPath(), first.toPath());
        // The data extra holds paths joined by |; only the first exists, and it is the one opened.
        fragment.onNewIntent(new Intent().putExtra("data", first.getPath() + "|" + new File(app.getFilesDir(), "Wind.mp3")));
        waitFor(() -> activity.navController.getCurrentDestination().getId() == R.id.destination_main);
        assertEquals(first.getPath(), activity.sourceAudio.path);
    }

    @Test
    public void aMediaUriResolvesToItsFile() {
        // The resolved path may differ from the cached song, so only the lengths, 2048 bytes each,
        // are compared.
        String path = FileUtils.INSTANCE.getPathFromUri(app, Uri.parse("content://media/external/audio/media/1"));
        assertNotNull(path);
        assertEquals(song.length(), new File(path).length());
    }

    @Test
    public void aCancelledImportOpensNothing() throws Exception {
        PickedAudioProvider.install(true);
        fragment.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.audio/Wind.mp3")));
        // The test waits up to five seconds on opening, taps the please-wait screen before
        // counting release down, and then expects the import to have opened nothing.
        assertTrue(PickedAudioProvider.opening.await(5, java.util.concurrent.TimeUnit.SECONDS));
        activity.pleaseWaitScreen.performClick();
        PickedAudioProvider.release.countDown();
        waitFor(() -> activity.pleaseWaitScreen.getVisibility() == View.GONE);
        // No file is left under imported/ and no source audio is set, so the tap cancelled the
        // import.
        assertFalse(new File(activity.getFilesDir(), "imported/Wind.mp3").exists());
        assertNull(activity.sourceAudio);
        assertEquals(R.id.destination_choose_song, activity.navController.getCurrentDestination().getId());
    }
}
