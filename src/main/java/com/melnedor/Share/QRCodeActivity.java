/*
 * Shows one contact, received as the serializable intent extra "contact", as a square QR code
 * image sized to the screen. A spinner picks which encoder builds the text. onCreate computes the
 * image side once into size and stores contact. viewQRCode then reads both fields each time the
 * spinner selection changes, and redraws by replacing the contents of the llQRCode layout.
 */
package com.melnedor.Share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melnedor.Util.Contact.QRCodeUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class QRCodeActivity extends Activity {
	/**
	 * Side of the square QR image in pixels, fixed in onCreate and reused for every redraw.
	 */
	private int size;
	private Contact contact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utility.setScreenOrientation(QRCodeActivity.this);
		View v = getLayoutInflater().inflate(R.layout.qrcode, null);
		v.setBackgroundColor(Color.WHITE);
		setContentView(v);

		// Displayを取得
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The side is the shorter screen dimension minus 40, so the code fits either orientation;
		// for example, 720x1280 gives 680.
		if (height > width) {
			size = width - 40;
		} else {
			size = height - 40;
		}
		contact = (Contact) getIntent().getSerializableExtra("contact");
		String[] carriers;

		// Only a Japanese locale gets four spinner entries; elsewhere there is one entry, so the
		// index is always 0.
		if (getResources().getConfiguration().locale.getLanguage().equals("ja")) {
			carriers = new String[] { getString(R.string.app_name), getString(R.string.careerDocomo), getString(R.string.careerSoftBank), getString(R.string.careerAu) };
		} else {
			carriers = new String[] { getString(R.string.app_name) };
		}
		Spinner sp = (Spinner) findViewById(R.id.spCarrer);
		Utility.setLabel(this, carriers, sp, 0);
		// The selected position goes straight to viewQRCode, so the order of the carriers array
		// must match the switch cases there.
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				viewQRCode(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Draws the first entry right away so the screen is not blank before any selection.
		viewQRCode(0);
	}

	private void viewQRCode(int index) {
		String sQRCode = "";
		// An index outside 0 to 3 leaves the string empty, and that empty string is still passed
		// to the encoder.
		switch (index) {
		case 0:
			sQRCode = QRCodeUtility.createDocomoQRCodeString(contact);
			break;
		case 1:
			sQRCode = QRCodeUtility.createDocomoQRCodeString(contact);
			break;
		case 2:
			sQRCode = QRCodeUtility.createSBQRCodeString(contact);
			break;
		case 3:
			sQRCode = QRCodeUtility.createAuQRCodeString(contact);
			break;
		default:
			break;
		}
		Bitmap qrCode;
		// If encoding throws, the views are never touched, the previous image stays shown and the
		// failure is said.
		try {
			qrCode = QRCodeUtility.createQRCodeByZxing(sQRCode, size);
			ImageView iv = new ImageView(QRCodeActivity.this);
			iv.setLayoutParams(new FrameLayout.LayoutParams(size, size));
			iv.setImageBitmap(qrCode);

			LinearLayout llQR = (LinearLayout) findViewById(R.id.llQRCode);
			// Clearing first keeps exactly one image in the layout after each redraw.
			llQR.removeAllViews();
			llQR.setGravity(Gravity.CENTER_HORIZONTAL);
			llQR.addView(iv);
		} catch (Exception e) {
			Utility.showDialog(this, getString(R.string.failure));
		}
	}
}
