/*
 * Runs as a foreground service that keeps an ongoing notification showing and starts a
 * CancelNoticeThread on each start command. onStartCommand first makes sure the notification
 * channel exists on Android O and later, then builds the notification with the same channelId,
 * calls startForeground, and only then launches the thread. Binding is not supported, since onBind
 * returns null.
 */
package family.momo.com.family.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import family.momo.com.family.R;

public class CancelNoticeService extends Service {
	private NotificationManager notificationManager;
	private String channelId="channelId";
	private String channelName="channelName";
	/**
	 * Builds the ongoing notification from the app icon and a fixed title and text. The channel id
	 * is attached only on O and later, because notifications there must name a registered channel.
	 */
	private Notification buildNotification() {
		Notification.Builder builder=new Notification.Builder(this)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle("小圈圈")
				.setContentText("正在运行中");
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			builder.setChannelId(channelId);
		}
		Notification notification=builder.build();
		return notification;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			// Creating a channel whose id already exists does not make a second one, so repeating
			// this on every start command is harmless.
			NotificationChannel channel=new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
		}
		// startForeground comes after the channel is created because the notification it posts
		// refers to that channel.
		startForeground(100,buildNotification());
		// A new thread is created on every start command, so repeated startService calls leave
		// several threads running side by side.
		CancelNoticeThread thread=new CancelNoticeThread(this);
		thread.start();

		return super.onStartCommand(intent, flags, startId);
	}

	

	

}
