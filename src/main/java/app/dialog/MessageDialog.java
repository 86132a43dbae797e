/*
 * A general alert dialog fragment whose title, message and two button labels are set through
 * public fields before it is shown. onCreateView inflates the layout and binds its four child
 * views. onViewCreated shows the title and the message only when their text is non-empty, and
 * shows each button only when its label is non-empty, wiring the visible buttons to one shared
 * click listener. When the dialog is dismissed, onDismissed is called if it was set. The fields
 * are read once in onViewCreated, so they must be set before the view is created.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.audiospeedchanger.R;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.audio.MultiClickListener;

import app.audio.ViewUtilsKt;

import databinding.MessageDialogBinding;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBindings;

public final class MessageDialog extends AppCompatDialogFragment {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    public MessageDialogBinding binding;

    /**
     * Button labels; a null or empty value hides the matching button instead of showing a blank
     * one.
     */
    public String positiveText;
    public String negativeText;
    /**
     * A null or empty value hides the matching text view.
     */
    public String titleText;
    public String messageText;

    public Function0<Unit> onNegativeClick;
    public Function0<Unit> onPositiveClick;
    /**
     * Called from onDismiss after the base class has handled the dismissal; it may be left null.
     */
    public Function0<Unit> onDismissed;

    /**
     * Unlike the other dialogs, i is reassigned only after a lookup fails. It starts at
     * R.id.cancel to cover the first check and is then set to the ID that was missing; for
     * example, it becomes R.id.ok when the ok button is absent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.diag_my_alert, container, false);
        int i = R.id.cancel;
        Button cancel = (Button) ViewBindings.findChildViewById(view, R.id.cancel);
        if (cancel != null) {
            // The root is cast before the remaining lookups run, so the layout's top element must
            // be a ConstraintLayout.
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            TextView message = (TextView) ViewBindings.findChildViewById(view, R.id.message);
            if (message != null) {
                Button ok = (Button) ViewBindings.findChildViewById(view, R.id.ok);
                if (ok != null) {
                    TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.title);
                    if (title != null) {
                        this.binding = new MessageDialogBinding(cancel, constraintLayout, message, ok, title);
                        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.mainLayout");
                        return constraintLayout;
                    }
                    i = R.id.title;
                } else {
                    i = R.id.ok;
                }
            } else {
                i = R.id.message;
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * super runs first, so the fragment's own dismissal handling finishes before the callback
     * runs.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        Function0<Unit> completion = this.onDismissed;
        if (completion != null) {
            completion.invoke();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // A single listener built with this fragment serves both buttons; it is attached only to
        // the buttons that stay visible.
        MultiClickListener multiClickListener = new MultiClickListener(this, 2);
        MessageDialogBinding messageDialogBinding = this.binding;
        Intrinsics.checkNotNull(messageDialogBinding);
        messageDialogBinding.title.setText(this.titleText);
        MessageDialogBinding messageDialogBinding2 = this.binding;
        Intrinsics.checkNotNull(messageDialogBinding2);
        TextView titleView = messageDialogBinding2.title;
        Intrinsics.checkNotNullExpressionValue(titleView, "binding.title");
        String title = this.titleText;
        boolean hideNegative = false;
        // The title is shown only for non-null, non-empty text: with titleText null the title view
        // is hidden, while "Warning" shows it.
        ViewUtilsKt.setViewShown(titleView, !(title == null || title.length() == 0));
        MessageDialogBinding messageDialogBinding3 = this.binding;
        Intrinsics.checkNotNull(messageDialogBinding3);
        messageDialogBinding3.message.setText(this.messageText);
        MessageDialogBinding messageDialogBinding4 = this.binding;
        Intrinsics.checkNotNull(messageDialogBinding4);
        TextView messageView = messageDialogBinding4.message;
        Intrinsics.checkNotNullExpressionValue(messageView, "binding.message");
        String message = this.messageText;
        ViewUtilsKt.setViewShown(messageView, !(message == null || message.length() == 0));
        // Example: positiveText "OK" with negativeText null gives a single ok button labelled OK
        // that carries the listener, while the cancel button is hidden and gets no listener.
        String positive = this.positiveText;
        if (positive == null || positive.length() == 0) {
            MessageDialogBinding messageDialogBinding5 = this.binding;
            Intrinsics.checkNotNull(messageDialogBinding5);
            Button okButton = messageDialogBinding5.ok;
            Intrinsics.checkNotNullExpressionValue(okButton, "binding.ok");
            ViewUtilsKt.hideView(okButton);
        } else {
            MessageDialogBinding messageDialogBinding6 = this.binding;
            Intrinsics.checkNotNull(messageDialogBinding6);
            messageDialogBinding6.ok.setText(this.positiveText);
            MessageDialogBinding messageDialogBinding7 = this.binding;
            Intrinsics.checkNotNull(messageDialogBinding7);
            messageDialogBinding7.ok.setOnClickListener(multiClickListener);
        }
        String negative = this.negativeText;
        // hideNegative starts false and is set only here, so it is true exactly when negativeText
        // is null or empty.
        if (negative == null || negative.length() == 0) {
            hideNegative = true;
        }
        if (hideNegative) {
            MessageDialogBinding messageDialogBinding8 = this.binding;
            Intrinsics.checkNotNull(messageDialogBinding8);
            Button cancelButton = messageDialogBinding8.cancel;
            Intrinsics.checkNotNullExpressionValue(cancelButton, "binding.cancel");
            ViewUtilsKt.hideView(cancelButton);
            // Returning here skips attaching the listener, so a hidden cancel button never
            // receives clicks.
            return;
        }
        MessageDialogBinding messageDialogBinding9 = this.binding;
        Intrinsics.checkNotNull(messageDialogBinding9);
        messageDialogBinding9.cancel.setOnClickListener(multiClickListener);
        MessageDialogBinding messageDialogBinding10 = this.binding;
        Intrinsics.checkNotNull(messageDialogBinding10);
        messageDialogBinding10.cancel.setText(this.negativeText);
    }
}
