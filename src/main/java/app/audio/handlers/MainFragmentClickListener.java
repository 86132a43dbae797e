package app.audio.handlers;

import android.view.View;

import bindings.MainBinding;
import com.pellania.audiospeedchanger.fragments.MainFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class serves several click kinds, chosen by clickAction. Action 0 forwards the
 * clicked view's id to onFilterButton, 2 resets the speed slider, 3 removes the clicked slider
 * view, and any other value hides the bottom bar.
 */
public final class MainFragmentClickListener implements View.OnClickListener {
    public final MainFragment mainFragment;

    public final int clickAction;

    public MainFragmentClickListener(MainFragment fragment, int action) {
        this.clickAction = action;
        mainFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (clickAction) {
            case 0:
                Intrinsics.checkNotNullParameter(mainFragment, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                MainFragment fragment = mainFragment;
                // The clicked view's own id is used as the filter id, so one instance can be
                // attached to every filter button.
                int itemId = view.getId();
                fragment.onFilterButton(itemId);
                break;
            case 2:
                MainBinding speedBinding = mainFragment.binding;
                Intrinsics.checkNotNull(speedBinding);
                speedBinding.speedSlider.snapToDefault();
                break;
            case 3:
                mainFragment.removeSliderView(view);
                break;
            default:
                MainFragment fragment2 = mainFragment;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                MainBinding binding = fragment2.binding;
                Intrinsics.checkNotNull(binding);
                binding.bottomBar.hide();
                break;
        }
    }
}
