/*
 * Pairs a table name with its latest time, both Strings, under an int id; latest_time is text, so
 * comparing times is left to the reader.
 */
package com.bravimex.mcommerce.model;

/**
 * 同步表的最近同步时间。
 */
public class Synchro {
	private int id;
	private String table_name;
	private String latest_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public String getLatest_time() {
		return latest_time;
	}

	public void setLatest_time(String latest_time) {
		this.latest_time = latest_time;
	}
}
