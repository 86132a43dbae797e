/*
 * Binds the export dialog layout: a LinearLayout root with an EditText inside its own LinearLayout
 * container, a Spinner and two Buttons. inflate creates the tree, and bind looks up five ids in
 * order, throwing at the first absent one. It then hands the views and the cast root to the
 * constructor. getRoot returns mainLayout, which is the root itself rather than a looked-up child.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code diag_export}, written like a generated ViewBinding class. Used by
 * ExportDialog, ActionClickListener. The constructor takes its arguments in the order the code
 * passes them.
 */
public final class ExportBinding implements ViewBinding {
    public final Button cancelCreation;

    public final Button createVideo;

    public final EditText inputName;

    public final LinearLayout inputNameContainer;

    public final LinearLayout mainLayout;

    public final Spinner qualitySpinner;

    /**
     * The two Button parameters come first and could be swapped without a compile error, so bind
     * must pass them in this order.
     */
    public ExportBinding(Button cancelCreation, Button createVideo, EditText inputName, LinearLayout inputNameContainer, LinearLayout mainLayout, Spinner qualitySpinner) {
        this.cancelCreation = cancelCreation;
        this.createVideo = createVideo;
        this.inputName = inputName;
        this.inputNameContainer = inputNameContainer;
        this.mainLayout = mainLayout;
        this.qualitySpinner = qualitySpinner;
    }

    @Override
    public LinearLayout getRoot() {
        return mainLayout;
    }

    public static ExportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * No attachment happens inside the inflater. With attachToParent true the root is added to
     * parent afterwards, which throws NullPointerException if parent is null.
     */
    public static ExportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.diag_export, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root of another type that still holds all five children fails with ClassCastException at
     * the return statement.
     */
    public static ExportBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        missingId: {
            id = R.id.cancel_creation;
            Button cancelCreation = ViewBindings.findChildViewById(rootView, id);
            if (cancelCreation == null) {
                break missingId;
            }

            id = R.id.create_video;
            Button createVideo = ViewBindings.findChildViewById(rootView, id);
            if (createVideo == null) {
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

            id = R.id.quality_spinner;
            Spinner qualitySpinner = ViewBindings.findChildViewById(rootView, id);
            if (qualitySpinner == null) {
                break missingId;
            }

            return new ExportBinding(cancelCreation, createVideo, inputName, inputNameContainer, (LinearLayout) rootView, qualitySpinner);
        }
        // With input_name_container absent, the three earlier lookups pass, id stays at
        // R.id.input_name_container, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
