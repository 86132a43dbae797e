/*
 * Takes each new song list from the chooser's view model. It hands the songs to the adapter's
 * differ, closes the please-wait overlay at once without fading, and shows the empty message
 * exactly when the list has no songs.
 */
package callbacks;

import androidx.lifecycle.Observer;

import com.pellania.audiospeedchanger.Song;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;

import java.util.ArrayList;

import app.audio.ViewUtilsKt;

/**
 * The song chooser's observer of its view model's songs (kind 5): the list is shown, the
 * please-wait overlay closed, and the empty message shown when there is no song.
 */
public final class SongListObserver implements Observer<ArrayList<Song>> {
    public final ChooseSongFragment fragment;
    public final int kind;

    public SongListObserver(ChooseSongFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(ArrayList<Song> songs) {
        // A new copy is submitted, so the differ never holds the view model's own list. The differ
        // treats a second submit of the same instance as no change.
        fragment.adapter.differ.submitList(new ArrayList<>(songs));
        fragment.getMainActivity().closePleaseWait(false);
        ViewUtilsKt.setViewShown(fragment._binding.noAudiosMessage, songs.isEmpty());
    }
}
