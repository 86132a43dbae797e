/*
 * Shows a help screen whose privacy-policy text is underlined and wired to a click listener. The
 * layout is bound in onCreateView and released in onDestroyView. Leaving the screen goes through
 * the activity's goBack, both when the contextual menu is hidden and when a new intent arrives; in
 * the intent case the intent is first stored on the activity.
 */
package com.pellania.audiospeedchanger.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellania.audiospeedchanger.R;

import app.audio.MultiClickListener;

import app.audio.handlers.ActivityFragment;

import layouts.FrHelpBinding;

import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBindings;

public final class HelpFragment extends ActivityFragment {
    public static final int REQUEST_CODE_NONE = 0;
    /**
     * Set in onCreateView and nulled in onDestroyView; onViewCreated checks it for null before
     * use.
     */
    public FrHelpBinding binding;

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The intent is stored on the activity before going back, so it is not lost when this
        // screen closes.
        getMainActivity().pendingIntent = intent;
        getMainActivity().goBack();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fr_help, container, false);
        // privacy_policy is the only required child; a missing view throws with its resource name.
        TextView textView = ViewBindings.findChildViewById(inflate, R.id.privacy_policy);
        if (textView != null) {
            ScrollView scrollView = (ScrollView) inflate;
            this.binding = new FrHelpBinding(scrollView, textView);
            Intrinsics.checkNotNullExpressionValue(scrollView, "binding.root");
            return scrollView;
        }
        String resourceName = inflate.getResources().getResourceName(R.id.privacy_policy);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        SpannableString spannableString = new SpannableString(getString(R.string.privacy_policy));
        // The span covers the whole string, from 0 to its length, so the entire link text is
        // underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        FrHelpBinding frHelpBinding = this.binding;
        Intrinsics.checkNotNull(frHelpBinding);
        frHelpBinding.privacyPolicy.setText(spannableString);
        FrHelpBinding frHelpBinding2 = this.binding;
        Intrinsics.checkNotNull(frHelpBinding2);
        frHelpBinding2.privacyPolicy.setOnClickListener(new MultiClickListener(this, 4));
    }

    @Override
    public final void onContextualMenuHidden() {
        getMainActivity().goBack();
    }
}
