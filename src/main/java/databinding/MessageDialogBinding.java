/*
 * Holds typed references to the views of the diag_my_alert layout: two buttons, a title and a
 * message. bind checks for cancel, message, ok and title in that order below the root, and throws
 * a NullPointerException naming the first one it cannot find. The root itself becomes mainLayout,
 * which getRoot returns, so there is no separate root field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code diag_my_alert}, written like a generated ViewBinding class. Used
 * by MessageDialog. The constructor takes its arguments in the order the code passes them.
 */
public final class MessageDialogBinding implements ViewBinding {
    public final Button cancel;

    /**
     * Set from the root view passed to bind, not from a lookup, and also what getRoot returns.
     */
    public final ConstraintLayout mainLayout;

    public final TextView message;

    public final Button ok;

    public final TextView title;

    public MessageDialogBinding(Button cancel, ConstraintLayout mainLayout, TextView message, Button ok, TextView title) {
        this.cancel = cancel;
        this.mainLayout = mainLayout;
        this.message = message;
        this.ok = ok;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return mainLayout;
    }

    public static MessageDialogBinding inflate(LayoutInflater inflater) {
        // No parent: the root gets no parent LayoutParams and stays detached.
        return inflate(inflater, null, false);
    }

    public static MessageDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout root itself. The addView below
        // then attaches it, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.diag_my_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessageDialogBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        missingId: {
            id = R.id.cancel;
            Button cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.ok;
            Button ok = ViewBindings.findChildViewById(rootView, id);
            if (ok == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new MessageDialogBinding(cancel, (ConstraintLayout) rootView, message, ok, title);
        }
        // Reached only through a break, with id holding the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
