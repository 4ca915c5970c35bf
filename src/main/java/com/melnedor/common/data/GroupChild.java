/*
 * Serializable holder for one group placed inside a GroupManager folder, collected by
 * Group.addChild. id, groupId and name are fixed by the constructor. order and the account fields
 * are set afterwards, and the account fields have setters only.
 */
package com.melnedor.common.data;

import java.io.Serializable;

/**
 * GroupManagerのフォルダに入っているグループ1件(GroupMemberの行)
 */
public class GroupChild implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so either id may be null, unlike Group's primitive id.
	 */
	private Long id;
	private Long groupId;
	private String name;
	private int order;
	private String accountName;
	private String accountType;

	public GroupChild(Long id, Long groupId, String name) {
		this.id = id;
		this.groupId = groupId;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
}
