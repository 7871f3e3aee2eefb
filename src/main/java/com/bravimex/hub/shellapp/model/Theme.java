/*
 * ActiveAndroid model stored in the sa_theme table. Each row holds a theme id, a default marker, a
 * path and an ada string, and the class is also Serializable so it can be passed as a plain
 * object.
 */
package com.bravimex.hub.shellapp.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Column.ConflictAction;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "sa_theme")
public class Theme extends Model implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1969390824678305683L;
	/**
	 * themeId is unique and conflicts use REPLACE, so saving a theme whose id already exists
	 * overwrites that row instead of failing.
	 */
	@Column(name = "themeId", onUniqueConflict = ConflictAction.REPLACE, unique = true)
	private long themeId;
	@Column(name = "themeDefault")
	private int themeDefault;
	@Column(name = "themePath")
	private String themePath;
	@Column(name = "ada")
	private String ada;
	
	
	public long getThemeId() {
		return themeId;
	}
	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	public int getThemeDefault() {
		return themeDefault;
	}
	public void setThemeDefault(int themeDefault) {
		this.themeDefault = themeDefault;
	}
	public String getThemePath() {
		return themePath;
	}
	public void setThemePath(String themePath) {
		this.themePath = themePath;
	}
	public String getAda() {
		return ada;
	}
	public void setAda(String ada) {
		this.ada = ada;
	}
	
	

}
