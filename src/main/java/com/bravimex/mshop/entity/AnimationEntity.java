/*
 * Plain mutable holder pairing an ImageView with its starting x/y position, width and height.
 */
package com.bravimex.mshop.entity;

import android.widget.ImageView;

public class AnimationEntity {

	public int fromX;
	public int fromY;
	public int width;
	public int height;
	public ImageView image;
	
}
