/*
 * Holds typed references to the views of the fragment_my_audios layout. inflate builds the view
 * tree and passes its root to bind, which looks below the root for the floating button, the
 * empty-list message and the recycler view. bind throws a NullPointerException naming the first of
 * these it cannot find. The root ConstraintLayout is stored twice, as rootView and as mainLayout,
 * so both fields always point at the same view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code fragment_my_audios}, written like a generated ViewBinding class.
 * Used by MyAudiosFragment, RecordingsFragment and their handlers. The constructor takes its
 * arguments in the order the code passes them.
 */
public final class FragmentMyAudiosBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final FloatingActionButton fab;

    /**
     * Same object as rootView: bind passes the root for both, so this view has no lookup of its
     * own.
     */
    public final ConstraintLayout mainLayout;

    public final TextView noAudiosMessage;

    public final RecyclerView recyclerView;

    public FragmentMyAudiosBinding(ConstraintLayout rootView, FloatingActionButton fab, ConstraintLayout mainLayout, TextView noAudiosMessage, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.fab = fab;
        this.mainLayout = mainLayout;
        this.noAudiosMessage = noAudiosMessage;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentMyAudiosBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater has no parent LayoutParams to give the root, and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    public static FragmentMyAudiosBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching, because inflate would otherwise return the
        // parent instead of the layout root that bind needs. attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_my_audios, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMyAudiosBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        missingId: {
            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.no_audios_message;
            TextView noAudiosMessage = ViewBindings.findChildViewById(rootView, id);
            if (noAudiosMessage == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or the casts throw ClassCastException.
            return new FragmentMyAudiosBinding((ConstraintLayout) rootView, fab, (ConstraintLayout) rootView, noAudiosMessage, recyclerView);
        }
        // getResourceName gives the package:type/entry form, so a missing button yields a message
        // ending in :id/fab.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
