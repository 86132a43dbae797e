/*
 * Keeps the editor's waveform zoom in step with the zoom seek bar: each progress change is
 * inverted into a zoom level, saved on MainFragment's activity and, when the waveform is ready,
 * applied to it. Only progress changes act; the touch start and stop callbacks merely check their
 * argument.
 */
package app.audio.handlers;

import android.widget.SeekBar;

import com.pellania.audiospeedchanger.fragments.MainFragment;
import bindings.MainBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainFragment mainFragment;

    public ZoomSeekBarListener(MainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        // Progress maps inversely to zoom: progress 0 gives zoom 4 and progress 1 gives zoom 3.
        // The level is always stored on the activity, even before the waveform is ready.
        mainFragment.getMainActivity().zoomLevel = 4 - progress;
        MainBinding binding = mainFragment.binding;
        // checkNotNull throws if the fragment's binding is gone, so this listener must only fire
        // while the fragment's view exists.
        Intrinsics.checkNotNull(binding);
        // The waveform view only receives the level once it reports ready.
        if (binding.waveform.getWaveformReady()) {
            MainBinding binding1 = mainFragment.binding;
            Intrinsics.checkNotNull(binding1);
            binding1.waveform.setZoomLevel(4 - progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }
}
