/*
 * Loads the photo named by the "photoUri" extra on a background thread, scales it to the inherited
 * width, and runs Android face detection to place a square box around each face found (up to
 * five), or one central box when none is found. The boxes live in the shared list fr. drawRect
 * paints them onto a copy of the photo (bmpFace), and FaceView shows that copy and lets a tap
 * choose or move a box. The seek bar scales every box, and the turn buttons rotate photo and boxes
 * together. Saving crops the selected box to 96x96 and returns its URI; setFaceRect must wait
 * until loading ends, which imgHandler ensures.
 */
package com.melnedor.Activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.melnedor.Util.Utility;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.lib.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 人物写真アクティビティクラス
 */
public class SelectFaceActivity extends BaseActivity {

	// 人物写真アクティビティResult
	private int RESULT_FACE = 2;

	// 写真
	private String photoUri;

	// 写真(バイトマップ)
	private Bitmap bmpMoto;

	// 人物写真
	private Bitmap bmpFace;

	// 画面レイアウト
	private LinearLayout llFaceImage;
	// プログレスダイアログ
	private ProgressDialog progressDialog;
	// ドラッグ範囲クラス
	private List<FaceRectangle> fr;
	/**
	 * Box scale factor from the seek bar, 0.5 at progress 0 up to 1.5 at 100; it starts at 1 to
	 * match the initial progress of 50.
	 */
	private float pRate;
	/**
	 * View currently showing bmpFace; setFaceRect replaces it each time it runs.
	 */
	private FaceView fv;

