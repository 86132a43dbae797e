/*
 * Holds the editor screen's views, found once by id under the layout's root, so MainFragment and
 * its listeners use them as fields; ZoomSeekBarListener, for one, reads waveform. inflate builds
 * the layout and hands its root to bind. bind looks up all twenty-eight required views in order
 * and stops at the first one not found, throwing with its resource name. Otherwise it builds the
 * binding with the root ScrollView as mainLayout.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.audio.WaveformView;
import com.pellania.audiospeedchanger.myviews.BottomBar;
import com.pellania.audiospeedchanger.myviews.RulerDecimal;
import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

/**
 * View binding of layout {@code main} (MainFragment, the editor), written like a generated
 * ViewBinding class.
 */
public final class MainBinding implements ViewBinding {
    public final BottomBar bottomBar;

    public final ImageButton bottomBarClose;

    public final FrameLayout buttsContainer;

    public final TextView currentTimeText;

    public final TextView durationText;

    public final Button filterCurve;

    public final ImageButton filterDelete;

    public final Button filterGain;

    public final Button filterRamp;

    public final Button filterResample;

    /**
     * This is the root itself, not a lookup: bind passes rootView cast to ScrollView.
     */
    public final ScrollView mainLayout;

    public final ImageButton menuButton;

    public final ImageButton pitchClose;

    public final ImageButton pitchReset;

    /**
     * The four RulerDecimal fields, pitchSlider, speedSlider, tempoSlider and voiceVolumeRuler,
     * are kept apart only by their order in the constructor call.
     */
    public final RulerDecimal pitchSlider;

    /**
     * The layout's id for this view is player_play, not a name built from the field's.
     */
    public final ImageButton playButton;

    public final LinearLayout playerControls;

    /**
     * seekBar and zoomBar share the SeekBar type, so only their places in the constructor call
     * keep them apart.
     */
    public final SeekBar seekBar;

    public final SoundTrackLayout soundTrackLayout;

    public final ImageButton speedClose;

    public final ImageButton speedReset;

    public final RulerDecimal speedSlider;

    public final ImageButton tempoClose;

    public final RulerDecimal tempoSlider;

    public final ImageButton trimInside;

    public final ImageButton trimOutside;

    public final RulerDecimal voiceVolumeRuler;

    /**
     * ZoomSeekBarListener reads this view's ready state and sets its zoom through this field.
     */
    public final WaveformView waveform;

    public final SeekBar zoomBar;

    /**
     * Parameters are in alphabetical field order. Several share a type (ImageButton, Button,
     * RulerDecimal, SeekBar), so an argument swapped in bind would compile and bind the wrong
     * view.
     */
    public MainBinding(BottomBar bottomBar, ImageButton bottomBarClose, FrameLayout buttsContainer, TextView currentTimeText, TextView durationText, Button filterCurve, ImageButton filterDelete, Button filterGain, Button filterRamp, Button filterResample, ScrollView mainLayout, ImageButton menuButton, ImageButton pitchClose, ImageButton pitchReset, RulerDecimal pitchSlider, ImageButton playButton, LinearLayout playerControls, SeekBar seekBar, SoundTrackLayout soundTrackLayout, ImageButton speedClose, ImageButton speedReset, RulerDecimal speedSlider, ImageButton tempoClose, RulerDecimal tempoSlider, ImageButton trimInside, ImageButton trimOutside, RulerDecimal voiceVolumeRuler, WaveformView waveform, SeekBar zoomBar) {
        this.bottomBar = bottomBar;
        this.bottomBarClose = bottomBarClose;
        this.buttsContainer = buttsContainer;
        this.currentTimeText = currentTimeText;
        this.durationText = durationText;
        this.filterCurve = filterCurve;
        this.filterDelete = filterDelete;
        this.filterGain = filterGain;
        this.filterRamp = filterRamp;
        this.filterResample = filterResample;
        this.mainLayout = mainLayout;
        this.menuButton = menuButton;
        this.pitchClose = pitchClose;
        this.pitchReset = pitchReset;
        this.pitchSlider = pitchSlider;
        this.playButton = playButton;
        this.playerControls = playerControls;
        this.seekBar = seekBar;
        this.soundTrackLayout = soundTrackLayout;
        this.speedClose = speedClose;
        this.speedReset = speedReset;
        this.speedSlider = speedSlider;
        this.tempoClose = tempoClose;
        this.tempoSlider = tempoSlider;
        this.trimInside = trimInside;
        this.trimOutside = trimOutside;
        this.voiceVolumeRuler = voiceVolumeRuler;
        this.waveform = waveform;
        this.zoomBar = zoomBar;
    }

    /**
     * Returns the same ScrollView that was inflated as the layout's root.
     */
    @Override
    public ScrollView getRoot() {
        return mainLayout;
    }

