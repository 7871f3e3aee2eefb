package com.bravimex.mcommerce.model;

import java.io.Serializable;

/**
 * Customer record in which every String field starts as "" and most setters ignore null, so
 * getters usually return "" rather than null. The setters noted below store null as given.
 */
public class CustomerModel implements Serializable {
	/**
	 * Keep this fixed while serialized instances are read back. Changing it makes those instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 第二个电话
	 */
	private String mMobilePhone2 = "";

	/**
	 * 电子邮件
	 */
	private String mEmail = "";
	
	/**
	 * 传真
	 */
	private String mFax = "";

	/**
	 * 卡号
	 */
	private String mCardNum = "";

	/**
	 * 卡到期日期
	 */
	private String mCardExpiryDate = "";

	/**
	 * 最佳联系时间
	 */
	private String mConvenientContactDate = "";

	/**
	 * 客户需求
	 */
	private String mCusNeedProduct = "";
	

	/**
	 * 客户地址
	 */
	private String mCusPostAdress = "";
	


	/**
	 * 客户爱好
	 */
	private String mCusHobby = "";

	/**
	 * 是否结婚 
	 */
	private String mIsMarried = "2";// 0：未婚，1：已婚,2:未说明

	/**
	 * 配偶名字
	 */
	private String mMateName = "";

	/**
	 * 结婚日期
	 */
	private String mCusMarryDate = "";

	/**
	 * 是否拥有小孩
	 */
	private String mIsHaveChild = "2";

	/**
	 * 姓名首字母索引
	 */
	private String mInitLetter = "";

	/**
	 * ADACode
	 */
	private String mADACode = "";


	/**
	 * 公司或职务
	 */
	private String Company = "";
	


	/**
	 * 客户住址
	 */
	private String mCusHomeAdress = "";

	/**
	 * 客户姓名
	 */
	private String mName = "";
	
	/**
	 * 手机
	 */
	private String mContactPhone = "";
	
	/**
	 * 另一个电话
	 */
	private String mMobilePhone1 = "";
	
	/**
     * 客户状态
     */
    private int mCusState = 0;
    
    /**
     * 客户身份
     */
    private int mCusIdentity = 0;
    
    /**
     * 合同日期
     */
    private String mCusIdentityEndDate = "";

	/**
	 * 客户类型
	 */
	private int mCusType = 0;

	/**
	 * 客户行业
	 */
	private int mJobTypeId = 0;

	/**
	 * 电话
	 */
	private String mFixPhone = "";

	/**
	 * 生日通知
	 */
	private String mCusBirthdayTip = "2";// 0:不通知，1：通知，2：不详

	/**
	 * 客户在该公司工作的岗位
	 */
	private String mCusWorkPos = "";

	/**
	 * 生日
	 */
	private String mCusBirthday = "";

	/**
	 * 性别
	 */
	private int mSex = 2;// 0:女，1：男,2:未说明

	/**
	 * 客户编号
	 */
	private String mCusId = "";
	
	/**
	 * Only setWordRec writes this, and it ignores null.
	 */
	private String wordRec = "";
	
	private String imgRec = "";

	/**
	 * 职位
	 */
	private String position = "";
	/**
	 * Q Q
	 */
	private String qq = "";
	/**
	 * msn
	 */
	private String msn = "";
	/**
	 * 小孩描述
	 */
	private String childDes = "";
	
	/**
	 * Both photoPath and photo keep their previous value when given null.
	 */
	private String photoPath = "";
	
	
	private String photo = "";
	/**
	 * Unlike most fields here, setPhone stores null as given, so getPhone can return null.
	 */
	private String phone = "";

	
	/**
	 * These audit fields are plain strings. No date format is checked, and a null argument leaves
	 * the old value in place.
	 */
	private String createTime = "";
	private String updateTime = "";
	private String createBy = "";
	private String updateBy = "";
	/**
	 * memo1 to memo5 behave alike: they start as "" and ignore null in their setters.
	 */
	private String memo1 = "";
	private String memo2 = "";
	private String memo3 = "";
	private String memo4 = "";
	private String memo5 = "";	
	
