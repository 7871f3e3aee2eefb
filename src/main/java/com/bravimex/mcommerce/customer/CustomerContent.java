/*
 * Holds one customer entry's display fields: name, title, relation, customer id, an icon and a
 * selectable flag.
 */
package com.bravimex.mcommerce.customer;

import android.graphics.drawable.Drawable;

public class CustomerContent {
	/**
	 * The text fields start empty rather than null, so getters return "" until a setter stores
	 * something else.
	 */
	private String mName = "";
	private String mTitle = "";
	private String mRelation = "";
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private long mCustId;
	private Drawable mIcon = null;
	/**
	 * True by default. The five-argument constructor does not set it, so only setSelectable
	 * changes it.
	 */
	private boolean mSelectable = true;

	public CustomerContent() {
	}

	public CustomerContent(String name, String title, String relation,
			long custId, Drawable bullet) {
		super();
		this.mIcon = bullet;
		this.mName = name;
		this.mTitle = title;
		this.mCustId = custId;
		this.mRelation = relation;
	}

	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean mSelectable) {
		this.mSelectable = mSelectable;
	}

	public String getName() {
		return mName;
	}

	public void setName(String text) {
		this.mName = text;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String text) {
		this.mTitle = text;
	}

	public String getRelation() {
		return mRelation;
	}

	public void setRelation(String text) {
		this.mRelation = text;
	}

	public long getCustId() {
		return mCustId;
	}

	public void setCustId(long mCustId) {
		this.mCustId = mCustId;
	}

	public void setIcon(Drawable bullet) {
		this.mIcon = bullet;
	}

	public Drawable getIcon() {
		return this.mIcon;
	}
}
