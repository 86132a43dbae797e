/*
 * Shows one audio item's details in a dialog. Callers set the public string fields before the view
 * is created. onCreateView inflates the layout, finds each required child view and wraps them in a
 * binding. onViewCreated then copies the fields into the text views and hides the artist row when
 * no usable artist is known. The binding exists only between onCreateView and onDestroyView.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellania.audiospeedchanger.R;

import databinding.AudioDetailsBinding;

import androidx.appcompat.app.AppCompatDialogFragment;

import androidx.viewbinding.ViewBindings;

import app.audio.ViewUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class AudioDetailsDialog extends AppCompatDialogFragment {

    /**
     * These values are read only in onViewCreated, so they must be assigned before the dialog's
     * view is created; setting them later has no effect on what is shown.
     */
    public String title;
    public String artist;
    public String path;
    public String dateAdded;
    public String size;
    public String mimeType;
    public String duration;

    /**
     * Non-null only while the view exists; onViewCreated dereferences it without a null check.
     */
    public AudioDetailsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View v = inflater.inflate(R.layout.diag_audio_details, container, false);
        // id always holds the ID of the view being looked up, so when a lookup fails and the
        // nesting falls through, id names that view; for example, a missing detail_path leaves id
        // equal to R.id.detail_path.
        int id;
        id = R.id.artist_container;
        LinearLayout artistcontainer = (LinearLayout) ViewBindings.findChildViewById(v, id);
        if (artistcontainer != null) {
            id = R.id.detail_artist;
            TextView detailartist = (TextView) ViewBindings.findChildViewById(v, id);
            if (detailartist != null) {
                id = R.id.detail_date_added;
                TextView detaildateadded = (TextView) ViewBindings.findChildViewById(v, id);
                if (detaildateadded != null) {
                    id = R.id.detail_path;
                    TextView detailpath = (TextView) ViewBindings.findChildViewById(v, id);
                    if (detailpath != null) {
                        id = R.id.detail_title;
                        TextView detailtitle = (TextView) ViewBindings.findChildViewById(v, id);
                        if (detailtitle != null) {
                            id = R.id.details_duration;
                            TextView detailsduration = (TextView) ViewBindings.findChildViewById(v, id);
                            if (detailsduration != null) {
                                id = R.id.details_mime;
                                TextView detailsmime = (TextView) ViewBindings.findChildViewById(v, id);
                                if (detailsmime != null) {
                                    id = R.id.details_size;
                                    TextView detailssize = (TextView) ViewBindings.findChildViewById(v, id);
                                    if (detailssize != null) {
                                        // The root of the inflated layout is itself the main
                                        // layout and is the view handed back to the fragment.
                                        LinearLayout mainlayout = (LinearLayout) v;

                                        binding = new AudioDetailsBinding(artistcontainer, detailartist, detaildateadded, detailpath, detailtitle, detailsduration, detailsmime, detailssize, mainlayout);
                                        Intrinsics.checkNotNullExpressionValue(mainlayout, "binding.mainLayout");
                                        return mainlayout;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when one of the lookups returned null, and the message carries the resource
        // name of that missing view.
        String resourceName = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding after the view is destroyed keeps the fragment from holding
        // references to views that are gone.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        binding.detailTitle.setText(title);
        // The artist row is shown only for a non-null, non-empty artist that is not the literal
        // "<unknown>"; for example, "<unknown>" or "" hides the whole container instead of showing
        // a blank or placeholder value.
        if (artist != null && artist.length() != 0 && !Intrinsics.areEqual(artist, "<unknown>")) {
            LinearLayout artistContainer = binding.artistContainer;
            Intrinsics.checkNotNullExpressionValue(artistContainer, "binding.artistContainer");
            ViewUtilsKt.showView(artistContainer);
            binding.detailArtist.setText(artist);
        } else {
            LinearLayout artistContainer = binding.artistContainer;
            Intrinsics.checkNotNullExpressionValue(artistContainer, "binding.artistContainer");
            ViewUtilsKt.hideView(artistContainer);
        }

        // The remaining fields are written as given, with no formatting, so callers must pass
        // display-ready text.
        binding.detailPath.setText(path);
        binding.detailDateAdded.setText(dateAdded);
        binding.detailsSize.setText(size);
        binding.detailsMime.setText(mimeType);
        binding.detailsDuration.setText(duration);
    }
}
