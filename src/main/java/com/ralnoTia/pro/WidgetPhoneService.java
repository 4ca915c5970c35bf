/*
 * Keeps the phone widget's views current and opens the dialer from it. Each start rebuilds the
 * views, points the tap target back at this service with ACTION_BTNCLICK, and pushes the views to
 * every WidgetPhone instance. A start carrying that action first opens a view intent for an empty
 * tel: URI.
 */
package com.ralnoTia.pro;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

public class WidgetPhoneService extends Service {
	private static final String ACTION_BTNCLICK = "com.melnedor.Service.ACTION_BTNCLICK";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			super.onStart(intent, startId);
			RemoteViews rv = new RemoteViews(getPackageName(),
					R.layout.widgetphone);
			Intent it = new Intent(this, WidgetPhoneService.class);
			it.setAction(ACTION_BTNCLICK);
			// Request code 0 with no flags, so every rebuild yields the same matching
			// PendingIntent.
			PendingIntent pi = PendingIntent.getService(this, 0, it, 0);
			rv.setOnClickPendingIntent(R.id.llPhone, pi);

			if (ACTION_BTNCLICK.equals(intent.getAction())) {
				Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"));
				// Required because the activity is started from a service, which has no task of
				// its own.
				dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dial);
			}

			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			ComponentName widget = new ComponentName(this, WidgetPhone.class);
			manager.updateAppWidget(widget, rv);
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
	}
}
