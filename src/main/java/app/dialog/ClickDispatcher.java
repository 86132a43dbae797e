/*
 * Dispatches clicks to one of four kinds of targets, chosen by the type passed with the target at
 * construction. Type 0 calls a one-argument function with the clicked view. Type 1 handles the
 * rename dialog's buttons. Type 2 asks a song-picking fragment for storage permission. Every other
 * type forwards the clicked view's ID to a recording fragment.
 */
package app.dialog;

import android.view.View;

import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import com.pellania.audiospeedchanger.fragments.RecordVoiceFragment;

import databinding.RenameAudioBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public void onClick(View v) {
        // type decides how target is cast, so a target that does not match its type fails with a
        // ClassCastException only when the click happens.
        switch (type) {
            case 0: {
                Function1 callback = (Function1) target;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(v);
                return;
            }

            case 1: {
                RenameAudioDialog dialog = (RenameAudioDialog) target;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                Intrinsics.checkNotNullParameter(v, "v");
                int viewId = v.getId();
                Function2 onRename;
                // Only the rename_audio button validates the name; any other view in the rename
                // dialog just dismisses it.
                if (viewId == R.id.rename_audio) {
                    int emptyName = 0;
                    String newName = dialog.newName;
                    if (newName.length() == 0) {
                        emptyName = 1;
                    }

                    // An empty name shows an error on the input field and leaves the dialog open.
                    // A non-empty name dismisses the dialog first, then passes newName and
                    // extension to onRename when one is set.
                    if (emptyName != 0) {
                        RenameAudioBinding renameBinding = dialog.binding;
                        Intrinsics.checkNotNull(renameBinding);
                        renameBinding.inputName.setError((CharSequence) dialog.getString(R.string.empty_name));
                        return;
                    } else {
                        dialog.dismiss();
                        onRename = dialog.onRename;
                        if (onRename != null) {
                            onRename.invoke(dialog.newName, dialog.extension);
                        }
                        return;
                    }
                }

                dialog.dismiss();
                return;
            }

            case 2: {
                ChooseSongFragment fragment = (ChooseSongFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A non-zero result means the permission is not granted, so the request is made
                // only in that case, and its result comes back with request code 15.
                if (ContextCompat.checkSelfPermission(fragment.requireActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    fragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 15);
                }

                return;
            }

            // Any type other than 0, 1 or 2 lands here, so the target must be a
            // RecordVoiceFragment.
            default: {
                RecordVoiceFragment fragment = (RecordVoiceFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(v, "v");
                fragment.onButtonClicked(v.getId());
                return;
            }
        }
    }

    public ClickDispatcher(Object target, int type) {
        super();
        this.type = type;
        this.target = target;
    }
}
