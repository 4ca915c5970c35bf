/*
 * Holds one device account for display: its name, type and package, two icon sizes, and a checked
 * flag for selection. Each icon size is kept both as a resource id and as a loaded Drawable. All
 * fields are plain mutable properties with no validation; ints default to 0, references to null
 * and checked to false until set. Unlike Contact, it does not implement Serializable.
 */
package com.melnedor.common.data;

import android.graphics.drawable.Drawable;

/**
 * 端末のアカウント1件と、そのアカウント種別のアイコン
 */
public class Account {

	private String accountName;
	private String accountType;
	private String packageName;
	private int iconId;
	private int smallIconId;
	/**
	 * The Drawables are set independently of iconId and smallIconId, and nothing here keeps each
	 * pair in sync.
	 */
	private Drawable iconDrawable;
	private Drawable smallIconDrawable;
	private boolean checked;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getSmallIconId() {
		return smallIconId;
	}

	public void setSmallIconId(int smallIconId) {
		this.smallIconId = smallIconId;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public Drawable getSmallIconDrawable() {
		return smallIconDrawable;
	}

	public void setSmallIconDrawable(Drawable smallIconDrawable) {
		this.smallIconDrawable = smallIconDrawable;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
