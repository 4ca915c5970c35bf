/*
 * Snapshot of one call-log row; everything except the checked selection flag is fixed in the
 * constructor, and checked is the only setter. The constructor takes a primitive id and duration
 * and boxes them into Long fields, so getId and getDuration never return null for objects built
 * here.
 */
package com.melnedor.common.data;

/**
 * 通話履歴(CallLog.Calls)の1行
 */
public class CallLogData {

	private Long id;
	private String number;
	private long date;
	private Long duration;
	private int type;
	private String cachedName;
	private int cachedNumberType;
	private String cachedNumberLabel;
	private boolean checked;

	/**
	 * date is kept exactly as given; cachedName and cachedNumberLabel may be null if passed so.
	 */
	public CallLogData(long id, String number, long date, long duration, int type, String cachedName, int cachedNumberType, String cachedNumberLabel) {
		this.id = id;
		this.number = number;
		this.date = date;
		this.duration = duration;
		this.type = type;
		this.cachedName = cachedName;
		this.cachedNumberType = cachedNumberType;
		this.cachedNumberLabel = cachedNumberLabel;
	}

	public Long getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public long getDate() {
		return date;
	}

	public Long getDuration() {
		return duration;
	}

	public int getType() {
		return type;
	}

	public String getCachedName() {
		return cachedName;
	}

	public int getCachedNumberType() {
		return cachedNumberType;
	}

	public String getCachedNumberLabel() {
		return cachedNumberLabel;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
