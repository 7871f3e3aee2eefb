/*
 * Plain mutable holder for one notice's title, link, content and date, where every setter stores
 * its argument as given, null included, with no checks.
 */
package com.bravimex.mcommerce.model;

public class NoticeModel {
	/**
	 * 标题
	 */
	private String NoticeTitle;
	/**
	 * 连接地址
	 */
	private String NoticeUrl = "";
	/**
	 * 公告内容
	 */
	private String NoticeContent ;
	/**
	 * 公告日期
	 */
	private String NoticeDate;

	/**
	 * Title, content and date start as null, so their getters return null until set, while the
	 * link starts as an empty string.
	 */
	public String getNoticeTitle() {
		return NoticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		NoticeTitle = noticeTitle;
	}

	public String getNoticeUrl() {
		return NoticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		NoticeUrl = noticeUrl;
	}

	public String getNoticeContent() {
		return NoticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		NoticeContent = noticeContent;
	}

	public String getNoticeDate() {
		return NoticeDate;
	}

	public void setNoticeDate(String noticeDate) {
		NoticeDate = noticeDate;
	}
	
	
	

}
