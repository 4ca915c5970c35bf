/*
 * Holds one row of the prefix table, with constants naming the table and columns that
 * PrefixUtility uses.
 */
package com.melnedor.database;

public class Prefix {
	public static final String TABLE_NAME = "prefix";
	public static final String DB_NAME = "phoneBook";
	
	public static final String TITLE = "title";
	public static final String NUMBER = "number";
	public static final String P_ORDER = "p_order";
	public static final String NONE_ZERO_FLAG = "nonezero";
	
	private Long id;
	private String title;
	private String number;
	/**
	 * Maps to the p_order column. PrefixUtility.insert ignores it and stores the new row id there
	 * instead.
	 */
	private int order;
	private int noneZeroFlag;
	
	public Long getId() {
		return id;
	}
	public void setId(Long data) {
		this.id = data;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String data) {
		this.title = data;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String data) {
		this.number = data;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int data) {
		this.order = data;
	}
	public int getNoneZeroFlag() {
		return noneZeroFlag;
	}
	public void setNoneZeroFlag(int data) {
		this.noneZeroFlag = data;
	}
}
