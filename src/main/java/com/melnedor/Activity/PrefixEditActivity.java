/*
 * Form screen that creates, updates or deletes one prefix record in the phoneBook SQLite database.
 * The long extra preId picks the mode: -1 means a new record, and any other value loads that
 * record through setText, which fills prefix for the later edit and delete calls. Save, delete and
 * cancel buttons sit on a TopTabView; save routes to insert or edit, and delete goes through a
 * confirmation dialog. Each database action opens the database, closes it in a finally block,
 * reports success or failure in a dialog and finishes the screen only on success.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

public class PrefixEditActivity extends BaseActivity{

	/**
	 * Id read from the preId extra. -1 marks a new record and decides both the save path and
	 * whether a delete button appears.
	 */
	private Long preId;
	private EditText etTitle;
	private EditText etNumber;
	private CheckBox cbZeroFlag;
	/**
	 * Record being edited. setText loads it in edit mode and insert creates it fresh;
	 * getPrefixParams, edit and delete all read it.
	 */
	private Prefix prefix;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getLayoutInflater().inflate(R.layout.prefixedit,null);
        SettingUtility.setBackGroundColor(v,this);
        setContentView(v);
        etTitle = (EditText)findViewById(R.id.etTitle);
        etNumber =(EditText)findViewById(R.id.etNumber);

        SettingUtility.setTextInfo((TextView)findViewById(R.id.prefixTitle),this);
        SettingUtility.setTextInfo((TextView)findViewById(R.id.prefixNumber),this);

        int dip48  = getResources().getDimensionPixelOffset(R.dimen.dip48);

        LinearLayout llZeroFlag = (LinearLayout)findViewById(R.id.llZeroFlag);
        llZeroFlag.removeAllViews();
        TextView tvZeroFlag = new TextView(this);
        tvZeroFlag.setText(getString(R.string.prefixZeroFlag));
        SettingUtility.setTextInfo(tvZeroFlag,this);
        // The label gets the inherited width minus 48dip, so the 48dip square checkbox fits beside
        // it on the same row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - dip48,LinearLayout.LayoutParams.WRAP_CONTENT);
        tvZeroFlag.setLayoutParams(lp);
        cbZeroFlag = new CheckBox(this);
        cbZeroFlag.setLayoutParams(new LinearLayout.LayoutParams(dip48,dip48));
        llZeroFlag.addView(tvZeroFlag);
        llZeroFlag.addView(cbZeroFlag);
        llZeroFlag.setBackgroundResource(android.R.drawable.list_selector_background);


        // Tapping anywhere in the row flips the checkbox, so the label works as a touch target
        // too.
        llZeroFlag.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v){
	        	if(cbZeroFlag.isChecked() == true){
	        		cbZeroFlag.setChecked(false);
	        	}else{
	        		cbZeroFlag.setChecked(true);
	        	}
	        }
        });


        // Bundle.getLong returns 0 when the key is absent. PrefixListActivity passes -1L to
        // request a new record.
        preId = this.getIntent().getExtras().getLong("preId");
        if(preId != -1){
        	setText();
        }

        // The button count given to TopTabView matches the buttons added below: 2 (save, cancel)
        // for a new record, or 3 with delete when editing.
        int num = 2;
        if(preId != -1){
        	num++;
        }

        TopTabView ttv = new TopTabView(this,width,height,num,0,false);

        ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this), getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// New records go to insert, which builds a fresh Prefix. Existing ones go to edit,
				// which reuses the object loaded by setText.
				if(preId == -1){
					insert();
				}else{
					edit();
				}
			}
        });


        if(preId != -1){
	        ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this), getString(R.string.prefixDelete), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupDelete();
				}
	        });
        }

        ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this), getString(android.R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });

        LinearLayout ll = (LinearLayout)findViewById(R.id.llTab);
        ll.addView(ttv);
    }
    /**
     * Deletion happens only after confirmation. The negative button does nothing beyond closing
     * the dialog.
     */
    private void popupDelete(){
		new AlertDialog.Builder(this).setMessage(getString(R.string.confText)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
				delete();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();
	 }

    /**
     * Loads the record for preId and copies it into the form. This must run before edit or delete,
     * because both use the prefix it stores.
     */
    private void setText(){
    	   SQLiteDatabase db = openOrCreateDatabase("phoneBook",
				SQLiteDatabase.OPEN_READWRITE, null);
    	prefix = PrefixUtility.getPrefix(db, preId);
    	db.close();
    	etTitle.setText(prefix.getTitle());
    	etNumber.setText(prefix.getNumber());

    	// Only a flag of exactly 1 checks the box. Any other value leaves the new checkbox
    	// unchecked.
    	if(prefix.getNoneZeroFlag() == 1){
    		cbZeroFlag.setChecked(true);
    	}
    }

    /**
     * Copies the form into the current prefix: title, number, and a flag of 1 when checked or 0
     * when not, the same encoding setText reads.
     */
    private void getPrefixParams(){
    	prefix.setTitle(Utility.getEvText(etTitle));
    	prefix.setNumber(Utility.getEvText(etNumber));
    	if(cbZeroFlag.isChecked() == true){
    		prefix.setNoneZeroFlag(1);
    	}else{
    		prefix.setNoneZeroFlag(0);
    	}
    }


    /**
     * The inner finally closes the database even when the insert throws. The outer catch then
     * shows the failure dialog and leaves the form open, so the input is kept.
     */
    private void insert(){
    	try {
    		prefix = new Prefix();
    		getPrefixParams();
        	SQLiteDatabase db = openOrCreateDatabase("phoneBook",
    				SQLiteDatabase.OPEN_READWRITE, null);
        	try {
        		PrefixUtility.insert(db,prefix);
        	} finally {
        		db.close();
        	}
        	Utility.showDialog(this,getString(R.string.success));
        	finish();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.showDialog(this,getString(R.string.failure));
		}
    }

    /**
     * Writes the form values into the prefix that setText loaded, so update receives that same
     * object.
     */
    private void edit(){
    	try {
    		getPrefixParams();
        	SQLiteDatabase db = openOrCreateDatabase("phoneBook",
    				SQLiteDatabase.OPEN_READWRITE, null);
        	try {
        		PrefixUtility.update(db,prefix);
        	} finally {
        		db.close();
        	}
        	Utility.showDialog(this,getString(R.string.success));
        	finish();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.showDialog(this,getString(R.string.failure));
		}
    }

    /**
     * Deletes using the prefix loaded by setText rather than preId, then closes the screen on
     * success.
     */
    private void delete(){
    	try {
        	SQLiteDatabase db = openOrCreateDatabase("phoneBook",
    				SQLiteDatabase.OPEN_READWRITE, null);
        	try {
        		PrefixUtility.delete(db,prefix);
        	} finally {
        		db.close();
        	}
        	Utility.showDialog(this,getString(R.string.success));
        	finish();
		} catch (Exception e) {
			e.printStackTrace();
			Utility.showDialog(this,getString(R.string.failure));
		}
    }

}
