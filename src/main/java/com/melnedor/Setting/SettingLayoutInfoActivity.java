/*
 * Builds and runs a settings screen for the app's look: text size and colors, background color or
 * picked image, divider lines, tab, panel, side and index colors, and the same kinds of choices
 * for the dial screen, all stored as strings or ints in the "gphonepref" shared preferences.
 * onCreate loads the label arrays, builds the top tab, creates every row in addView and then fills
 * them from preferences in setView. Each row button opens either a grid dialog (popupImageView) or
 * a list dialog (popupListView); a tap records which setting is being edited in iFlag and passes
 * the chosen position to setTbText, which writes the preference and calls setView again. Preset
 * themes (viewOsusume, setOsusumeColor), the reset button (defaultLayout) and the image picker
 * result follow the same write-then-setView path, and the shared field alt always holds the dialog
 * that the current item listeners dismiss.
 */
package com.melnedor.Setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.melnedor.Activity.BaseActivity;
import com.melnedor.Util.IconUtil;
import com.melnedor.lib.R;
import com.melnedor.view.IndexView;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * レイアウトの設定を行うためのActivity
 *
 */
public class SettingLayoutInfoActivity extends BaseActivity {
	
	/** 背景のイメージを選択するためのレゾルトID */
	private static final int RESULT_WALLPAPER_ID = 0;
	
	/**
	 * Tag stored on each LayoutData so LayoutView knows whether to paint a solid color, show a
	 * loaded Drawable, or load a tile drawable resource id.
	 */
	public static int KIND_COLOR = 0;
	public static int KIND_IMAGE = 1;
	public static int KIND_TILE = 2;
	
	/**
	 * Preset identifiers passed to setOsusumeColor; they are only compared for equality, so their
	 * numeric order carries no meaning.
	 */
	public static int OSUSUME_BLUE = 0;
	public static int OSUSUME_PINK = 1;
	public static int OSUSUME_PURPLE = 2;
	public static int OSUSUME_BROWN = 3;
	public static int OSUSUME_GREEN = 4;
	public static int OSUSUME_BLACK = 6;
	public static int OSUSUME_NAVY_BLUE = 5;
	
	/**
	 * Each setting row pairs a label TextView with a Button whose text shows the current choice;
	 * addView creates both and setView refreshes the label's size and color and the button's text.
	 */
	TextView tvTextSize;
	Button btnTextSize;
	
	TextView tvTextColor;
	Button btnTextColor;

	TextView tvBgColor;
	Button btnBgColor;
	
	/**
	 * Checkbox for using a picked image as background; setView sets it from keyBgImage, and its
	 * listener either starts the image picker or clears the stored image.
	 */
	TextView tvBgImage;
	CheckBox cbImage;
	
	/**
	 * Shows the stored background image URI string, or a placeholder text when none is stored.
	 */
	TextView tvBgImageStr;
	
	TextView tvDividerLine;
	Button btnDividerLine;
	
	TextView tvTabColor;
	Button btnTabColor;
	
	TextView tvPanelColor;
	Button btnPanelColor;
	
	TextView tvDialTextColor;
	Button btnDialTextColor;
	
	TextView tvDialBgColor;
	Button btnDialBgColor;
	
	TextView tvDialDividerLine;
	Button btnDialDividerLine;
	
	/**
	 * Container from the inflated layout that setView tints with the side color; addView also
	 * declares a local variable with the same name, which does not replace this field.
	 */
	LinearLayout llSide;
	
	TextView tvSideColor;
	Button btnSideColor;
	
	TextView tvIndexColor;
	Button btnIndexColor;
	
	TextView tvSideTextColor;
	Button btnSideTextColor;
	
	TextView tvIndexTextColor;
	Button btnIndexTextColor;
	
	/**
	 * Label of the preset row; setView applies the current text size and color to it.
	 */
	TextView tvOsusume;
	
	/**
	 * Section headers for the preset, main layout and dial groups; setView tints each with the
	 * index color.
	 */
	IndexView ivOsusume;
	IndexView ivLayout;
	IndexView ivDial;

	/** 現在選択している項目のフラグ */
	private int iFlag;
	/** 文字色を選択するためのフラグ */
	private int txtFlag = 0;
	/** 背景色を選択するためのフラグ */
	private int bgFlag = 1;
	/** タブ色を選択するフラグ */
	private int tabFlag = 2;
	/** パネル色を選択するフラグ */
	private int panelFlag = 3;
	/** 文字サイズを選択するフラグ */
	private int textSizeFlag = 4;
	/** 区切り線を選択するフラグ */
	private int dividerFlag = 5;
	/** ダイアル登録画面の文字色を選択するフラグ */
	private int dialTextFlag = 6;
	/** ダイアル登録画面の背景色を選択するフラグ */
	private int dialBgFlag = 7;
	/** ダイアル登録画面の区切り線を選択するフラグ */
	private int dialDividerFlag = 8;
	
	/**
	 * Flags for side, index, side text and index text colors. All flag values here must stay equal
	 * to the literal case labels in popupImageView's switch, because that switch compares iFlag
	 * against numbers rather than these fields.
	 */
	private int sideFlag = 9;
	private int indexFlag = 10;
	private int sideTextFlag = 11;
	private int indexTextFlag = 12;

	/**
	 * Grid items for the current popupImageView call; rebuilt on every call and handed to a new
	 * LayoutDataAdapter.
	 */
	private List<LayoutData> lld;
	
	/**
	 * The dialog currently shown; item listeners dismiss it through this field, so opening any
	 * popup replaces it and later taps close the newest dialog.
	 */
	private AlertDialog alt;
	
	/**
	 * Display labels read from resources in onCreate. Their positions match the choice ids used by
	 * popupImageView and setTbText; for example bgColors is indexed by the combined background id,
	 * so its entries 16 and up label images and 30 and up label tiles.
	 */
	private String[] textColors;
	private String[] bgColors;
	private String[] dividerLines;
	private String[] tabColors;
	private String[] panelColors;
	private String[] sizes;
	private String[] sideColors;
	private String[] indexColors;
	
	/**
	 * Separator views between rows; each row needs its own instance because a view can sit in only
	 * one parent, and setView restyles every one of them.
	 */
	private LinearLayout divider1;
	private LinearLayout divider2;
	private LinearLayout divider3;
	private LinearLayout divider4;
	private LinearLayout divider5;
	private LinearLayout divider_bgImage;
	private LinearLayout divider_panelImage;
	private LinearLayout divider_dialTextImage;
	private LinearLayout divider_sideColor;
	private LinearLayout divider_indexColor;
	
	private LinearLayout divider_sideTextColor;
	private LinearLayout divider_indexTextColor;
	
	/**
	 * Root view of the inflated layout; setView paints its background.
	 */
	View v;
	
	private TopTabView ttv;
	
	/**
	 * Pixel sizes used by LayoutView for grid cells: a dip50 square swatch and a caption
	 * dip50+dip40 wide.
	 */
	private int dip40;
	private int dip50;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The label arrays must be loaded before addView and setView, since setView indexes into
		// them to label the buttons.
		super.onCreate(savedInstanceState);
		
