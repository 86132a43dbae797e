/*
 * A dialog fragment that lets the user pick one song filter from a group of radio buttons.
 * onCreateView inflates the layout, finds each required child view and stores them in a binding.
 * onViewCreated then uses that binding to attach one shared click listener to the cancel and ok
 * buttons and to pre-check the radio button that matches filterIndex. The binding exists only
 * between onCreateView and onDestroyView, so every use of it must fall inside that span.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellania.audiospeedchanger.R;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.adapters.ClickDispatcher;

import databinding.ChooseDialogBinding;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBindings;

public final class FilterSongsDialog extends AppCompatDialogFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null before the view exists and
     * after it is destroyed; reads outside that span fail the non-null checks in onViewCreated.
     */
    public ChooseDialogBinding binding;

    public Function1<? super Integer, Unit> onFilterChanged;

    /**
     * Index of the filter checked when the view is created: 0 ringtone, 1 music, 2 alarm, 3
     * notification, 4 mp3, 5 m4a; the default 6 matches none of these, so a fresh dialog checks
     * the show-all button.
     */
    public int filterIndex = 6;

    /**
     * Looks up each required child in a fixed order, with one nested null check per view. Before
     * each lookup, i is set to that view's ID, so when a lookup returns null the ID left in i is
     * the one reported. For example, if the ok button is missing, i holds R.id.ok and the
     * exception names it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.diag_filter_songs, container, false);
        int i = R.id.cancel;
        Button cancel = (Button) ViewBindings.findChildViewById(view, R.id.cancel);
        if (cancel != null) {
            i = R.id.choose_track_title;
            TextView chooseTrackTitle = (TextView) ViewBindings.findChildViewById(view, R.id.choose_track_title);
            if (chooseTrackTitle != null) {
                i = R.id.filter_show_alarm;
                RadioButton filterShowAlarm = (RadioButton) ViewBindings.findChildViewById(view, R.id.filter_show_alarm);
                if (filterShowAlarm != null) {
                    i = R.id.filter_show_all;
                    RadioButton filterShowAll = (RadioButton) ViewBindings.findChildViewById(view, R.id.filter_show_all);
                    if (filterShowAll != null) {
                        i = R.id.filter_show_m4a;
                        RadioButton filterShowM4a = (RadioButton) ViewBindings.findChildViewById(view, R.id.filter_show_m4a);
                        if (filterShowM4a != null) {
                            i = R.id.filter_show_mp3;
                            RadioButton filterShowMp3 = (RadioButton) ViewBindings.findChildViewById(view, R.id.filter_show_mp3);
                            if (filterShowMp3 != null) {
                                i = R.id.filter_show_music;
                                RadioButton filterShowMusic = (RadioButton) ViewBindings.findChildViewById(view, R.id.filter_show_music);
                                if (filterShowMusic != null) {
                                    i = R.id.filter_show_notification;
                                    RadioButton filterShowNotification = (RadioButton) ViewBindings.findChildViewById(view, R.id.filter_show_notification);
                                    if (filterShowNotification != null) {
                                        i = R.id.filter_show_ringtone;
                                        RadioButton filterShowRingtone = (RadioButton) ViewBindings.findChildViewById(view, R.id.filter_show_ringtone);
                                        if (filterShowRingtone != null) {
                                            i = R.id.ok;
                                            Button ok = (Button) ViewBindings.findChildViewById(view, R.id.ok);
                                            if (ok != null) {
                                                i = R.id.radioButtons;
                                                RadioGroup radioButtons = (RadioGroup) ViewBindings.findChildViewById(view, R.id.radioButtons);
                                                if (radioButtons != null) {
                                                    i = R.id.video_name_cont;
                                                    LinearLayout videoNameCont = (LinearLayout) ViewBindings.findChildViewById(view, R.id.video_name_cont);
                                                    if (videoNameCont != null) {
                                                        // The root is cast to LinearLayout, so the layout's
                                                        // top element must be one; the binding receives the
                                                        // root, the cancel button, the seven radio buttons,
                                                        // the ok button and the radio group, in that order.
                                                        this.binding = new ChooseDialogBinding((LinearLayout) view, cancel, filterShowAlarm, filterShowAll, filterShowM4a, filterShowMp3, filterShowMusic, filterShowNotification, filterShowRingtone, ok, radioButtons);
                                                        Intrinsics.checkNotNullExpressionValue((LinearLayout) view, "binding.root");
                                                        return (LinearLayout) view;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null; getResourceName turns the ID
        // held in i into its package:type/name form for the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Dropping the binding here lets the destroyed view hierarchy be released while the fragment
     * object itself may live on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * Runs after onCreateView has returned, so binding has been set by the time it is read here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // One listener instance, built with this fragment, is shared by the cancel and ok buttons.
        ClickDispatcher multiClickListener = new ClickDispatcher(this, 1);
        ChooseDialogBinding chooseDialogBinding = this.binding;
        // Each read of binding is checked for null again before use; these checks fail only if
        // this runs outside the onCreateView to onDestroyView span.
        Intrinsics.checkNotNull(chooseDialogBinding);
        chooseDialogBinding.cancel.setOnClickListener(multiClickListener);
        ChooseDialogBinding chooseDialogBinding2 = this.binding;
        Intrinsics.checkNotNull(chooseDialogBinding2);
        chooseDialogBinding2.ok.setOnClickListener(multiClickListener);

        // Check the radio button of the current filter; any other index checks "show all"
        int i = this.filterIndex;
        // Each branch checks one button and then ends the method, so exactly one setChecked call
        // runs; for example, filterIndex 3 checks only the notification button.
        if (i == 0) {
            ChooseDialogBinding chooseDialogBinding3 = this.binding;
            Intrinsics.checkNotNull(chooseDialogBinding3);
            chooseDialogBinding3.filterShowRingtone.setChecked(true);
            return;
        }
        if (i == 1) {
            ChooseDialogBinding chooseDialogBinding4 = this.binding;
            Intrinsics.checkNotNull(chooseDialogBinding4);
            chooseDialogBinding4.filterShowMusic.setChecked(true);
            return;
        }
        if (i == 2) {
            ChooseDialogBinding chooseDialogBinding5 = this.binding;
            Intrinsics.checkNotNull(chooseDialogBinding5);
            chooseDialogBinding5.filterShowAlarm.setChecked(true);
            return;
        }
        if (i == 3) {
            ChooseDialogBinding chooseDialogBinding6 = this.binding;
            Intrinsics.checkNotNull(chooseDialogBinding6);
            chooseDialogBinding6.filterShowNotification.setChecked(true);
            return;
        }
        if (i == 4) {
            ChooseDialogBinding chooseDialogBinding7 = this.binding;
            Intrinsics.checkNotNull(chooseDialogBinding7);
            chooseDialogBinding7.filterShowMp3.setChecked(true);
        } else if (i != 5) {
            ChooseDialogBinding chooseDialogBinding8 = this.binding;
            Intrinsics.checkNotNull(chooseDialogBinding8);
            chooseDialogBinding8.filterShowAll.setChecked(true);
        } else {
            ChooseDialogBinding chooseDialogBinding9 = this.binding;
            Intrinsics.checkNotNull(chooseDialogBinding9);
            chooseDialogBinding9.filterShowM4a.setChecked(true);
        }
    }
}
