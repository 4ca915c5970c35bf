/*
 * Holds one row of the personinfo table, and its constants give the table and column names that
 * PersonInfoUtility builds its SQL from.
 */
package com.melnedor.database;

public class PersonInfo {
	public static final String TABLE_NAME = "personinfo";
	public static final String DB_NAME = "phoneBook";
	
	public static final String BIRTH_DAY = "birthday";
	public static final String BIZCAROID_IMAGE_PATH = "bizcaroidimage";
	public static final String PERSON_ID = "personid";
	
	private Long id;
	private String birthday;
	private String bizcaroidImagePath;
	/**
	 * PersonInfoUtility.getPersonInfo looks rows up by this value, not by id.
	 */
	private Long personId;
	
	public Long getId() {
		return id;
	}
	public void setId(Long data) {
		this.id = data;
	}
	public String getBirthDay() {
		return birthday;
	}
	public void setBirthDay(String data) {
		this.birthday = data;
	}
	public Long getPersonId() {
		return personId;
	}
	public void setPersonId(Long data) {
		personId = data;
	}
	public String getBizcaroidImagePath() {
		return bizcaroidImagePath;
	}
	public void setBizcaroidImagePath(String data) {
		this.bizcaroidImagePath = data;
	}
}
