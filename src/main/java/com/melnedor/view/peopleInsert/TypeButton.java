/*
 * A small fixed-size button that shows the chosen entry of a type list and opens a picker dialog
 * when tapped. The constructor loads the labels from Utility.getTypeList, builds one icon row per
 * label in a MenuImageListView, and wraps it in the AlertDialog kept in ad. A row click closes ad
 * and hands the row index to setTbText(int). That method either shows the label or, for the custom
 * entry, opens a text dialog whose OK goes through setCustom. For type 2 it may also write a mail
 * domain into etCarrier, so setEtCarrier should be called before such a pick.
 */
package com.melnedor.view.peopleInsert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.common.view.TypeText;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;

public class TypeButton extends Button {
	/**
	 * The field set here is read and written only by setTbText(int), and only when type is 2.
	 */
	public void setEtCarrier(EditText etCarrier) {
		this.etCarrier = etCarrier;
	}

	/**
	 * Index into list of the last row picked; it starts at 0, and setCustom and setTbText(String)
	 * leave it unchanged.
	 */
	public int position;
    /**
     * Row i of the dialog stands for list[i], so a row's id doubles as an index into this array.
     */
    private String[] list;
    private Context context;
    private MenuImageListView milv;
    /**
     * Built once in the constructor and shown again on every tap; each row listener dismisses it.
     */
    private AlertDialog ad;
    /**
     * Replaced with a fresh field on each viewDialog call, so setCustom reads only what was typed
     * in the latest dialog.
     */
    private EditText edtNew;
    private AlertDialog altEdit;
    /**
     * Only the values 1 and 2 change behaviour: they add locale header rows, and 2 also enables
     * the domain fill.
     */
    private int type;
    private EditText etCarrier;

