/*
 * Drives the home screen's song list against DeviceMediaProvider. Songs are inserted as rows with
 * files in the cache directory, the activity is built, and waitFor polls the adapter's current
 * list until the expected titles appear. Queries, list diffing and change notifications do not
 * finish within the test's own calls, so every check polls instead of asserting at once. The tests
 * also cover search, the kind filter kept across launches, the permission request when storage
 * access is missing, the drawer's routes and the exit dialog.
 */
package com.pellania.audiospeedchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SearchView;

import androidx.fragment.app.DialogFragment;

import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh provider for each test keeps rows from earlier tests out of the list.
        DeviceMediaProvider.install();
    }

    /** A song file on the device, with its media provider row flagged by kindColumn. */
    void addSong(String name, String kindColumn) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // The file holds three bytes; these tests check only titles.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        AppStart.addToMediaStore(app, file, kindColumn);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each advancing the looper 10 ms and sleeping 10 ms, about two seconds
        // in all; the final assert fails if the condition is still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<String> titles(ChooseSongFragment fragment) {
        List<String> titles = new ArrayList<>();
        // The differ's current list is what the recycler shows once diffing ends, so it lags
        // behind each submitted list.
        for (Song song : fragment.adapter.differ.getCurrentList()) titles.add(song.title);
        return titles;
    }

    MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void songsAreListedAndFollowTheMediaProvider() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        addSong("Rain.mp3", MediaStore.Audio.Media.IS_MUSIC);
        ChooseSongFragment fragment = (ChooseSongFragment) launch().currentFragment;
        // The title is expected without its ".mp3" extension.
        waitFor(() -> titles(fragment).contains("Rain"));

        addSong("Wind.mp3", MediaStore.Audio.Media.IS_MUSIC);
        // A song inserted after launch must reach the list through the provider's change
        // notification.
        waitFor(() -> titles(fragment).contains("Wind"));
        // Waits until every cursor handed out, including those of the refreshes, has been closed.
        waitFor(DeviceMediaProvider::allClosed);
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        addSong("Rain.mp3", MediaStore.Audio.Media.IS_MUSIC);
        addSong("Wind.mp3", MediaStore.Audio.Media.IS_MUSIC);
        MainActivity activity = launch();
        ChooseSongFragment fragment = (ChooseSongFragment) activity.currentFragment;
        waitFor(() -> titles(fragment).size() == 2);

        activity.searchItem.expandActionView();
        ((SearchView) activity.searchItem.getActionView()).setQuery("win", false);
        waitFor(() -> titles(fragment).equals(List.of("Wind")));
    }

    @Test
    public void filterNarrowsTheListAndIsKept() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        addSong("Rain.mp3", MediaStore.Audio.Media.IS_MUSIC);
        addSong("Bell.m4a", MediaStore.Audio.Media.IS_RINGTONE);
        MainActivity activity = launch();
        ChooseSongFragment fragment = (ChooseSongFragment) activity.currentFragment;
        waitFor(() -> titles(fragment).size() == 2);

        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.action_filter_songs);
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FilterSongs");
        View view = dialog.requireView();
        // Choosing ringtones and confirming leaves only the IS_RINGTONE row, Bell.
        view.findViewById(R.id.filter_show_ringtone).performClick();
        view.findViewById(R.id.ok).performClick();
        waitFor(() -> titles(fragment).equals(List.of("Bell")));

        // A second launch in the same test must keep the filter: filterKind reads 0 and only Bell
        // is listed.
        ChooseSongFragment next = (ChooseSongFragment) launch().currentFragment;
        assertEquals(0, next.getMainActivity().filterKind);
        waitFor(() -> titles(next).equals(List.of("Bell")));
    }

    @Test
    public void withoutPermissionTheFolderButtonAsksForIt() throws Exception {
        addSong("Rain.mp3", MediaStore.Audio.Media.IS_MUSIC);
        MainActivity activity = launch();
        ChooseSongFragment fragment = (ChooseSongFragment) activity.currentFragment;
        // Without permission, the folder button shows and the list stays empty even though the row
        // exists.
        assertEquals(View.VISIBLE, fragment._binding.audiosFolder.getVisibility());
        assertTrue(titles(fragment).isEmpty());

        fragment._binding.audiosFolder.performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // After granting, the result is passed straight to the fragment's callback with request
        // code 15.
        fragment.onRequestPermissionsResult(15, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> titles(fragment).contains("Rain"));
        assertEquals(View.GONE, fragment._binding.audiosFolder.getVisibility());
    }

    @Test
    public void toolbarButtonOpensTheDrawerWhoseItemsAndMicOpenTheirScreens() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        MainActivity activity = launch();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks the toolbar child whose content description equals the navigation description,
        // which is the navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (toolbar.getNavigationContentDescription().equals(child.getContentDescription())) child.performClick();
        }
        // The drawer slides in as the screen is drawn.
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            activity.getWindow().getDecorView().draw(screen);
            return activity.drawer.isDrawerOpen(activity.navView);
        });
        assertFalse(activity.isFinishing());
        // Each pair is a drawer item and its expected destination; popping back between items
        // returns to home before the next one.
        int[][] routes = {{R.id.nav_my_audios, R.id.destination_my_audios},
                {R.id.nav_recordings, R.id.destination_my_recordings}, {R.id.nav_help, R.id.destination_help}};
        for (int[] route : routes) {
            activity.navView.getMenu().performIdentifierAction(route[0], 0);
            ShadowLooper.idleMainLooper();
            assertEquals(route[1], activity.navController.getCurrentDestination().getId());
            activity.navController.popBackStack();
            ShadowLooper.idleMainLooper();
        }
        ((ChooseSongFragment) activity.currentFragment)._binding.fabMic.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.destination_record_voice, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void backThenYesExitsAndNoStays() throws Exception {
        MainActivity activity = launch();
        // The dialog is looked up again after each back press, since each press shows a new one;
        // cancel keeps the activity and ok finishes it.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog");
        exit.requireView().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog");
        exit.requireView().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
