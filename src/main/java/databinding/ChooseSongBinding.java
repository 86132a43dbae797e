/*
 * Binds the song-list screen layout, whose root is a CoordinatorLayout holding a RecyclerView, a
 * TextView, an ImageButton and two floating action buttons. inflate creates the tree, and bind
 * looks up five ids in order, throwing at the first absent one, then builds the binding. The root
 * is stored twice: as the private rootView returned by getRoot and as the public mainLayout field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code fr_choose_song}, written like a generated ViewBinding class. Used
 * by ChooseSongFragment, ChooseSongMenuLauncher. The constructor takes its arguments in the order
 * the code passes them.
 */
public final class ChooseSongBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final ImageButton audiosFolder;

    public final FloatingActionButton fabMic;

    public final FloatingActionButton fabOpenSaf;

    /**
     * mainLayout is not looked up by id. bind passes the root for it, so it is always the same
     * object as getRoot().
     */
    public final CoordinatorLayout mainLayout;

    public final TextView noAudiosMessage;

    public final RecyclerView recyclerView;

    public ChooseSongBinding(CoordinatorLayout rootView, ImageButton audiosFolder, FloatingActionButton fabMic, FloatingActionButton fabOpenSaf, CoordinatorLayout mainLayout, TextView noAudiosMessage, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.audiosFolder = audiosFolder;
        this.fabMic = fabMic;
        this.fabOpenSaf = fabOpenSaf;
        this.mainLayout = mainLayout;
        this.noAudiosMessage = noAudiosMessage;
        this.recyclerView = recyclerView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ChooseSongBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is created unattached and added to parent only when attachToParent is true, which
     * needs a non-null parent. The one-argument overload passes null and false.
     */
    public static ChooseSongBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fr_choose_song, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * bind needs a CoordinatorLayout root. A root of another type that still holds all five
     * children fails with ClassCastException in the return statement.
     */
    public static ChooseSongBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        missingId: {
            id = R.id.audios_folder;
            ImageButton audiosFolder = ViewBindings.findChildViewById(rootView, id);
            if (audiosFolder == null) {
                break missingId;
            }

            id = R.id.fab_mic;
            FloatingActionButton fabMic = ViewBindings.findChildViewById(rootView, id);
            if (fabMic == null) {
                break missingId;
            }

            id = R.id.fab_open_saf;
            FloatingActionButton fabOpenSaf = ViewBindings.findChildViewById(rootView, id);
            if (fabOpenSaf == null) {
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

            // rootView is cast and passed in two argument slots, once for the private root and
            // once for mainLayout.
            return new ChooseSongBinding((CoordinatorLayout) rootView, audiosFolder, fabMic, fabOpenSaf, (CoordinatorLayout) rootView, noAudiosMessage, recyclerView);
        }
        // With recycler_view absent and the other four present, id is left at R.id.recycler_view
        // and the thrown message carries its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
