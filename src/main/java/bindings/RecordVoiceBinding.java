/*
 * Turns the record-voice layout into a typed holder of its root and eight child views, so the
 * recorder code reaches each view without its own lookups. Both inflate forms end in bind. inflate
 * never lets the inflater attach the root; it adds the root to the parent itself, and only when
 * asked. bind looks up every view by id in a fixed order and builds the binding only when all are
 * found. The first missing view ends the lookup with an exception naming its resource.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code fr_record_voice}, written like a generated ViewBinding class.
 * Used by RecordVoiceFragment, RecordTimer. The constructor takes its arguments in the order the
 * code passes them.
 */
public final class RecordVoiceBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts whatever root it is given to LinearLayout, so a layout with
     * another root type fails there with a ClassCastException.
     */
    private final LinearLayout rootView;

    public final ImageButton acceptRecording;

    public final ImageButton pauseRecording;

    public final ImageButton playRecording;

    public final TextView recordedTime;

    public final LinearLayout recordedTimeContainer;

    public final ImageButton resumeRecording;

    public final ImageButton startRecording;

    public final ImageButton stopRecording;

    public RecordVoiceBinding(LinearLayout rootView, ImageButton acceptRecording, ImageButton pauseRecording, ImageButton playRecording, TextView recordedTime, LinearLayout recordedTimeContainer, ImageButton resumeRecording, ImageButton startRecording, ImageButton stopRecording) {
        this.rootView = rootView;
        this.acceptRecording = acceptRecording;
        this.pauseRecording = pauseRecording;
        this.playRecording = playRecording;
        this.recordedTime = recordedTime;
        this.recordedTimeContainer = recordedTimeContainer;
        this.resumeRecording = resumeRecording;
        this.startRecording = startRecording;
        this.stopRecording = stopRecording;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecordVoiceBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflater builds no parent layout params for the root, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    public static RecordVoiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. When asked, attaching is done by addView below, so
        // bind gets the same root either way. A null parent with attachToParent true fails at
        // addView.
        View root = inflater.inflate(R.layout.fr_record_voice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecordVoiceBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        // A labeled block. Every null lookup breaks out of it to the shared throw below, so only a
        // complete set of views reaches the constructor.
        missingId: {
            id = R.id.accept_recording;
            ImageButton acceptRecording = ViewBindings.findChildViewById(rootView, id);
            if (acceptRecording == null) {
                break missingId;
            }

            id = R.id.pause_recording;
            ImageButton pauseRecording = ViewBindings.findChildViewById(rootView, id);
            if (pauseRecording == null) {
                break missingId;
            }

            id = R.id.play_recording;
            ImageButton playRecording = ViewBindings.findChildViewById(rootView, id);
            if (playRecording == null) {
                break missingId;
            }

            id = R.id.recorded_time;
            TextView recordedTime = ViewBindings.findChildViewById(rootView, id);
            if (recordedTime == null) {
                break missingId;
            }

            id = R.id.recorded_time_container;
            LinearLayout recordedTimeContainer = ViewBindings.findChildViewById(rootView, id);
            if (recordedTimeContainer == null) {
                break missingId;
            }

            id = R.id.resume_recording;
            ImageButton resumeRecording = ViewBindings.findChildViewById(rootView, id);
            if (resumeRecording == null) {
                break missingId;
            }

            id = R.id.start_recording;
            ImageButton startRecording = ViewBindings.findChildViewById(rootView, id);
            if (startRecording == null) {
                break missingId;
            }

            id = R.id.stop_recording;
            ImageButton stopRecording = ViewBindings.findChildViewById(rootView, id);
            if (stopRecording == null) {
                break missingId;
            }

            // All the views were found as descendants of this root, which becomes the binding's
            // root.
            return new RecordVoiceBinding((LinearLayout) rootView, acceptRecording, pauseRecording, playRecording, recordedTime, recordedTimeContainer, resumeRecording, startRecording, stopRecording);
        }
        // getResourceName gives the id's full package:type/entry name for the message. If
        // pause_recording is absent, for example, the first lookup passed and the message names
        // pause_recording.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