	/**
	 * This int has no explicit initializer, so it starts at 0.
	 */
	private int isSelf;
	/**
	 * 
	 * <p>Summary: 客户最新创建时间</p>
	 <p>Method:   getCreateTime</p>
	 * @return
	 */
	public String getCreateTime() {
		return createTime;
	}


	/**
	 * 
	 * <p>Summary: 客户最新创建时间</p>
	 <p>Method:   setCreateTime</p>
	 * @param createTime
	 */
	public void setCreateTime(String createTime) {
		// The null guard keeps a field that already holds a value from being cleared by a missing
		// input. Passing "" is the only way to blank it.
		if(createTime != null){
			this.createTime = createTime;
		}
		
	}
	
	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		// There is no null guard here, unlike the neighbouring setters.
		this.phone = phone;
	}


	public String getImgRec() {
		return imgRec;
	}
	public void setImgRec(String imgRec) {
		if(imgRec != null){
			this.imgRec = imgRec;
		}
		
	}
	/**
	 * 
	 * <p>Summary: get、set photo</p>
	 <p>Method:getPhoto   </p>
	 * @return
	 */
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		if(photo != null){
			this.photo = photo;
		}
		
	}
	public String getUpdateTime() {
		return updateTime;
	}


	public void setUpdateTime(String updateTime) {
		if(updateTime != null){
			this.updateTime = updateTime;
		}
		
	}


	public String getCreateBy() {
		return createBy;
	}


	public void setCreateBy(String createBy) {
		if(createBy != null){
			this.createBy = createBy;
		}
		
	}


	public String getUpdateBy() {
		return updateBy;
	}


	public void setUpdateBy(String updateBy) {
		if(updateBy != null){
			this.updateBy = updateBy;
		}
		
	}


	public String getMemo1() {
		return memo1;
	}


	public void setMemo1(String memo1) {
		if(memo1 != null){
			this.memo1 = memo1;
		}
		
	}


	public String getMemo2() {
		return memo2;
	}


	public void setMemo2(String memo2) {
		if(memo2 != null){
			this.memo2 = memo2;
		}
		
	}


	public String getMemo3() {
		return memo3;
	}


	public void setMemo3(String memo3) {
		if(memo3 != null){
			this.memo3 = memo3;
		}
		
	}


	public String getMemo4() {
		return memo4;
	}


	public void setMemo4(String memo4) {
		if(memo4 != null){
			this.memo4 = memo4;
		}
		
	}


	public String getMemo5() {
		return memo5;
	}


	public void setMemo5(String memo5) {
		if(memo5 != null){
			this.memo5 = memo5;
		}
		
	}


	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		if(photoPath != null){
			this.photoPath = photoPath;
		}
		
	}
	
	
    public int getIsSelf() {
        // The value is returned unchanged; no range is enforced on it.
        return isSelf;
    }


    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }
	/**
	 * 
	 * <p>Summary: 小孩描述</p>
	 <p>Method:   getChildDes</p>
	 * @return
	 */
	public String getChildDes() {
		return childDes;
	}







	/**
	 * 
	 * <p>Summary: 小孩描述</p>
	 <p>Method:   setChildDes</p>
	 * @param childDes
	 */
	public void setChildDes(String childDes) {
		if(childDes != null){
			this.childDes = childDes;
		}
		
	}







	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		if(qq != null){
			this.qq = qq;
		}
		
	}
	public String getMsn() {
		return msn;
	}
	public void setMsn(String msn) {
		if(msn != null){
			this.msn = msn;
		}
		
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		if(position != null){
			this.position = position;
		}
		
	}


	public String getWordRec() {
		return wordRec;
	}


	public void setWordRec(String wordRec) {
		if(wordRec != null){
			this.wordRec = wordRec;
		}
		
	}
	/**是否删除 
     */
    private int isDelete;	
	
	public int getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	/**
     * 同步字段。 
     */
    private int isSysnc;
    
    public int getIsSysnc() {
		return isSysnc;
	}
	public void setIsSysnc(int isSysnc) {
		this.isSysnc = isSysnc;
	}
    /**
     * The accessor name keeps the m prefix of the field, unlike the other accessors.
     */
    public String getmCusIdentityEndDate() {
        return mCusIdentityEndDate;
    }


    public void setmCusIdentityEndDate(String mCusIdentityEndDate) {
        if(mCusIdentityEndDate != null){
            this.mCusIdentityEndDate = mCusIdentityEndDate;
        }
        
    }


	/**
	 * <p>Summary: 是否结婚</p>
	 <p>Method:setIsMarried   </p>
	 * @param isMarried
	 */
	public void setIsMarried(String isMarried) {
		// The default "2" stands for not stated, per the field comment. A null argument keeps the
		// current code rather than resetting it to "2".
		if(isMarried != null){
			this.mIsMarried = isMarried;
		}
		
	}
	
	/**
	 * <p>Summary: 是否结婚</p>
	 <p>Method:getIsMarried   </p>
	 */
	public String getIsMarried() {
		return this.mIsMarried;
	}

	/**
	 * <p>Summary: 配偶名字</p>
	 <p>Method:setMateName   </p>
	 * @param mateName
	 */
	public void setMateName(String mateName) {
		if(mateName != null){
			this.mMateName = mateName;
		}
		
	}
	
	/**
	 * <p>Summary: 配偶名字</p>
	 <p>Method:getMateName   </p>
	 */
	public String getMateName() {
		return this.mMateName;
	}
	
	/**
	 * 
	 * <p>Summary: 设置结婚日期</p>
	 <p>Method:setCusMarryDate   </p>
	 * @param mMarryDate
	 */
	public void setCusMarryDate(String mMarryDate) {
		if(mMarryDate != null){
			this.mCusMarryDate = mMarryDate;
		}
		
	}
	
	/**
	 * 
	 * <p>Summary: 获取结婚日期</p>
	 <p>Method:getCusMarryDate   </p>
	 */
	public String getCusMarryDate() {
		return this.mCusMarryDate;
	}
	
	/**
	 * 
	 * <p>Summary: 设置是否拥有小孩</p>
	 <p>Method:setIsHaveChild   </p>
	 * @param isHaveChild
	 */
	public void setIsHaveChild(String isHaveChild) {
		// The default is "2". Like isMarried, this is a String code, so callers compare text, not
		// numbers.
		if(isHaveChild != null){
			this.mIsHaveChild = isHaveChild;
		}
		
	}
	
	/**
	 * 
	 * <p>Summary: 获取是否拥有小孩</p>
	 <p>Method:getIsHaveChild   </p>
	 */
	public String getIsHaveChild() {
		return this.mIsHaveChild;
	}

	/**
	 * <p>Summary: 设置最佳联系时间</p>
	 <p>Method:setConvenientContactDate   </p>
	 * @param convenientContactDate
	 */
	public void setConvenientContactDate(String convenientContactDate) {
		if(convenientContactDate != null){
			this.mConvenientContactDate = convenientContactDate;
		}
		
	}
	
	/**
	 * <p>Summary:  获取最佳联系时间</p>
	 * <p>Method:getConvenientContactDate   </p>
	 */
	public String getConvenientContactDate() {
		return this.mConvenientContactDate;
	}

	/**
	 * 
	 * <p>Summary:  设置客户爱好 </p>
	 <p>Method:setCusHobby   </p>
	 * @param CusHobby
	 */
	public void setCusHobby(String CusHobby) {
		if(CusHobby != null){
			this.mCusHobby = CusHobby;
		}
		
	}
	
	
	/**
	 * 
	 * <p>Summary:获取客户爱好 </p>
	 <p>Method:getCusHobby   </p>
	 */
	public String getCusHobby() {
		return this.mCusHobby;
	}

	/**
	 * set
	 */
	public void setCusBirthdayTip(String cusBirthdayTip) {
		// There is no null guard, so null replaces the default "2" and getCusBirthdayTip can then
		// return null.
		this.mCusBirthdayTip = cusBirthdayTip;
	}

	/**
	 * get
	 */
	public String getCusBirthdayTip() {
		return this.mCusBirthdayTip;
	}

	/**
	 * set
	 */
	public void setCusBirthday(String cusBirthday) {
		// There is no null guard, so getCusBirthday may return null after this call.
		this.mCusBirthday = cusBirthday;
	}

	/**
	 * get
	 */
	public String getCusBirthday() {
		return this.mCusBirthday;
	}

	/**
	 * set
	 */
	public void setEmail(String email) {
		if(email != null){
			this.mEmail = email;
		}
		
	}

	/**
	 * get
	 */
	public String getEmail() {
		return this.mEmail;
	}

	/**
	 * set
	 */
	public void setCusPostAdress(String cusPostAdress) {
		if(cusPostAdress != null){
			this.mCusPostAdress = cusPostAdress;
		}
		
	}

	/**
	 * get
	 */
	public String getCusPostAdress() {
		return this.mCusPostAdress;
	}

	/**
	 * set
	 */
	public void setCusHomeAdress(String cusHomeAdress) {
		// The home address stores null as given, while setCusPostAdress ignores null.
		this.mCusHomeAdress = cusHomeAdress;
	}

	/**
	 * get
	 */
	public String getCusHomeAdress() {
		return this.mCusHomeAdress;
	}

	/**
	 * set
	 */
	public void setFax(String fax) {
		if(fax != null){
			this.mFax = fax;
		}
		
	}

	/**
	 * get
	 */
	public String getFax() {
		return this.mFax;
	}

	/**
	 * set
	 */
	public void setCusNeedProduct(String CusNeedProduct) {
		if(CusNeedProduct != null){
			this.mCusNeedProduct = CusNeedProduct;
		}
		
	}

	/**
	 * get
	 */
	public String getCusNeedProduct() {
		return this.mCusNeedProduct;
	}

	/**
	 * @param cusIdentity
	 *            the cusIdentity to set
	 */
	public void setCusIdentity(int cusIdentity) {
		this.mCusIdentity = cusIdentity;
	}

	/**
	 * @return the cusIdentity
	 */
	public int getCusIdentity() {
		return this.mCusIdentity;
	}

	/**
	 * @param cusState
	 *            the mCusState to set
	 */
	public void setCusState(int cusState) {
		this.mCusState = cusState;
	}

	/**
	 * @return the mCusState
	 */
	public int getCusState() {
		return mCusState;
	}

	/**
	 * @param expiryDate
	 *            the mCardExpiryDate to set
	 */
	public void setCardExpiryDate(String expiryDate) {
		if(expiryDate != null){
			this.mCardExpiryDate = expiryDate;
		}
		
	}

	/**
	 * @return the mCardExpiryDate
	 */
	public String getCardExpiryDate() {
		return mCardExpiryDate;
	}

	/**
	 * @param cardNum
	 *            the mCardNum to set
	 */
	public void setCardNum(String cardNum) {
		if(cardNum != null){
			this.mCardNum = cardNum;
		}
		
	}

	/**
	 * @return the mCardNum
	 */
	public String getCardNum() {
		return mCardNum;
	}

	/**
	 * @param company
	 *            the Company to set
	 */
	public void setCompany(String company) {
		if(company != null){
			// This assigns to the capitalized field Company; the name is used as it stands.
			Company = company;
		}
		
	}

	/**
	 * @return the Company
	 */
	public String getCompany() {
		return Company;
	}

	/**
	 * @param name
	 *            the Name to set
	 */
	public void setName(String name) {
		// There is no null guard, so getName can return null. Callers that read the name should
		// allow for that.
		mName = name;
	}

	/**
	 * @return the Name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param sex
	 *            the Sex to set
	 */
	public void setSex(int sex) {
		// Any int is accepted. Per the field comment, 0, 1 and 2 are the known codes, with 2 the
		// default.
		mSex = sex;
	}

	/**
	 * @return the Sex
	 */
	public int getSex() {
		return mSex;
	}

	/**
	 * @param cusid
	 *            the cusId to set
	 */
	public void setCusId(String cusid) {
		// The customer id stores null as given, so a null id can stand in place of the default "".
		mCusId = cusid;
	}

	/**
	 * @return the cusId
	 */
	public String getCusId() {
		return mCusId;
	}
	


	/**
	 * @param cusType
	 *            the mCusType to set
	 */
	public void setCusType(int cusType) {
		// The customer type has no range check and defaults to 0.
		this.mCusType = cusType;
	}

	/**
	 * @return the mCusType
	 */
	public int getCusType() {
		return this.mCusType;
	}

	/**
	 * 
	 * <p>Summary: 设置索引字符</p>
	 <p>Method:setFirstLetterGroup   </p>
	 * @param letter
	 */
	public void setFirstLetterGroup(String letter) {
		// The getter and setter are named FirstLetterGroup, but they read and write mInitLetter. A
		// null argument keeps the old index letter.
		if(letter != null){
			this.mInitLetter = letter;
		}
		
	}
	
	/**
	 * 
	 * <p>Summary: 获取索引字符</p>
	 <p>Method:getFirstLetterGroup   </p>
	 * @return
	 */
	public String getFirstLetterGroup() {
		return this.mInitLetter;
	}
	
	/**
	 * 
	 * <p>Summary: 设置ADACode</p>
	 <p>Method:setADACode   </p>
	 * @param ade
	 */
	public void setADACode(String ade) {
		if(ade != null){
			this.mADACode = ade;
		}
		
	}
	
	/**
	 * 
	 * <p>Summary: 获取ADACode</p>
	 <p>Method:getADACode   </p>
	 * @return
	 */
	public String getADACode() {
		return this.mADACode;
	}


	/**
	 * 客户行业
	 * @param jobTypeId 行业ID
	 */
	public void setJobTypeId(int jobTypeId) {
		this.mJobTypeId = jobTypeId;
	}

	public int getJobTypeId() {
		return this.mJobTypeId;
	}

	
	
	/**
	 * set
	 */
	public void setFixPhone(String FixPhone) {
		// The phone setters setFixPhone, setContactPhone and setMobilePhone1 store null. Only
		// setMobilePhone2 ignores it.
		this.mFixPhone = FixPhone;
	}

	/**
	 * get
	 */
	public String getFixPhone() {
		return this.mFixPhone;
	}
	
	/**
	 * set
	 */
	public void setContactPhone(String ContactPhone) {
		this.mContactPhone = ContactPhone;
	}
	
	/**
	 * get
	 */
	public String getContactPhone() {
		return this.mContactPhone;
	}
	
	/**
	 * set
	 */
	public void setMobilePhone1(String phone1) {
		mMobilePhone1 = phone1;
	}
	
	/**
	 * get
	 */
	public String getMobilePhone1() {
		return mMobilePhone1;
	}
	
	/**
	 * @param phone2
	 *            the CusMobile2 to set
	 */
	public void setMobilePhone2(String phone2) {
		if(phone2 != null){
			mMobilePhone2 = phone2;
		}
		
	}

	/**
	 * @return the CusMobile2
	 */
	public String getMobilePhone2() {
		return mMobilePhone2;
	}

	/**
	 * 获取客户岗位 
	 * @return: String对象, 获取到的岗位信息
	 */
	public String getCusWorkPos() {
		return this.mCusWorkPos;
	}

	/**
	 * 设置工作岗位
	 */
	public void setCusWorkPos(String workPos) {
		// There is no null guard, so getCusWorkPos can return null.
		this.mCusWorkPos = workPos;
	}


	

}
