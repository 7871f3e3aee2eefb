/*
 * Holds a String array and an int array; the setters store, and the getters return, the same array
 * objects, so edits through either reference are shared.
 */
package com.bravimex.mcommerce.pojo;

public class CusTypeObj {
	private String[] mCusType;
	private int[] mCusId;

	public String[] getmCusType() {
		return mCusType;
	}

	public void setmCusType(String[] mCusType) {
		this.mCusType = mCusType;
	}

	public int[] getmCusId() {
		return mCusId;
	}

	public void setmCusId(int[] mCusId) {
		this.mCusId = mCusId;
	}

}
