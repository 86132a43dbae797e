/*
 * Binds the player dialog layout: a LinearLayout root holding three TextViews, a SeekBar and an
 * ImageButton. inflate creates the tree, and bind checks five ids in order, throwing at the first
 * absent one. It then passes the found views and the cast root to the constructor. The root is
 * held only as the public mainLayout field, which getRoot returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pellania.audiospeedchanger.R;

/**
 * View binding of layout {@code diag_custom_player}, written like a generated ViewBinding class.
 * Used by CustomPlayerDialog. The constructor takes its arguments in the order the code passes
 * them.
 */
public final class CustomPlayerBinding implements ViewBinding {
    public final LinearLayout mainLayout;

    public final TextView playerCurrTime;

    public final ImageButton playerPlayPause;

    public final SeekBar playerSlider;

    public final TextView playerTitle;

    public final TextView playerTotTime;

    /**
     * Three parameters share the type TextView, so the call in bind must keep this order. A swap
     * would still compile and tie fields to the wrong views.
     */
    public CustomPlayerBinding(LinearLayout mainLayout, TextView playerCurrTime, ImageButton playerPlayPause, SeekBar playerSlider, TextView playerTitle, TextView playerTotTime) {
        this.mainLayout = mainLayout;
        this.playerCurrTime = playerCurrTime;
        this.playerPlayPause = playerPlayPause;
        this.playerSlider = playerSlider;
        this.playerTitle = playerTitle;
        this.playerTotTime = playerTotTime;
    }

    @Override
    public LinearLayout getRoot() {
        return mainLayout;
    }

    public static CustomPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach, and the root is added afterwards when attachToParent is
     * true. parent must be non-null in that case, or addView throws NullPointerException.
     */
    public static CustomPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.diag_custom_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout. A root of another type that holds all five children gets
     * through the lookups and fails with ClassCastException at the return.
     */
    public static CustomPlayerBinding bind(View rootView) {
        // Each lookup sets id first, so the exception names the first view missing.
        int id;
        missingId: {
            id = R.id.player_curr_time;
            TextView playerCurrTime = ViewBindings.findChildViewById(rootView, id);
            if (playerCurrTime == null) {
                break missingId;
            }

            id = R.id.player_play_pause;
            ImageButton playerPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (playerPlayPause == null) {
                break missingId;
            }

            id = R.id.player_slider;
            SeekBar playerSlider = ViewBindings.findChildViewById(rootView, id);
            if (playerSlider == null) {
                break missingId;
            }

            id = R.id.player_title;
            TextView playerTitle = ViewBindings.findChildViewById(rootView, id);
            if (playerTitle == null) {
                break missingId;
            }

            id = R.id.player_tot_time;
            TextView playerTotTime = ViewBindings.findChildViewById(rootView, id);
            if (playerTotTime == null) {
                break missingId;
            }

            return new CustomPlayerBinding((LinearLayout) rootView, playerCurrTime, playerPlayPause, playerSlider, playerTitle, playerTotTime);
        }
        // With player_slider absent, the two earlier lookups pass, id holds R.id.player_slider,
        // and the message gives its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