		textColors = getResources().getStringArray(R.array.listFontColor);
		bgColors = getResources().getStringArray(R.array.listBackGroundColor);
		tabColors = getResources().getStringArray(R.array.listTabColor);
		panelColors = getResources().getStringArray(R.array.listPanelColor);
		indexColors = getResources().getStringArray(R.array.listIndexColor);
		sideColors = getResources().getStringArray(R.array.listSideColor);
		dividerLines = getResources().getStringArray(R.array.listDividerLine);
		sizes = getResources().getStringArray(R.array.listTextSize);
		// レイアウト取得
		v = getLayoutInflater().inflate(R.layout.activity_setting_layout, null);
		setContentView(v);
		// 上のタブの作成
		ttv = new TopTabView(this, width, height, 2, 0, false);
		// First tab button restores every layout preference to its default through defaultLayout.
		ttv.addPanelTextButtonView(IconUtil.getSettingsIconForTab(this), 
				getString(R.string.settingDefault), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				defaultLayout();
			}
		});
		// 戻るボタンの追加
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this), 
				getString(android.R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves without saving anything further; each choice has already been committed
				// when it was made.
				finish();
			}
		});
		//タブの追加
		LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);
		// The tab must exist before setView runs, because setView calls ttv.setTabBgColor.
		ll.addView(ttv);
		// dipからのサイズの取得
		dip40 = getResources().getDimensionPixelSize(R.dimen.dip40);
		// Read here, before any grid dialog is opened, because LayoutView reads these fields when
		// the grid cells are built.
		dip50 = getResources().getDimensionPixelSize(R.dimen.dip50);
		// 画面に項目を追加
		addView();
		// 項目に対して設定内容を表示
		setView();
	}
	
	/**
	 * Shows a list dialog of text labels for settings that have no swatch: text size and the two
	 * divider styles. Each entry's listener dismisses the dialog, sets iFlag to the setting being
	 * edited and passes the entry's position to setTbText. An id other than the three handled
	 * flags produces an empty list.
	 */
	private void popupListView(int id) {
		MenuImageListView milv = new MenuImageListView(this);
		milv.setTextSize(18);
		// The loop index is copied to a final local so each anonymous listener keeps its own
		// position rather than the loop's last value.
		if (id == textSizeFlag) {
			for (int i = 0; i < sizes.length; i++) {
				final int index = i;
				milv.addList(sizes[i], R.drawable.ic_settings_grey600_24dp, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alt.dismiss();
						// iFlag is set at tap time, not when the dialog opens, because setTbText
						// chooses the preference key from it.
						iFlag = textSizeFlag;
						setTbText(index);
					}
				});
			}
		} else if (id == dividerFlag) {
			for (int i = 0; i < dividerLines.length; i++) {
				final int index = i;
				milv.addList(dividerLines[i], R.drawable.ic_settings_grey600_24dp, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alt.dismiss();
						iFlag = dividerFlag;
						setTbText(index);
					}
				});
			}
		} else if (id == dialDividerFlag) {
			for (int i = 0; i < dividerLines.length; i++) {
				final int index = i;
				milv.addList(dividerLines[i], R.drawable.ic_settings_grey600_24dp, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alt.dismiss();
						iFlag = dialDividerFlag;
						setTbText(index);
					}
				});
			}
		}
		// The dialog is stored in alt before it is shown, so the item listeners created above find
		// it when they call dismiss.
		alt = new AlertDialog.Builder(this)
				.setView(milv)
				.setNegativeButton(android.R.string.cancel, 
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {}
				})
				.create();
		alt.show();
	}
	
	/**
	 * Shows a list of preset themes, each with a color swatch taken from a color resource; a tap
	 * dismisses the dialog and writes the whole preset through setOsusumeColor.
	 */
	private void viewOsusume() {
		MenuImageListView milv = new MenuImageListView(this);
		milv.setTextSize(18);
		
		// The fixed arguments 0 and 18, the inherited width and true are passed through to
		// MenuImageListView.addImageTextView and are the same for every preset entry.
		milv.addImageTextView(
				getString(R.string.osusume_blue), 
				R.color.blue_p29_tab, 0, 18, width, true, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alt.dismiss();
				setOsusumeColor(OSUSUME_BLUE);
			}
		});
		milv.addImageTextView(
				getString(R.string.osusume_pink), 
				R.color.pink_p42_tab, 0, 18, width, true, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alt.dismiss();
				setOsusumeColor(OSUSUME_PINK);
			}
		});
		milv.addImageTextView(
				getString(R.string.osusume_purple), 
				R.color.purple_p59_tab, 0, 18, width, true, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alt.dismiss();
				setOsusumeColor(OSUSUME_PURPLE);
			}
		});
		milv.addImageTextView(
				getString(R.string.osusume_brown), 
				R.color.brown_p59_tab, 0, 18, width, true, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alt.dismiss();
				setOsusumeColor(OSUSUME_BROWN);
			}
		});
		milv.addImageTextView(
				getString(R.string.osusume_green), 
				R.color.green_p27_tab, 0, 18, width, true, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alt.dismiss();
				setOsusumeColor(OSUSUME_GREEN);
			}
		});
		milv.addImageTextView(
				getString(R.string.osusume_black), 
				R.color.black_p151_index, 0, 18, width, true, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alt.dismiss();
				setOsusumeColor(OSUSUME_BLACK);
			}
		});
		alt = new AlertDialog.Builder(this)
				.setView(milv)
				.setNegativeButton(android.R.string.cancel, 
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {}
				})
				.create();
		alt.show();
	}
	
	/**
	 * Writes one preset theme as a batch of string preferences: text color, background, tab, side
	 * color (key keySizeColor), index color, side and index text colors and divider. Panel color,
	 * text size, background image and the dial screen keys are left as they are. An unknown flag
	 * writes nothing, but commit and setView still run.
	 */
	private void setOsusumeColor(int flag) {
		// Same preferences file and private mode as every other read and write on this screen.
		SharedPreferences sp = getSharedPreferences("gphonepref", MODE_PRIVATE);
    	SharedPreferences.Editor e = sp.edit();
    	if (flag == OSUSUME_BLUE) {
    		e.putString("keyTextColor", "black");
    		
    		e.putString("keyBgColor", "new_bg_blue_p29");
    		e.putString("keyTabColor", "new_tab_blue_p29");
    		e.putString("keySizeColor", "side_blue_p29");
    		e.putString("keyIndexColor", "index_blue_p29");
    		
    		e.putString("keySizeTextColor", "white");
    		e.putString("keyIndexTextColor", "white");
    		
    		e.putString("keyDividerString", "black");
    	} else if (flag == OSUSUME_PINK) {
    		e.putString("keyTextColor", "black");
    		
    		e.putString("keyBgColor", "new_bg_pink_p42");
    		e.putString("keyTabColor", "new_tab_pink_p42");
    		e.putString("keySizeColor", "side_pink_p42");
    		e.putString("keyIndexColor", "index_pink_p42");
    		
    		e.putString("keySizeTextColor", "white");
    		e.putString("keyIndexTextColor", "white");
    		
    		e.putString("keyDividerString", "black");
    	} else if (flag == OSUSUME_BROWN) {
    		e.putString("keyTextColor", "black");
    		
    		e.putString("keyBgColor", "new_bg_brown_p59");
    		e.putString("keyTabColor", "new_tab_brown_p59");
    		e.putString("keySizeColor", "side_brown_p59");
    		e.putString("keyIndexColor", "index_brown_p59");
    		
    		e.putString("keySizeTextColor", "white");
    		e.putString("keyIndexTextColor", "white");
    		
    		e.putString("keyDividerString", "black");
    	} else if (flag == OSUSUME_PURPLE) {
    		e.putString("keyTextColor", "black");
    		
    		e.putString("keyBgColor", "new_bg_purple_p59");
    		e.putString("keyTabColor", "new_tab_purple_p59");
    		e.putString("keySizeColor", "side_purple_p59");
    		e.putString("keyIndexColor", "index_purple_p59");
    		
    		e.putString("keySizeTextColor", "white");
    		e.putString("keyIndexTextColor", "white");
    		
    		e.putString("keyDividerString", "black");
    	} else if (flag == OSUSUME_GREEN) {
    		e.putString("keyTextColor", "black");
    		
    		e.putString("keyBgColor", "new_bg_blue_p29");
    		e.putString("keyTabColor", "new_tab_green_p27");
    		e.putString("keySizeColor", "side_green_p27");
    		e.putString("keyIndexColor", "index_green_p27");
    		
    		e.putString("keySizeTextColor", "white");
    		e.putString("keyIndexTextColor", "white");
    		
    		e.putString("keyDividerString", "black");
    	} else if (flag == OSUSUME_NAVY_BLUE) {
    		e.putString("keyTextColor", "white");
    		
    		e.putString("keyBgColor", "new_bg_navy_blue_p82");
    		e.putString("keyTabColor", "new_tab_navy_blue_p82");
    		e.putString("keySizeColor", "side_navy_blue_p82");
    		e.putString("keyIndexColor", "index_navy_blue_p82");
    		
    		e.putString("keySizeTextColor", "white");
    		e.putString("keyIndexTextColor", "white");
    		
    		e.putString("keyDividerString", "black");
    	} else if (flag == OSUSUME_BLACK) {
    		e.putString("keyTextColor", "lightgray");
    		
    		e.putString("keyBgColor", "black");
    		e.putString("keyTabColor", "new_tab_gray_p151");
    		e.putString("keySizeColor", "side_black_p151");
    		e.putString("keyIndexColor", "index_black_p151");
    		
    		e.putString("keyDividerString", "white");
    		e.putString("keySizeTextColor", "white");
    		e.putString("keyIndexTextColor", "white");
    	}
    	// commit writes synchronously, so the following setView already reads the new values.
    	e.commit();
    	setView();
	}
	
	/**
	 * Restores every preference this screen edits to a fixed default, including clearing the
	 * background image, then redraws.
	 */
	private void defaultLayout() {
		SharedPreferences sp = getSharedPreferences("gphonepref", MODE_PRIVATE);
    	SharedPreferences.Editor e = sp.edit();
    	e.putString("keyTextColor", "black");
		
		e.putString("keyBgColor", "new_bg_blue_p29");
		e.putString("keyBgStrImage", "");
    	// Writing false here makes setView uncheck cbImage; if it was checked, its listener runs
    	// the unchecked branch, writes the same cleared values again and calls setView once more.
    	e.putBoolean("keyBgImage", false);
		e.putString("keyTabColor", "new_tab_blue_p29");
		e.putString("keyPanelColor", "blue");
    	// Text size default comes from Setting.defaultTextSize so it matches the fallback setView
    	// uses when reading.
    	e.putInt("keyTextSize", Setting.defaultTextSize);
    	e.putString("keyDividerString", "black");
    	e.putString("keyDialTextColor", "white");
    	e.putString("keyDialBgColor", "darkblue_gradation");
    	e.putString("keyDialDividerString", "white");
    	
    	e.putString("keySizeColor", "side_blue_p29");
		e.putString("keyIndexColor", "index_blue_p29");
		e.putString("keySizeTextColor", "white");
		e.putString("keyIndexTextColor", "white");
    	e.commit();
    	setView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == RESULT_WALLPAPER_ID) {
				SharedPreferences sp = getSharedPreferences("gphonepref", MODE_PRIVATE);
				SharedPreferences.Editor e = sp.edit();
				e.putBoolean("keyBgImage", true);
				// Stores the picked image's URI as a string; setView shows this string in
				// tvBgImageStr.
				e.putString("keyBgStrImage", data.getData().toString());
				e.commit();
				setView();
			}
		}
	}
	
	/**
	 * Creates every label, button, checkbox and divider and lays them out in order inside
	 * llSetting under three section headers, attaching each button's click listener. Text, sizes
	 * and colors are left for setView, so this must run before setView.
	 */
	public void addView() {
		int dip8 = getResources().getDimensionPixelSize(R.dimen.dip8);
		int dip24 = getResources().getDimensionPixelSize(R.dimen.dip24);
		int dip48 = getResources().getDimensionPixelSize(R.dimen.dip48);
		int dip64 = getResources().getDimensionPixelSize(R.dimen.dip64);
		// Button width is three times dip48. With dip48 = 48 px, dip8 = 8 px and dip16 = 16 px on
		// a 480 px wide screen, buttons get 144 px and each label 480 - 144 - 8 - 8 - 16 = 304 px.
		int sideDip = getResources().getDimensionPixelSize(R.dimen.dip48)*3;
		LinearLayout.LayoutParams lpText = new LayoutParams((width-sideDip-dip8-dip8-getResources().getDimensionPixelSize(R.dimen.dip16)),LayoutParams.WRAP_CONTENT);
		lpText.setMargins(dip8, 0, 0, 0);
		// The checkbox row reserves only one dip48 for the checkbox, so its label is wider; with
		// the same numbers 480 - 48 - 8 - 8 - 16 = 400 px.
		LinearLayout.LayoutParams lpTextImage = new LayoutParams((width-dip48-dip8-dip8-getResources().getDimensionPixelSize(R.dimen.dip16)),LayoutParams.WRAP_CONTENT);
		lpTextImage.setMargins(dip8, 0, 0, 0);
		llSide = (LinearLayout) findViewById(R.id.llSide);
		// Each divider is a separate instance from SettingUtility; setView restyles them all from
		// the divider preference.
		divider1 = SettingUtility.getDividerImage(this);
		divider2 = SettingUtility.getDividerImage(this);
		divider3 = SettingUtility.getDividerImage(this);
		divider4 = SettingUtility.getDividerImage(this);
		divider5 = SettingUtility.getDividerImage(this);
		divider_bgImage = SettingUtility.getDividerImage(this);
		divider_panelImage = SettingUtility.getDividerImage(this);
		divider_dialTextImage = SettingUtility.getDividerImage(this);
		divider_sideColor = SettingUtility.getDividerImage(this);
		divider_indexColor = SettingUtility.getDividerImage(this);
		divider_sideTextColor = SettingUtility.getDividerImage(this);
		divider_indexTextColor = SettingUtility.getDividerImage(this);
		tvTextSize = new TextView(this);
		tvTextSize.setLayoutParams(lpText);
		tvTextSize.setText(getText(R.string.textSize));
		btnTextSize = new Button(this);
		btnTextSize.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnTextSize.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupListView(textSizeFlag);
			}
		});
		tvTextColor = new TextView(this);
		tvTextColor.setLayoutParams(lpText);
		tvTextColor.setText(getText(R.string.textColor));
		btnTextColor = new Button(this);
		btnTextColor.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnTextColor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupImageView(txtFlag);
			}
		});
		tvBgColor = new TextView(this);
		tvBgColor.setLayoutParams(lpText);
		tvBgColor.setText(getString(R.string.bgColor));
		btnBgColor = new Button(this);
		btnBgColor.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnBgColor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupImageView(bgFlag);
			}
		});
		tvBgImage = new TextView(this);
		tvBgImage.setLayoutParams(lpTextImage);
		tvBgImage.setText(getString(R.string.bgImage));
		cbImage = new CheckBox(this);
		cbImage.setWidth(dip48);
		cbImage.setHeight(dip48);
		// Runs on user taps and also whenever setView changes the checked state. Checking starts
		// the picker only when no image URI is stored; checking with a URI already stored does
		// nothing. Unchecking clears the URI and the flag and redraws.
		cbImage.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences sp = getSharedPreferences("gphonepref", MODE_PRIVATE);
				if(isChecked == true) {
					// An empty stored string means no image has been chosen yet; keyBgImage is
					// written only later, by onActivityResult.
					if (sp.getString("keyBgStrImage", "").equals("")) {
						Intent intent = new Intent(Intent.ACTION_PICK);   
						intent.setType("image/*"); 
						startActivityForResult(intent, RESULT_WALLPAPER_ID);
					}
				} else {
					SharedPreferences.Editor e = sp.edit();
					e.putString("keyBgStrImage", "");
					e.putBoolean("keyBgImage", false);
					e.commit();
					setView();
				}
			}
		});
		// Placed as a separate full row under the checkbox row, so a long URI string does not
		// squeeze the checkbox.
		tvBgImageStr = new TextView(this);
		tvBgImageStr.setLayoutParams(lpTextImage);
		
		tvDividerLine = new TextView(this);
		tvDividerLine.setLayoutParams(lpText);
		tvDividerLine.setText(getString(R.string.dividerLine));
		btnDividerLine = new Button(this);
		btnDividerLine.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnDividerLine.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupListView(dividerFlag);
			}
		});
		tvTabColor = new TextView(this);
		tvTabColor.setLayoutParams(lpText);
		tvTabColor.setText(getString(R.string.tabColorText));
		btnTabColor = new Button(this);
		btnTabColor.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnTabColor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupImageView(tabFlag);
			}
		});
		
		tvPanelColor = new TextView(this);
		tvPanelColor.setLayoutParams(lpText);
		tvPanelColor.setText(getString(R.string.panelColorText));
		btnPanelColor = new Button(this);
		btnPanelColor.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnPanelColor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupImageView(panelFlag);
			}
		});
		tvDialTextColor = new TextView(this);
		tvDialTextColor.setLayoutParams(lpText);
		tvDialTextColor.setText(getText(R.string.textDialColor));
		btnDialTextColor = new Button(this);
		btnDialTextColor.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnDialTextColor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupImageView(dialTextFlag);
			}
		});
		tvDialBgColor = new TextView(this);
		tvDialBgColor.setLayoutParams(lpText);
		tvDialBgColor.setText(getString(R.string.bgDialColor));
		btnDialBgColor = new Button(this);
		btnDialBgColor.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnDialBgColor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupImageView(dialBgFlag);
			}
		});
		tvDialDividerLine = new TextView(this);
		tvDialDividerLine.setLayoutParams(lpText);
		tvDialDividerLine.setText(getString(R.string.dividerLine));
		btnDialDividerLine = new Button(this);
		btnDialDividerLine.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnDialDividerLine.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupListView(dialDividerFlag);
			}
		});
		// Side Layout
		tvSideColor = new TextView(this);
		tvSideColor.setLayoutParams(lpText);
		tvSideColor.setText(getString(R.string.side_layout));
		btnSideColor = new Button(this);
		btnSideColor.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnSideColor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupImageView(sideFlag);
			}
		});
		
		tvIndexColor = new TextView(this);
		tvIndexColor.setLayoutParams(lpText);
		tvIndexColor.setText(getString(R.string.index_layout));
		btnIndexColor = new Button(this);
		btnIndexColor.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnIndexColor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupImageView(indexFlag);
			}
		});
		
		tvSideTextColor = new TextView(this);
		tvSideTextColor.setLayoutParams(lpText);
		tvSideTextColor.setText(getString(R.string.sideText_layout));
		btnSideTextColor = new Button(this);
		btnSideTextColor.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnSideTextColor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupImageView(sideTextFlag);
			}
		});
		
		tvIndexTextColor = new TextView(this);
		tvIndexTextColor.setLayoutParams(lpText);
		tvIndexTextColor.setText(getString(R.string.indexText_layout));
		btnIndexTextColor = new Button(this);
		btnIndexTextColor.setLayoutParams(new LayoutParams(sideDip, LayoutParams.WRAP_CONTENT));
		btnIndexTextColor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupImageView(indexTextFlag);
			}
		});
		
		LinearLayout llSetting = (LinearLayout) findViewById(R.id.llSetting);
		// Clearing first keeps a repeated call from adding a second copy of every row.
		if (llSetting.getChildCount() > 0) llSetting.removeAllViews();
		
		ivOsusume = new IndexView(this);
		ivOsusume.setText(R.string.osusume_layout);
		llSetting.addView(ivOsusume);
		
		LinearLayout llOsusume = new LinearLayout(this);
		llOsusume.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		llOsusume.setOrientation(LinearLayout.HORIZONTAL);
		llOsusume.setGravity(Gravity.CENTER_VERTICAL);
		// The whole preset row is clickable and uses the platform list selector as its pressed
		// background.
		llOsusume.setBackgroundResource(android.R.drawable.list_selector_background);
		
		LinearLayout llIv = new LinearLayout(this);
		llIv.setLayoutParams(new LinearLayout.LayoutParams(dip64, dip48));
		llIv.setGravity(Gravity.CENTER_VERTICAL);
			
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(dip24, dip24);
		lpIv.setMargins(dip8, 0, 0, 0);
		iv.setLayoutParams(lpIv);
		iv.setImageResource(IconUtil.getColorLensIcon());
		llIv.addView(iv);
		
		llOsusume.addView(llIv);
		
		tvOsusume = new TextView(this);
		tvOsusume.setText(R.string.osusume_layout);
		llOsusume.addView(tvOsusume);
		
		// Tapping anywhere on the preset row opens the preset dialog.
		llOsusume.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewOsusume();
			}
		});
		
		llSetting.addView(llOsusume);
		
		ivLayout = new IndexView(this);
		ivLayout.setText(R.string.main_layout);
		llSetting.addView(ivLayout);
		
		// Every setting row is a horizontal LinearLayout holding the label and then its button,
		// centered vertically.
		LinearLayout llTextSize = new LinearLayout(this);
		llTextSize.setGravity(Gravity.CENTER_VERTICAL);
		llTextSize.addView(tvTextSize);
		llTextSize.addView(btnTextSize);
		llSetting.addView(llTextSize);
		// 1
		llSetting.addView(divider1);
		LinearLayout llTextColor = new LinearLayout(this);
		llTextColor.setGravity(Gravity.CENTER_VERTICAL);
		llTextColor.addView(tvTextColor);
		llTextColor.addView(btnTextColor);
		llSetting.addView(llTextColor);
		// 2
		llSetting.addView(divider2);
		LinearLayout llBgColor = new LinearLayout(this);
		llBgColor.setGravity(Gravity.CENTER_VERTICAL);
		llBgColor.addView(tvBgColor);
		llBgColor.addView(btnBgColor);
		llSetting.addView(llBgColor);
		// 3
		llSetting.addView(divider3);
		LinearLayout llBgImage = new LinearLayout(this);
		llBgImage.setGravity(Gravity.CENTER_VERTICAL);
		llBgImage.addView(tvBgImage);
		llBgImage.addView(cbImage);
		llSetting.addView(llBgImage);
		llSetting.addView(tvBgImageStr);
		llSetting.addView(divider_bgImage);
		LinearLayout llDivider = new LinearLayout(this);
		llDivider.setGravity(Gravity.CENTER_VERTICAL);
		llDivider.addView(tvDividerLine);
		llDivider.addView(btnDividerLine);
		llSetting.addView(llDivider);
		// 4
		llSetting.addView(divider4);
		LinearLayout llTab = new LinearLayout(this);
		llTab.setGravity(Gravity.CENTER_VERTICAL);
		llTab.addView(tvTabColor);
		llTab.addView(btnTabColor);
		llSetting.addView(llTab);
		// 5
		llSetting.addView(divider5);
		LinearLayout llPanel = new LinearLayout(this);
		llPanel.setGravity(Gravity.CENTER_VERTICAL);
		llPanel.addView(tvPanelColor);
		llPanel.addView(btnPanelColor);
		llSetting.addView(llPanel);
		llSetting.addView(divider_sideColor);
		
		// Local row container; it shadows the field of the same name only inside this method, so
		// the field still refers to the layout's llSide that setView tints.
		LinearLayout llSide = new LinearLayout(this);
		llSide.setGravity(Gravity.CENTER_VERTICAL);
		llSide.addView(tvSideColor);
		llSide.addView(btnSideColor);
		llSetting.addView(llSide);
		llSetting.addView(divider_indexColor);
		
		LinearLayout llIndex = new LinearLayout(this);
		llIndex.setGravity(Gravity.CENTER_VERTICAL);
		llIndex.addView(tvIndexColor);
		llIndex.addView(btnIndexColor);
		llSetting.addView(llIndex);
		llSetting.addView(divider_sideTextColor);
		
		LinearLayout llSideText = new LinearLayout(this);
		llSideText.setGravity(Gravity.CENTER_VERTICAL);
		llSideText.addView(tvSideTextColor);
		llSideText.addView(btnSideTextColor);
		llSetting.addView(llSideText);
		llSetting.addView(divider_indexTextColor);
		
		LinearLayout llIndexText = new LinearLayout(this);
		llIndexText.setGravity(Gravity.CENTER_VERTICAL);
		llIndexText.addView(tvIndexTextColor);
		llIndexText.addView(btnIndexTextColor);
		llSetting.addView(llIndexText);
		
		// The dial section header starts the three rows for the dial screen's text color,
		// background and divider.
		ivDial = new IndexView(this);
		ivDial.setText(R.string.dialLayout);
		llSetting.addView(ivDial);
		
		LinearLayout llDialTextColor = new LinearLayout(this);
		llDialTextColor.setGravity(Gravity.CENTER_VERTICAL);
		llDialTextColor.addView(tvDialTextColor);
		llDialTextColor.addView(btnDialTextColor);
		llSetting.addView(llDialTextColor);
		// 1
		llSetting.addView(divider_dialTextImage);
		LinearLayout llDialBgColor = new LinearLayout(this);
		llDialBgColor.setGravity(Gravity.CENTER_VERTICAL);
		llDialBgColor.addView(tvDialBgColor);
		llDialBgColor.addView(btnDialBgColor);
		llSetting.addView(llDialBgColor);
		// 2
		llSetting.addView(divider_panelImage);
		LinearLayout llDialDivider = new LinearLayout(this);
		llDialDivider.setGravity(Gravity.CENTER_VERTICAL);
		llDialDivider.addView(tvDialDividerLine);
		llDialDivider.addView(btnDialDividerLine);
		llSetting.addView(llDialDivider);
	}
	
	/**
	 * Reads every layout preference and applies it: backgrounds, tab, side and index colors,
	 * dividers, then each row's text size and color and the label of its current choice. It runs
	 * after every change, so it must cope with stored values that match no known entry.
	 */
	public void setView() {
		SettingUtility.setBackGroundColor(v, this);
		ttv.setTabBgColor();
		
		SettingUtility.setSideColor(llSide, this);
		SettingUtility.setIndexColor(ivOsusume, this);
		SettingUtility.setIndexColor(ivLayout, this);
		SettingUtility.setIndexColor(ivDial, this);
		
		// One preferences handle serves all sections below.
		SharedPreferences sp = getSharedPreferences("gphonepref", MODE_PRIVATE);
		
		SettingUtility.setDividerImage(this, divider1);
		SettingUtility.setDividerImage(this, divider2);
		SettingUtility.setDividerImage(this, divider3);
		SettingUtility.setDividerImage(this, divider4);
		SettingUtility.setDividerImage(this, divider5);
		SettingUtility.setDividerImage(this, divider_bgImage);
		SettingUtility.setDividerImage(this, divider_panelImage);
		SettingUtility.setDividerImage(this, divider_dialTextImage);
		SettingUtility.setDividerImage(this, divider_sideColor);
		SettingUtility.setDividerImage(this, divider_indexColor);
		SettingUtility.setDividerImage(this, divider_sideTextColor);
		SettingUtility.setDividerImage(this, divider_indexTextColor);
		
		int textSize;
		// getInt throws ClassCastException if keyTextSize holds a value of another type; that case
		// falls back to the default size.
		try {
			textSize = sp.getInt("keyTextSize", Setting.defaultTextSize);
		} catch (Exception e) {
			textSize = Setting.defaultTextSize;
			e.printStackTrace();
		}
		
		// Each row has its own try block so a bad index or missing view in one row leaves the
		// other rows updated.
		try {
			tvOsusume.setTextSize(textSize);
			tvOsusume.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
			tvTextSize.setTextSize(textSize);
			tvTextSize.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
			// getTextSizeIndex maps the stored size back to a position in sizes, the same position
			// popupListView offered.
			btnTextSize.setText(sizes[SettingUtility.getTextSizeIndex(textSize)]);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvTextColor.setTextSize(textSize);
    		tvTextColor.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		int textColorIndex = SettingUtility.getColorIndex(sp.getString("keyTextColor", "black"));
    		// A text color not found in the color list shows the label for black instead, without
    		// changing the stored value.
    		if (textColorIndex != Setting.NOT_COLOR) {
    			btnTextColor.setText(textColors[textColorIndex]);
    		} else {
    			btnTextColor.setText(textColors[SettingUtility.getColorIndex("black")]);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvBgColor.setTextSize(textSize);
    		tvBgColor.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		// The background may be a plain color, an image or a tile name, so it is looked up
    		// first as a color and then as an image; if both return NOT_COLOR the label for the
    		// default new_bg_blue_p29 is shown.
    		int tIndex = SettingUtility.getBgColorIndex(sp.getString("keyBgColor", "new_bg_blue_p29"));
    		if (tIndex != Setting.NOT_COLOR) {
    			btnBgColor.setText(bgColors[tIndex]);
    		} else {
    			int index = SettingUtility.getImageIndex(sp.getString("keyBgColor", "new_bg_blue_p29"));
    			if (index != Setting.NOT_COLOR) {
    				btnBgColor.setText(bgColors[index]);
    			} else {
    				btnBgColor.setText(bgColors[SettingUtility.getImageIndex("new_bg_blue_p29")]);
    			}
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvBgImage.setTextSize(textSize);
    		tvBgImage.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		// setChecked invokes cbImage's listener when the state changes, so redrawing can start
    		// the picker when the flag is true but no URI is stored, or run the clearing branch
    		// when the flag is false.
    		cbImage.setChecked(sp.getBoolean("keyBgImage", false));
    		SettingUtility.setTextColor(this, tvBgImageStr);
			// An empty stored URI shows the placeholder resource text instead of an empty line.
			if (sp.getString("keyBgStrImage", "").equals("")) {
				tvBgImageStr.setText(R.string.bgImageNoneText);
			} else {
				tvBgImageStr.setText(sp.getString("keyBgStrImage", ""));
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvDividerLine.setTextSize(textSize);
    		tvDividerLine.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		// No fallback branch here; an index that does not fit dividerLines is caught by this
    		// row's handler and the button keeps its previous text.
    		btnDividerLine.setText(dividerLines[SettingUtility.getDividerLineIndex(sp.getString("keyDividerString", "black"))]);
    	} catch (Exception e) {
			e.printStackTrace();
		}
		
    	try {
    		tvTabColor.setTextSize(textSize);
    		tvTabColor.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		// Tab values are looked up first as images and then as colors, with the default
    		// new_tab_blue_p29 label as the last resort.
    		int tIndex = SettingUtility.getTabImageIndex(sp.getString("keyTabColor", "new_tab_blue_p29"));
    		if (tIndex != Setting.NOT_COLOR) {
    			btnTabColor.setText(tabColors[tIndex]);
    		} else {
    			int index = SettingUtility.getTabColorIndex(sp.getString("keyTabColor", "new_tab_blue_p29"));
    			if (index != Setting.NOT_COLOR) {
    				btnTabColor.setText(tabColors[index]);
    			} else {
    				btnTabColor.setText(tabColors[SettingUtility.getTabColorIndex("new_tab_blue_p29")]);
    			}
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvPanelColor.setTextSize(textSize);
    		tvPanelColor.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		// An unknown panel value shows the label for "blue", the same value defaultLayout
    		// stores.
    		int tIndex = SettingUtility.getPanelImageIndex(sp.getString("keyPanelColor", "blue"));
    		if (tIndex != Setting.NOT_COLOR) {
    			btnPanelColor.setText(panelColors[tIndex]);
    		} else {
    			btnPanelColor.setText(panelColors[SettingUtility.getPanelImageIndex("blue")]);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvDialTextColor.setTextSize(textSize);
    		tvDialTextColor.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		// Dial text color uses the same color list and labels as the main text color, with
    		// white as fallback.
    		int dialTextColorIndex = SettingUtility.getColorIndex(sp.getString("keyDialTextColor", "white"));
    		if (dialTextColorIndex != Setting.NOT_COLOR) {
    			btnDialTextColor.setText(textColors[dialTextColorIndex]);
    		} else {
    			btnDialTextColor.setText(textColors[SettingUtility.getColorIndex("white")]);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvDialBgColor.setTextSize(textSize);
    		tvDialBgColor.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		// Dial background follows the same two-step lookup as the main background, falling
    		// back to darkblue_gradation.
    		int dtIndex = SettingUtility.getBgColorIndex(sp.getString("keyDialBgColor", "darkblue_gradation"));
    		if (dtIndex != Setting.NOT_COLOR) {
    			btnDialBgColor.setText(bgColors[dtIndex]);
    		} else {
    			int index = SettingUtility.getImageIndex(sp.getString("keyDialBgColor", "darkblue_gradation"));
    			if (index != Setting.NOT_COLOR) {
    				btnDialBgColor.setText(bgColors[index]);
    			} else {
    				btnDialBgColor.setText(bgColors[SettingUtility.getImageIndex("darkblue_gradation")]);
    			}
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvDialDividerLine.setTextSize(textSize);
    		tvDialDividerLine.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		// The default used when the key is missing is black, while defaultLayout writes white.
    		btnDialDividerLine.setText(dividerLines[SettingUtility.getDividerLineIndex(sp.getString("keyDialDividerString", "black"))]);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvSideColor.setTextSize(textSize);
    		tvSideColor.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		// The side color is stored under keySizeColor; setOsusumeColor, defaultLayout and
    		// setTbText all use that key.
    		int tIndex = SettingUtility.getSideColorIndex(sp.getString("keySizeColor", "side_blue_p29"));
    		if (tIndex != Setting.NOT_COLOR) {
    			btnSideColor.setText(sideColors[tIndex]);
    		} else {
    			btnSideColor.setText(sideColors[SettingUtility.getSideColorIndex("side_blue_p29")]);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvIndexColor.setTextSize(textSize);
    		tvIndexColor.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		int tIndex = SettingUtility.getIndexColorIndex(sp.getString("keyIndexColor", "index_blue_p29"));
    		if (tIndex != Setting.NOT_COLOR) {
    			btnIndexColor.setText(indexColors[tIndex]);
    		} else {
    			btnIndexColor.setText(indexColors[SettingUtility.getIndexColorIndex("index_blue_p29")]);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvSideTextColor.setTextSize(textSize);
    		tvSideTextColor.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		// Side and index text colors are stored as names from the main color list and fall
    		// back to white.
    		int sideTextColorIndex = SettingUtility.getColorIndex(sp.getString("keySizeTextColor", "white"));
    		if (sideTextColorIndex != Setting.NOT_COLOR) {
    			btnSideTextColor.setText(textColors[sideTextColorIndex]);
    		} else {
    			btnSideTextColor.setText(textColors[SettingUtility.getColorIndex("white")]);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	try {
    		tvIndexTextColor.setTextSize(textSize);
    		tvIndexTextColor.setTextColor(SettingUtility.getTextColor(sp.getString("keyTextColor", "black")));
    		int indexTextColorIndex = SettingUtility.getColorIndex(sp.getString("keyIndexTextColor", "white"));
    		if (indexTextColorIndex != Setting.NOT_COLOR) {
    			btnIndexTextColor.setText(textColors[indexTextColorIndex]);
    		} else {
    			btnIndexTextColor.setText(textColors[SettingUtility.getColorIndex("white")]);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a three-column grid of swatches for the setting given by flag. Each item's id encodes
	 * its position across several Setting lists so that setTbText can decode which list and entry
	 * was chosen. iFlag is set before the items are built, so it stays changed even when the
	 * dialog is cancelled.
	 */
	public void popupImageView(int flag) {
    	try {
    		lld= new ArrayList<LayoutData>();
    		iFlag = flag;
    		// 一覧の作成に失敗してもダイアログは表示する
    		try {
    			switch (iFlag) {
    			// Cases 0, 6, 11 and 12 are the text color, dial text color, side text color and
    			// index text color flags; all four offer the same color swatches.
    			case 0:
    			case 6:
    			case 11:
    			case 12:
    				// 文字色の追加
    				for (int i = 0; i < Setting.COLOR_LIST.length; i++) {
    					// Only the first 11 entries of COLOR_LIST are offered, which matches the 5
    					// to 15 id range setTbText uses for plain colors in the background case.
    					if (i < 11) {
    						LayoutData ld = new LayoutData();
    						final int id = i;
    						ld.setId(id);
    						ld.setMoji(textColors[i]);
    						ld.setColor(Setting.COLOR_LIST_INT[i]);
    						ld.setOcl(new OnClickListener() {
    							
    							@Override
    							public void onClick(View v) {
    								alt.dismiss();
    								setTbText(id);
    							}
    						});
    						ld.setKind(KIND_COLOR);
    						lld.add(ld);
    					}
    				}
    				break;
    			// Cases 1 and 7 are the main and dial background flags. Items are added as new
    			// background colors (ids from 0), then plain colors (ids 5 to 15), then images
    			// (ids from 16), then tiles (ids from 30).
    			case 1:
    			case 7:
    				// 背景色の追加
    				for (int i = 0; i < Setting.BG_NEW_COLOR_LIST.length; i++) {
    					LayoutData ld = new LayoutData();
    					final int id = i;
    					ld.setId(id);
    					ld.setMoji(bgColors[id]);
    					ld.setColor(Setting.BG_NEW_COLOR_LIST_INT[i]);
    					ld.setOcl(new OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							alt.dismiss();
    							setTbText(id);
    						}
    					});
    					ld.setKind(KIND_COLOR);
    					lld.add(ld);
    				}
    				for (int i = 0; i < Setting.COLOR_LIST.length; i++) {
    					if (i < 11) {
    						LayoutData ld = new LayoutData();
    						// Offset by 5 because setTbText treats ids below 5 as
    						// BG_NEW_COLOR_LIST entries; for example the third plain color, i = 2,
    						// gets id 7 and decodes to COLOR_LIST[2].
    						final int id = i+5;
    						ld.setId(id);
    						ld.setMoji(textColors[i]);
    						ld.setColor(Setting.COLOR_LIST_INT[i]);
    						ld.setOcl(new OnClickListener() {
    							
    							@Override
    							public void onClick(View v) {
    								alt.dismiss();
    								setTbText(id);
    							}
    						});
    						ld.setKind(KIND_COLOR);
    						lld.add(ld);
    					}
    				}
    				for (int i = 0; i < Setting.COLOR_IMAGE_LIST.length; i++) {
    					LayoutData ld = new LayoutData();
    					// Image ids start at 16, so the image at i = 2 gets id 18, which setTbText
    					// decodes as COLOR_IMAGE_LIST[18 - 16] = COLOR_IMAGE_LIST[2].
    					final int id = i+16;
    					ld.setId(id);
    					ld.setMoji(bgColors[id]);
    					ld.setiDrawable(getResources().getDrawable(Setting.COLOR_IMAGE_LIST_INT[i]));
    					ld.setOcl(new OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							alt.dismiss();
    							setTbText(id);
    						}
    					});
    					ld.setKind(KIND_IMAGE);
    					lld.add(ld);
    				}
    				for (int i = 0; i < Setting.COLOR_TILE_LIST.length; i++) {
    					LayoutData ld = new LayoutData();
    					// Tile ids start at 30, so the tile at i = 1 gets id 31 and setTbText
    					// decodes it as COLOR_TILE_LIST[31 - 30].
    					final int id = i+30;
    					ld.setId(id);
    					ld.setMoji(bgColors[id]);
    					// A tile is stored as a drawable resource id and loaded only when
    					// LayoutView draws the cell.
    					ld.setTile(Setting.COLOR_TILE_LIST_INT[i]);
    					ld.setOcl(new OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							alt.dismiss();
    							setTbText(id);
    						}
    					});
    					ld.setKind(KIND_TILE);
    					lld.add(ld);
    				}
    				break;
    			// Tab choices: new tab colors take ids from 0 and tab images take ids from 9,
    			// matching the split at 9 in setTbText.
    			case 2:
    				// タブ色の追加
    				for (int i = 0; i < Setting.TAB_NEW_COLOR_LIST.length; i++) {
    					LayoutData ld = new LayoutData();
    					final int id = i;
    					ld.setId(id);
    					ld.setMoji(tabColors[id]);
    					ld.setColor(Setting.TAB_NEW_COLOR_LIST_INT[i]);
    					ld.setOcl(new OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							alt.dismiss();
    							setTbText(id);
    						}
    					});
    					ld.setKind(KIND_COLOR);
    					lld.add(ld);
    				}
    				for (int i = 0; i < Setting.TAB_COLOR_LIST.length; i++) {
    					LayoutData ld = new LayoutData();
    					final int id = i+9;
    					ld.setId(id);
    					ld.setMoji(tabColors[id]);
    					ld.setiDrawable(getResources().getDrawable(Setting.TAB_COLOR_LIST_INT[i]));
    					ld.setOcl(new OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							alt.dismiss();
    							setTbText(id);
    						}
    					});
    					ld.setKind(KIND_IMAGE);
    					lld.add(ld);
    				}
    				break;
    			// Panel choices are all images, with ids equal to their list positions.
    			case 3:
    				// パネル色の追加
    				for (int i = 0; i < Setting.PANEL_COLOR_LIST.length; i++) {
    					LayoutData ld = new LayoutData();
    					final int id = i;
    					ld.setId(id);
    					ld.setMoji(panelColors[id]);
    					ld.setiDrawable(getResources().getDrawable(Setting.PANEL_COLOR_LIST_INT[i]));
    					ld.setOcl(new OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							alt.dismiss();
    							setTbText(id);
    						}
    					});
    					ld.setKind(KIND_IMAGE);
    					lld.add(ld);
    				}
    				break;
    			// Side and index choices are plain colors with ids equal to their list positions.
    			case 9:
    				// サイド色の追加
    				for (int i = 0; i < Setting.SIDE_COLOR_LIST.length; i++) {
    					LayoutData ld = new LayoutData();
    					final int id = i;
    					ld.setId(id);
    					ld.setMoji(sideColors[id]);
    					ld.setColor(Setting.SIDE_COLOR_LIST_INT[i]);
    					ld.setOcl(new OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							alt.dismiss();
    							setTbText(id);
    						}
    					});
    					ld.setKind(KIND_COLOR);
    					lld.add(ld);
    				}
    				break;
    			case 10:
    				// インデックス色の追加
    				for (int i = 0; i < Setting.INDEX_COLOR_LIST.length; i++) {
    					LayoutData ld = new LayoutData();
    					final int id = i;
    					ld.setId(id);
    					ld.setMoji(indexColors[id]);
    					ld.setColor(Setting.INDEX_COLOR_LIST_INT[i]);
    					ld.setOcl(new OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							alt.dismiss();
    							setTbText(id);
    						}
    					});
    					ld.setKind(KIND_COLOR);
    					lld.add(ld);
    				}
    				break;
    			// Any other flag, such as text size or dividers, leaves the list empty and the
    			// grid dialog opens with no items.
    			default:
    				break;
    			}
    		} catch (ArrayIndexOutOfBoundsException e) {
    			// Items added before the exception stay in lld, so the dialog shows a partial
    			// grid.
    			e.printStackTrace();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		// The adapter keeps this list, so it must not be replaced while the dialog is showing.
    		LayoutDataAdapter lda = new LayoutDataAdapter(this, lld);
    		
    		// grid viewにアダプタをセットする
    		GridView gv = new GridView(this);
    		gv.setNumColumns(3);
    		gv.setAdapter(lda);
    		// The negative button has no action; closing the dialog is all it does.
    		alt = new AlertDialog.Builder(this)
    				.setView(gv)
    				.setNegativeButton("Cancel",
							    		new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int whichButton) {}
							    		})
					.create();
    		alt.show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Writes the choice at position selected into the preference chosen by iFlag, then commits and
	 * redraws. For the background flags the position is decoded by range: below 5 is a new
	 * background color, 5 to 15 a plain color, 16 to 29 an image and 30 or more a tile.
	 */
	public void setTbText(int selected) {
		SharedPreferences sp = getSharedPreferences("gphonepref", MODE_PRIVATE);
    	SharedPreferences.Editor e = sp.edit();
    	if (iFlag == txtFlag) {
    		e.putString("keyTextColor", Setting.COLOR_LIST[selected]);
    	} else if (iFlag == bgFlag) {
    		if (selected < 5) {
    			e.putString("keyBgColor", Setting.BG_NEW_COLOR_LIST[selected]);
    		} else if (selected < 16) {
    			// For example selected = 7 writes COLOR_LIST[2].
    			e.putString("keyBgColor", Setting.COLOR_LIST[selected - 5]);
    		} else if (selected < 30) {
    			// The offset 11 + 5 is 16, the first image id; selected = 18 writes
    			// COLOR_IMAGE_LIST[2].
    			e.putString("keyBgColor", Setting.COLOR_IMAGE_LIST[selected - 11 - 5]);
    		} else {
    			// The offset 11 + 5 + 14 is 30, the first tile id; selected = 31 writes
    			// COLOR_TILE_LIST[1].
    			e.putString("keyBgColor", Setting.COLOR_TILE_LIST[selected - 11 - 5 - 14]);
    		}
    	} else if (iFlag == tabFlag) {
    		// Positions below 9 are new tab colors and the rest are tab images, so selected = 10
    		// writes TAB_COLOR_LIST[1].
    		if (selected < 9) {
    			e.putString("keyTabColor", Setting.TAB_NEW_COLOR_LIST[selected]);
    		} else {
    			e.putString("keyTabColor", Setting.TAB_COLOR_LIST[selected - 9]);
    		}
    	} else if (iFlag == panelFlag) {
    		e.putString("keyPanelColor", Setting.PANEL_COLOR_LIST[selected]);
    	} else if (iFlag == textSizeFlag) {
    		// The list position is converted to an actual size; setView turns it back with
    		// getTextSizeIndex.
    		int size = SettingUtility.getTextSize(selected);
    		e.putInt("keyTextSize", size);
    	} else if (iFlag == dividerFlag) {
    		e.putString("keyDividerString", Setting.DIVIDER_LINE_LIST[selected]);
    	} else if (iFlag == dialTextFlag) {
    		e.putString("keyDialTextColor",Setting.COLOR_LIST[selected]);
    	} else if (iFlag == dialBgFlag) {
    		if (selected < 5) {
    			e.putString("keyDialBgColor", Setting.BG_NEW_COLOR_LIST[selected]);
    		} else if (selected < 16) {
    			e.putString("keyDialBgColor", Setting.COLOR_LIST[selected - 5]);
    		} else if (selected < 30) {
    			e.putString("keyDialBgColor", Setting.COLOR_IMAGE_LIST[selected - 11 - 5]);
    		} else {
    			e.putString("keyDialBgColor", Setting.COLOR_TILE_LIST[selected - 11 - 5 - 14]);
    		}
    	} else if (iFlag == dialDividerFlag) {
    		e.putString("keyDialDividerString", Setting.DIVIDER_LINE_LIST[selected]);
    	} else if (iFlag == sideFlag) {
    		e.putString("keySizeColor", Setting.SIDE_COLOR_LIST[selected]);
    	} else if (iFlag == indexFlag) {
    		e.putString("keyIndexColor", Setting.INDEX_COLOR_LIST[selected]);
    	} else if (iFlag == sideTextFlag) {
    		e.putString("keySizeTextColor", Setting.COLOR_LIST[selected]);
    	} else if (iFlag == indexTextFlag) {
    		e.putString("keyIndexTextColor", Setting.COLOR_LIST[selected]);
    	}
    	// Even when iFlag matches no branch the empty edit is committed and the screen is redrawn.
    	e.commit();
    	setView();
    }
	
	/**
	 * One grid cell's data: the id passed to setTbText, its click listener, a caption and exactly
	 * one of a color, a Drawable or a tile resource id, chosen by kind.
	 */
	class LayoutData {
		private int id;
		private View.OnClickListener ocl;
		private int color;
		private int kind;
		private String moji;
		private Drawable iDrawable;
		private int tile;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public OnClickListener getOcl() {
			return ocl;
		}
		public void setOcl(OnClickListener ocl) {
			this.ocl = ocl;
		}
		public int getColor() {
			return color;
		}
		public void setColor(int color) {
			this.color = color;
		}
		public int getKind() {
			return kind;
		}
		public void setKind(int kind) {
			this.kind = kind;
		}
		public String getMoji() {
			return moji;
		}
		public void setMoji(String moji) {
			this.moji = moji;
		}
		public Drawable getiDrawable() {
			return iDrawable;
		}
		public void setiDrawable(Drawable iDrawable) {
			this.iDrawable = iDrawable;
		}
		public int getTile() {
			return tile;
		}
		public void setTile(int tile) {
			this.tile = tile;
		}
	}
	
	/**
	 * Adapter for the swatch grid that builds LayoutView cells and reuses them when the GridView
	 * passes a recycled view.
	 */
	class LayoutDataAdapter extends ArrayAdapter<LayoutData> {
		private List<LayoutData> lld;
		private Context context;
		
		public LayoutDataAdapter(Context context, List<LayoutData> lld) {
			super(context, 0, lld);
			this.lld = lld;
			this.context = context;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only LayoutView instances are created here, so a recycled convertView can always be
			// cast back to LayoutView and refilled.
			if(convertView == null) {
				convertView = new LayoutView(context, lld.get(position));
			} else {
				((LayoutView) convertView).invalidateListItem(lld.get(position));
			}
			return convertView;
		}
	}
	
	/**
	 * One grid cell: a dip50 square swatch above a small white caption. The whole cell carries the
	 * item's click listener and the platform list selector background.
	 */
	class LayoutView extends LinearLayout {
		private ImageView iv;
		private TextView tv;
		public LayoutView(Context context, LayoutData ld) {
			super(context);
			setGravity(Gravity.CENTER);
			setOnClickListener(ld.getOcl());
			setBackgroundResource(android.R.drawable.list_selector_background);
			
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(VERTICAL);
			ll.setGravity(Gravity.CENTER);
			iv = new ImageView(context);
			LayoutParams ipImage = new LayoutParams(dip50, dip50);
			iv.setLayoutParams(ipImage);
			// Kinds other than color and image fall through to the tile branch, which loads the
			// resource id from getTile.
			if (ld.getKind() == KIND_COLOR) {
				iv.setBackgroundColor(ld.getColor());
			} else if(ld.getKind() == KIND_IMAGE) {
				iv.setImageDrawable(ld.getiDrawable());
			} else {
				iv.setImageResource(ld.getTile());
			}
			
			tv = new TextView(context);
			tv.setLayoutParams(new LayoutParams(dip50+dip40, LayoutParams.WRAP_CONTENT));
			tv.setTextColor(Color.WHITE);
			tv.setText(ld.getMoji());
			tv.setTextSize(10);
			tv.setGravity(Gravity.CENTER);
			ll.addView(iv);
			ll.addView(tv);
			addView(ll);
		}
		/**
		 * Refills a recycled cell with another item. Each branch also clears whatever the other
		 * branches set, the image for a color item and the background for image and tile items, so
		 * a swatch from the previous item never shows through.
		 */
		public void invalidateListItem(LayoutData ld) {
			setOnClickListener(ld.getOcl());
			if (ld.getKind() == KIND_COLOR) {
				iv.setBackgroundColor(ld.getColor());
				iv.setImageDrawable(null);
			} else if(ld.getKind() == KIND_IMAGE) {
				iv.setImageDrawable(ld.getiDrawable());
				// A fully transparent background, so only the drawable is visible.
				iv.setBackgroundColor(Color.argb(0, 0, 0, 0));
			} else {
				iv.setImageResource(ld.getTile());
				iv.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}
			tv.setText(ld.getMoji());
		}
	}
}
