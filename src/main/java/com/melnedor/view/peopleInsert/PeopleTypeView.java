/*
 * Builds a row for one typed contact field: a TypeButton for the label type, a text field for the
 * value, and a close button. The close button removes the row from the layout with id layoutId and
 * redraws the one with id rootId. The type argument sets the keyboard and whether the TypeButton
 * is linked to the text field, and setItemInfo fills both from stored data.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Contacts;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.lib.R;

public class PeopleTypeView extends LinearLayout {
	public EditText ev;
	public TypeButton tb;
	public ImageButton ib;
	private Context context;
	private int layoutId;
	private int rootId;
	public AlertDialog ad;
	
	public PeopleTypeView(Context c,int width, int height, int type, int layoutId, int rootId, String typeName) {
		super(c);
		this.context = c;
		this.layoutId = layoutId;
		this.rootId = rootId;
		int h = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		int wLeft = context.getResources().getDimensionPixelSize(R.dimen.dip64);

		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);	
		
		ev = new EditText(context);
		ev.setLayoutParams(new LayoutParams(width-h-wLeft, h));
		// Type 1 gets a phone keyboard; every other type gets plain text input.
		if(type == 1) ev.setInputType(InputType.TYPE_CLASS_PHONE);
		else ev.setInputType(InputType.TYPE_CLASS_TEXT);
		ev.setHint(typeName);
		
		tb = new TypeButton(context, width, type);
		// Only type 2 hands the text field to the TypeButton.
		if(type == 2) tb.setEtCarrier(ev);

		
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
		addView(ev);
		addView(ib);
	}
	/**
	 * If context is not an Activity or either id is not found, the exception is printed and the
	 * row stays.
	 */
	private void deleteView(){
		try{
			LinearLayout ll = ((LinearLayout)((Activity)context).findViewById(layoutId));
			ll.removeView(this);
			((LinearLayout)((Activity)context).findViewById(rootId)).invalidate();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void setItemInfo(String data, int type, String label, int kind){
		ev.setText(data);
		// kind is passed to getTypePosition. A TYPE_CUSTOM type then shows the stored label on the
		// button, and any other type shows the default text for that position.
		tb.position = Utility.getTypePosition(context, type, label, kind);
		if(type == Contacts.ContactMethodsColumns.TYPE_CUSTOM) tb.setText(label);
		else tb.setDefaultText();
	}
}
