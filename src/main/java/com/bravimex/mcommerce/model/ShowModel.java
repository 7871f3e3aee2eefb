/*
 * Holds a display entry's name, action string, a ready Drawable image and an int order; the
 * Drawable object itself is kept, so it stays referenced as long as this entry is.
 */
package com.bravimex.mcommerce.model;

/**
 * 首页展示项。
 */
public class ShowModel {
	private String name;
	private String action;
	private android.graphics.drawable.Drawable image;
	private int order;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public android.graphics.drawable.Drawable getImage() {
		return image;
	}

	public void setImage(android.graphics.drawable.Drawable image) {
		this.image = image;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
