/*
 * Edits one postal address, with a left column holding a type button and a remove button, and
 * fields for state, city, street and postcode. In a Japanese locale the postcode comes first
 * beside a search button. That button queries a postcode web service on a worker thread and stores
 * the parsed parts in static fields. It then posts to a handler that reports the outcome and fills
 * the state and city fields. Other locales get the order street, city, state, postcode and no
 * lookup.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.lib.R;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PeopleAddressView extends LinearLayout {
	/**
	 * Static, so shared by every instance: the worker thread writes the lookup result here and the
	 * handler reads it after its message arrives.
	 */
	private static String sState;

	private static String sCity;

	private static String sStreet;
	
	/**
	 * Cleared by the constructor and after an error is reported, so a failed lookup does not taint
	 * the next one.
	 */
	private static boolean sError = false;

	public TypeButton tb;

	public EditText evState;

	public EditText evCity;

	public EditText evStreet;

	public EditText evPostCode;

	public ImageButton ib;

	private Context context;

	private int layoutId;

	private int rootId;
	
	private ProgressDialog progressDialog;
	
	public AlertDialog altGroup;
	
	/**
	 * Created without a Looper, so it binds to the thread that builds the view and handleMessage
	 * runs there, where the EditTexts may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(sError){
				Utility.showDialog(context,context.getString(R.string.postcodeError));
				sError = false;
			}else{
				Utility.showDialog(context,context.getString(R.string.success));
				if(sState != null){
					evState.setText(sState);
				}
				
				// City and street are joined with no separator into the city field, e.g. city "A"
				// and street "B" give "AB"; a null part is skipped and the street field is left
				// alone.
				String address = "";
				
				if(sCity != null){
					address = sCity;
				}
				
				if(sStreet != null){
					address += sStreet;
				}
				evCity.setText(address);
			}
		}
	};

	/**
	 * addressId names the container this row is added to, basicView the view invalidated after the
	 * row is removed.
	 */
	public PeopleAddressView(final Context context, int width, int height,
			int addressId, int basicView) {
		super(context);
		this.context = context;
		layoutId = addressId;
		rootId = basicView;
		sError = false;
		int dip48 = context.getResources().getDimensionPixelSize(
				R.dimen.dip48);
		int dip64 = context.getResources().getDimensionPixelSize(
				R.dimen.dip64);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.TOP);

		LinearLayout llRight = new LinearLayout(context);
		llRight.setOrientation(LinearLayout.VERTICAL);
		llRight.setLayoutParams(new LinearLayout.LayoutParams(dip64,
				LayoutParams.WRAP_CONTENT));
		// The 4 matches the value setItemInfo passes to Utility.getTypePosition.
		tb = new TypeButton(context, width, 4);
		llRight.addView(tb);
		ib = new ImageButton(context);
		ib.setImageResource(IconUtil.getCloseWhiteIcon());
		ib.setLayoutParams(new LinearLayout.LayoutParams(dip64, dip48));
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteView();
			}
		});
		llRight.addView(ib);

		LinearLayout llCenter = new LinearLayout(context);
		llCenter.setOrientation(LinearLayout.VERTICAL);
		llCenter.setLayoutParams(new LinearLayout.LayoutParams(width
				- dip64, LayoutParams.WRAP_CONTENT));
		evState = new EditText(context);
		evState.setLayoutParams(new LinearLayout.LayoutParams(width
				- dip64, LayoutParams.WRAP_CONTENT));
		evState.setHint(R.string.sAddressState);
		evCity = new EditText(context);
		evCity.setLayoutParams(new LinearLayout.LayoutParams(
				width - dip64, LayoutParams.WRAP_CONTENT));
		evCity.setHint(R.string.sAddressCity);
		evStreet = new EditText(context);
		evStreet.setLayoutParams(new LinearLayout.LayoutParams(
				width - dip64, LayoutParams.WRAP_CONTENT));
		evStreet.setHint(R.string.sAddressStreet);
		evPostCode = new EditText(context);
		evPostCode.setInputType(InputType.TYPE_CLASS_PHONE);
		evPostCode.setHint(R.string.sAddressPostcode);
		
		if (context.getResources().getConfiguration().locale.getLanguage().equals("ja")) {
			// Narrowed by dip48 so the postcode field and the dip48 search button share the width
			// - dip64 row.
			evPostCode.setLayoutParams(new LinearLayout.LayoutParams(width
					- dip64 - dip48, LayoutParams.WRAP_CONTENT));

			LinearLayout llPostCode = new LinearLayout(context);
			llPostCode.setOrientation(LinearLayout.HORIZONTAL);
			llPostCode.setLayoutParams(new LinearLayout.LayoutParams(
					width - dip64, LayoutParams.WRAP_CONTENT));
			llPostCode.addView(evPostCode);
			
			ImageButton ibSearch = new ImageButton(context);
			ibSearch.setImageResource(IconUtil.getSearchWhiteIcon());
			ibSearch
					.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
			ibSearch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String postcode = Utility.getEvText(evPostCode);
					// Hyphens are stripped both for the numeric check and for the request, so
					// "123-4567" is sent as "1234567"; a null or non-numeric entry only shows an
					// error dialog.
					if (postcode != null && Utility.checkNumber(postcode.replace("-", ""))) {
						progressDialog = new ProgressDialog(context);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage(context.getString(R.string.loading));
						progressDialog.setCancelable(true);
						progressDialog.show();
						// Results of an earlier lookup must not be taken for this one's.
						sState = null;
						sCity = null;
						sStreet = null;
						// Look up the address for the postcode in the background
						new Thread(new Runnable() {
							public void run() {
								// A null response, a status other than 200 or any exception while
								// reading or parsing all end as sError.
								HttpResponse response = CommonUtility
										.getHttpResponse("http://zip.cgis.biz/xml/zip.php?zn="+ postcode.replace("-", ""));
								if (response != null) {
									if (response.getStatusLine()
											.getStatusCode() == 200) {
										try {
											ByteArrayOutputStream ostream = new ByteArrayOutputStream();
											response.getEntity().writeTo(
													ostream);
											XmlPullParserFactory factory = XmlPullParserFactory
													.newInstance();
											XmlPullParser parser = factory
													.newPullParser();
											parser
													.setInput(new StringReader(
															ostream
																	.toString()));
											int eventType = parser
													.getEventType();
											// Only the first attribute of each start tag is
											// examined; an error_code attribute stops the scan,
											// while state, city and address attributes fill the
											// static fields, a later tag overwriting an earlier
											// one.
											while (eventType != XmlPullParser.END_DOCUMENT) {
												if (eventType == XmlPullParser.START_TAG) {
													if (parser.getAttributeCount() > 0) {
														if (parser.getAttributeName(0).equals("error_code")) {
															sError = true;
															break;
														}
														if (parser.getAttributeName(0).equals("state")) {
															sState = parser.getAttributeValue(0);
														}
														if (parser.getAttributeName(0).equals("city")) {
															sCity = parser.getAttributeValue(0);
														}
														if (parser.getAttributeName(0).equals("address")) {
															sStreet = parser.getAttributeValue(0);
														}
													}													
												}
												eventType = parser.next();
											}
										} catch (Exception e) {
											sError = true;
										}
									} else {
										sError = true;
									}
								} else {
									sError = true;
								}
								// Sent only after the static fields are final, so the handler sees
								// this lookup's result.
								handler.sendEmptyMessage(0);
								progressDialog.dismiss();
							}
						}).start();
					} else {
						Utility.showDialog(context, context.getString(R.string.postcodeNotNumber));
					}
				}
			});
			llPostCode.addView(ibSearch);
			
			llCenter.addView(llPostCode);
			llCenter.addView(evState);
			llCenter.addView(evCity);
			llCenter.addView(evStreet);
		} else {
			evPostCode.setLayoutParams(new LinearLayout.LayoutParams(width
					- dip64, LayoutParams.WRAP_CONTENT));
			llCenter.addView(evStreet);
			llCenter.addView(evCity);
			llCenter.addView(evState);
			llCenter.addView(evPostCode);
		}
		this.addView(llRight);
		this.addView(llCenter);
	}

	/**
	 * Looks up both views by id in the Activity; if context is not an Activity or an id is not
	 * found, the exception is printed and the row stays.
	 */
	private void deleteView() {
		LinearLayout ll;
		try {
			ll = (LinearLayout) ((Activity) context).findViewById(layoutId);
			ll.removeView(this);
			ll = (LinearLayout) ((Activity) context).findViewById(rootId);
			ll.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Type 0 shows the address's own label from getSType on the button; any other type uses the
	 * default text.
	 */
	public void setItemInfo(Contact.Address a) {
		tb.position = Utility.getTypePosition(context, a.getType(), a
				.getSType(), 4);
		if (a.getType() == 0){
			tb.setText(a.getSType());
		}else {
			tb.setDefaultText();
		}
		// Each part is copied only when Utility.checkSpace is false for it; if that held for none
		// of the four, the combined getAddress value goes into the street field instead.
		boolean blnEmpty = true;
		if (!Utility.checkSpace(a.getPostCode())) {
			evPostCode.setText(a.getPostCode());
			blnEmpty = false;
		}
		if (!Utility.checkSpace(a.getRegion())) {
			evState.setText(a.getRegion());
			blnEmpty = false;
		}
		if (!Utility.checkSpace(a.getCity())) {
			evCity.setText(a.getCity());
			blnEmpty = false;
		}
		if (!Utility.checkSpace(a.getStreet())) {
			evStreet.setText(a.getStreet());
			blnEmpty = false;
		}
		if (blnEmpty && !Utility.checkSpace(a.getAddress())) {
			evStreet.setText(a.getAddress());
		}

	}

}
