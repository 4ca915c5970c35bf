/*
 * Plain data holder for one group as the app lists it, with its account, ordering, icon bytes,
 * flags and kana row index. id, name and kind are set only in the constructor, and everything else
 * is set through setters. Children are GroupChild objects kept in a list that is made on the first
 * addChild. So getChild returns null for a group that never had a child, and otherwise returns the
 * list object itself, which callers can change. Because the class is Serializable, the whole
 * group, child list included, can be written and read back as one object.
 */
package com.melnedor.common.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * グループ1件のデータ
 * kind 1 = GroupManagerのフォルダ, 2 = OSのグループ, 3 = 疑似グループ(グループなし)。
 * id -1 = 全件, -2 = グループなし, -3 = かな行, Const.GROUP_ORGANIZATION = 会社別。
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private int kind;
	private String accountName;
	private String accountType;
	private String notes;
	private int order;
	private int gmOrder;
	private byte[] iconData;
	private boolean osFlag;
	private boolean checked;
	private int kanaIndex;
	/** 連絡先のグループ所属(GroupMembership)の行の_ID */
	private long membershipId = -1;
	/**
	 * Null until addChild is first called; there is no setter, so addChild is the only way in.
	 */
	private List<GroupChild> child;

	/**
	 * No setters exist for these three, so a group's identity and kind cannot change after
	 * construction.
	 */
	public Group(long id, String name, int kind) {
		this.id = id;
		this.name = name;
		this.kind = kind;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getKind() {
		return kind;
	}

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

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getGmOrder() {
		return gmOrder;
	}

	public void setGmOrder(int gmOrder) {
		this.gmOrder = gmOrder;
	}

	/**
	 * Write-only here: the class offers no getter for the bytes it stores.
	 */
	public void setIconData(byte[] iconData) {
		this.iconData = iconData;
	}

	public boolean isOsFlag() {
		return osFlag;
	}

	public void setOsFlag(boolean osFlag) {
		this.osFlag = osFlag;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getKanaIndex() {
		return kanaIndex;
	}

	public void setKanaIndex(int kanaIndex) {
		this.kanaIndex = kanaIndex;
	}

	public long getMembershipId() {
		return membershipId;
	}

	public void setMembershipId(long membershipId) {
		this.membershipId = membershipId;
	}

	/**
	 * Returns the field itself, not a copy, so a caller's add or remove changes this group's
	 * children.
	 */
	public List<GroupChild> getChild() {
		return child;
	}

	/**
	 * Duplicates are not checked, so adding the same child twice lists it twice.
	 */
	public void addChild(GroupChild groupChild) {
		if (child == null) {
			child = new ArrayList<GroupChild>();
		}
		child.add(groupChild);
	}
}
