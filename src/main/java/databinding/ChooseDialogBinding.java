/*
 * Binds the song-filter dialog layout: a root LinearLayout with seven filter RadioButtons, a
 * RadioGroup and ok and cancel Buttons. The inflate overloads create the tree and call bind, which
 * checks eleven ids in a fixed order and throws at the first absent one. Otherwise bind passes
 * nine of the found views, with the cast root, to the constructor. Two of the checked views must
 * exist but get no field, so callers cannot reach them through this binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code diag_filter_songs}, written like a generated ViewBinding class.
 * Used by FilterSongsDialog, app.adapters.ClickDispatcher. The constructor takes its arguments in
 * the order the code passes them.
 */
public final class ChooseDialogBinding implements ViewBinding {
    /**
     * The root is kept private and exposed only through getRoot; it is the same object bind
     * received, cast to LinearLayout.
     */
    private final LinearLayout rootView;

    public final Button cancel;

    public final RadioButton filterShowAlarm;

    public final RadioButton filterShowAll;

    public final RadioButton filterShowM4a;

    public final RadioButton filterShowMp3;

    public final RadioButton filterShowMusic;

    public final RadioButton filterShowNotification;

    public final RadioButton filterShowRingtone;

    public final Button ok;

    public final RadioGroup radioButtons;

    /**
     * Seven parameters share the type RadioButton and two share Button, so a reordered argument
     * list still compiles. The call in bind must keep this exact order or the fields point at the
     * wrong views.
     */
    public ChooseDialogBinding(LinearLayout rootView, Button cancel, RadioButton filterShowAlarm, RadioButton filterShowAll, RadioButton filterShowM4a, RadioButton filterShowMp3, RadioButton filterShowMusic, RadioButton filterShowNotification, RadioButton filterShowRingtone, Button ok, RadioGroup radioButtons) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.filterShowAlarm = filterShowAlarm;
        this.filterShowAll = filterShowAll;
        this.filterShowM4a = filterShowM4a;
        this.filterShowMp3 = filterShowMp3;
        this.filterShowMusic = filterShowMusic;
        this.filterShowNotification = filterShowNotification;
        this.filterShowRingtone = filterShowRingtone;
        this.ok = ok;
        this.radioButtons = radioButtons;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChooseDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches, so bind sees the root on its own. With attachToParent true and
     * a null parent, addView throws NullPointerException.
     */
    public static ChooseDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.diag_filter_songs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChooseDialogBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        missingId: {
            id = R.id.cancel;
            Button cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            // chooseTrackTitle is only checked for presence. If it is missing, bind throws; if it
            // is found, the view is dropped and never stored.
            id = R.id.choose_track_title;
            TextView chooseTrackTitle = ViewBindings.findChildViewById(rootView, id);
            if (chooseTrackTitle == null) {
                break missingId;
            }

            id = R.id.filter_show_alarm;
            RadioButton filterShowAlarm = ViewBindings.findChildViewById(rootView, id);
            if (filterShowAlarm == null) {
                break missingId;
            }

            id = R.id.filter_show_all;
            RadioButton filterShowAll = ViewBindings.findChildViewById(rootView, id);
            if (filterShowAll == null) {
                break missingId;
            }

            id = R.id.filter_show_m4a;
            RadioButton filterShowM4a = ViewBindings.findChildViewById(rootView, id);
            if (filterShowM4a == null) {
                break missingId;
            }

            id = R.id.filter_show_mp3;
            RadioButton filterShowMp3 = ViewBindings.findChildViewById(rootView, id);
            if (filterShowMp3 == null) {
                break missingId;
            }

            id = R.id.filter_show_music;
            RadioButton filterShowMusic = ViewBindings.findChildViewById(rootView, id);
            if (filterShowMusic == null) {
                break missingId;
            }

            id = R.id.filter_show_notification;
            RadioButton filterShowNotification = ViewBindings.findChildViewById(rootView, id);
            if (filterShowNotification == null) {
                break missingId;
            }

            id = R.id.filter_show_ringtone;
            RadioButton filterShowRingtone = ViewBindings.findChildViewById(rootView, id);
            if (filterShowRingtone == null) {
                break missingId;
            }

            id = R.id.ok;
            Button ok = ViewBindings.findChildViewById(rootView, id);
            if (ok == null) {
                break missingId;
            }

            id = R.id.radioButtons;
            RadioGroup radioButtons = ViewBindings.findChildViewById(rootView, id);
            if (radioButtons == null) {
                break missingId;
            }

            // videoNameCont is likewise checked and then dropped, so the layout must contain this
            // id even though nothing here exposes it.
            id = R.id.video_name_cont;
            LinearLayout videoNameCont = ViewBindings.findChildViewById(rootView, id);
            if (videoNameCont == null) {
                break missingId;
            }

            // Reached only after all eleven ids were found. The two presence-only views are left
            // out and the root goes first.
            return new ChooseDialogBinding((LinearLayout) rootView, cancel, filterShowAlarm, filterShowAll, filterShowM4a, filterShowMp3, filterShowMusic, filterShowNotification, filterShowRingtone, ok, radioButtons);
        }
        // With radioButtons absent but every earlier id present, id still holds R.id.radioButtons
        // here and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
