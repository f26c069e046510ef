package easemob.chatuidemo.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.easemob.chat.EMMessage;

/**
 * Stand-in for the chat demo's helpers (outside code that can't be had): the new-message
 * notification, through NotificationManager.
 */
public class CommonUtils {

    private static final int NOTIFICATION_ID = 341;
    private static final String CHANNEL_ID = "chat";

    public static void showNotification(Context context, EMMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getFrom())
                .setContentText(message.getText())
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
