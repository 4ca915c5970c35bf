/*
 * Edits one organization entry: a left column with a type button and a remove button, and beside
 * it a company field with a search button above a position field. The search button offers the
 * organizations from ContactsUtility.getOrganizationList in a dialog, and choosing one copies its
 * name into the company field. deleteView detaches the row from its container by id, and
 * setItemInfo loads existing values.
 */
package com.melnedor.view.peopleInsert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.data.Group;
import com.melnedor.common.view.TypeText;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

import java.util.List;

public class PeopleBelongView extends LinearLayout {
	// Variable
	public TypeButton tb;

	public AlertDialog alt;

	Context context;

	/**
	 * Id of the container this row is added to; deleteView removes the row from it.
	 */
	private int peopleBelong;

	/**
	 * Id of the view invalidated after the row is removed.
	 */
	private int root;

	/**
	 * Kept so viewOrganizationList can size its menu entries.
	 */
	private int width;

	public ImageButton ib;

	public EditText evCom;

	public EditText evPos;

	public PeopleBelongView(Context context, int width, int height,
			int peopleBelong, int root) {
		super(context);
		// View
		this.context = context;
		this.root = root;
		this.width = width;
		this.peopleBelong = peopleBelong;
		int dip48 = context.getResources().getDimensionPixelSize(
				R.dimen.dip48);
		int dip64 = context.getResources().getDimensionPixelSize(
				R.dimen.dip64);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		evCom = new EditText(context);
		evCom.setInputType(InputType.TYPE_CLASS_TEXT);
		evCom.setHint(R.string.sCompany);
		// width - dip64 - dip48 leaves room for the dip48 search button inside llCenter, which is
		// width - dip64 wide.
		evCom.setLayoutParams(new LinearLayout.LayoutParams(width - dip64 - dip48,
				LayoutParams.WRAP_CONTENT));

		LinearLayout llCenter = new LinearLayout(context);
		llCenter.setOrientation(LinearLayout.HORIZONTAL);
		llCenter.setLayoutParams(new LinearLayout.LayoutParams(width - dip64,
				LayoutParams.WRAP_CONTENT));
		llCenter.addView(evCom);
		
		ImageButton ibSearch = new ImageButton(context);
		ibSearch.setImageResource(IconUtil.getSearchWhiteIcon());
		ibSearch.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
		ibSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewOrganizationList();
			}
		});
		llCenter.addView(ibSearch);

		evPos = new EditText(context);
		evPos.setHint(R.string.sCompanyPosition);
		evPos.setInputType(InputType.TYPE_CLASS_TEXT);
		evPos.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout llBelong = new LinearLayout(context);
		llBelong.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		llBelong.setOrientation(LinearLayout.VERTICAL);
		llBelong.addView(llCenter);
		llBelong.addView(evPos);
		
		tb = new TypeButton(context, width, 5);
		
		ib = new ImageButton(context);
		ib.setImageResource(IconUtil.getCloseWhiteIcon());
		ib.setLayoutParams(new LinearLayout.LayoutParams(dip64, dip48));		
		ib.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				deleteView();
			}
		});
		LinearLayout llRight = new LinearLayout(context);
		llRight.setLayoutParams(new LinearLayout.LayoutParams(dip64, LayoutParams.WRAP_CONTENT));
		llRight.setOrientation(LinearLayout.VERTICAL);
		llRight.addView(tb);
		llRight.addView(ib);
		
		this.addView(llRight);
		this.addView(llBelong);
	}

	/**
	 * Fails quietly, printing the exception, if context is not an Activity or either id is
	 * missing.
	 */
	private void deleteView() {
		LinearLayout ll;
		try {
			ll = (LinearLayout) ((Activity) context).findViewById(peopleBelong);
			ll.removeView(this);
			ll = (LinearLayout) ((Activity) context).findViewById(root);
			ll.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	private void viewOrganizationList(){
		// Any exception from loading or showing the list is swallowed, and a null or empty list
		// shows no dialog.
		try {
			final List<Group> ol = ContactsUtility.getOrganizationList(context);
			if(ol != null && ol.size()>0){
				MenuImageListView milv = new MenuImageListView(context);
				for(int i=0;i<ol.size();i++){
					// The index i is the entry's id; the handler reads it back as selectedId, e.g.
					// the third entry gives 2 and ol.get(2).
					milv.addTypeList(ol.get(i).getName(), i,width,new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// alt holds this dialog by the time an entry can be tapped, since it
							// is assigned before show.
							alt.dismiss();
							evCom.setText(ol.get(((TypeText)v).selectedId).getName());
						}
					});
				}
				alt = new AlertDialog.Builder(context).
				setView(milv).
				setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
					}}).
					create();
					alt.show();
			}
		} catch (Exception e) {
		}		
	}
	
	public void setItemInfo(String com,String pos,String name,int id) {
		evCom.setText(com);
		evPos.setText(pos);
		// An id of 0 puts the given label name on the type button; any other id shows the default
		// text.
		if(id == 0){
			tb.setText(name);
		}else{
			tb.setDefaultText();
		}
	}

}
