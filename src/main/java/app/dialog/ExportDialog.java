/*
 * Collects a name and a quality choice for an export. onCreateView finds the cancel and create
 * buttons, the name field and its container, and the quality spinner, and binds them.
 * onViewCreated focuses the name container, preselects a quality and fills in a random default
 * name. It then attaches one click listener to both buttons. The binding exists only between
 * onCreateView and onDestroyView.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pellania.audiospeedchanger.R;

import databinding.ExportBinding;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Random;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import androidx.viewbinding.ViewBindings;

import app.audio.ActionClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class ExportDialog extends AppCompatDialogFragment {

    public ExportBinding binding;

    /**
     * A two-string callback that callers can assign; it defaults to null.
     */
    public Function2<? super String, ? super String, Unit> onExportListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View v = inflater.inflate(R.layout.diag_export, container, false);
        // id tracks the view being looked up, so a missing child is named in the exception at the
        // end.
        int id = R.id.cancel_creation;
        Button cancel = (Button) ViewBindings.findChildViewById(v, id);
        if (cancel != null) {
            id = R.id.create_video;
            Button create = (Button) ViewBindings.findChildViewById(v, id);
            if (create != null) {
                id = R.id.input_name;
                EditText name = (EditText) ViewBindings.findChildViewById(v, id);
                if (name != null) {
                    id = R.id.input_name_container;
                    LinearLayout container2 = (LinearLayout) ViewBindings.findChildViewById(v, id);
                    if (container2 != null) {
                        LinearLayout mainLayout = (LinearLayout) v;

                        // The spinner is looked up after the root cast, so a missing spinner still
                        // ends with its own ID in id.
                        id = R.id.quality_spinner;
                        Spinner quality = (Spinner) ViewBindings.findChildViewById(v, id);
                        if (quality != null) {
                            binding = new ExportBinding(cancel, create, name, container2, mainLayout, quality);
                            Intrinsics.checkNotNullExpressionValue(mainLayout, "binding.mainLayout");
                            return mainLayout;
                        }
                    }
                }
            }
        }

        String resourceName = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ExportBinding binding2 = binding;
        Intrinsics.checkNotNull(binding2);
        binding2.inputNameContainer.requestFocus();
        binding2 = binding;
        Intrinsics.checkNotNull(binding2);
        // Index 1 preselects the spinner's second entry.
        binding2.qualitySpinner.setSelection(1);
        binding2 = binding;
        Intrinsics.checkNotNull(binding2);
        // The default name is "Audio_" plus a random number from 0 to 999999 with no zero padding,
        // for example "Audio_48213" or "Audio_7".
        binding2.inputName.setText((CharSequence) ("Audio_" + (new Random()).nextInt(1000000)));
        // One listener instance of kind 2 is attached to both the cancel and the create buttons.
        ActionClickListener click = new ActionClickListener(this, 2);
        binding2 = binding;
        Intrinsics.checkNotNull(binding2);
        binding2.cancelCreation.setOnClickListener(click);
        binding2 = binding;
        Intrinsics.checkNotNull(binding2);
        binding2.createVideo.setOnClickListener(click);
    }
}
