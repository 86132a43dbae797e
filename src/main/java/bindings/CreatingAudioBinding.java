/*
 * Holds the views of the creation screen's layout, found once by id so callers reach them as
 * fields. inflate builds the layout and passes its root to bind, which looks up each required view
 * in turn. bind then either builds the binding or throws naming the first id not found. The root
 * view itself is the ScrollView that getRoot returns.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code fr_creating_audio}, written like a generated ViewBinding class.
 * Used by CreatingAudioFragment, CreatingAudioProgressReceiver. The constructor takes its
 * arguments in the order the code passes them.
 */
public final class CreatingAudioBinding implements ViewBinding {
    public final ProgressBar bar;

    public final Button butContinue;

    public final ImageButton butPlayAudio;

    public final ImageButton butPlayAudio2;

    public final ImageButton butShareAudio;

    public final Button cancelCreation;

    public final LinearLayout completedPanel;

    public final LinearLayout creatingPanel;

    public final TextView extension;

    public final TextView leftText;

    /**
     * This is the same object as the layout's root, because bind passes rootView here.
     */
    public final ScrollView mainLayout;

    /**
     * Arguments follow the field order, and bind must pass them in exactly this order: several
     * share a type, so a swap would still compile.
     */
    public CreatingAudioBinding(ProgressBar bar, Button butContinue, ImageButton butPlayAudio, ImageButton butPlayAudio2, ImageButton butShareAudio, Button cancelCreation, LinearLayout completedPanel, LinearLayout creatingPanel, TextView extension, TextView leftText, ScrollView mainLayout) {
        this.bar = bar;
        this.butContinue = butContinue;
        this.butPlayAudio = butPlayAudio;
        this.butPlayAudio2 = butPlayAudio2;
        this.butShareAudio = butShareAudio;
        this.cancelCreation = cancelCreation;
        this.completedPanel = completedPanel;
        this.creatingPanel = creatingPanel;
        this.extension = extension;
        this.leftText = leftText;
        this.mainLayout = mainLayout;
    }

    @Override
    public ScrollView getRoot() {
        return mainLayout;
    }

    /**
     * With no parent, the root gets no layout parameters from a container and is attached nowhere.
     */
    public static CreatingAudioBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CreatingAudioBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, because with attaching it returns the parent rather than
        // the layout's root, which bind needs. Attaching, if asked, is done by hand and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fr_creating_audio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up views anywhere under rootView. Each result's type is inferred from its variable, so
     * a view of another class under an id fails with a ClassCastException instead of the
     * missing-view message.
     */
    public static CreatingAudioBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        // break leaves this labeled block and skips the return, so the code after the block runs
        // only on a failed lookup.
        missingId: {
            id = R.id.bar;
            ProgressBar bar = ViewBindings.findChildViewById(rootView, id);
            if (bar == null) {
                break missingId;
            }

            id = R.id.but_continue;
            Button butContinue = ViewBindings.findChildViewById(rootView, id);
            if (butContinue == null) {
                break missingId;
            }

            id = R.id.but_play_audio;
            ImageButton butPlayAudio = ViewBindings.findChildViewById(rootView, id);
            if (butPlayAudio == null) {
                break missingId;
            }

            id = R.id.but_play_audio_2;
            ImageButton butPlayAudio2 = ViewBindings.findChildViewById(rootView, id);
            if (butPlayAudio2 == null) {
                break missingId;
            }

            id = R.id.but_share_audio;
            ImageButton butShareAudio = ViewBindings.findChildViewById(rootView, id);
            if (butShareAudio == null) {
                break missingId;
            }

            id = R.id.cancel_creation;
            Button cancelCreation = ViewBindings.findChildViewById(rootView, id);
            if (cancelCreation == null) {
                break missingId;
            }

            id = R.id.completed_panel;
            LinearLayout completedPanel = ViewBindings.findChildViewById(rootView, id);
            if (completedPanel == null) {
                break missingId;
            }

            id = R.id.creating_panel;
            LinearLayout creatingPanel = ViewBindings.findChildViewById(rootView, id);
            if (creatingPanel == null) {
                break missingId;
            }

            id = R.id.extension;
            TextView extension = ViewBindings.findChildViewById(rootView, id);
            if (extension == null) {
                break missingId;
            }

            id = R.id.left_text;
            TextView leftText = ViewBindings.findChildViewById(rootView, id);
            if (leftText == null) {
                break missingId;
            }

            id = R.id.top_text;
            TextView topText = ViewBindings.findChildViewById(rootView, id);
            if (topText == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a ScrollView, or it throws
            // ClassCastException.
            return new CreatingAudioBinding(bar, butContinue, butPlayAudio, butPlayAudio2, butShareAudio, cancelCreation, completedPanel, creatingPanel, extension, leftText, (ScrollView) rootView);
        }
        // getResourceName gives the full name, with package, type and entry, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
