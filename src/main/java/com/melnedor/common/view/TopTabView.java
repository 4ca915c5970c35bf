/*
 * A subclass is built with the screen width and tab count, then adds its buttons and, if wanted,
 * the search field from left to right, since each call appends to llMain. Each button takes its
 * size from childWidth and its label colour from tabTextColor at the moment it is made. Both are
 * settled inside the constructor, where the abstract colour setters run before anything can be
 * added. A button's listener receives the button itself and can flip its icon through
 * changeTabImage.
 */
package com.melnedor.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.common.R;

/**
 * Bar of tab buttons at the top of a screen. The width is split into childCount equal slots, one
 * per button; a search field made by setEditText() takes the slots the buttons leave free.
 * Subclasses give the bar its colours through setTabBgColor() and setTabTextColor(), which are
 * called once context and llMain exist and before any label is made.
 */
public abstract class TopTabView extends LinearLayout {

	/* コンテキスト */
	protected Context context;
	/* タブを並べる行 */
	protected LinearLayout llMain;
	/* ラベルの文字色(setTabTextColorで設定) */
	protected int tabTextColor;

	/**
	 * Integer share of the width per button; any remainder pixels are left unused at the end.
	 */
	private int childWidth;
	private EditText etSearch;

	/**
	 * @param context コンテキスト
	 * @param width 画面幅(px)
	 * @param height 画面高さ(px), the bar sizes itself from its content
	 * @param childCount タブの数
	 * @param defaultChecked 初期選択のタブ(どのタブも同じ見た目で描く)
	 */
	public TopTabView(Context context, int width, int height, int childCount, int defaultChecked) {
		this(context, width, height, childCount, defaultChecked, false);
	}

	/**
	 * @param panel パネル表示(ボタンはどちらもアイコンとラベル)
	 */
	public TopTabView(Context context, int width, int height, int childCount, int defaultChecked, boolean panel) {
		super(context);
		this.context = context;
		// Integer division: width 1080 over 5 tabs gives 216 each, while 1000 over 3 gives 333 and
		// leaves 1 px. A childCount of 0 throws ArithmeticException.
		this.childWidth = width / childCount;

		llMain = new LinearLayout(context);
		llMain.setOrientation(HORIZONTAL);
		llMain.setGravity(Gravity.CENTER_VERTICAL);
		llMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// These run inside the TopTabView constructor, before a subclass's field initialisers and
		// constructor body. Overrides may use context and llMain but must not read their own
		// fields.
		setTabBgColor();
		setTabTextColor();

		// llMain is this bar's only child; every button and the search field go inside it.
		addView(llMain);
	}

	/**
	 * Sets the background of llMain.
	 */
	public abstract void setTabBgColor();

	/**
	 * Sets tabTextColor, used for the labels made afterwards.
	 */
	public abstract void setTabTextColor();

	/**
	 * タブボタンを追加する。
	 * @param imageId アイコン
	 * @param text ラベル
	 * @param ocl クリック監視
	 */
	public void addPanelTextButtonView(int imageId, String text, OnClickListener ocl) {
		// The same id is passed twice, so changeImage on this button keeps showing the one icon.
		llMain.addView(new TabPanelTextChild(imageId, imageId, text, ocl));
	}

	/**
	 * 二つのアイコンを切り替えるタブボタンを追加する。The listener gets the TabPanelTextChild,
	 * which changeTabImage switches to its other icon.
	 * @param imageId 最初のアイコン
	 * @param secondImageId 切り替え後のアイコン
	 * @param text ラベル
	 * @param ocl クリック監視
	 */
	public void addPanelTextButtonView(int imageId, int secondImageId, String text, OnClickListener ocl) {
		llMain.addView(new TabPanelTextChild(imageId, secondImageId, text, ocl));
	}

	/**
	 * タブのアイコンを切り替える。
	 * @param child クリックされたタブ
	 */
	public void changeTabImage(TabPanelTextChild child) {
		// Toggles rather than sets, so after an even number of calls the button shows its first
		// icon.
		child.changeImage();
	}

	/**
	 * 検索欄をタブに追加する。It fills the width left over by the buttons.
	 */
	public void setEditText() {
		etSearch = new EditText(context);
		etSearch.setSingleLine();
		etSearch.setHint(R.string.search);
		// Width 0 with weight 1 takes whatever space the fixed-width buttons leave. Calling
		// setEditText again adds a second field, and getEditText then returns only the newest.
		etSearch.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		llMain.addView(etSearch);
	}

	/**
	 * @return setEditText()で作った検索欄, or null before it is called
	 */
	public EditText getEditText() {
		return etSearch;
	}

	/**
	 * One tab button: icon over label. A button made with two icons shows the second after
	 * changeImage() and the first again after the next call.
	 */
	public class TabPanelTextChild extends LinearLayout {

		private ImageView ivIcon;
		private int firstImageId;
		private int secondImageId;
		private boolean second;

		public TabPanelTextChild(int firstImageId, int secondImageId, String text, OnClickListener ocl) {
			// An inner class, so it reads the enclosing bar's context, childWidth and
			// tabTextColor.
			super(TopTabView.this.context);
			this.firstImageId = firstImageId;
			this.secondImageId = secondImageId;

			int dip4 = context.getResources().getDimensionPixelSize(R.dimen.dip4);
			int dip24 = context.getResources().getDimensionPixelSize(R.dimen.dip24);

			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			setPadding(0, dip4, 0, dip4);
			// Fixed at childWidth so the buttons sit in equal slots whatever their labels.
			setLayoutParams(new LinearLayout.LayoutParams(childWidth, LayoutParams.WRAP_CONTENT));

			ivIcon = new ImageView(context);
			ivIcon.setLayoutParams(new LinearLayout.LayoutParams(dip24, dip24));
			ivIcon.setImageResource(firstImageId);
			addView(ivIcon);

			TextView tvLabel = new TextView(context);
			tvLabel.setText(text);
			tvLabel.setTextSize(10);
			// Read once here, so changing tabTextColor later does not recolour existing labels.
			tvLabel.setTextColor(tabTextColor);
			tvLabel.setGravity(Gravity.CENTER);
			tvLabel.setSingleLine();
			addView(tvLabel);

			setBackgroundResource(android.R.drawable.list_selector_background);
			setOnClickListener(ocl);
		}

		private void changeImage() {
			// second starts false, so the first call shows secondImageId and the next shows
			// firstImageId again.
			second = !second;
			ivIcon.setImageResource(second ? secondImageId : firstImageId);
		}
	}

}
