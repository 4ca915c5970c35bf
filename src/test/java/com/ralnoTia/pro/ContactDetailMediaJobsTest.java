/*
 * Drives the contact editor, the face-crop screen, the audio ringtone picker and the group pages
 * through Robolectric, and checks what each screen hands to the next and what ends up stored.
 * Screens are chained by hand: a test reads the Intent the first activity started, builds the next
 * activity from that Intent, and feeds the result back with receiveResult, so each hop can be
 * asserted. Waits go through Ui.waitFor because pictures load and lists fill after setup returns.
 * The helpers face, cropped and audio build a ready face screen, read back a crop's colour and add
 * songs to the media store.
 */
package com.ralnoTia.pro;

import static com.ralnoTia.pro.Ui.click;
import static com.ralnoTia.pro.Ui.dialog;
import static com.ralnoTia.pro.Ui.findShown;
import static com.ralnoTia.pro.Ui.idle;
import static com.ralnoTia.pro.Ui.next;
import static com.ralnoTia.pro.Ui.first;
import static com.ralnoTia.pro.Ui.settle;
import static com.ralnoTia.pro.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.melnedor.Activity.RingtoneActivity;
import com.melnedor.Activity.SelectFaceActivity;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.EditUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.database.GroupInfoUtility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A contact's photo and ringtone, the device-audio ringtone picker and a group's ringtone. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailMediaJobsTest extends Jobs {

	@Test
	public void chooseAndCropAContactPhoto() throws Exception {
		// Built with no extras, so the editor opens on a new contact; the name is filled in so the
		// later save has something to store.
		Activity a = Robolectric.buildActivity(peopleActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etPeopleName)).setText("Taro");
		a.findViewById(R.id.ibPeoplePhoto).performClick();
		// The photo button opens a chooser dialog, and picking the gallery entry must start an
		// image pick, which is checked by action and MIME type.
		click(dialog(), a.getString(R.string.gallery));
		Intent pick = next(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		// the gallery hands back a picture of the media store
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// insertImage returns the new row's content URI as a string, so the pick result carries a
		// picture the crop screen can actually open.
		Uri photo = Uri.parse(MediaStore.Images.Media.insertImage(ctx.getContentResolver(), picture, "photo", null));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		// Handing back the pick makes the editor start the face screen, with the picked URI passed
		// unchanged in "photoUri".
		Intent crop = next(a);
		assertEquals(SelectFaceActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(photo.toString(), crop.getStringExtra("photoUri"));

		// The face screen is built from the very Intent the editor started, so it sees the same
		// extras.
		Activity face = Robolectric.buildActivity(SelectFaceActivity.class, crop).setup().get();
		ViewGroup image = (ViewGroup) face.findViewById(R.id.llFaceImage);
		// The picture is shown by adding a child to llFaceImage once it has loaded; saving before
		// that would leave nothing to crop.
		assertTrue(waitFor(() -> image.getChildCount() > 0));
		face.findViewById(R.id.btnSave).performClick();
		// The face screen returns result code 2, and the editor is handed that same code and
		// Intent back, as the system would do.
		assertEquals(2, shadowOf(face).getResultCode());
		Intent cropped = shadowOf(face).getResultIntent();
		shadowOf(a).receiveResult(crop, 2, cropped);
		// the cropped picture was only a carrier: it leaves the media store once read
		Cursor c = ctx.getContentResolver().query(Uri.parse(cropped.getStringExtra("imageUri")), null, null, null, null);
		// A query on the returned "imageUri" that finds zero rows shows the editor removed the
		// cropped picture from the media store after reading it.
		assertEquals(0, c.getCount());
		c.close();

		click(a.getWindow().getDecorView(), a.getString(R.string.save));
		assertTrue(waitFor(() -> a.isFinishing()));
		// all() lists every contact, and this test saves only one, so index 0 is the new contact.
		Contact saved = all().get(0);
		assertNotNull(ContactsUtility.getContact(ctx, saved.getId()).getImage());
	}

	@Test
	public void aCroppedPictureThatCannotBeReadKeepsThePhoto() throws Exception {
		// The contact already has a three-byte image, and the editor is opened on it by its id
		// with gId -1.
		Contact c = contact("Yamada", "Taro", null, null);
		c.setImage(new byte[] { 1, 2, 3 });
		EditUtility.insertContact(ctx, c, false, true);
		Intent i = new Intent().putExtra("pId", c.getId()).putExtra("gId", -1L);
		Activity a = Robolectric.buildActivity(peopleActivity.class, i).setup().get();
		a.findViewById(R.id.ibPeoplePhoto).performClick();
		click(dialog(), a.getString(R.string.gallery));
		Intent pick = next(a);
		// The pick and crop results point at media rows 1 and 999, which this test never creates,
		// so the crop cannot be read.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = next(a);
		shadowOf(a).receiveResult(crop, 2, new Intent().putExtra("imageUri", "content://media/external/images/media/999"));
		((EditText) a.findViewById(R.id.etPeopleName)).setText("Jiro");
		click(a.getWindow().getDecorView(), a.getString(R.string.save));
		assertTrue(waitFor(() -> a.isFinishing()));
		// The name change proves the save went through, and an image length of 3 proves the
		// unreadable crop left the old photo in place.
		assertEquals("Jiro", ContactsUtility.getContact(ctx, c.getId()).getName());
		assertEquals(3, ContactsUtility.getContact(ctx, c.getId()).getImage().length);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theFaceBoxIsOutlinedAndCropsTheSameSpotAfterASlideOrATurn() throws Exception {
		// a tall picture, read at a quarter: as wide as the screen, it is shown as read
		Bitmap tall = Bitmap.createBitmap(ctx.getResources().getDisplayMetrics().widthPixels * 4, 3200, Bitmap.Config.ARGB_8888);
		tall.eraseColor(Color.BLUE);
		Activity face = face(new Intent().putExtra("photoUri", MediaStore.Images.Media.insertImage(ctx.getContentResolver(), tall, "tall", null)));
		View box = ((ViewGroup) face.findViewById(R.id.llFaceImage)).getChildAt(0);
		Bitmap shot = Bitmap.createBitmap(box.getLayoutParams().width, box.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		// The box view is drawn into a bitmap of its own layout size so its pixels can be checked.
		box.draw(new Canvas(shot));
		int green = 0;
		// Scans the middle column for pixels whose green channel is above 100; the picture is
		// plain blue, so any green must come from the box's outline.
		for (int y = 0; y < shot.getHeight(); y++) {
			if (Color.green(shot.getPixel(shot.getWidth() / 2, y)) > 100) green++;
		}
		assertTrue(green > 0);

		// no face in it: the default box sits on the red middle
		Bitmap picture = Bitmap.createBitmap(3200, 1600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// The red square runs from 1040 to 2160 across and from 240 to 1360 down. That makes it
		// 1120 pixels each way, centred on (1600, 800), the middle of the 3200 by 1600 picture.
		new Canvas(picture).drawRect(1040, 240, 2160, 1360, red);
		Intent crop = new Intent().putExtra("photoUri", MediaStore.Images.Media.insertImage(ctx.getContentResolver(), picture, "photo", null));
		face = face(crop);
		((SeekBar) face.findViewById(R.id.sbFace)).setProgress(60);
		assertEquals(Color.RED, cropped(face));

		// A fresh face screen on the same picture, so the turn is tested on its own and not after
		// the slide.
		face = face(crop);
		((ViewGroup) face.findViewById(R.id.llTurn)).getChildAt(1).performClick();
		// After the second llTurn button is pressed, the crop must still land on red.
		assertEquals(Color.RED, cropped(face));

		// a picture that cannot be read: the screen stays, and a turn has nothing to turn
		face = face(new Intent().putExtra("photoUri", "content://media/external/images/media/999"));
		((ViewGroup) face.findViewById(R.id.llTurn)).getChildAt(0).performClick();
	}

	@Test
	public void setAContactsRingtoneFromTheSystemPicker() throws Exception {
		// A group id of -1 puts the contact in no group.
		long id = add("Yamada", "Taro", null, null, -1);
		Intent i = new Intent().putExtra("pId", id).putExtra("gId", -1L);
		Activity a = Robolectric.buildActivity(peopleActivity.class, i).setup().get();
		// The ringtone row shows the default melody label. Clicking it opens a choice dialog, and
		// its toRingtone entry starts the system picker.
		click(a.getWindow().getDecorView(), a.getString(R.string.defaultMelody));
		click(dialog(), a.getString(R.string.toRingtone));
		Intent picker = next(a);
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

		Uri tone = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "2");
		// The picker answers with internal audio row 2 under EXTRA_RINGTONE_PICKED_URI.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		// Before saving, the editor shows the picked tone's title, expected here to be "Aquila".
		assertNotNull(findShown(a.getWindow().getDecorView(), "Aquila"));
		click(a.getWindow().getDecorView(), a.getString(R.string.save));
		assertTrue(waitFor(() -> a.isFinishing()));
		// The saved custom ringtone is the picked URI in string form.
		assertEquals(tone.toString(), ContactsUtility.getContact(ctx, id).getCustomRingtone());
	}

	@Test
	public void pickARingtoneFromDeviceAudio() throws Exception {
		// Three songs are added: two on the album "Hits" and one on "Ballads", so the album filter
		// and the search each remove a different song.
		audio("Morning Song", "Hits");
		Uri evening = audio("Evening Song", "Hits");
		audio("Night Song", "Ballads");
		Intent i = new Intent().putExtra("mId", -1L).putExtra("mUri", "");
		Activity a = Robolectric.buildActivity(RingtoneActivity.class, i).setup().get();
		View root = a.getWindow().getDecorView();
		// Before any filtering, every song is listed, including the one on "Ballads".
		assertNotNull(findShown(root, "Night Song"));

		// btnAlubm opens a dialog of albums, and picking "Hits" hides "Night Song".
		a.findViewById(R.id.btnAlubm).performClick();
		click(dialog(), "Hits");
		assertNull(findShown(root, "Night Song"));
		((EditText) a.findViewById(R.id.etRingToneSearch)).setText("Even");
		// idle lets the filtering on the search text run before the list is checked.
		idle();
		assertNull(findShown(root, "Morning Song"));
		click(root, "Evening Song");
		a.findViewById(R.id.btnSave).performClick();
		// Saving returns result code 3, with the chosen song's title in "mTitle" and its media URI
		// in "mUri".
		assertEquals(3, shadowOf(a).getResultCode());
		assertEquals("Evening Song", shadowOf(a).getResultIntent().getStringExtra("mTitle"));
		assertEquals(evening.toString(), shadowOf(a).getResultIntent().getStringExtra("mUri"));
	}

	@Test
	public void setAGroupRingtoneForAllMembers() throws Exception {
		Group g = group("Club");
		long taro = add("Yamada", "Taro", null, null, g.getId());
		long jiro = add("Yamada", "Jiro", null, null, g.getId());
		// the top page records every group in the app's table before a group is opened
		GroupUtility.checkGroupOrder(ctx, Utility.getMyContactsId(ctx), Utility.getStarredId(ctx));
		// groupPage opens Club as the only page, at index 0.
		Activity a = groupPage(g);
		// Waits until the member rows are shown, checked here by Jiro's row, before the melody
		// menu is used.
		assertTrue(waitFor(() -> findShown(a.getWindow().getDecorView(), "YamadaJiro") != null));

		click(a.getWindow().getDecorView(), a.getString(R.string.setGroupMelody));
		// Choosing silent applies one URI, from Utility.getSilentUri, to every member and to the
		// group's own record.
		click(dialog(), a.getString(R.string.silent));
		String silent = Utility.getSilentUri(ctx).toString();
		// Waits on Jiro, then reads Taro directly. Both members must carry the silent URI, and the
		// group's info row must hold it as its melody.
		assertTrue(waitFor(() -> silent.equals(ContactsUtility.getContact(ctx, jiro).getCustomRingtone())));
		assertEquals(silent, ContactsUtility.getContact(ctx, taro).getCustomRingtone());
		assertEquals(silent, GroupInfoUtility.getGroupInfo(db(), g.getId()).getMelody());
	}

	@Test
	public void aGroupRingtoneStaysWithItsGroupPage() throws Exception {
		Group g = group("Club");
		long taro = add("Yamada", "Taro", null, null, g.getId());
		// Two pages are set up: index 0 is a group with id -2 and the noneGroup name, and index 1
		// is Club. The screen opens on index 1.
		ArrayList<Group> groups = new ArrayList<Group>(Arrays.asList(new Group(-2L, ctx.getString(R.string.noneGroup), 3), g));
		Activity a = groupPage(g.getId(), 1, groups);
		View root = a.getWindow().getDecorView();
		ViewPager pager = first(root, ViewPager.class);
		assertTrue(waitFor(() -> findShown(root, "YamadaTaro") != null));
		// the group's info is not there yet (the top page records it): the picker still opens
		click(root, a.getString(R.string.setGroupMelody));
		click(dialog(), a.getString(R.string.toRingtone));
		// With no recorded info, the picker Intent simply carries no existing-ringtone extra, and
		// nothing fails.
		assertFalse(next(a).hasExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

		GroupUtility.checkGroupOrder(ctx, Utility.getMyContactsId(ctx), Utility.getStarredId(ctx));
		// Moving to page 0 and back to page 1, then settling, shows the Club page again after its
		// info has been recorded.
		pager.setCurrentItem(0);
		pager.setCurrentItem(1);
		settle();
		click(root, a.getString(R.string.setGroupMelody));
		click(dialog(), a.getString(R.string.toRingtone));
		// the picker's Silent choice hands back no ringtone
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent());
		String silent = Utility.getSilentUri(ctx).toString();
		// An empty picker result is stored on the member as the silent URI.
		assertTrue(waitFor(() -> silent.equals(ContactsUtility.getContact(ctx, taro).getCustomRingtone())));

		// on the ungrouped page the choice does not reach Club
		pager.setCurrentItem(0);
		// After settling on page 0, setting the default melody must not touch Club, whose info
		// still holds the silent URI.
		settle();
		click(root, a.getString(R.string.setGroupMelody));
		click(dialog(), a.getString(R.string.defaultMelody));
		assertEquals(silent, GroupInfoUtility.getGroupInfo(db(), g.getId()).getMelody());
	}

	// ---------------------------------------------------------------- helpers

	/** The face screen on a picture, its box set. */
	private static Activity face(Intent i) throws Exception {
		Activity face = Robolectric.buildActivity(SelectFaceActivity.class, i).setup().get();
		ViewGroup image = (ViewGroup) face.findViewById(R.id.llFaceImage);
		// Returns only once the picture view has been added, so callers can draw or save the box
		// straight away.
		assertTrue(waitFor(() -> image.getChildCount() > 0));
		return face;
	}

	/** Saves the face screen's box; the colour of the middle of the cropped picture, to the nearest of red and blue. */
	private int cropped(Activity face) throws Exception {
		// Save writes the crop and sets a result Intent, and its "imageUri" is then read back
		// through the content resolver.
		face.findViewById(R.id.btnSave).performClick();
		Uri uri = Uri.parse(shadowOf(face).getResultIntent().getStringExtra("imageUri"));
		InputStream in = ctx.getContentResolver().openInputStream(uri);
		int p = BitmapFactory.decodeStream(in).getPixel(48, 48);
		in.close();
		// Snaps the pixel to whichever of pure red or pure blue is nearer by comparing the two
		// channels, so slight blending does not break the equality check. For example, red 200
		// with blue 30 gives RED.
		return Color.red(p) > Color.blue(p) ? Color.RED : Color.BLUE;
	}

	/** A song on the phone's storage, as the media scanner lists it. */
	private Uri audio(String title, String album) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Media.TITLE, title);
		v.put(MediaStore.Audio.Media.ARTIST, "Band");
		v.put(MediaStore.Audio.Media.ALBUM, album);
		// DATA is a file path built from the title, so each song gets its own path. insert returns
		// the new row's URI, which pickARingtone compares with "mUri".
		v.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + title + ".mp3");
		return ctx.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}
}
