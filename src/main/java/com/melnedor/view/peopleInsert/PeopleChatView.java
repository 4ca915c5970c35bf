/*
 * Builds one horizontal row for entering a chat handle. A left button shows the chosen protocol
 * kind, a text field holds the handle, and a close button removes the row from its parent layout.
 * The eight protocol names are built once in the constructor, and the same array feeds both the
 * button label and a dialog of choices; picking a choice sets position and the label. setItemInfo
 * fills the row from stored data by turning a type string into an index with getTypeId.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Util.IconUtil;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

public class PeopleChatView extends LinearLayout {
	public EditText ev;
	public ImageButton ib;
	private Button btn;
	Context context;
	private String[] list;
	private int position;
	private MenuImageListView milv;
	private AlertDialog ad;
	private int root;
	private int peopleChat;
	
	public PeopleChatView(Context c,int width, int height, int peopleChat, int root) {
		super(c);
		this.context = c;
		this.peopleChat = peopleChat;
		this.root = root;
		// h and wLeft are pixel sizes from dimension resources. The text field gets width minus
		// both, so button (wLeft), field and the square close button (h) together span width; for
		// example width 480, h 96 and wLeft 128 leave 256 for the field.
		int h = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		int wLeft = context.getResources().getDimensionPixelSize(R.dimen.dip64);
		
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		ev = new EditText(context);
		ev.setInputType(InputType.TYPE_CLASS_TEXT);
		ev.setHint(context.getString(R.string.tvPeopleChat));
		ev.setLayoutParams(new LayoutParams(width-h-wLeft, h));

		btn = new Button(context);
		btn.setLayoutParams(new LayoutParams(wLeft, h));
		btn.setTextSize(10.5f);
		
		// Indices 0–7 here match both the getKindName cases and every value getTypeId can return,
		// so list[position] stays in range.
		list = new String[8];
		for(int i = 0; i < 8; i++){
			list[i] = getKindName(i);
		}
		position = 0;
		btn.setText(list[position]);
		btn.setOnClickListener(new View.OnClickListener() {
			// ad is assigned only at the end of the constructor, but a click cannot arrive before
			// the constructor returns, so ad is set by then.
			public void onClick(View v) { ad.show();}
		});	
		
		ib = new ImageButton(context);
		ib.setImageResource(IconUtil.getCloseWhiteIcon());
		ib.setLayoutParams(new LayoutParams(h, h));
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteView();
			}
		});
		
		addView(btn);
		addView(ev);
		addView(ib);
		
		milv = new MenuImageListView(context);
		milv.setBackgroundColor(Color.DKGRAY);
		for(int i = 0; i < list.length; i++){
			// The handler casts the clicked view to ImageTextView and passes its selectedId to
			// setBtnText, which indexes list, so that id must lie in 0–7.
			milv.addImageTextView(list[i], context.getResources().getDrawable(android.R.drawable.ic_menu_more), i, 18, width, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					setBtnText(((ImageTextView)v).selectedId);
				}
			});
		}
		// The cancel listener is empty; the dialog's own button handling closes it.
		ad  = new AlertDialog.Builder(context)
        .setView(milv)
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create(); 
	}
	/**
	 * Removes this row from the LinearLayout with id peopleChat in the hosting Activity, then
	 * invalidates the root layout so it redraws. If context is not an Activity or either id is not
	 * found, the exception is printed and the row stays.
	 */
	private void deleteView(){
		try{
			LinearLayout ll = ((LinearLayout)((Activity)context).findViewById(peopleChat));
			ll.removeView(this);
			((LinearLayout)((Activity)context).findViewById(root)).invalidate();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Any id outside 0–7 falls through the switch and returns the empty string.
	 */
	public String getKindName(int id){
		String name = "";
		switch(id){
		case 0:
			name = context.getString(R.string.PROTOCOL_AIM);
			break;
		case 1:
			name = context.getString(R.string.PROTOCOL_MSN);
			break;
		case 2:
			name = context.getString(R.string.PROTOCOL_YAHOO);
			break;
		case 3:
			name = context.getString(R.string.PROTOCOL_SKYPE);	
			break;
		case 4:
			name = context.getString(R.string.PROTOCOL_QQ);	
			break;
		case 5:
			name = context.getString(R.string.PROTOCOL_GOOGLE_TALK);	
			break;
		case 6:
			name = context.getString(R.string.PROTOCOL_ICQ);	
			break;
		case 7:
			name = context.getString(R.string.PROTOCOL_JABBER);	
			break;
		}
		return name;	
	}
	public void setItemInfo(String data, String type){
		// getTypeId throws on a null type; otherwise it always gives 0–7, so list[position] cannot
		// overflow.
		position = getTypeId(type); 
		ev.setText(data);
		btn.setText(list[position]);
	}
	private void setBtnText(int position){
		this.position = position;
		btn.setText(list[position]);
	}
	/**
	 * "pre:0" through "pre:6" map to 0–6, and anything else, including unknown strings, falls back
	 * to 7; for example "pre:3" gives 3, so the button shows list[3].
	 */
	public int getTypeId(String type){
		int id;
		if(type.equals("pre:0")) id = 0;
		else if(type.equals("pre:1"))  id = 1;
		else if(type.equals("pre:2"))  id = 2;
		else if(type.equals("pre:3"))  id = 3;
		else if(type.equals("pre:4"))  id = 4;
		else if(type.equals("pre:5"))  id = 5;
		else if(type.equals("pre:6"))  id = 6;
		else id = 7;
		return id;
	}
	/**
	 * Returns the localized label on the button, not the index held in position.
	 */
	public String getSelectedText(){
		return btn.getText().toString();
	}
}
