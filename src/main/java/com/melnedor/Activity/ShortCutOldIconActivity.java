/*
 * Returns a home-screen shortcut that launches the app's phoneBook activity with the old phonebook
 * icon, then finishes at once without showing anything.
 */
package com.melnedor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.melnedor.lib.R;

public class ShortCutOldIconActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShortCutInfo(R.drawable.icon_phonebookold);
	}

	/**
	 * no is a drawable resource id, wrapped as an icon resource that refers to this application's
	 * package.
	 */
	private void setShortCutInfo(int no) {
		Intent shortcutIntent = new Intent();

		String packageName = getPackageName();
		// The target class is built from the running package name, so the same code serves any
		// package it is built into.
		String className = packageName + ".phoneBook";
		shortcutIntent.setClassName(packageName, className);

		// アイコンとアプリ名をセットします
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				this.getApplicationContext(), no);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// The label depends on the package: app_name for "com.ralnoTia", app_namePro for any
		// other package.
		if ("com.ralnoTia".equals(getPackageName())) {
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
		} else {
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_namePro));
		}
		setResult(RESULT_OK, intent);

		finish();
	}

}
