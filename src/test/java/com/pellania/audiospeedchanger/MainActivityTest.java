/*
 * Launches MainActivity under Robolectric and checks that it opens on the choose-song destination,
 * with ChooseSongFragment current, its title in the action bar and the drawer's three item titles.
 */
package com.pellania.audiospeedchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import androidx.navigation.NavController;

import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheHomeScreenWithItsTitleAndDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, so navigation and the fragment are
        // in place before the checks.
        ShadowLooper.idleMainLooper();

        NavController nav = activity.navController;
        assertEquals(R.id.destination_choose_song, nav.getCurrentDestination().getId());
        assertTrue(activity.currentFragment instanceof ChooseSongFragment);
        assertEquals(activity.getString(R.string.title_choose_song), activity.getSupportActionBar().getTitle().toString());

        // Drawer items are looked up by id and compared by title, so their order is not checked.
        Menu drawer = activity.navView.getMenu();
        assertEquals(activity.getString(R.string.my_audios), drawer.findItem(R.id.nav_my_audios).getTitle().toString());
        assertEquals(activity.getString(R.string.recordings), drawer.findItem(R.id.nav_recordings).getTitle().toString());
        assertEquals(activity.getString(R.string.help), drawer.findItem(R.id.nav_help).getTitle().toString());
    }
}
