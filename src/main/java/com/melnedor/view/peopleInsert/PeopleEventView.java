/*
 * Builds one horizontal row for a contact event: a TypeButton for the event's label, a button that
 * shows and picks the date, and a close button that removes the row. eventFlag records whether a
 * date is set. When false, tapping the date button opens the date picker at once; when true, it
 * opens a menu to edit or clear the date. The picker's listener writes the date to the button as
 * yyyy-mm-dd and sets eventFlag, and setItemInfo preloads the date and type from stored values.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Contacts;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

import java.util.Calendar;

public class PeopleEventView extends LinearLayout {
	Context context;
	public TypeButton tb;
	public Button btnEventDay;
	public ImageButton ib;
	private DatePickerDialog dpdEventDay;
    public boolean eventFlag;
	private int width;
	private int root;
	private AlertDialog ad;
	private int peopleEvent;
	public PeopleEventView(final Context c,int width, int height, int peopleEvent, int root) {
		super(c);
		this.context = c;
		this.root = root;
		this.width = width;
		this.peopleEvent = peopleEvent;
		int h = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		int wLeft = context.getResources().getDimensionPixelSize(R.dimen.dip64);
		LayoutParams lp = new LayoutParams( LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);	

		
		btnEventDay = new Button(context);
		btnEventDay.setText(R.string.event);
		// The date button takes width minus the TypeButton slot (wLeft) and the square close
		// button (h).
		btnEventDay.setLayoutParams(new LayoutParams(width-h-wLeft, LayoutParams.WRAP_CONTENT));
		btnEventDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { viewEventDay(); }
		});
		//初始化 dpdEventDay,供選擇日期用
		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, which is what DatePickerDialog takes. The picker starts at
		// today and is replaced when setItemInfo loads a stored date.
		dpdEventDay = new DatePickerDialog(context, dateSetListener, year, monthOfYear, dayOfMonth);	
		
		// The same 7 is passed as the kind to Utility.getTypePosition in setItemInfo.
		tb = new TypeButton(context, width, 7 );
		
		ib = new ImageButton(context);
		ib.setImageResource(IconUtil.getCloseWhiteIcon());
		ib.setLayoutParams(new LayoutParams(h, h));
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteView();
			}
		});
		addView(tb);
		addView(btnEventDay);
		addView(ib);
	}
	 /**
	  * A field initializer runs after super() and before the rest of the constructor body, so this
	  * listener is already set when the constructor builds dpdEventDay.
	  */
	 DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, so the month is incremented, then month and
				// day are zero-padded; monthOfYear 2 and dayOfMonth 5 give "-03-05".
				monthOfYear++;
				String month = String.valueOf(monthOfYear);
				if(monthOfYear < 10) month = "0" + month;
				String day = String.valueOf(dayOfMonth);
				if(dayOfMonth < 10) day = "0" + day;
				btnEventDay.setText(year + "-" +  month + "-" + day);
				eventFlag = true;
			}
		};
		/**
		 * With a date set, builds a new menu and dialog on every tap and reassigns ad, so the item
		 * handlers dismiss the dialog just shown.
		 */
		private void viewEventDay(){
			if(eventFlag){
				MenuImageListView milv = new MenuImageListView(context);
				milv.setWidth(width);
				milv.addList(context.getString(R.string.editEvent), IconUtil.getEditIcon(), new View.OnClickListener() {
					public void onClick(View v) { ad.dismiss(); dpdEventDay.show(); }});

				milv.addList(context.getString(R.string.deleteEvent), R.drawable.ic_delete_grey600_24dp, new View.OnClickListener() {
					public void onClick(View v) { ad.dismiss(); deleteEvent(); }});

				ad = new AlertDialog.Builder(context)
				.setView(milv)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create(); 
				ad.show();
			}else dpdEventDay.show();
		}
		/**
		 * Restores the placeholder label and clears eventFlag, so the next tap opens the picker
		 * directly; dpdEventDay keeps its last date.
		 */
		private void deleteEvent(){
			btnEventDay.setText(context.getString(R.string.event));
			eventFlag = false;
		}
		/**
		 * Same removal as the other rows, but any exception here is swallowed silently and the row
		 * stays.
		 */
		private void deleteView(){
			try{
				LinearLayout ll = ((LinearLayout)((Activity)context).findViewById(peopleEvent));
				ll.removeView(this);
				((LinearLayout)((Activity)context).findViewById(root)).invalidate();
			}catch(Exception e){}
		}
		public void setItemInfo(String eventDate, String label, int type){
			// eventFlag is set before parsing, so it is true even when the date cannot be read.
			eventFlag = true;
			//eventDate: yyyy-mm-dd
			try{
				// Fewer than three parts or a non-numeric part throws; the catch then starts the
				// picker at today and leaves the button text unchanged.
				String[] date = eventDate.split("-");
				// Month is clamped to 0–11 and day to 0–31; "1990-13-40" gives month 11 and day
				// 31. Day 0 is let through.
				int month = Integer.parseInt(date[1])-1;
				if(month > 11) month = 11;
				if(month < 0) month = 0;
				int day = Integer.parseInt(date[2]);
				if(day > 31) day = 31;
				if(day < 0) day = 0;
				int year = Integer.parseInt(date[0]);
				// A year string longer than four characters is replaced by 2000 for the picker
				// only; the button still shows the original string.
				if(date[0].length() > 4) year = 2000;
				dpdEventDay = new DatePickerDialog(context, dateSetListener, year, month, day); 
				btnEventDay.setText(eventDate);
			}catch(Exception e){
				final Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int monthOfYear = calendar.get(Calendar.MONTH);
				int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
				dpdEventDay = new DatePickerDialog(context, dateSetListener, year, monthOfYear, dayOfMonth);
			}
			// Position is set first; a TYPE_CUSTOM type then shows the stored label, and any other
			// type shows the default text.
			tb.position = Utility.getTypePosition(context, type, label, 7);
			if(type == Contacts.ContactMethodsColumns.TYPE_CUSTOM) tb.setText(label);
			else tb.setDefaultText();
		}
}
