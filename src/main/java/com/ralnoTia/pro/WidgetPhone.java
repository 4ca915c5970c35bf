/*
 * Hands every widget update to WidgetPhoneService, which builds and pushes the views for all
 * instances, so appWidgetIds goes unused here.
 */
package com.ralnoTia.pro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class WidgetPhone extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Intent serviceIntent = new Intent(context, WidgetPhoneService.class);
		context.startService(serviceIntent);
	}
}
