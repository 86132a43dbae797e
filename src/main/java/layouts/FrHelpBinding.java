/*
 * Binds the fr_help layout: a ScrollView root holding a privacy-policy text. inflate builds the
 * tree, and bind finds the single text below the root. When that text is absent, bind throws a
 * NullPointerException carrying its resource name.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code fr_help}, written like a generated ViewBinding class. Used by
 * HelpFragment. The constructor takes its arguments in the order the code passes them.
 */
public final class FrHelpBinding implements ViewBinding {
    private final ScrollView rootView;

    public final TextView privacyPolicy;

    public FrHelpBinding(ScrollView rootView, TextView privacyPolicy) {
        this.rootView = rootView;
        this.privacyPolicy = privacyPolicy;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static FrHelpBinding inflate(LayoutInflater inflater) {
        // No parent, so the root is left detached and without parent LayoutParams.
        return inflate(inflater, null, false);
    }

    public static FrHelpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the result is the ScrollView root, then added by hand;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fr_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrHelpBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        missingId: {
            id = R.id.privacy_policy;
            TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicy == null) {
                break missingId;
            }

            // The root must be a ScrollView, or the cast throws.
            return new FrHelpBinding((ScrollView) rootView, privacyPolicy);
        }
        // For example, a message ending in :id/privacy_policy.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