    /**
     * The inflater itself never attaches, since it would then return the parent instead of the
     * layout root that bind needs. attachToParent adds the root by hand, which needs a non-null
     * parent, while a null parent with false leaves the view unattached.
     */
    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches the whole tree under rootView for each id. A view's class comes from the variable
     * each result is assigned to, so a view of another class under an id throws ClassCastException
     * there rather than the missing-view exception.
     */
    public static MainBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        // A failed lookup breaks out of this labeled block, which skips the return; the lines
        // after the block therefore run only when some view is absent.
        missingId: {
            // Lookups run in the order of the constructor's parameters, so the first absent id
            // reported is the earliest in that order, not in the layout.
            id = R.id.bottom_bar;
            BottomBar bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.bottom_bar_close;
            ImageButton bottomBarClose = ViewBindings.findChildViewById(rootView, id);
            if (bottomBarClose == null) {
                break missingId;
            }

            id = R.id.butts_container;
            FrameLayout buttsContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttsContainer == null) {
                break missingId;
            }

            id = R.id.current_time_text;
            TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
            if (currentTimeText == null) {
                break missingId;
            }

            id = R.id.duration_text;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = R.id.filter_curve;
            Button filterCurve = ViewBindings.findChildViewById(rootView, id);
            if (filterCurve == null) {
                break missingId;
            }

            id = R.id.filter_delete;
            ImageButton filterDelete = ViewBindings.findChildViewById(rootView, id);
            if (filterDelete == null) {
                break missingId;
            }

            id = R.id.filter_gain;
            Button filterGain = ViewBindings.findChildViewById(rootView, id);
            if (filterGain == null) {
                break missingId;
            }

            id = R.id.filter_ramp;
            Button filterRamp = ViewBindings.findChildViewById(rootView, id);
            if (filterRamp == null) {
                break missingId;
            }

            id = R.id.filter_resample;
            Button filterResample = ViewBindings.findChildViewById(rootView, id);
            if (filterResample == null) {
                break missingId;
            }

            id = R.id.menu_button;
            ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = R.id.pitch_close;
            ImageButton pitchClose = ViewBindings.findChildViewById(rootView, id);
            if (pitchClose == null) {
                break missingId;
            }

            id = R.id.pitch_reset;
            ImageButton pitchReset = ViewBindings.findChildViewById(rootView, id);
            if (pitchReset == null) {
                break missingId;
            }

            id = R.id.pitch_slider;
            RulerDecimal pitchSlider = ViewBindings.findChildViewById(rootView, id);
            if (pitchSlider == null) {
                break missingId;
            }

            id = R.id.player_play;
            ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.player_controls;
            LinearLayout playerControls = ViewBindings.findChildViewById(rootView, id);
            if (playerControls == null) {
                break missingId;
            }

            id = R.id.seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.sound_track_layout;
            SoundTrackLayout soundTrackLayout = ViewBindings.findChildViewById(rootView, id);
            if (soundTrackLayout == null) {
                break missingId;
            }

            id = R.id.speed_close;
            ImageButton speedClose = ViewBindings.findChildViewById(rootView, id);
            if (speedClose == null) {
                break missingId;
            }

            id = R.id.speed_reset;
            ImageButton speedReset = ViewBindings.findChildViewById(rootView, id);
            if (speedReset == null) {
                break missingId;
            }

            id = R.id.speed_slider;
            RulerDecimal speedSlider = ViewBindings.findChildViewById(rootView, id);
            if (speedSlider == null) {
                break missingId;
            }

            id = R.id.tempo_close;
            ImageButton tempoClose = ViewBindings.findChildViewById(rootView, id);
            if (tempoClose == null) {
                break missingId;
            }

            id = R.id.tempo_slider;
            RulerDecimal tempoSlider = ViewBindings.findChildViewById(rootView, id);
            if (tempoSlider == null) {
                break missingId;
            }

            id = R.id.trim_inside;
            ImageButton trimInside = ViewBindings.findChildViewById(rootView, id);
            if (trimInside == null) {
                break missingId;
            }

            id = R.id.trim_outside;
            ImageButton trimOutside = ViewBindings.findChildViewById(rootView, id);
            if (trimOutside == null) {
                break missingId;
            }

            id = R.id.voice_volume_ruler;
            RulerDecimal voiceVolumeRuler = ViewBindings.findChildViewById(rootView, id);
            if (voiceVolumeRuler == null) {
                break missingId;
            }

            id = R.id.waveform;
            WaveformView waveform = ViewBindings.findChildViewById(rootView, id);
            if (waveform == null) {
                break missingId;
            }

            // zoom_bar is the last lookup, so reaching the return means all twenty-eight ids
            // resolved.
            id = R.id.zoom_bar;
            SeekBar zoomBar = ViewBindings.findChildViewById(rootView, id);
            if (zoomBar == null) {
                break missingId;
            }

            // rootView goes in eleventh, the mainLayout slot, and the cast requires the layout's
            // root to be a ScrollView.
            return new MainBinding(bottomBar, bottomBarClose, buttsContainer, currentTimeText, durationText, filterCurve, filterDelete, filterGain, filterRamp, filterResample, (ScrollView) rootView, menuButton, pitchClose, pitchReset, pitchSlider, playButton, playerControls, seekBar, soundTrackLayout, speedClose, speedReset, speedSlider, tempoClose, tempoSlider, trimInside, trimOutside, voiceVolumeRuler, waveform, zoomBar);
        }
        // getResourceName returns package, type and entry, so for the id waveform the name ends in
        // id/waveform. It throws Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
