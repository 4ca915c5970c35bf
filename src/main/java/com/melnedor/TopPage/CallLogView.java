/*
 * Builds one call-log row in code. The row has a leading cell, a column with the display name and
 * a type-and-number line, and a column with the call's duration and time. The leading cell is a
 * checkbox in selection mode and a call-direction icon otherwise. A click either toggles the
 * checkbox or opens a dialog of actions built from the current record: call, call with a prefix,
 * email, SMS, add or show a contact, delete and copy. The adapter builds each row once through the
 * constructor and later rebinds recycled rows with invalidateListItem, which refreshes the shown
 * text and icons without rebuilding views or listeners.
 */
package com.melnedor.TopPage;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.CallLogData;
import com.melnedor.common.data.Contact;
import com.melnedor.database.Prefix;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.PrefixText;

import java.util.Date;
import java.util.List;

public class CallLogView extends LinearLayout {
	private TextView name;
	private TextView number;
	private TextView date;
	private Context context;
	private String callNumber;
	private String callName;
	/**
	 * Full row width in pixels. The name column takes what remains after the leading cell, the
	 * date column and two dip8 margins, and the action menu passes this width on to its text
	 * headers.
	 */
	private int width;
	private CheckBox cb;
	/**
	 * Action dialog currently shown, and every menu item dismisses it first. It is assigned only
	 * after all items are added, which works because item handlers run only once the dialog is
	 * shown. The email chooser reassigns it so that its own entries dismiss the chooser.
	 */
	private AlertDialog ad;
	/**
	 * Tab type: -2 selects checkbox mode, where cb is created and iv stays null, while any other
	 * value does the reverse.
	 */
	private int type;
	/**
	 * Record currently bound. The click handlers read this field rather than a captured copy, so
	 * after invalidateListItem rebinds the row they act on the new record.
	 */
	private CallLogData callLog;
	private LinearLayout llLeft;
	private LinearLayout.LayoutParams para;
	private ImageView iv;
	public CallLogView(Context tcontext, CallLogData tcallLog, int twidth, final List<Prefix> prefixes, final ListView lv, final List<CallLogData> lcd, int ttype) {
		super(tcontext);
		this.context = tcontext;
		this.width = twidth;
		this.callLog = tcallLog;
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.type = ttype;

		int dip8 = context.getResources().getDimensionPixelSize(R.dimen.dip8);
		int dip24 = context.getResources().getDimensionPixelSize(R.dimen.dip24);
		int dip48 = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		int dip56 = context.getResources().getDimensionPixelSize(R.dimen.dip56);
		int dip64 = context.getResources().getDimensionPixelSize(R.dimen.dip64);

		// selection mode: a checkbox instead of the call type icon
		if(this.type == -2){
			cb = new CheckBox(tcontext);
			cb.setLayoutParams(new LayoutParams(dip56, dip48));
			cb.setChecked(callLog.getChecked());
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					callLog.setChecked(isChecked);
				}
			});
			this.addView(cb);
		}
		else{
			LinearLayout ll = new LinearLayout(tcontext);
			ll.setLayoutParams(new LayoutParams(dip56, dip48));
			ll.setGravity(Gravity.CENTER_VERTICAL);

			iv = new ImageView(this.context);
			iv.setLayoutParams(new LayoutParams(dip24, dip24));

			// Codes 6501, 6502 and 6503 share the icons of incoming, outgoing and missed calls,
			// and any other type leaves the image empty.
			switch (callLog.getType()) {
			case CallLog.Calls.INCOMING_TYPE:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallReceivedIcon()));
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallMadeIcon()));
				break;
			case CallLog.Calls.MISSED_TYPE:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallMissedIcon()));
				break;
			case 6501:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallReceivedIcon()));
				break;
			case 6502:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallMadeIcon()));
				break;
			case 6503:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallMissedIcon()));
				break;
			}
			ll.addView(iv);
			this.addView(ll);
		}

		// Example: a width of 1080 px with dip8=24, dip56=168 and dip64=192 gives
		// 1080-168-192-24-24 = 672 px for the name column.
		para = new LinearLayout.LayoutParams(this.width - dip56 - dip64 - dip8 - dip8, LayoutParams.WRAP_CONTENT);

		llLeft = new LinearLayout(this.context);
		llLeft.setOrientation(LinearLayout.VERTICAL);
		llLeft.setGravity(Gravity.CENTER_VERTICAL);
		name = new TextView(this.context);
		name.setSingleLine();
		name.setEllipsize(TextUtils.TruncateAt.END);
		SettingUtility.setTextInfo(name, context);

		// A missing cached name (null, empty or the literal "null") falls back to the number. The
		// sentinels "-1", "-2" and "-3" are shown as localized labels instead.
		if (callLog.getCachedName() != null && !callLog.getCachedName().equals("") && !callLog.getCachedName().equals("null")) {
			name.setText(callLog.getCachedName());
		} else {
			if (callLog.getNumber().equals("-1")) {
				name.setText(context.getString(R.string.impossible));
			} else if (callLog.getNumber().equals("-2")) {
				name.setText(context.getString(R.string.withheld));
			} else if (callLog.getNumber().equals("-3")) {
				name.setText(context.getString(R.string.publicTelephone));
			} else{
				name.setText(callLog.getNumber());
			}
		}

		llLeft.setLayoutParams(para);
		llLeft.addView(name);
		number = new TextView(this.context);
		number.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		number.setTextSize(12);

		// The second line shows only for records with a real cached name, as a type label from
		// getTypeName followed by " : " and the number; otherwise it is removed from the layout.
		if (callLog.getCachedName() == null || callLog.getCachedName().equals("") || callLog.getCachedName().equals("null")) {
			number.setVisibility(View.GONE);
		} else {
			number.setText(ContactUtility.getTypeName(context, callLog.getCachedNumberType(), callLog.getCachedNumberLabel(), 1)
					+ " : " + callLog.getNumber());
		}

		llLeft.addView(number);
		this.date = new TextView(this.context);
		this.date.setLayoutParams(new LayoutParams(dip64, LayoutParams.WRAP_CONTENT));

		date.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		date.setTextSize(12);
		StringBuilder sDatetime = new StringBuilder();
		Long lDuration = callLog.getDuration();

		// The duration is split as seconds: 125 gives 2 minutes and 5 seconds, 45 gives only
		// seconds, and 0 adds no duration line at all.
		if (lDuration != 0) {
			Long min = lDuration / 60;
			Long sec = lDuration % 60;
			if (min != 0) {
				sDatetime.append(String.valueOf(min));
				sDatetime.append(context.getString(R.string.minute));
				sDatetime.append(String.valueOf(sec));
				sDatetime.append(context.getString(R.string.second));
			} else {
				sDatetime.append(String.valueOf(sec));
				sDatetime.append(context.getString(R.string.second));
			}
			sDatetime.append(System.getProperty("line.separator"));
		}

		// The cutoff is today's midnight.
		Date today = new Date();
		today.setHours(0);
		today.setMinutes(0);
		today.setSeconds(0);
		// The Date setters leave milliseconds untouched, so the remainder modulo 1000 is
		// subtracted to land exactly on the second boundary.
		today.setTime(today.getTime() - today.getTime() % 1000);
		Date day = new Date(callLog.getDate());

		// Date.getMonth is zero-based, hence the +1. Each field below is padded to two digits, so
		// March 3 at 9:05 becomes 03, 03, 09 and 05.
		String sMon;
		if ((day.getMonth() + 1) < 10)
			sMon = "0" + String.valueOf(day.getMonth() + 1);
		else
			sMon = String.valueOf(day.getMonth() + 1);

		String sDay;
		if (day.getDate() < 10)
			sDay = "0" + String.valueOf(day.getDate());
		else
			sDay = String.valueOf(day.getDate());

		String sHour;
		if (day.getHours() < 10)
			sHour = "0" + String.valueOf(day.getHours());
		else
			sHour = String.valueOf(day.getHours());

		String sMin;
		if (day.getMinutes() < 10)
			sMin = "0" + String.valueOf(day.getMinutes());
		else
			sMin = String.valueOf(day.getMinutes());

		// A call from today shows only HH:mm. An older call shows MM/dd, a line break and then
		// HH:mm, such as 03/03 and then 09:05.
		if (day.getTime() >= today.getTime()) {
			sDatetime.append(sHour);
			sDatetime.append(":");
			sDatetime.append(sMin);
		} else {
			sDatetime.append(sMon);
			sDatetime.append("/");
			sDatetime.append(sDay);
			sDatetime.append(System.getProperty("line.separator"));
			sDatetime.append(sHour);
			sDatetime.append(":");
			sDatetime.append(sMin);
		}
		date.setText(sDatetime);

		this.addView(llLeft);
		this.addView(date);

		this.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if(type == -2){
					// The record's flag and the checkbox are set together; setting the checkbox
					// also fires its listener, which writes the same value again.
					if(callLog.getChecked() == true){
						cb.setChecked(false);
						callLog.setChecked(false);
					}
					else{
						cb.setChecked(true);
						callLog.setChecked(true);
					}
				}
				else{

					// callNumber and callName are reloaded from the record on each click, so a
					// prefix applied by an earlier menu choice does not carry over.
					callNumber = callLog.getNumber();
					final Long callLogId = callLog.getId();
					// callNameFlag uses the same missing-name test as the constructor and chooses
					// between the email and show-contact items and the create and edit items.
					boolean callNameFlag;
					if(callLog.getCachedName() != null && !callLog.getCachedName().equals("") && !callLog.getCachedName().equals("null") ){
						callNameFlag = true;
						callName= callLog.getCachedName();
					}
					else{
						callNameFlag = false;
						callName= "";
					}
					// Any exception while building or showing the menu is swallowed, and the click
					// then has no visible effect.
					try {
						MenuImageListView milv = new MenuImageListView(context);
						// For the number -2, the call, prefix, email, SMS and contact items are
						// left out, and so is the copy item below, so only delete is offered.
						if (!callNumber.equals("-2")) {
							milv.addList(context.getString(R.string.call),
									R.drawable.ic_call_grey600_24dp,
									new OnClickListener() {
										public void onClick(View v) {
											ad.dismiss();
											Utility u = new Utility();
											u.startCall(context, callNumber, callName);
										}
									});

							// Prefix entries sit between two text headers and appear whenever a
							// prefix list was given, even an empty one.
							if (prefixes != null) {
								milv.addTextList(context.getString(R.string.prefix), width);
								for(int i=0; i<prefixes.size(); i++){
									milv.addPrefixList(prefixes.get(i) ,new OnClickListener(){
										public void onClick(View v) {
											ad.dismiss();
											// With noneZeroFlag 1, the first character of the
											// number is dropped before the prefix is prepended:
											// prefix 123 on 0901 dials 123901, and otherwise
											// 1230901.
											if(((PrefixText)v).prefix.getNoneZeroFlag()==1){
												callNumber = ((PrefixText)v).prefix.getNumber() + callNumber.substring(1);
											}
											else{
												callNumber = ((PrefixText)v).prefix.getNumber() + callNumber;
											}
											Utility u = new Utility();
											u.startCall(context, callNumber, callName);
										}
									});
								}
								milv.addTextList(context.getString(R.string.typeTextElse), width);
							}

							if(callNameFlag){
								milv.addList(context.getString(R.string.email),
										IconUtil.getSendIcon(),
										new OnClickListener() {
									public void onClick(View v) {
										ad.dismiss();
										// The contact is looked up again from name and number, and
										// the email step goes ahead only when that contact exists
										// and has an address list.
										Long id = ContactsUtility.getContactId(context, callName, callNumber);
										final Contact c = ContactsUtility.getEmailAddress(context, id);
										if(c!=null && c.getLEmailAddress()!=null){
											// Any count other than one, zero included, opens a
											// chooser listing every address with its type. Exactly
											// one address starts the mail intent directly.
											if(c.getLEmailAddress().size()!=1){
												MenuImageListView milv = new MenuImageListView(context);
												for(int i=0; i<c.getLEmailAddress().size(); i++){
													// index is copied to a final local so that each
													// chooser entry's handler picks its own address.
													final int index = i;
													milv.addTextAndTypeList(c.getLEmailAddress().get(i).getEmailAddress(),
															c.getLEmailAddress().get(i).getSType(),
															IconUtil.getSendIcon(),
															new OnClickListener(){
														public void onClick(View view) {
															ad.dismiss();
															Intent intent = Utility.getEMailIntent(c.getLEmailAddress().get(index).getEmailAddress(), callName, context);
															context.startActivity(intent);
													}});
												}
												// Reassigning ad makes the chooser entries dismiss
												// the chooser rather than the action menu, which is
												// already closed.
												ad = new AlertDialog.Builder(context).setView(milv)
														.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int whichButton) {
															}})
															.create();
												ad.show();
												return;
											}
											else{
												Intent intent = Utility.getEMailIntent(c.getLEmailAddress().get(0).getEmailAddress(), callName, context);
												context.startActivity(intent);
											}
										}
								}});
							}

							milv.addList(context.getString(R.string.sms),
									IconUtil.getSmsIcon(),
									new OnClickListener() {
								public void onClick(View v) {
									ad.dismiss();
									// The smsto: URI with ACTION_SENDTO hands the number to an SMS
									// app.
									Uri uri = Uri.parse("smsto:" + callNumber);
									Intent it = new Intent(Intent.ACTION_SENDTO, uri);
									context.startActivity(it);
								}
							});

							if (!callNameFlag) {
								milv.addList(context.getString(R.string.menuCreatePeople),
										R.drawable.ic_add_grey600_24dp,
										new OnClickListener() {
									public void onClick(View v) {
										ad.dismiss();
										Intent intent = new Intent();
										// Target class names are built from the app's own package
										// name, and -1 is passed for both gId and pId alongside
										// the number.
										intent.setClassName(context.getPackageName(), context
												.getPackageName()
												+ ".peopleActivity");
										intent.putExtra("gId", -1L);
										intent.putExtra("pId", -1L);
										intent.putExtra("phone", callNumber);
										context.startActivity(intent);
									}
								});
								milv.addList(context.getString(R.string.editNumber),IconUtil.getEditIcon(),
										new OnClickListener() {
									public void onClick(View v) {
										ad.dismiss();
										Intent intent = new Intent();
										intent.setClassName(context.getPackageName(), context
												.getPackageName()+ ".SearchListActivity");
										intent.putExtra("phone", callNumber);
										context.startActivity(intent);
									}
								});
							} else {
								milv.addList(context.getString(R.string.showPeople),R.drawable.ic_search_grey600_24dp,
										new OnClickListener() {
									public void onClick(View v) {
										ad.dismiss();
										Long id = ContactsUtility.getContactId(context, callName, callNumber);
										// A result of -1 from getContactId means no match, and in
										// that case the item just closes the menu.
										if(id != -1L){
											Intent intent = new Intent();
											intent.setClassName(context.getPackageName(), context
													.getPackageName() + ".ShowPeople");
											intent.putExtra("cId", id);
											context.startActivity(intent);
										}
									}
								});
							}
						}

						milv.addList(context.getString(R.string.deleteCallLog),R.drawable.ic_delete_grey600_24dp,
								new OnClickListener() {
							public void onClick(View v) {
								// The confirmation dialog is shown after the menu closes, and only
								// its positive button deletes.
								ad.dismiss();
								//確認表示
								new AlertDialog.Builder(context)
								.setMessage(context.getString(R.string.confText))
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {

										// The row is deleted by id. On a failure the row stays in
										// the list and no success is shown.
										try {
											// 履歴から
											ContentResolver cr = context.getContentResolver();
											// The row is deleted from the system call log by its
											// id, which was captured when the menu was opened.
											cr.delete(CallLog.Calls.CONTENT_URI, "_id=" + String.valueOf(callLogId),null);
											Utility.showDialog(context, context.getString(R.string.success));
										} catch (Exception e) {
											return;
										}
										// 検索のリストから
										lcd.remove(callLog);

										// 表示を更新
										lv.invalidateViews();
									}
								})
								.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								}).show();
							}
						});

						if (!callNumber.equals("-2")) {
							milv.addList(context.getString(R.string.numberCopy),IconUtil.getEditIcon(),
									new OnClickListener() {
								public void onClick(View v) {
									ad.dismiss();
									// The number is put on the clipboard as plain text, and a
									// confirmation dialog follows.
									ClipboardManager cm = (ClipboardManager)context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
									cm.setText(callNumber);
									Utility.showDialog(v.getContext(), v.getContext().getString(R.string.finCopy));
								}
							});
						}
						// The menu dialog is created only after all items are added. It wraps the
						// item list with a cancel button that only closes it.
						ad = new AlertDialog.Builder(context).setView(milv)
								.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								})
								.create();
						ad.show();
						return;
					} catch (Exception e) {
					}
				}

			}
		});

		// A list selector background gives the row pressed and focused feedback, since the row
		// handles its own clicks.
		this.setBackgroundResource(android.R.drawable.list_selector_background);
	}

	/**
	 * Rebinds a recycled row to another record. It swaps the bound record and refreshes the
	 * checkbox or icon, the name, the second line and the date text. It keeps the views, widths
	 * and click handler built by the constructor.
	 */
	public void invalidateListItem(CallLogData callLog) {
		this.callLog = callLog;

		if (type == -2) {
			cb.setChecked(callLog.getChecked());
		}
		else{
			switch (callLog.getType()) {
			case CallLog.Calls.INCOMING_TYPE:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallReceivedIcon()));
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallMadeIcon()));
				break;
			case CallLog.Calls.MISSED_TYPE:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallMissedIcon()));
				break;
			case 6501:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallReceivedIcon()));
				break;
			case 6502:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallMadeIcon()));
				break;
			case 6503:
				iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallMissedIcon()));
				break;
			}
		}

		if (callLog.getCachedName() != null && !callLog.getCachedName().equals("")) {
			name.setText(callLog.getCachedName());
		} else {
			if (callLog.getNumber().equals("-1")) {
				name.setText(context.getString(R.string.impossible));
			} else if (callLog.getNumber().equals("-2")) {
				name.setText(context.getString(R.string.withheld));
			} else if (callLog.getNumber().equals("-3")) {
				name.setText(context.getString(R.string.publicTelephone));
			} else{
				name.setText(callLog.getNumber());
			}
		}

		if (callLog.getCachedName() == null || callLog.getCachedName().equals("") || callLog.getCachedName().equals("null")) {
			// The text is cleared as well as hidden so a recycled row keeps no number from its
			// previous record. The other branch makes the line visible again, since an earlier
			// bind may have hidden it.
			number.setText(null);
			number.setVisibility(View.GONE);
		} else {
			number.setVisibility(View.VISIBLE);
			number.setText(ContactUtility.getTypeName(context, callLog.getCachedNumberType(), callLog.getCachedNumberLabel(), 1)
					+ " : " + callLog.getNumber());
		}

		llLeft.invalidate();

		StringBuilder sDatetime = new StringBuilder();
		Long lDuration = callLog.getDuration();

		if (lDuration != 0) {
			Long min = lDuration / 60;
			Long sec = lDuration % 60;
			if (min != 0) {
				sDatetime.append(String.valueOf(min));
				sDatetime.append(context.getString(R.string.minute));
				sDatetime.append(String.valueOf(sec));
				sDatetime.append(context.getString(R.string.second));
			} else {
				sDatetime.append(String.valueOf(sec));
				sDatetime.append(context.getString(R.string.second));
			}
			sDatetime.append(System.getProperty("line.separator"));
		}

		// Midnight is built here from the hour and minute only. Seconds and milliseconds keep the
		// current time's values, so the cutoff falls within the first minute of today.
		Date today = new Date();
		today.setHours(0);
		today.setMinutes(0);
		Date day = new Date(callLog.getDate());

		String sMon;
		if ((day.getMonth() + 1) < 10)
			sMon = "0" + String.valueOf(day.getMonth() + 1);
		else
			sMon = String.valueOf(day.getMonth() + 1);

		String sDay;
		if (day.getDate() < 10)
			sDay = "0" + String.valueOf(day.getDate());
		else
			sDay = String.valueOf(day.getDate());

		String sHour;
		if (day.getHours() < 10)
			sHour = "0" + String.valueOf(day.getHours());
		else
			sHour = String.valueOf(day.getHours());

		String sMin;
		if (day.getMinutes() < 10)
			sMin = "0" + String.valueOf(day.getMinutes());
		else
			sMin = String.valueOf(day.getMinutes());

		if (day.getTime() >= today.getTime()) {
			sDatetime.append(sHour);
			sDatetime.append(":");
			sDatetime.append(sMin);
		} else {
			sDatetime.append(sMon);
			sDatetime.append("/");
			sDatetime.append(sDay);
			sDatetime.append(System.getProperty("line.separator"));
			sDatetime.append(sHour);
			sDatetime.append(":");
			sDatetime.append(sMin);
		}
		date.setText(sDatetime);
	}
}
