/*
 * Test helpers that find views by the exact text they show, act on them, and then run the
 * Robolectric main looper until the app's posted work and loads have come through. Every lookup
 * uses one depth-first walk over the view tree, where a predicate picks the view and an option
 * skips hidden branches. Taps, holds and dialog answers are built on that walk. Actions call
 * settle afterwards, so a caller can inspect the screen at once. Slower outcomes go through
 * waitFor.
 */
package com.ralnoTia.pro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Finds and taps views by their text, as a user would, and waits for the app's work, for the job tests. */
final class Ui {

	/** Runs the work posted to the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screens' loader threads finish and their results reach the main looper. */
	static void settle() throws InterruptedException {
		// Eight rounds of idling and a 50 ms sleep come to about 400 ms. The final idle runs
		// whatever was posted during the last sleep.
		for (int i = 0; i < 8; i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
	}

	/** Runs posted work until cond holds, five seconds at most. */
	static boolean waitFor(Callable<Boolean> cond) throws Exception {
		// 100 rounds of 50 ms gives the five seconds. The condition is tested before each sleep,
		// so one that already holds returns at once.
		for (int i = 0; i < 100; i++) {
			idle();
			if (cond.call()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** The first view showing text, hidden ones included. */
	static TextView find(View v, String text) {
		return (TextView) walk(v, false, showing(text));
	}

	/** The first view showing text that is shown. */
	static TextView findShown(View v, String text) {
		return (TextView) walk(v, true, showing(text));
	}

	private static Predicate<View> showing(String text) {
		// The match is on the whole text exactly, so a label with extra characters is not found.
		return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
	}

	/** The first view, v or under it, that match takes; with shownOnly, hidden views and what they hold are passed over. */
	private static View walk(View v, boolean shownOnly, Predicate<View> match) {
		// Only each view's own visibility is checked on the way down. A hidden view therefore
		// hides its whole subtree, but the root's own ancestors are never looked at.
		if (shownOnly && v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = walk(((ViewGroup) v).getChildAt(i), shownOnly, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the first shown view showing text that takes a tap (or sits in one that does). */
	static void click(View root, String text) throws InterruptedException {
		idle();
		View v = tappable(root, text);
		assertNotNull("nothing to tap: " + text, v);
		v.performClick();
		settle();
	}

	private static View tappable(View root, String text) {
		// The text view must also have something tappable above it. Otherwise the walk goes on to
		// the next view with the same text.
		View shown = walk(root, true, v -> showing(text).test(v) && clickableFrom(v) != null);
		return shown == null ? null : clickableFrom(shown);
	}

	/** v or its nearest ancestor that takes a tap. */
	private static View clickableFrom(View v) {
		// The climb ends at the first parent that is not a View, which is the top of the
		// hierarchy.
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			// Only a view with a click listener set counts. Being clickable without a listener is
			// not enough.
			if (p.hasOnClickListeners()) {
				return p;
			}
		}
		return null;
	}

	/** Holds the first view showing text (or the one it sits in that takes a hold); true when the hold was taken. */
	static boolean longClick(View root, String text) {
		// Unlike click, this also finds hidden views. When no view shows the text, v is null and
		// the loop throws a NullPointerException instead of returning false.
		View v = find(root, text);
		while (!v.isLongClickable()) {
			v = (View) v.getParent();
		}
		return v.performLongClick();
	}

	static View dialog() {
		idle();
		// This is the most recently shown dialog, so it must be read after the tap that opens it.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Types text (unless null) into the latest dialog's field and presses its positive button. */
	static void answer(String text) throws InterruptedException {
		// There is no idle first; this relies on the settle at the end of the tap that opened the
		// dialog. The dialog must be an AlertDialog for the cast to work.
		Dialog d = ShadowDialog.getLatestDialog();
		if (text != null) {
			first(d.getWindow().getDecorView(), EditText.class).setText(text);
		}
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	static <T extends View> T first(View v, Class<T> type) {
		return type.cast(walk(v, false, type::isInstance));
	}

	/** The first edit field whose hint reads hint. */
	static EditText hinted(View v, String hint) {
		// String.valueOf turns a missing hint into "null", so fields without a hint are compared,
		// not dereferenced.
		return (EditText) walk(v, false, x -> x instanceof EditText && hint.equals(String.valueOf(((EditText) x).getHint())));
	}

	/** The first image view showing the given drawable resource. */
	static ImageView image(View v, int drawable) {
		return (ImageView) walk(v, false, x -> x instanceof ImageView && ((ImageView) x).getDrawable() != null
				&& shadowOf(((ImageView) x).getDrawable()).getCreatedFromResId() == drawable);
	}

	/** The screen the activity started last. */
	static Intent next(Activity a) {
		// Robolectric removes the intent it returns, so a second call gives the one started before
		// it, or null.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** The top page, started as the launcher starts it, its lists loaded. */
	static phoneBook top() throws InterruptedException {
		phoneBook a = Robolectric.buildActivity(phoneBook.class).setup().get();
		settle();
		return a;
	}

	/** Taps item in the top page's menu. */
	static void menu(Activity top, String item) throws InterruptedException {
		click(top.getWindow().getDecorView(), top.getString(R.string.setting));
		click(dialog(), item);
	}

	/** Taps the preference of that key in a preference screen's list. */
	static void tap(PreferenceActivity a, int key) {
		Preference p = a.findPreference(a.getString(key));
		ListView lv = a.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) == p) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			}
		}
	}
}
