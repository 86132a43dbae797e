package app.audio.handlers;

import android.view.View;

import com.pellania.audiospeedchanger.fragments.MainFragment;

import bindings.MainBinding;

/**
 * One listener class serves two buttons, chosen by action. 0 resets the speed slider; any other
 * value removes the clicked slider view.
 */
public final class MainFragmentClickListener implements View.OnClickListener {
    public final int action;
    public final MainFragment mainFragment;

    public MainFragmentClickListener(MainFragment mainFragment, int action) {
        this.action = action;
        this.mainFragment = mainFragment;
    }

    @Override
    public final void onClick(View view) {
        // Every nonzero action removes the view that was clicked.
        if (this.action != 0) {
            MainFragment mainFragment = this.mainFragment;
            int i = MainFragment.defaultIndex;
            mainFragment.removeSliderView(view);
            return;
        }
        MainFragment mainFragment2 = this.mainFragment;
        int i2 = MainFragment.defaultIndex;
        MainBinding binding = mainFragment2.binding;
        kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
        binding.speedSlider.reset();
    }
}
