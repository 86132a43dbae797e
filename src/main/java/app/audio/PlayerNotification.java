/*
 * Builds an ongoing player notification whose body is a custom RemoteViews layout with a title and
 * play, pause and stop buttons. The constructor sets up the builder so that tapping the
 * notification opens MainActivity. It then picks a layout by API level and wires each button to a
 * broadcast to NotificationPanelReceiver that carries a "player_command" extra.
 * updateTitleAndState later edits that same views object. The class never posts the notification
 * itself, so callers must build and post from the public builder for any change to show.
 */
package app.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.NotificationPanelReceiver;
import com.pellania.audiospeedchanger.R;

public final class PlayerNotification {
    public final Context context;
    public androidx.core.app.NotificationCompat.Builder builder;
    public RemoteViews views;

    public PlayerNotification(Context context) {
        this.context = context;
        PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), getPendingIntentFlags());
        // From API 26, a notification only appears if a channel with this id has been created.
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, "asc:my_channel_02");
        builder.setSmallIcon(R.drawable.ic_stat_playing_24dp);
        builder.setContentIntent(activity);
        // Ongoing notification
        builder.setOngoing(true);
        this.builder = builder;
        // API 21 and up gets the notif_player layout as custom content, while older levels use
        // notif_player_small through setContent. views is assigned inside the call, so it is set
        // before binding and is not null once the constructor returns.
        if (Build.VERSION.SDK_INT >= 21) {
            bindPlayerButtons(views = new RemoteViews(context.getPackageName(), R.layout.notif_player));
            androidx.core.app.NotificationCompat.Builder current = this.builder;
            current.setCustomContentView(views);
        } else {
            bindPlayerButtons(views = new RemoteViews(context.getPackageName(), R.layout.notif_player_small));
            androidx.core.app.NotificationCompat.Builder current = this.builder;
            RemoteViews rv = views;
            current.setContent(rv);
        }
    }

    /**
     * Request codes 0, 1 and 2 keep the three PendingIntents apart. Extras don't count when
     * Android matches intents, so with one shared code FLAG_UPDATE_CURRENT would merge them and
     * every button would send the last command.
     */
    public final void bindPlayerButtons(final RemoteViews remoteViews) {
        Intent intent = new Intent(context, NotificationPanelReceiver.class);
        intent.putExtra("player_command", "action_play");
        remoteViews.setOnClickPendingIntent(R.id.notif_player_play, PendingIntent.getBroadcast(context, 0, intent, getPendingIntentFlags()));
        Intent intent2 = new Intent(context, NotificationPanelReceiver.class);
        intent2.putExtra("player_command", "action_pause");
        remoteViews.setOnClickPendingIntent(R.id.notif_player_pause, PendingIntent.getBroadcast(context, 1, intent2, getPendingIntentFlags()));
        Intent intent3 = new Intent(context, NotificationPanelReceiver.class);
        intent3.putExtra("player_command", "action_stop");
        remoteViews.setOnClickPendingIntent(R.id.notif_player_stop, PendingIntent.getBroadcast(context, 2, intent3, getPendingIntentFlags()));
    }

    /**
     * z true means playing: the title becomes str, pause is shown and play is hidden, and false
     * swaps the two buttons.
     */
    public final void updateTitleAndState(boolean z, String str) {
        views.setTextViewText(R.id.notif_player_title, str);
        if (z) {
            views.setViewVisibility(R.id.notif_player_pause, View.VISIBLE);
            views.setViewVisibility(R.id.notif_player_play, View.GONE);
            return;
        }
        views.setViewVisibility(R.id.notif_player_pause, View.GONE);
        views.setViewVisibility(R.id.notif_player_play, View.VISIBLE);
    }

    // FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE from API 23
    public final int getPendingIntentFlags() {
        // The FLAG_IMMUTABLE constant only exists from API 23.
        return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