	// ハンドラー
	private Handler imgHandler = new Handler()
	{
		// Runs on the UI thread after the loading thread ends, whether loading succeeded or
		// failed, so the spinner always closes and a view is always built.
		public void  handleMessage(Message msg){
			progressDialog.dismiss();
			setFaceRect();
		}
	};

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectface);

        if(getIntent() != null)
        {
        	Bundle extras = getIntent().getExtras();
			if (extras != null) {
				photoUri = extras.getString("photoUri");
			}
        }

        // Without a photo URI there is nothing to load, so the screen closes at once.
        if(photoUri == null)
        {
        	finish();
        }
        else
        {
        	// Each turn button takes half of the width.
        	ViewGroup.LayoutParams lp =
    		new ViewGroup.LayoutParams(width/2, ViewGroup.LayoutParams.WRAP_CONTENT);
        	LinearLayout llTurn = (LinearLayout)findViewById(R.id.llTurn);
        	llTurn.setGravity(Gravity.CENTER_HORIZONTAL);
        	ImageButton btnLeft = new ImageButton(this);
    		btnLeft.setLayoutParams(lp);
    		btnLeft.setImageResource(R.drawable.leftturn);
    		btnLeft.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) {
    				// Nothing to turn when the photo did not load.
    				if(bmpMoto == null){
    					return;
    				}
    				Matrix matrix = new Matrix();
    				matrix.postRotate(270);
    				// The boxes turn with the image.
    				turnRect(false, bmpMoto.getWidth());
    				bmpMoto = Bitmap.createBitmap(bmpMoto,0,0,bmpMoto.getWidth(),bmpMoto.getHeight(),matrix, true);
    				// The old FaceView is removed because setFaceRect adds a new one sized to the
    				// turned bitmap; without this the views would stack.
    				if(llFaceImage.getChildCount() > 0){
    					llFaceImage.removeAllViews();
    				}
    				setFaceRect();
    			};
    		});
    		llTurn.addView(btnLeft);

    		ImageButton btnRight = new ImageButton(this);
    		btnRight.setLayoutParams(lp);
    		btnRight.setImageResource(R.drawable.rightturn);
    		btnRight.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) {
    				if(bmpMoto == null){
    					return;
    				}
    				Matrix matrix = new Matrix();
    				matrix.postRotate(90);
    				// The height is read before bmpMoto is replaced, so turnRect gets the size
    				// from before the turn.
    				turnRect(true, bmpMoto.getHeight());
    				bmpMoto = Bitmap.createBitmap(bmpMoto,0,0,bmpMoto.getWidth(),bmpMoto.getHeight(),matrix, true);
    				if(llFaceImage.getChildCount() > 0){
    					llFaceImage.removeAllViews();
    				}
    				setFaceRect();
    			};
    		});
    		llTurn.addView(btnRight);

    		llFaceImage = (LinearLayout)findViewById(R.id.llFaceImage);
    		llFaceImage.setGravity(Gravity.CENTER_HORIZONTAL);
    		fr = new ArrayList<FaceRectangle>();

    		SeekBar seekBar = (SeekBar)findViewById(R.id.sbFace);
    		seekBar.setMax(100);
    		seekBar.setProgress(50);
    		pRate = 1f;

    		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    		{
    			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
    				// Example: progress 80 gives 1.3, so a box with halfWidth 40 reaches 52 pixels
    				// either side of its centre.
    				pRate = (float)progress/100f + 0.5f;

    				for(int i = 0; i < fr.size(); i ++){
    					// Sizes come from the stored halfWidth rather than the current edges, so
    					// repeated slider moves do not compound.
    					fr.get(i).setRectangle((int)(fr.get(i).getHalfWidth() * pRate));
    				}
    				drawRect();
    				// drawRect rebuilds bmpFace, and invalidate makes the view redraw from it.
    				fv.invalidate();
    			}

    			public void onStartTrackingTouch(SeekBar seekBar){}

    			public void onStopTrackingTouch(SeekBar seekBar){}
    		});

    		CommonUtility.setSaveCancelButton(this,new View.OnClickListener() {
                public void onClick(View v) {
                	insert();
                }
            });

    		// Returns at once; the boxes and the view appear later, when imgHandler runs.
    		getFace();
        }
    }

	/**
	 * 更新処理
	 */
	private void insert() {
		try{
			Rect temp = new Rect();

			// Only the first selected box is used, and its edges are clamped to the bitmap bounds
			// before cropping.
			for(int i = 0; i < fr.size(); i ++){
				if(fr.get(i).clickFlag){
					temp.left = (int) fr.get(i).left;
					if(temp.left < 0){
						temp.left = 0;
					}

					temp.top = (int)fr.get(i).top;
					if(temp.top < 0){
						temp.top = 0;
					}

					temp.right = (int)fr.get(i).right;
					if(temp.right > bmpMoto.getWidth()){
						temp.right = bmpMoto.getWidth();
					}

					temp.bottom = (int)fr.get(i).bottom;
					if(temp.bottom > bmpMoto.getHeight()){
						temp.bottom = bmpMoto.getHeight();
					}
					break;
				}
			}

			// Example: a selected box of 180x180 pixels is cropped from the unmarked photo, then
			// scaled to 96x96.
			Bitmap result = Utility.resize(
    				Bitmap.createBitmap(
    						bmpMoto,
    						temp.left,
    						temp.top,
    						(temp.right - temp.left),
    						(temp.bottom - temp.top)),96,96);

			Uri resUri = Utility.addImageAsCamera(getContentResolver(), result);

			Intent it = new Intent();
			it.putExtra("imageUri", resUri.toString());
			// On any exception no result is set, but the activity still finishes below.
			setResult(RESULT_FACE,it);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * 顔写真取得準備処理
	 */
	private void getFace(){
		try{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getText(R.string.loading).toString());
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

			Thread th = new Thread(new Runnable()
			{
				public void run(){
					ContentResolver cr = getContentResolver();

					if(photoUri != null){
						try{
							// The DATA column gives the file path, which the size-only decode
							// below needs.
							String[] column = { MediaStore.Images.Media.DATA };
							float reWidth = (float)width;
							Cursor c = cr.query(Uri.parse(photoUri), column, null, null, null);
							if(c != null){
								c.moveToFirst();
								String filepath = c.getString(c.getColumnIndex(column[0]));
								c.close();

								BitmapFactory.Options options = new BitmapFactory.Options();
								Bitmap orgBitmap;
								// Decoding bounds only reads the dimensions without allocating
								// pixels.
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(filepath, options);
								float reHeight = 0;
								// If either side exceeds 3000, the file is decoded at a quarter of
								// each side. Example: 4000x3000 with width 480 gives reHeight
								// 480/4000*3000 = 360, keeping the aspect ratio.
								if(options.outWidth > 3000 || options.outHeight > 3000){
									options.inJustDecodeBounds = false;
									options.inSampleSize = 4;
									orgBitmap = BitmapFactory.decodeFile(filepath, options);
									reHeight = (float)(width/ (double)options.outWidth * options.outHeight);
									bmpMoto = Utility.resize(orgBitmap, reWidth, reHeight);
								}else{
									orgBitmap = MediaStore.Images.Media.getBitmap(cr, Uri.parse(photoUri));
									reHeight = (float)(width/(double)orgBitmap.getWidth()*orgBitmap.getHeight());
									bmpMoto = Utility.resize(orgBitmap, reWidth, reHeight);
								}


								// Detection is capped at faces.length, five faces.
								FaceDetector.Face[] faces = new FaceDetector.Face[5];
								FaceDetector faceDetector = new FaceDetector(bmpMoto.getWidth(), bmpMoto.getHeight(), faces.length);
								int numFaces = faceDetector.findFaces(bmpMoto, faces);

								if(numFaces > 0){
									for (int i = 0; i < numFaces; i++) {
										FaceDetector.Face face = faces[i];

										PointF midPoint = new PointF(0, 0);
										face.getMidPoint(midPoint);
										float eyesDistance = face.eyesDistance();

										FaceRectangle rect = new FaceRectangle();
										rect.setMidX((int)midPoint.x);
										rect.setMidY((int)midPoint.y);
										// Half-size is 1.8 times the eye distance; an eye distance
										// of 50 gives a 180-pixel square centred between the eyes.
										rect.setHalfWidth((int)(eyesDistance * 1.8));
										rect.setRectangle((int)(eyesDistance * 1.8));

										// The first face is preselected, so saving has a box
										// without a tap.
										if(i==0){
											rect.clickFlag = true;
										}

										rect.faceFlag = true;
										fr.add(rect);
									}
								}else{
									// With no face found, one box is centred horizontally and runs
									// from a quarter to three quarters of the height. Example:
									// 480x360 gives size 90 and edges 150, 90, 330, 270.
									FaceRectangle rect = new FaceRectangle();
									float size = reHeight / 4f;
									rect.setMidX((int)(reWidth/2f));
									rect.setMidY((int)(reHeight/2f));
									rect.setHalfWidth((int)size);

									rect.left = reWidth/2f - size;
									rect.top = size;
									rect.right = reWidth/2f + size;
									rect.bottom = size * 3f;

									rect.clickFlag = true;
									rect.faceFlag = false;
									fr.add(rect);
								}

								setResult(RESULT_OK);
							}
						}catch (OutOfMemoryError e) {
							// Each failure shows a message; fr stays empty and loading continues
							// to the handler message.
							showDialog();
						}catch (FileNotFoundException e) {
							showDialog();
						}catch(Exception e){
							showDialog();
						}
					}
					// Sent in every case, so the spinner is dismissed even after a failure.
					imgHandler.sendEmptyMessage(0);
				}
			});
			th.start();
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * ダイアログ表示
	 */
	private void showDialog()
	{
		// Called from the loading thread, so the toast is shown on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Utility.showDialog(SelectFaceActivity.this, "画像の読み込みに失敗しました。");
			}
		});
	}

	/**
	 * 人物写真再設定処理
	 */
	private void setFaceRect(){
		// drawRect must come first, because the FaceView constructor sizes itself from bmpFace.
		drawRect();

		fv = new FaceView(this);
		llFaceImage.addView(fv);
	}

	/**
	 * Turns the boxes with the image: a right turn takes a centre (x, y) to (size - y, x), size
	 * being the image height before the turn; a left turn takes it to (y, size - x), size being
	 * the image width.
	 */
	private void turnRect(boolean right, int size){
		for(int i = 0; i < fr.size(); i ++){
			// x is saved because setMidX overwrites it. Example: a right turn on a 480x360 image
			// moves centre (100, 50) to (360-50, 100) = (310, 100).
			int x = fr.get(i).getMidX();
			if(right){
				fr.get(i).setMidX(size - fr.get(i).getMidY());
				fr.get(i).setMidY(x);
			}else{
				fr.get(i).setMidX(fr.get(i).getMidY());
				fr.get(i).setMidY(size - x);
			}
			// The edges are rebuilt around the new centre at the current scale.
			fr.get(i).setRectangle((int)(fr.get(i).getHalfWidth() * pRate));
		}
	}

	/**
	 * 人物写真描画処理
	 */
	private void drawRect() {
		try{
			if(bmpMoto != null){
				// Boxes are drawn on a mutable copy, so bmpMoto stays unmarked for cropping and
				// further turns.
				bmpFace = bmpMoto.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(bmpFace);
		        Paint paint = new Paint();
		        paint.setStyle(Paint.Style.STROKE);
		        if(fr != null){

		        	for(int i = 0; i < fr.size(); i ++){
		        		// The selected box is drawn green and the others red.
		        		if(fr.get(i).clickFlag){
		        			paint.setTextSize(10f);
		        			paint.setColor(Color.argb(255, 0, 255, 0));
		        		}else{
		        			paint.setColor(Color.argb(255, 255, 0, 0));
		        			paint.setTextSize(5f);
		        		}
		        		canvas.drawRect(fr.get(i), paint);
		        	}

		        }
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	class FaceView extends View{

		public FaceView(Context context){
			super(context);
			// The view is sized to the bitmap, so touch coordinates match box coordinates one to
			// one.
			if(bmpFace != null){
				this.setLayoutParams(new ViewGroup.LayoutParams(bmpFace.getWidth(),bmpFace.getHeight()));
			}
		}

		public void onDraw(Canvas canvas){
			if(bmpFace != null){
				// The bitmap is drawn unscaled at the view's origin, keeping that one-to-one
				// mapping.
				canvas.drawBitmap(bmpFace, new Rect(0,0,bmpFace.getWidth(),bmpFace.getHeight()),
		                new Rect(0,0,bmpFace.getWidth(),bmpFace.getHeight()), new Paint());
			}
		}


		public boolean onTouchEvent(MotionEvent event){
			if(fr != null){
				int x = (int)event.getX();
				int y = (int)event.getY();

				int count = -1;
				// The first box whose interior holds the touch point wins; points exactly on an
				// edge do not count.
				for(int i = 0; i < fr.size(); i++){
					FaceRectangle temp = fr.get(i);

					if(temp.left < x && temp.right > x){
						if(temp.top < y && temp.bottom > y){
							count = i;
							break;
						}
					}
				}

				// A touch outside every box leaves the selection and positions unchanged but still
				// redraws.
				if(count != -1){
					for(int i = 0; i < fr.size(); i++){
						if(count == i){
							fr.get(i).setClickFlag(true);
						}else{
							fr.get(i).setClickFlag(false);
						}
					}

					// The touched box is re-centred on the finger at its current scale. Because
					// the finger stays inside the moved box, later move events keep hitting the
					// same box, so it follows a drag.
					if(event.getEventTime() > 500){
						fr.get(count).setMidX((int)event.getX());
						fr.get(count).setMidY((int)event.getY());
						fr.get(count).setRectangle((int)(fr.get(count).getHalfWidth() * pRate));
					}
				}
				drawRect();
				this.invalidate();
			}

			// Returning true keeps the view receiving the rest of the gesture.
			return true;
		}

	}

	/**
	 * ドラッグ範囲クラス
	 */
	class FaceRectangle extends RectF{

		// 中心点座標X
		private int midX;

		// 中心点座標Y
		private int midY;

		// 半幅
		private int halfWidth;

		// 顔認識フラグ
		private boolean faceFlag;

		// 選択フラグ
		private boolean clickFlag;

		/**
		 * 中心X座標設定
		 * @param x
		 */
		public void setMidX(int x)
		{
			midX = x;
		}

		/**
		 * 中心X座標取得
		 * @return
		 */
		public int getMidX()
		{
			return midX;
		}

		/**
		 * 中心Y座標設定
		 * @param y
		 */
		public void setMidY(int y)
		{
			midY = y;
		}

		/**
		 * 中心Y座標取得
		 * @return
		 */
		public int getMidY()
		{
			return midY;
		}

		/**
		 * 半幅設定
		 * @param d
		 */
		public void setHalfWidth(int d)
		{
			halfWidth = d;
		}

		/**
		 * 半幅取得
		 * @return
		 */
		public int getHalfWidth()
		{
			return halfWidth;
		}

		/**
		 * 顔フラグ取得
		 * @return
		 */
		public boolean getFaceFlag()
		{
			return faceFlag;
		}

		/**
		 * 顔フラグ設定
		 * @param flag
		 */
		public void setFaceFlag(boolean flag)
		{
			faceFlag = flag;
		}

		/**
		 * 選択Flag取得
		 * @return
		 */
		public boolean getClickFlag()
		{
			return clickFlag;
		}

		/**
		 * 選択Flag設定
		 * @param flag
		 */
		public void setClickFlag(boolean flag)
		{
			clickFlag = flag;
		}

		/**
		 * ドラッグ範囲設定
		 * @param width
		 */
		public void setRectangle(int width)
		{
			// Builds a square with side 2 * width around the centre; for example, midX 200 and
			// width 90 give left 110 and right 290.
			left = midX - width;
			top = midY - width;
			right = midX + width;
			bottom = midY + width;
		}
	}
}
