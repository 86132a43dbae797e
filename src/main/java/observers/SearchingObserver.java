/*
 * Keeps My audios in step with a Boolean LiveData: every change switches the adapter's selection
 * mode first, then refreshes the fragment's menu items. fragment.adapter must be set before the
 * first value arrives.
 */
package observers;

import androidx.lifecycle.Observer;

import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;

/** My audios' observer of the multi-select flag (kind 6): the rows and the menu follow it. */
public final class SearchingObserver implements Observer<Boolean> {
    public final MyAudiosFragment fragment;
    public final int kind;

    public SearchingObserver(MyAudiosFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Boolean selecting) {
        fragment.adapter.setInSelectionMode(selecting);
        fragment.updateMenuItems();
    }
}
