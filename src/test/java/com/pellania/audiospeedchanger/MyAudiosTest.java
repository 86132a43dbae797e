/*
 * Drives the My audios and Recordings screens against rows put into the media store: each test
 * inserts rows, opens a screen through the drawer, then waits on the adapter, since the lists fill
 * after the screen opens. The checks cover which folder each screen lists, newest-first order,
 * search, the keyboard during multi-select, delete through the confirmation dialog, the empty
 * message and the record button. Storage permissions are granted for every test; record permission
 * only where the record button is pressed.
 */
package com.pellania.audiospeedchanger;

import static com.pellania.audiospeedchanger.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.fragment.app.DialogFragment;

import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;
import com.pellania.audiospeedchanger.fragments.RecordingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.adapters.MyAudiosAdapter;
import app.audio.AudioTrack2;

@RunWith(RobolectricTestRunner.class)
public class MyAudiosTest {
    Application app;
    MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The provider is installed before any test inserts rows through the content resolver.
        DeviceMediaProvider.install();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A row of an audio the app made (or recorded) in the folder it publishes into. */
    void made(String name, String folder, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        android.net.Uri row = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The values are cleared so the update writes DATE_ADDED alone onto the inserted row; the
        // lists are expected in descending order of this value.
        values.clear();
        values.put(MediaStore.Audio.Media.DATE_ADDED, dateAdded);
        app.getContentResolver().update(row, values, null, null);
    }

    void open(int drawerItem) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Navigates through the drawer menu as a tap would, then runs 100 ms of posted main-looper
        // work so the destination's fragment is current.
        activity.navView.getMenu().performIdentifierAction(drawerItem, 0);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static List<String> titles(MyAudiosAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Titles are compared without the extension the rows were named with, so Newer.mp3 is
        // expected as Newer.
        for (AudioTrack2 track : adapter.getItems()) titles.add(track.title);
        return titles;
    }

    @Test
    public void madeAudiosAreListedNewestFirstAndATapPlays() throws Exception {
        made("Older.mp3", "Music/Speed Changer/", 1000);
        made("Newer.mp3", "Music/Speed Changer/", 2000);
        // This row is the newest but lies outside the Speed Changer folder, so it must not be
        // listed.
        made("Other.mp3", "Music/", 3000);
        open(R.id.nav_my_audios);
        MyAudiosFragment fragment = (MyAudiosFragment) activity.currentFragment;
        // Expected order follows DATE_ADDED: 2000 before 1000.
        waitFor(() -> titles(fragment.adapter).equals(List.of("Newer", "Older")));
        assertEquals(activity.getString(R.string.my_audios), activity.getSupportActionBar().getTitle().toString());

        waitFor(() -> fragment.binding.recyclerView.findViewHolderForAdapterPosition(0) != null);
        fragment.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the first row must show the player, found by its fragment tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CustomPlayer") != null);
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        made("Rain.mp3", "Music/Speed Changer/", 1000);
        made("Wind.mp3", "Music/Speed Changer/", 2000);
        open(R.id.nav_my_audios);
        MyAudiosFragment fragment = (MyAudiosFragment) activity.currentFragment;
        waitFor(() -> titles(fragment.adapter).size() == 2);
        activity.searchItem.expandActionView();
        ((SearchView) activity.searchItem.getActionView()).setQuery("rai", false);
        // The lowercase query rai still matches Rain, and Wind drops out.
        waitFor(() -> titles(fragment.adapter).equals(List.of("Rain")));
    }

