/*
 * Posted work that redraws the editor's waveform through MainFragment.refreshWaveform, whatever
 * kind it was built with.
 */
package c0;

import com.pellania.audiospeedchanger.fragments.MainFragment;

/**
 * The editor's posted work, by kind: 5 is the refresh after the voice volume changed while
 * playing (the waveform redrawn at the new volume, which the engine gets).
 */
public final class FragmentRunnable implements Runnable {
    public final MainFragment fragment;
    public final int kind;

    public FragmentRunnable(MainFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null binding means there is no view to draw on, so the run does nothing.
        if (fragment.binding != null) {
            MainFragment.refreshWaveform(fragment);
        }
    }
}
