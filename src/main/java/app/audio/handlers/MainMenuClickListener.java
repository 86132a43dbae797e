package app.audio.handlers;

import android.view.View;
import android.widget.ScrollView;

import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.MainFragment;

import audio.playback.SoundTrack;
import bindings.MainBinding;
import app.audio.ActionItem;

import java.util.ArrayList;

/**
 * Action 0 opens the popup menu for the main fragment. Any other value resets the pitch slider.
 */
public final class MainMenuClickListener implements View.OnClickListener {
    public final int action;
    public final MainFragment mainFragment;

    public MainMenuClickListener(MainFragment mainFragment, int action) {
        this.action = action;
        this.mainFragment = mainFragment;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0: {
                MainFragment mainFragment = this.mainFragment;
                // Any open menu and the current selection are cleared before the new item list is
                // built.
                mainFragment.getMainActivity().hidePopup();
                mainFragment.getMainActivity().prepareMenu();
                SoundTrack soundTrack = mainFragment.getMainActivity().soundTrack;
                kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack);
                ArrayList<ActionItem> list;
                // The clear option is only offered while filters are applied
                if (!soundTrack.filters.isEmpty()) {
                    // The capacity matches the item count. list.size() later decides where
                    // showPopup places the menu, so the list must be complete before that
                    // call.
                    list = new ArrayList<>(2);
                    list.add(new ActionItem(R.id.action_show_voice_markers, R.drawable.ic_rename_24dp, R.string.edit));
                    list.add(new ActionItem(R.id.nav_clear_voice_filters, R.drawable.ic_clean_24dp, R.string.clear_filters));
                } else {
                    list = new ArrayList<>(1);
                    list.add(new ActionItem(R.id.action_show_voice_markers, R.drawable.ic_rename_24dp, R.string.edit));
                }
                mainFragment.getMainActivity().setMenuItems(list);
                MainActivity activity = mainFragment.getMainActivity();
                MainBinding binding = mainFragment.binding;
                kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
                ScrollView scrollView = binding.mainLayout;
                // The three parts of the returned value are read as ints and passed in the same
                // order to applyPopupOffsets.
                kotlin.Triple coords = activity.showPopup(scrollView, it, list.size());
                mainFragment.getMainActivity().applyPopupOffsets(((Number) coords.getFirst()).intValue(), ((Number) coords.getSecond()).intValue(), ((Number) coords.getThird()).intValue());
                // The item listener is set after the menu is shown. Clicks on these items go to a
                // MainFragmentMenuItemAction bound to this fragment.
                mainFragment.getMainActivity().onDismissListener = new MainFragmentMenuItemAction(mainFragment);
                return;
            }
            default: {
                MainFragment mainFragment = this.mainFragment;
                MainBinding binding = mainFragment.binding;
                kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
                binding.pitchSlider.snapToDefault();
                return;
            }
        }
    }
}
