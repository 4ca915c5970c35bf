/*
 * Builds one square contact tile for a grid whose column count depends on the available width. The
 * outer layout works out the tile width and wraps a single FlPanel. FlPanel shows either the
 * contact's decoded photo, or a coloured panel image with the contact's name or nickname laid over
 * it. invalidateListItem rebinds a recycled tile to another contact, switching between the photo
 * and name layouts where needed, and tapping a tile opens ShowPeople for the bound contact's id.
 */
package com.melnedor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Contact;

public class PeoplePanelView extends LinearLayout{
	private final int haba = 8;

	private boolean fNickname;
    private int panelWidth;
    private FlPanel fl;
    
    public PeoplePanelView (Context context,Contact contact,int width){
		super(context);
		// Must be set before FlPanel is built, since FlPanel's constructor reads this field to
		// choose between nickname and full name.
		fNickname = SettingElse.getNicknameList(context);
		// Widths up to 800 pixels give 4 tiles per row and wider ones give 6; a width of 720 gives
		// 180-pixel tiles, as does a width of 1080.
		int bNum = 4;
		if( width > 800){
			bNum = 6;
		}
	    panelWidth = width/bNum;
		fl = new FlPanel(context,contact,panelWidth,haba);
		addView(fl);
	}

	public void invalidateListItem(Contact contact) {
		fl.invalidateListItem(contact);
	}

	/**
	 * Layer 0 is always the image view; a name tile adds layer 1, which is a row holding the name
	 * between two 5-pixel spacers.
	 */
	class FlPanel extends FrameLayout{
	    private TextView tv;
	    private Contact contact;
		private boolean faceFlag;
		private Context context;
		private ImageView ivFace;
		private int size;

		public FlPanel (Context context,Contact contact,int width, int haba){
			super(context);
			this.context = context;
			this.contact = contact;
			faceFlag = false;

			FrameLayout.LayoutParams tLp = new FrameLayout.LayoutParams(width,width);
			tLp.setMargins(0, haba, 0, 0);
			setLayoutParams(tLp);

		    // With a 180-pixel tile and haba 8, the image side is 180 - 16 = 164.
		    size = width - (haba * 2);
	        ivFace = new ImageView(context);
		     ivFace.setLayoutParams(new FrameLayout.LayoutParams(size, size));
		    //画像の設定
			if(SettingElse.getContactsList(context) != 2 && contact.getImage() != null){
				byte[] blob = contact.getImage();
	 			 ivFace.setImageBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length));
				 addView(ivFace);
				 faceFlag = true;
			 }else{
				 ivFace.setImageResource(SettingUtility.getPanelImage(Setting.getPanelColor(context)));
				 addView(ivFace);
				//リニアレイアウト
				 LinearLayout llText = new LinearLayout(context);
				//文字の設定
				 tv = new TextView(context);
				 // The text is size - 10 wide, so with the two 5-pixel spacers the row comes to
				 // exactly size.
				 tv.setLayoutParams(new FrameLayout.LayoutParams(size - 10, size));
				 tv.setGravity(Gravity.CENTER);
				 tv.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
				 tv.setTextSize(12);
				 if (!fNickname || contact.getMainNickname() == null) {
					 tv.setText(contact.getFullName());
				 } else {
					 tv.setText(contact.getMainNickname());
				 }
				 TextView temp = new TextView(context);
				 temp.setLayoutParams(new FrameLayout.LayoutParams(5, 5));
				 llText.addView(temp);
				 llText.addView(tv);
				 TextView temp2 = new TextView(context);
				 temp2.setLayoutParams(new FrameLayout.LayoutParams(5, 5));
				 llText.addView(temp2);
				 addView(llText);
			}
			 setBackgroundResource(android.R.drawable.list_selector_background);
			 setOnClickListener(new OnClickListener() {
				 
				 @Override
				 public void onClick(View v) {
					Intent intent = new Intent();
					// v is this tile, so the id sent is that of the contact last bound by
					// invalidateListItem; the context must be an Activity for the cast, and the
					// request code is 4.
					intent.setClassName(((FlPanel)v).context.getPackageName(),
					                    ((FlPanel)v).context.getPackageName() + ".ShowPeople");
					intent.putExtra("cId",((FlPanel)v).contact.getId());
					((Activity)((FlPanel)v).context).startActivityForResult(intent, 4);
				}
			});
			
		}

		public void invalidateListItem(Contact contact) {
			this.contact = contact;
			// The name shown follows the nickname rule of the constructor.
			String shown = (!fNickname || contact.getMainNickname() == null) ? contact.getFullName() : contact.getMainNickname();
			// With setting 2 the tile was built as a name tile, so only its text changes.
			if(SettingElse.getContactsList(context) == 2){
				tv.setText(shown);
			}else{
				if(faceFlag){
					if(contact.getImage() != null){
						byte[] blob = contact.getImage();
						ivFace.setImageBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length));
						}else{
							// The photo is gone, so the name layer is rebuilt exactly as the
							// constructor's name branch builds it.
							faceFlag = false;
							ivFace.setImageResource(SettingUtility.getPanelImage(Setting.getPanelColor(context)));
							
							//リニアレイアウト
							 LinearLayout llText = new LinearLayout(context);
							//文字の設定				
							 tv = new TextView(context);
							 tv.setLayoutParams(new FrameLayout.LayoutParams(size - 10, size));
							 tv.setGravity(Gravity.CENTER);
							 tv.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
							 tv.setTextSize(12);
							 tv.setText(shown);
							 TextView temp = new TextView(context);
							 temp.setLayoutParams(new FrameLayout.LayoutParams(5, 5));
							 llText.addView(temp);
							 llText.addView(tv);
							 TextView temp2 = new TextView(context);
							 temp2.setLayoutParams(new FrameLayout.LayoutParams(5, 5));
							 llText.addView(temp2);
							 addView(llText);
						}
					
					}else{
						// A name tile whose contact now has image bytes becomes a photo tile;
						// otherwise only its text changes.
						if(contact.getImage() != null){
							faceFlag = true;
							// drop the text layer that sits above the image view
							removeViewAt(1);
							
							byte[] blob = contact.getImage();
							ivFace.setImageBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length));
						}else{
							tv.setText(shown);
						}
					}
			}
		}
		
	}
}
