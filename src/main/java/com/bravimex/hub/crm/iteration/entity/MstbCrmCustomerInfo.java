/*
 * Stores a customer's basic record, invitation and authorisation state, point data and sync flags
 * on top of the shared base columns. getContentValues writes the base columns and then every
 * annotated field of this class. createMd5 hashes only the identity, name, contact and time fields
 * plus dstTypeCde. So a change to authorisation, point or sync values leaves the hash unchanged.
 * The pic reference lives only in memory: it has no column annotation and is neither written nor
 * hashed.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.MD5Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 客户基本信息类 ，对应服务端 MSTB_CRM_CUSTOMER_INFO
 *
 **/
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_INFO")
public class MstbCrmCustomerInfo extends BaseEntity {
	// 客户的基本信息
	@DatabaseField(columnName = "name")
	public String name = "";                               // 客户姓名
	
	/**
	 * Stored next to name and not derived from it anywhere here, so setName leaves this and
	 * namePinyin unchanged. Callers must update all three together.
	 */
	@DatabaseField(columnName = "nameFirstLetter")
	public String nameFirstLetter = "";                    // 客户姓名的首字母
	
	@DatabaseField(columnName = "namePinyin")
	public String namePinyin = "";                         // 客户姓名的拼音，根据姓名的产生的全拼音
	
	@DatabaseField(columnName = "ada")
	public String ada = "";                                // 客户的ada
	
	@DatabaseField(columnName = "expireDate")
	public String expireDate = "";                         // 客户邀请过期日(绑定授权之后变为有效)
	
	@DatabaseField(columnName = "phoneNum")
	public String phoneNum = "";                           // 客户的联系方式
	
	@DatabaseField(columnName = "idCardNo")
	public String idCardNo = "";                           // 客户的身份证号
	
	@DatabaseField(columnName = "introduce")
	public String introduce = "";                          // 客户的介绍
	
	/**
	 * Starts at 1 for a new customer and is the last value fed into the MD5.
	 */
	@DatabaseField(columnName = "dstTypeCde")
	public Integer dstTypeCde = 1;                   // 邀约状态：1 已邀约 2 已授权
	
	/**
	 * Null until set. getContentValues writes the null as it is, and the field is not hashed.
	 */
	@DatabaseField(columnName = "authExpireDate")
	public String authExpireDate;                          // 客户授权过期日
	
	@DatabaseField(columnName = "amplusPointExpireDate")
	public String amplusPointExpireDate;                   // 客户amplus过期日
	
	/**
	 * The column default of 0 covers rows inserted without this key, and the Java initializer
	 * gives new objects the same 0.
	 */
	@DatabaseField(defaultValue = "0", columnName = "amplusPoint")
	public Integer amplusPoint = 0;                        // Amplus 积分值
	
	@DatabaseField(columnName = "amplusPointType")
	public Integer amplusPointType = 1;                    // Amplus 积分类型 1  无Amplus 积分 2 有Amplus 积分
	
	// -------------------------------
	// 数据同步的约束信息
	
	@DatabaseField(defaultValue = "0", columnName = "syncFromEcard")
	public Integer syncFromEcard = 0;       // ECard是否同步 0 未同步， 1 已同步
	
	/**
	 * Null until a sync sets it. Like the other sync fields it stays outside the MD5.
	 */
	@DatabaseField(columnName = "ecardSyncTime")
	public String ecardSyncTime;                // E-Card 同步时间
	
	@DatabaseField(defaultValue = "0", columnName = "isAuthAmplus")
	public Integer isAuthAmplus = 0;       // 是否是作为 AuthAmplus： 0 没有作为AuthAmplus ，1 已作为auth Amplus
	
	/**
	 * Defaults to 0 both in Java and as the column default.
	 */
	@DatabaseField(defaultValue = "0", columnName = "channel")
	public Integer channel = 0;                // ECard 和 AccessSuit 标识
	// -------------------------------
	
	public MstbCrmCustomerPic pic;
	
	/**
	 * Returns the in-memory picture. Nothing here loads or saves it with the row, so a customer
	 * read from the table has null here.
	 */
	public MstbCrmCustomerPic getPic() {
		return pic;
	}
	
	public void setPic(MstbCrmCustomerPic pic) {
		this.pic = pic;
	}
	
