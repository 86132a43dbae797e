/*
 * Wraps an inflated details layout so callers reach its eight child views through final fields
 * instead of repeated lookups. The inflate overloads build the view tree and hand it to bind. bind
 * finds each required child by id and throws at the first absent one; otherwise it casts the root
 * to LinearLayout and passes everything to the constructor. The root is kept as mainLayout, so
 * getRoot and the mainLayout field return the same object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code diag_audio_details}, written like a generated ViewBinding class.
 * Used by AudioDetailsDialog. The constructor takes its arguments in the order the code passes
 * them.
 */
public final class AudioDetailsBinding implements ViewBinding {
    /**
     * The fields hold the views found by bind and are final, so a binding stays tied to the one
     * view tree it was built from.
     */
    public final LinearLayout artistContainer;

    public final TextView detailArtist;

    public final TextView detailDateAdded;

    public final TextView detailPath;

    public final TextView detailTitle;

    public final TextView detailsDuration;

    public final TextView detailsMime;

    public final TextView detailsSize;

    public final LinearLayout mainLayout;

    public AudioDetailsBinding(LinearLayout artistContainer, TextView detailArtist, TextView detailDateAdded, TextView detailPath, TextView detailTitle, TextView detailsDuration, TextView detailsMime, TextView detailsSize, LinearLayout mainLayout) {
        this.artistContainer = artistContainer;
        this.detailArtist = detailArtist;
        this.detailDateAdded = detailDateAdded;
        this.detailPath = detailPath;
        this.detailTitle = detailTitle;
        this.detailsDuration = detailsDuration;
        this.detailsMime = detailsMime;
        this.detailsSize = detailsSize;
        this.mainLayout = mainLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return mainLayout;
    }

    public static AudioDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, but passing parent still lets it take layout
     * parameters from it. When attachToParent is true the root is added here, so parent must then
     * be non-null or addView throws NullPointerException. The one-argument overload passes null
     * and false.
     */
    public static AudioDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.diag_audio_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * bind also works on a tree inflated elsewhere. A root of another type that still holds all
     * eight children gets past the lookups and fails with ClassCastException at the final cast.
     */
    public static AudioDetailsBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        missingId: {
            id = R.id.artist_container;
            LinearLayout artistContainer = ViewBindings.findChildViewById(rootView, id);
            if (artistContainer == null) {
                break missingId;
            }

            id = R.id.detail_artist;
            TextView detailArtist = ViewBindings.findChildViewById(rootView, id);
            if (detailArtist == null) {
                break missingId;
            }

            id = R.id.detail_date_added;
            TextView detailDateAdded = ViewBindings.findChildViewById(rootView, id);
            if (detailDateAdded == null) {
                break missingId;
            }

            id = R.id.detail_path;
            TextView detailPath = ViewBindings.findChildViewById(rootView, id);
            if (detailPath == null) {
                break missingId;
            }

            id = R.id.detail_title;
            TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
            if (detailTitle == null) {
                break missingId;
            }

            id = R.id.details_duration;
            TextView detailsDuration = ViewBindings.findChildViewById(rootView, id);
            if (detailsDuration == null) {
                break missingId;
            }

            id = R.id.details_mime;
            TextView detailsMime = ViewBindings.findChildViewById(rootView, id);
            if (detailsMime == null) {
                break missingId;
            }

            id = R.id.details_size;
            TextView detailsSize = ViewBindings.findChildViewById(rootView, id);
            if (detailsSize == null) {
                break missingId;
            }

            // Only reached when all eight lookups succeeded; rootView itself becomes mainLayout
            // without a lookup of its own.
            return new AudioDetailsBinding(artistContainer, detailArtist, detailDateAdded, detailPath, detailTitle, detailsDuration, detailsMime, detailsSize, (LinearLayout) rootView);
        }
        // If only detail_path is absent, artist_container through detail_date_added pass, id is
        // left at R.id.detail_path, and getResourceName turns it into the name shown in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
