/*
 * A dialog fragment showing a message with two buttons. Their texts and the ok action come from
 * public fields, which the caller must fill before the view is created, because onViewCreated
 * reads them only once. The binding lives from onCreateView to onDestroyView and is cleared there,
 * so the dialog keeps no views after they are torn down.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.pellania.audiospeedchanger.R;

import app.audio.ViewUtilsKt;
import databinding.MessageDialogBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The exit confirmation, yes and no, with room for the native ad the activity loaded (none shows
 * with the ad stand-in). Yes dismisses it and runs okCallback; no only dismisses it.
 */
public final class ExitAdDialog extends AppCompatDialogFragment {
    public String messageText;
    public String okText;
    public String cancelText;
    public Function0<Unit> okCallback;
    public MessageDialogBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MessageDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's title view is always hidden; only the message shows.
        ViewUtilsKt.hideView(binding.title);
        binding.message.setText(messageText);
        binding.ok.setText(okText);
        binding.cancel.setText(cancelText);
        // Both buttons share one handler: it dismisses first, then runs okCallback only for the ok
        // button's id, so a null callback just closes the dialog.
        Function1<View, Unit> onButton = v -> {
            dismiss();
            if (v.getId() == R.id.ok && okCallback != null) okCallback.invoke();
            return Unit.INSTANCE;
        };
        binding.ok.setOnClickListener(new ClickDispatcher(onButton, 0));
        binding.cancel.setOnClickListener(new ClickDispatcher(onButton, 0));
    }
}
