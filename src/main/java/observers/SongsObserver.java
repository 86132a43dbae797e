/*
 * Shows each list the LiveData emits. The adapter's list differ compares it with the shown list
 * off the main thread and dispatches the row changes. The activity's please-wait screen closes
 * right after the list is submitted, without waiting for the diff.
 */
package observers;

import androidx.lifecycle.Observer;

import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;

import java.util.List;

import app.audio.AudioTrack2;

/** My audios' observer of its view model's list (kind 3): the list is shown, the wait closed. */
public final class SongsObserver implements Observer<List<AudioTrack2>> {
    public final MyAudiosFragment fragment;
    public final int kind;

    public SongsObserver(MyAudiosFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(List<AudioTrack2> songs) {
        fragment.adapter.getDiffer().submitList(songs);
        fragment.getMainActivity().closePleaseWait(false);
    }
}
