/*
 * On each broadcast it posts a notification whose ticker and title come from the title extra and
 * whose text comes from content. It uses the default sound and vibration, clears when tapped, and
 * opens NewMainActivity.
 */
package net.selrenix.sunfuyongl.tvshake.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.activity.NewMainActivity;

public class ProgramReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("........进入了........", "ProgramReceiver进入了。。。。。。。。。");
		String title = "";
		String content = "";
		// Extras are read only if a bundle exists; otherwise title and text stay empty strings.
		Bundle  bundle = intent.getExtras();
		if( bundle != null ){
			title = intent.getStringExtra("title");
			content = intent.getStringExtra("content");
		}
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = title;
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Using |= keeps any earlier defaults while adding sound and vibration.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Tapping the reminder opens the home; the system and other apps cannot change its intent.
		Intent aIntent = new Intent(context, NewMainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, aIntent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pIntent;
		notification.extras.putString(Notification.EXTRA_TITLE, title);
		notification.extras.putString(Notification.EXTRA_TEXT, content);
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 200 makes each broadcast replace the previous reminder instead of adding
		// another.
		nManager.notify(200, notification);
	}

}
