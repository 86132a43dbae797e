/*
 * A dialog fragment for entering a new name for an audio item. onCreateView binds the layout's two
 * buttons, the text input and its container. onViewCreated attaches a text watcher that copies
 * every edit into newName, attaches one shared click listener to both buttons, optionally relabels
 * the rename button and fills the input with the current newName. Callers set newName and
 * renameButtonText before the view is created, and afterwards newName mirrors the live text of the
 * input.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pellania.audiospeedchanger.R;

import androidx.appcompat.app.AppCompatDialogFragment;

import databinding.RenameAudioBinding;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBindings;

public final class RenameAudioDialog extends AppCompatDialogFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    public RenameAudioBinding binding;

    /**
     * When null, the rename button keeps the label given in the layout.
     */
    public String renameButtonText;

    public Function2<? super String, ? super String, Unit> onRename;

    public String extension = "m4a";
    /**
     * Starts empty, so the input opens blank unless a value is assigned before onViewCreated;
     * after that it follows the input text on every change.
     */
    public String newName = "";

    /**
     * Looks up the cancel button, the input, its container and the rename button in that order. i
     * names the view being looked for, except for the rename button, whose ID is assigned only
     * after its lookup fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.diag_rename_audio, container, false);
        int i = R.id.cancel_renaming;
        Button cancelRenaming = (Button) ViewBindings.findChildViewById(view, R.id.cancel_renaming);
        if (cancelRenaming != null) {
            i = R.id.input_name;
            EditText inputName = (EditText) ViewBindings.findChildViewById(view, R.id.input_name);
            if (inputName != null) {
                i = R.id.input_name_container;
                LinearLayout inputNameContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.input_name_container);
                if (inputNameContainer != null) {
                    // The root is cast here, so the layout's top element must be a LinearLayout.
                    LinearLayout linearLayout = (LinearLayout) view;
                    Button renameAudio = (Button) ViewBindings.findChildViewById(view, R.id.rename_audio);
                    if (renameAudio != null) {
                        this.binding = new RenameAudioBinding(linearLayout, cancelRenaming, inputName, inputNameContainer, renameAudio);
                        Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.root");
                        return linearLayout;
                    }
                    i = R.id.rename_audio;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        RenameAudioBinding renameAudioBinding = this.binding;
        Intrinsics.checkNotNull(renameAudioBinding);
        // The watcher is added before the input is filled below, so the initial setText also
        // passes through onTextChanged and writes the same string back into newName.
        renameAudioBinding.inputName.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                Intrinsics.checkNotNullParameter(editable, "editable");
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Intrinsics.checkNotNullParameter(charSequence, "charSequence");
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Intrinsics.checkNotNullParameter(charSequence, "charSequence");
                RenameAudioDialog.this.setNewName(charSequence.toString());
            }
        });
        // One listener built with this fragment is shared by the cancel and rename buttons.
        ClickDispatcher multiClickListener = new ClickDispatcher(this, 1);
        RenameAudioBinding renameAudioBinding2 = this.binding;
        Intrinsics.checkNotNull(renameAudioBinding2);
        renameAudioBinding2.cancelRenaming.setOnClickListener(multiClickListener);
        RenameAudioBinding renameAudioBinding3 = this.binding;
        Intrinsics.checkNotNull(renameAudioBinding3);
        renameAudioBinding3.renameAudio.setOnClickListener(multiClickListener);

        String name = this.renameButtonText;
        if (name != null) {
            RenameAudioBinding renameAudioBinding4 = this.binding;
            Intrinsics.checkNotNull(renameAudioBinding4);
            renameAudioBinding4.renameAudio.setText(name);
        }
        RenameAudioBinding renameAudioBinding5 = this.binding;
        Intrinsics.checkNotNull(renameAudioBinding5);
        renameAudioBinding5.inputName.setText(this.newName);
        RenameAudioBinding renameAudioBinding6 = this.binding;
        Intrinsics.checkNotNull(renameAudioBinding6);
        // Focus goes to the container rather than to the EditText itself.
        renameAudioBinding6.inputNameContainer.requestFocus();
    }

    /**
     * Rejects null, so newName is never null after a call.
     */
    public final void setNewName(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.newName = value;
    }
}