    @Test
    public void recordingsSearchStaysOpenWhileTypingAndBackClosesIt() throws Exception {
        made("Rain.m4a", "Music/Speed Changer/Recordings/", 1000);
        made("Wind.m4a", "Music/Speed Changer/Recordings/", 2000);
        open(R.id.nav_recordings);
        RecordingsFragment fragment = (RecordingsFragment) activity.currentFragment;
        waitFor(() -> titles(fragment.adapter).size() == 2);
        activity.searchItem.expandActionView();
        ((SearchView) activity.searchItem.getActionView()).setQuery("r", false);
        // Letting the first query's work run before typing more checks that the search stays
        // expanded while the query changes.
        ShadowLooper.idleMainLooper();
        ((SearchView) activity.searchItem.getActionView()).setQuery("ra", false);
        waitFor(() -> titles(fragment.adapter).equals(List.of("Rain")));
        assertTrue(activity.isActionBarExpanded());

        // Back first collapses the search; the screen must stay on recordings.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isActionBarExpanded());
        assertEquals(R.id.destination_my_recordings, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void recordingsSelectAllAndDeselectAllCloseAnOpenKeyboard() throws Exception {
        made("Rain.m4a", "Music/Speed Changer/Recordings/", 1000);
        made("Wind.m4a", "Music/Speed Changer/Recordings/", 2000);
        open(R.id.nav_recordings);
        RecordingsFragment fragment = (RecordingsFragment) activity.currentFragment;
        waitFor(() -> titles(fragment.adapter).size() == 2);
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_enable_multi_select);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (int item : new int[]{R.id.action_select_all, R.id.action_deselect_all}) {
            imm.showSoftInput(fragment.binding.recyclerView, 0);
            // Before each click the soft input is shown and the activity's own flag set, so each
            // of the two menu items is checked starting from an open keyboard.
            activity.setKeyboardShown(true);
            Shadows.shadowOf(activity).clickMenuItem(item);
            assertFalse(Shadows.shadowOf(imm).isSoftInputVisible());
        }
        // Select all followed by deselect all leaves nothing selected.
        assertEquals(0, fragment.adapter.countSelected());
    }

    @Test
    public void multiSelectThenDeleteRemovesTheAudios() throws Exception {
        made("Rain.mp3", "Music/Speed Changer/", 1000);
        made("Wind.mp3", "Music/Speed Changer/", 2000);
        open(R.id.nav_my_audios);
        MyAudiosFragment fragment = (MyAudiosFragment) activity.currentFragment;
        waitFor(() -> fragment.binding.recyclerView.findViewHolderForAdapterPosition(1) != null);
        // A long click on the second row starts selection mode with that row alone selected, which
        // the title shows as 1.
        fragment.binding.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.adapter.isInSelectionMode());
        assertEquals(activity.getString(R.string.selected_wildcard, 1), activity.getSupportActionBar().getTitle().toString());

        Shadows.shadowOf(activity).clickMenuItem(R.id.action_select_all);
        assertEquals(2, fragment.adapter.countSelected());
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_trash);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog"))
                .requireView().findViewById(R.id.ok).performClick();
        // The rows are removed only after the dialog's OK, so the test waits for the adapter to
        // empty before checking the empty message.
        waitFor(() -> fragment.adapter.getItems().isEmpty());
        assertEquals(View.VISIBLE, fragment.binding.noAudiosMessage.getVisibility());
    }

    @Test
    public void withNoAudiosTheEmptyMessageShows() throws Exception {
        // No rows are inserted, so the list stays empty and only the message is awaited.
        open(R.id.nav_my_audios);
        MyAudiosFragment fragment = (MyAudiosFragment) activity.currentFragment;
        waitFor(() -> fragment.binding.noAudiosMessage.getVisibility() == View.VISIBLE);
    }

    @Test
    public void recordingsListsRecordingsOnlyAndItsButtonRecords() throws Exception {
        // Record permission is granted so that the button's way to the record screen can be
        // checked.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        made("Song.mp3", "Music/Speed Changer/", 1000);
        made("Voice.m4a", "Music/Speed Changer/Recordings/", 2000);
        open(R.id.nav_recordings);
        RecordingsFragment fragment = (RecordingsFragment) activity.currentFragment;
        // Song.mp3 is in the app folder but not in its Recordings subfolder, so only Voice is
        // listed.
        waitFor(() -> titles(fragment.adapter).equals(List.of("Voice")));
        assertEquals(activity.getString(R.string.recordings), activity.getSupportActionBar().getTitle().toString());

        fragment.binding.fab.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.destination_record_voice, activity.navController.getCurrentDestination().getId());
    }
}
