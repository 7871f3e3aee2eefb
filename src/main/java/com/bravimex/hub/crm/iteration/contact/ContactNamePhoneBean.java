/*
 * ORMLite-mapped row in table ContactNamePhoneBean for one contact phone entry, filled by
 * ContactNamePhoneResolver with name, ids, pinyin keys and number. isChecked and isCustomerPhone
 * carry no DatabaseField, so they stay in memory only.
 */
package com.bravimex.hub.crm.iteration.contact;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ContactNamePhoneBean")
public class ContactNamePhoneBean implements Serializable {
	
	/**
	 * ORMLite assigns the id on insert; 0 is only the starting value.
	 */
	@DatabaseField(generatedId = true)
	public Integer id = 0;

	// 联系人ID
	@DatabaseField(columnName = "contactId")
	public String contactId;

	// 原始联系人ID
	@DatabaseField(columnName = "rawContactId")
	public String rawContactId;

	// 显示名字
	@DatabaseField(columnName = "displayName")
	public String displayName = "";

	// 拼音
	@DatabaseField(columnName = "pinyin")
	public String pinyin = "";
	
	/**
	 * Persisted and printed by toString, though the shown resolver leaves it empty.
	 */
	@DatabaseField(columnName = "pinyinAll")
	public String pinyinAll = "";

	// 拼音简写
	@DatabaseField(columnName = "pinyinInitial")
	public String pinyinInitial = "";

	// 首字母
	@DatabaseField(columnName = "pinyinFirst")
	public String pinyinFirst = "";
	
	// 电话
	@DatabaseField(columnName = "number")
	public String number = "";

	// 处理后电话号码
	@DatabaseField(columnName = "numberTEMP")
	public String numberTEMP = "";
	
	// 选中
	public boolean isChecked = false;
	
	// 生日
	@DatabaseField(columnName = "birthday")
	public String birthday = "";

	public boolean isCustomerPhone = false;

	@Override
	public String toString() {
		// Leaves out id, rawContactId, pinyin, numberTEMP and the two unpersisted flags.
		return "{contactId='" + contactId + '\'' +
				", displayName='" + displayName + '\'' +
				", pinyinAll='" + pinyinAll + '\'' +
				", pinyinInitial='" + pinyinInitial + '\'' +
				", pinyinFirst='" + pinyinFirst + '\'' +
				", number='" + number + '\'' +
				", birthday='" + birthday + '\'' +
				'}';
	}
}
