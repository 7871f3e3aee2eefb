/*
 * Holds a String array and an int array of job data; the setters store, and the getters return,
 * the same array references.
 */
package com.bravimex.mcommerce.pojo;

public class JobTypeObj {
	private String[] mJobType;
	private int[] mJobId;

	public String[] getmJobType() {
		return mJobType;
	}

	public void setmJobType(String[] mJobType) {
		this.mJobType = mJobType;
	}

	public int[] getmJobId() {
		return mJobId;
	}

	public void setmJobId(int[] mJobId) {
		this.mJobId = mJobId;
	}
}