	/**
	 * Builds a fresh ContentValues and lets the base class add the shared columns, plus id when
	 * hasId is true. It then adds nine basic, four point and four sync columns. Keys match the
	 * column names, so a new column needs both an annotation and a put here.
	 */
	public ContentValues getContentValues(boolean hasId) {
		ContentValues cv = new ContentValues();
		// BaseEntity
		super.getContentValues(cv, hasId);
		/*统一参数*/
		cv.put("name", name);
		cv.put("nameFirstLetter", nameFirstLetter);
		cv.put("namePinyin", namePinyin);
		cv.put("ada", ada);
		cv.put("expireDate", expireDate);
		cv.put("phoneNum", phoneNum);
		cv.put("idCardNo", idCardNo);
		cv.put("introduce", introduce);
		cv.put("dstTypeCde", dstTypeCde);
		//ECard信息
		cv.put("authExpireDate", authExpireDate);
		cv.put("amplusPointExpireDate", amplusPointExpireDate);
		cv.put("amplusPoint", amplusPoint);
		cv.put("amplusPointType", amplusPointType);
		
		// 数据同步的约束信息
		cv.put("ecardSyncTime", ecardSyncTime);
		cv.put("syncFromEcard", syncFromEcard);
		cv.put("isAuthAmplus", isAuthAmplus);
		cv.put("channel", channel);
		
		return cv;
	}
	
	public String createMd5() {
		
		StringBuilder cv = new StringBuilder("");
		
		// Fourteen label-value pairs are joined, with null as empty, then hashed. For a customer
		// named Li with phone 123 the string contains nameLi and phoneNum123. Adding a field to
		// this list changes the recomputed hash of existing rows, so they no longer match their
		// stored md5.
		cv.append("businessId").append(businessId == null ? "" : businessId)      // 业务数据ID
		  .append("ownerada").append(ownerada == null ? "" : ownerada)
		  .append("status").append(status == null ? "" : status)
		  
		  .append("name").append(name == null ? "" : name)
		  .append("nameFirstLetter").append(nameFirstLetter == null ? "" : nameFirstLetter)
		  .append("namePinyin").append(namePinyin == null ? "" : namePinyin)
		  .append("ada").append(ada == null ? "" : ada)
		  .append("expireDate").append(expireDate == null ? "" : expireDate)
		  .append("phoneNum").append(phoneNum == null ? "" : phoneNum)
		  .append("idCardNo").append(idCardNo == null ? "" : idCardNo)
		  .append("introduce").append(introduce == null ? "" : introduce)
		  .append("createTime").append(createTime == null ? "" : createTime)
		  .append("updateTime").append(updateTime == null ? "" : updateTime)
		  .append("dstTypeCde").append(dstTypeCde == null ? "" : dstTypeCde);
		
		String md5 = cv.toString();
		
		try {
			md5 = MD5Utils.generateMD5(md5);
			
			return md5.toUpperCase();
		} catch (Exception e) {
			// On any failure the stack trace is printed and an empty string is returned.
			e.printStackTrace();
		}
		return "";
	}
	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getNameFirstLetter() {
		return nameFirstLetter;
	}
	
	public void setNameFirstLetter(String nameFirstLetter) {
		this.nameFirstLetter = nameFirstLetter;
	}
	
	public String getNamePinyin() {
		return namePinyin;
	}
	
	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}
	
	public String getAda() {
		return ada;
	}
	
	public void setAda(String ada) {
		this.ada = ada;
	}
	
	public String getExpireDate() {
		return expireDate;
	}
	
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	
	public String getPhoneNum() {
		return phoneNum;
	}
	
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	public String getIdCardNo() {
		return idCardNo;
	}
	
	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}
	
	public String getIntroduce() {
		return introduce;
	}
	
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	
	public Integer getDstTypeCde() {
		return dstTypeCde;
	}
	
	public void setDstTypeCde(Integer dstTypeCde) {
		this.dstTypeCde = dstTypeCde;
	}
	
	@Override
	public String toString() {
		// Appends to the base text, which ends in a comma, and wraps the whole in braces.
		return "{" + super.toString() +
				"name='" + name + '\'' +
				", nameFirstLetter='" + nameFirstLetter + '\'' +
				", namePinyin='" + namePinyin + '\'' +
				", ada='" + ada + '\'' +
				", expireDate='" + expireDate + '\'' +
				", phoneNum='" + phoneNum + '\'' +
				", idCardNo='" + idCardNo + '\'' +
				", introduce='" + introduce + '\'' +
				", dstTypeCde=" + dstTypeCde +
				"', authExpireDate=" + authExpireDate +
				"', amplusPointExpireDate=" + amplusPointExpireDate +
				"', amplusPoint=" + amplusPoint +
				"', amplusPointType=" + amplusPointType +
				"', ecardSyncTime=" + ecardSyncTime +
				"', syncFromEcard=" + syncFromEcard +
				"', isAuthAmplus=" + isAuthAmplus +
				"', channel=" + channel +
				'}';
	}
}
