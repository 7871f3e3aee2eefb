/*
 * Describes one picture by file name, URL, link, an int order and a period string, and can carry
 * the image bytes themselves in pic_data.
 */
package com.bravimex.mcommerce.model;

/**
 * 公告图片。
 */
public class PicModel {
	private String fileName;
	private String picUrl;
	private String picLink;
	private int picOrder;
	private String picPeriod;
	private byte[] pic_data;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicLink() {
		return picLink;
	}

	public void setPicLink(String picLink) {
		this.picLink = picLink;
	}

	public int getPicOrder() {
		return picOrder;
	}

	public void setPicOrder(int picOrder) {
		this.picOrder = picOrder;
	}

	public String getPicPeriod() {
		return picPeriod;
	}

	public void setPicPeriod(String picPeriod) {
		this.picPeriod = picPeriod;
	}

	public byte[] getPic_data() {
		return pic_data;
	}

	/**
	 * The array reference is stored as given and returned as is, with no copy, so later changes by
	 * the caller show through here.
	 */
	public void setPic_data(byte[] pic_data) {
		this.pic_data = pic_data;
	}
}
