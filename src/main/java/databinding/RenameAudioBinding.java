/*
 * Holds typed references to the diag_rename_audio layout: a name field inside its container and
 * two buttons. inflate builds the tree, takes the layout root as its result and hands it to bind.
 * bind finds the four views below that root in a fixed order and throws a NullPointerException
 * naming the first one absent. The root LinearLayout is kept apart from inputNameContainer, which
 * has a lookup of its own.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code diag_rename_audio}, written like a generated ViewBinding class.
 * Used by RenameAudioDialog, app.dialog.ClickDispatcher. The constructor takes its arguments in
 * the order the code passes them.
 */
public final class RenameAudioBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button cancelRenaming;

    public final EditText inputName;

    /**
     * A view below the root, found by its own id, so it is not the rootView object.
     */
    public final LinearLayout inputNameContainer;

    public final Button renameAudio;

    public RenameAudioBinding(LinearLayout rootView, Button cancelRenaming, EditText inputName, LinearLayout inputNameContainer, Button renameAudio) {
        this.rootView = rootView;
        this.cancelRenaming = cancelRenaming;
        this.inputName = inputName;
        this.inputNameContainer = inputNameContainer;
        this.renameAudio = renameAudio;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RenameAudioBinding inflate(LayoutInflater inflater) {
        // Inflates detached, with no parent LayoutParams for the root.
        return inflate(inflater, null, false);
    }

    public static RenameAudioBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root, not the parent; addView
        // then attaches it. A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.diag_rename_audio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RenameAudioBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        missingId: {
            id = R.id.cancel_renaming;
            Button cancelRenaming = ViewBindings.findChildViewById(rootView, id);
            if (cancelRenaming == null) {
                break missingId;
            }

            id = R.id.input_name;
            EditText inputName = ViewBindings.findChildViewById(rootView, id);
            if (inputName == null) {
                break missingId;
            }

            id = R.id.input_name_container;
            LinearLayout inputNameContainer = ViewBindings.findChildViewById(rootView, id);
            if (inputNameContainer == null) {
                break missingId;
            }

            id = R.id.rename_audio;
            Button renameAudio = ViewBindings.findChildViewById(rootView, id);
            if (renameAudio == null) {
                break missingId;
            }

            // A root that is not a LinearLayout makes this cast throw ClassCastException.
            return new RenameAudioBinding((LinearLayout) rootView, cancelRenaming, inputName, inputNameContainer, renameAudio);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends in the entry name, e.g. :id/input_name when the text field is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