    /**
     * width is passed to every dialog row. The button itself is fixed at dip64 wide and dip48
     * high.
     */
    public TypeButton(Context context, int width, int type){
        super(context);
        // Resource dimensions come back in pixels, so the button keeps the same physical size on
        // every screen density.
        int buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.dip48);
        int buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.dip64);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth,buttonHeight);
        this.setLayoutParams(params);
        this.setTextSize( 10.5f);
        this.context = context;
        this.list = Utility.getTypeList(context,type);
        this.position = 0;
        this.type = type;
        // Shows list[0], since position was just set to 0; an empty list would throw here.
        setDefaultText();
        milv = new MenuImageListView(context);
        milv.setBackgroundColor(Color.DKGRAY);
        // For a Japanese locale with type 1 or 2, a default heading row goes above every entry.
        if((type == 2 || type == 1 ) && context.getResources().getConfiguration().locale.getLanguage().equals("ja")){
            milv.addTextList(context.getString(R.string.typeTextDefault), width);

        }
        for (int i = 0; i < list.length; i++) {
            // A carrier heading row is inserted just before the entry that matches careerDocomo.
            if(context.getResources().getConfiguration().locale.getLanguage().equals("ja") && list[i].equals(context.getString(R.string.careerDocomo))){
                milv.addTextList(context.getString(R.string.typeTextCareer), width);
            }
            boolean haveImage = true;
            int imgId;
            // Home, mobile, work and custom each map to their own icon, every carrier entry reuses
            // the smartphone icon, and any other label gets the more icon.
            if (list[i].equals(context.getString(R.string.TYPE_HOME))) {
                imgId = IconUtil.getHomeIcon();
            } else if (list[i].equals(context.getString(R.string.TYPE_MOBILE))) {
                imgId = IconUtil.getSmartPhoneIcon();
            } else if (list[i].equals(context.getString(R.string.TYPE_WORK))) {
                imgId = IconUtil.getWorkIcon();
            } else if (list[i].equals(context.getString(R.string.TYPE_CUSTOM))) {
                imgId = IconUtil.getSettingIcon();
            } else if(list[i].equals(context.getString(R.string.careerDocomo))){
                imgId = IconUtil.getSmartPhoneIcon();
            } else if(list[i].equals(context.getString(R.string.careerSoftBank))){
                imgId = IconUtil.getSmartPhoneIcon();
            } else if(list[i].equals(context.getString(R.string.careerAu))){
                imgId = IconUtil.getSmartPhoneIcon();
            } else if(list[i].equals(context.getString(R.string.careerEmobile))){
                imgId = IconUtil.getSmartPhoneIcon();
            } else if(list[i].equals(context.getString(R.string.careerWillcom))){
                imgId = IconUtil.getSmartPhoneIcon();
            } else if(list[i].equals(context.getString(R.string.careerGmail))){
                imgId = IconUtil.getSmartPhoneIcon();
            } else {
                haveImage = true;
                imgId = IconUtil.getMoreIcon();
            }
            if (haveImage) {
                // The index i is given to the row, and the listener reads selectedId back from the
                // clicked view as the list index.
                milv.addImageTextView(list[i], context.getResources().getDrawable(imgId), i, 18 , width, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the picker before setTbText, which may go on to open the
                        // custom-text dialog.
                        ad.dismiss();
                        setTbText(((ImageTextView) v).selectedId);
                    }
                });
            } else {
                milv.addTypeList(list[i], i, width, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        setTbText(((TypeText) v).selectedId);
                    }
                });
            }
            // A closing "else" heading follows the last carrier row, which is Willcom for Japanese
            // type 1 and Gmail for type 2.
            if((context.getResources().getConfiguration().locale.getLanguage().equals("ja") && type == 1 && list[i].equals(context.getString(R.string.careerWillcom))) ||(type == 2 && list[i].equals(context.getString(R.string.careerGmail)))){
                milv.addTextList(context.getString(R.string.typeTextElse), width);

            }
        }

        // Cancel adds no handling of its own, so the button text and position stay as they were.
        ad = new AlertDialog.Builder(context).setView(milv).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create();


        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.show();
            }
        });
    }

    /**
     * Opens a titled single-line text dialog; its OK button passes the typed text to setCustom.
     */
    public void viewDialog(){
        edtNew = new EditText(context);
        edtNew.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        altEdit = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.TYPE_CUSTOM))
                .setView(edtNew)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() { //OKボタン
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setCustom();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //キャンセルボタン処理
                    }
                })
                .create();
        altEdit.show();
    }

    /**
     * Accepts the text only when it is non-empty and Utility.checkSpace reports false; otherwise
     * it shows the errorNewGroup message. The OK handler ignores the returned value.
     */
    public Boolean setCustom(){
       SpannableStringBuilder sb = (SpannableStringBuilder)edtNew.getText();
       String text = sb.toString();
       if(text != null && text.length() >= 1 && !Utility.checkSpace(text)){
           setTbText(text);
           return true;
       } else {
           Utility.showDialog(context, context.getString(R.string.errorNewGroup));
           return false;
       }
    }
    public void setTbText(int position){
    	this.position = position;
        if(list[position].equals(context.getString(R.string.TYPE_CUSTOM))){
            viewDialog();
        } else {
            this.setText(list[position]);
        }
        //mailから携帯メールに切り替えた時にドメインを変える
        if(type == 2 && Utility.checkSpace(Utility.getEvText(etCarrier))){
            if(list[position].equals(context.getString(R.string.careerDocomo))){
                etCarrier.setText("@docomo.ne.jp");
            } else if(list[position].equals(context.getString(R.string.careerSoftBank))){
                etCarrier.setText("@softbank.ne.jp");
            } else if(list[position].equals(context.getString(R.string.careerAu))){
                etCarrier.setText("@ezweb.ne.jp");
            } else if(list[position].equals(context.getString(R.string.careerGmail))){
                etCarrier.setText("@gmail.com");
            } else if(list[position].equals(context.getString(R.string.careerWillcom))){
                etCarrier.setText("@willcom.com");
            } else if(list[position].equals(context.getString(R.string.careerEmobile))){
                etCarrier.setText("@emnet.ne.jp");
            }
        }
    }

    /**
     * Changes only the shown text, so a later setDefaultText call brings back list[position].
     */
    public void setTbText(String text){
        this.setText(text);
    }

    public void setDefaultText(){
    	this.setText(list[position]);
    }

    /**
     * May return custom text that is not in list, because it reads the button itself rather than
     * list.
     */
    public String getSelectedText() {
        return this.getText().toString();
    }
}
