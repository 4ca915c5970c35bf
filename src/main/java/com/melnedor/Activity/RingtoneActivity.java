/*
 * Picker screen for a ringtone from the device media store, returned to the caller as a title and
 * a URI. The mId and mUri extras seed the current choice: -1 means none, -2 means silent, and
 * other ids are looked up through mUri. setAlbumList builds the album filter dialog and selects
 * its first entry. setRingToneList then rebuilds the tappable list from the search text and album
 * through getSearchWord. Tapping a row calls setSelectRingtone, which replaces the pinned
 * selection, and save returns that selection with result code 3.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Data.Album;
import com.melnedor.Data.Ringtone;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.lib.R;
import com.melnedor.view.AlbumText;
import com.melnedor.view.MenuImageListView;

import java.util.ArrayList;
import java.util.List;

public class RingtoneActivity extends BaseActivity{

	/**
	 * Id from the mId extra. -1 means nothing is selected yet, -2 means silent, and any other
	 * value is a media item looked up through mUri.
	 */
	private Long mId;
	private String mUri;
	private EditText etSearch;
	/**
	 * Last search text seen. afterTextChanged compares against it so the list is rebuilt only when
	 * the text actually changed.
	 */
	private String searchWord;

	private int aCount;

	private Button btnAlbum;

	private AlertDialog ad;

	private MenuImageListView milv;

	private List<Album> la;


	/**
	 * Current choice, shown in the selection area and returned on save. It stays null when nothing
	 * is chosen, and save then shows a prompt instead of returning.
	 */
	private Ringtone selectRingtone;

	/**
	 * Album filter used by getSearchWord. Ids -1 and -2 are the non-album entries and add no album
	 * condition.
	 */
	private Album selectAlbum;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though the screen has a
		// search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    View v = getLayoutInflater().inflate(R.layout.ringtone,null);
	      SettingUtility.setBackGroundColor(v,this);
	    setContentView(v);

		((TextView)findViewById(R.id.checkedtext)).setTextColor(SettingUtility.getColor(Setting.getTextColor(this)));

  		Bundle extras = this.getIntent().getExtras();

  		mId = extras.getLong("mId");
    	mUri = extras.getString("mUri");

    	LinearLayout llSelect = (LinearLayout)findViewById(R.id.llSelectRingTone);

    	if(mId == -1){
    		TextView tv = new TextView(this);
    		tv.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
			tv.setText(getString(R.string.selectMelody));
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			llSelect.addView(tv);
		}else if(mId == -2){
			// The silent choice is a synthetic Ringtone with id -2 and a URI from
			// Utility.getSilentUri. Its view has no play button.
			selectRingtone = new Ringtone();
			selectRingtone.setId(-2l);
			selectRingtone.setTitle(getString(R.string.silent));
			selectRingtone.setArtist("");
			selectRingtone.setUri(Utility.getSilentUri(this));
			llSelect.addView(new RingtoneView(this,selectRingtone,true,false));
		}else{

			try {
				ContentResolver cr = this.getContentResolver();
		        String[] cols = new String[]{MediaStore.MediaColumns.TITLE,MediaStore.Audio.AlbumColumns.ARTIST};
		        Cursor mc = cr.query(Uri.parse(mUri), cols, null, null, null);

		        // The pinned view is added only if the URI query returns a row. If it returns
		        // none, or the query throws, nothing is shown and selectRingtone stays null.
		        if(mc !=null && mc.getCount() > 0){
		        	mc.moveToNext();

		        	selectRingtone = new Ringtone();

		        	selectRingtone.setId(mId);
		        	selectRingtone.setTitle( mc.getString(mc.getColumnIndex(MediaStore.MediaColumns.TITLE)));
		        	selectRingtone.setArtist( mc.getString(mc.getColumnIndex(MediaStore.Audio.AlbumColumns.ARTIST)));
		        	selectRingtone.setUri(Uri.parse(mUri));

		        	llSelect.addView(new RingtoneView(this,selectRingtone,true,true));
		        }
		        if(mc != null){
		        	mc.close();
		        }
			} catch (Exception e) {
			}
		}


    	// Set before the watcher and list are built, so neither the equals check in
    	// afterTextChanged nor getSearchWord sees null.
    	searchWord = "";


        etSearch = (EditText)findViewById(R.id.etRingToneSearch);

        etSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }
            public void afterTextChanged(Editable s) {
                if(!searchWord.equals(s.toString())){
                	searchWord = s.toString();
                	setRingToneList();
                }
            }
        });



    	btnAlbum = (Button)findViewById(R.id.btnAlubm);

    	btnAlbum.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				viewAlbumDialog();
			}
    	});

		// The album list must be built first: it sets selectAlbum, which getSearchWord
		// dereferences when setRingToneList runs.
		setAlbumList();


		setRingToneList();

		CommonUtility.setSaveCancelButton(this, new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if(selectRingtone == null){
					Utility.showDialog(getApplicationContext(), getString(R.string.selectMelody));
				}else{
					try {
						Intent it = new Intent();
						it.putExtra("mTitle",selectRingtone.getTitle());
							// A ringtone without a URI is returned with an empty mUri string
							// rather than with the extra left out.
							if(selectRingtone.getUri() != null){
								it.putExtra("mUri",selectRingtone.getUri().toString());
							}else{
								it.putExtra("mUri","");
							}

						setResult(3,it);
						finish();
					} catch (Exception e) {

					}
				}
			}

		});
    }

    /**
     * Relies on setAlbumList having created ad, which onCreate does before it returns.
     */
    private void viewAlbumDialog(){
    	ad.show();
    }

    private void setAlbumList(){
    	la = new ArrayList<Album>();

    	// On Froyo and older a -1 entry is listed first. On newer versions the -2 all-melodies
    	// entry comes first, so la.get(0) and the default filter differ by platform version.
    	if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO){
			la.add(new Album((long)-1,getString(R.string.tvPeopleMelody),(long)-1));
    	}

    	la.add(new Album((long)-2,getString(R.string.allMelody),(long)-2));


		try {
			ContentResolver cr = this.getContentResolver();
			String[] columns = new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.AlbumColumns.ALBUM, MediaStore.Audio.AlbumColumns.ALBUM_KEY};
			// Albums are read from external storage sorted by album key, and each row becomes an
			// Album after the fixed entries.
			Cursor c = cr.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,columns, null, null, MediaStore.Audio.AlbumColumns.ALBUM_KEY);

			if(c != null){
				while(c.moveToNext()){
					Long id = c.getLong(c.getColumnIndex(MediaStore.Audio.Albums._ID));
					String title = c.getString(c.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM));
					Long akey = c.getLong(c.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_KEY));
					la.add(new Album(id, title,akey));
				}
				c.close();
			}

		} catch (Exception e) {
		}

		// The first entry is the default filter, so the button label and selectAlbum start out
		// matching.
		btnAlbum.setText(getString(R.string.albumSearch)+la.get(0).getAlbum());
		selectAlbum = la.get(0);

    	milv = new MenuImageListView(this);

    	aCount = 0;
    	while(aCount < la.size()){
    		// Each handler reads the album from the clicked AlbumText instead of aCount, which
    		// equals la.size() once the loop ends. It then closes the dialog, relabels the button
    		// and rebuilds the list for that album.
    		milv.addList(la.get(aCount).getAlbum(), la.get(aCount), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						btnAlbum.setText(getString(R.string.albumSearch)+((AlbumText)v).album.getAlbum());
						selectAlbum = ((AlbumText)v).album;
						setRingToneList();
					}
				});
    		aCount++;
    	}

    	ad = new AlertDialog.Builder(this)
        .setView(milv)
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        })
        .create();
    }


    /**
     * Replaces the pinned selection view with one for r. The silent entry (id -2) gets no play
     * button, and the pinned row does not respond to taps.
     */
    private void setSelectRingtone(Ringtone r){

    	try {
    		selectRingtone = r;
	    	LinearLayout llSelect = (LinearLayout)findViewById(R.id.llSelectRingTone);
	    	llSelect.removeAllViews();
	    	if(r.getId() == -2){
	    		llSelect.addView(new RingtoneView(this,r,true,false));
	    	}else{
	    		llSelect.addView(new RingtoneView(this,r,true,true));
	    	}

		} catch (Exception e) {
		}
    }


    /**
     * Clears the list and refills it from Utility.getRingtone using the current where clause. A
     * divider goes before every entry except the first, silent entries get no play button, and a
     * null result leaves the area empty.
     */
    private void setRingToneList(){
    	LinearLayout ll = (LinearLayout)findViewById(R.id.llRingTone);
    	ll.removeAllViews();

    	try {
			List<Ringtone> lr = Utility.getRingtone(this,getSearchWord(),selectAlbum);

			if(lr != null){
		    	for(int i = 0 ;i < lr.size(); i ++){
		    		if( i != 0){
						LinearLayout.LayoutParams vi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 5);
						vi.setMargins(5, 10, 5, 10);
						LinearLayout iv1 = SettingUtility.getDividerImage(this);
						ll.addView(iv1);
		    		}
		    		if(lr.get(i).getId() == -2){
		    			ll.addView(new RingtoneView(this,lr.get(i),false,false));
		    		}else{
		    			ll.addView(new RingtoneView(this,lr.get(i),false,true));
		    		}

		    	}
			}

		} catch (Exception e) {

		}

    }

    /** Doubles single quotes so the value can sit inside an SQL string literal. */
    private static String escapeSql(String s){
    	if(s == null){
    		return s;
    	}
    	return s.replace("'", "''");
    }

    /**
     * Builds the SQL selection for the ringtone query, or returns null when there is no search
     * text and no real album. The search word, its full-width katakana form and that form's
     * half-width version are each escaped and matched as a prefix of title or artist. For example,
     * the word O'Ne with album id 5 gives (title like 'O''Ne%' OR artist like 'O''Ne%' OR ...) AND
     * album_id=5.
     */
    private String getSearchWord(){
    	String where = null;
    	if(!Utility.checkSpace(searchWord)){
    		String zenkakukana = Utility.zenkakuHiraganaToZenkakuKatakana(searchWord);
			String hankakuKana = CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(zenkakukana);
			String word = escapeSql(searchWord);
			String zenkakuWord = escapeSql(zenkakukana);
			String hankakuWord = escapeSql(hankakuKana);
			where = "("+MediaStore.MediaColumns.TITLE+" like '"+word+"%' OR "+
						MediaStore.Audio.AudioColumns.ARTIST+" like '"+word+"%' OR "+
						MediaStore.MediaColumns.TITLE+" like '"+zenkakuWord+"%' OR "+
						MediaStore.Audio.AudioColumns.ARTIST+" like '"+zenkakuWord+"%' OR "+
						MediaStore.MediaColumns.TITLE+" like '"+hankakuWord+"%' OR "+
						MediaStore.Audio.AudioColumns.ARTIST+" like '"+hankakuWord+"%')";
			if(selectAlbum.getId() != -1 && selectAlbum.getId() != -2){
				where = where+" AND "+ MediaStore.Audio.AudioColumns.ALBUM_ID + "="+selectAlbum.getId();
			}

		}else{
			// Without search text only the album condition remains. A real album id such as 5
			// gives album_id=5, and the -1 or -2 entries leave the clause null.
			if(selectAlbum.getId() != -1 && selectAlbum.getId() != -2){
				where = MediaStore.Audio.AudioColumns.ALBUM_ID + "="+selectAlbum.getId();
			}
		}
    	return where;
    }




    /**
     * One row: a left column with the title and an optional artist at the inherited width minus
     * 90, plus a 70-pixel square on the right. That square holds a play button, or an empty
     * placeholder that keeps rows aligned. A select value of true marks the pinned selection,
     * which does not react to taps.
     */
    class RingtoneView extends LinearLayout{
    	Ringtone ringtone;
    	Context context;
        public RingtoneView(final Context context,Ringtone ringtone,final boolean select,boolean play) {
            super(context);

            this.context = context;
            this.ringtone = ringtone;

            setOrientation(HORIZONTAL);

 		 	LayoutParams para = new LayoutParams(width - 90, LayoutParams.WRAP_CONTENT);
 		 	para.setMargins(10, 0, 0, 0);

 		 	LinearLayout llLeft = new LinearLayout(context);
 		 	 llLeft.setOrientation(LinearLayout.VERTICAL);
 		 	 llLeft.setLayoutParams(para);


 		 	TextView tvTitle = new TextView(context);
 		 	 tvTitle.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
 		 	 tvTitle.setTextSize(18);
 		 	 if(ringtone.getTitle() != null){
		 	 		tvTitle.setText(ringtone.getTitle());
 		 	 }
 		 	 llLeft.addView(tvTitle);


 		 	if(!Utility.checkSpace(ringtone.getArtist())){
	 		 	 TextView tvArtist = new TextView(context);
	 		 	 tvArtist.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
	 		 	 tvArtist.setText(ringtone.getArtist());
	 		 	 llLeft.addView(tvArtist);
 		 	}

 		 	// Only list rows pick a ringtone. The handler finds its row through getParent, because
 		 	// llLeft is a direct child of the RingtoneView.
 		 	if(select == false){
	 		 llLeft.setOnClickListener(new View.OnClickListener(){
	             @Override
	             public void onClick(View v){
	            	RingtoneView rv = (RingtoneView)v.getParent();
	            	setSelectRingtone(rv.ringtone);
	            }
	         });
 		 	}

        	llLeft.setBackgroundResource(android.R.drawable.list_selector_background);

        	addView(llLeft);



        	if(play){
        		 LayoutParams para1 = new LayoutParams(70, 70);
        		 ImageButton ib = new ImageButton(context);
        		 ib.setLayoutParams(para1);
        		 ib.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_grey600_24dp));

        		 // Plays the row's URI by starting an ACTION_VIEW intent for it, leaving playback
        		 // to whichever activity handles that intent.
        		 ib.setOnClickListener(new View.OnClickListener(){
		             @Override
		             public void onClick(View v){
		            	RingtoneView rv = (RingtoneView)v.getParent();
		            	Intent it = new Intent(Intent.ACTION_VIEW, rv.ringtone.getUri());
		     			startActivity(it);
		            }
		         });

        		 addView(ib);
        	}else{
       		 	LayoutParams para1 = new LayoutParams(70, 70);

        		 TextView ib = new TextView(context);
        		 ib.setLayoutParams(para1);
        		 addView(ib);
        	}


 		 	setGravity(Gravity.CENTER);
		 }
  	}

}
