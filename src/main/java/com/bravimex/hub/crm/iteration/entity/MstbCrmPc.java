/*
 * Holds a PC customer row in the MstbCrmPc table with a generated id, name, spouse and membership
 * date strings, import and read flags, and pinyin sort fields. createTime is filled with
 * DateUtil.formatCurrentDate() when an instance is built, so each new object carries its own
 * creation stamp. isImportCustomerList starts at 0 and isRead at 1. The only logic is
 * getExpiryDte2yyyy_MM_dd, which tries three date patterns in turn and rewrites the first one that
 * parses into dashed form.
 */
package com.bravimex.hub.crm.iteration.entity;

import com.bravimex.common.lib.utils.DateUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PC客户<br>
 */
@DatabaseTable(tableName = "MstbCrmPc")
public class MstbCrmPc implements Serializable {

    /**
     * 主键Id
     */
    @DatabaseField(generatedId = true)
    public Integer id = 0;

    /**
     * ADA
     */
    @DatabaseField(columnName = "ada")
    public String ada = "";

    /**
     * 所属ada
     */
    @DatabaseField(columnName = "ownerada")
    public String ownerada = "";

    /**
     * mstName
     */
    @DatabaseField(columnName = "mstName")
    public String mstName = "";

    /**
     * 配偶名
     */
    @DatabaseField(columnName = "spouseName")
    public String spouseName = "";

    /**
     * 入会时间
     */
    @DatabaseField(columnName = "joinDte")
    public String joinDte = "";

    /**
     * 到期时间
     */
    @DatabaseField(columnName = "expiryDte")
    public String expiryDte = "";

    /**
     * 创建时间
     */
    @DatabaseField(columnName = "createTime")
    public String createTime = DateUtil.formatCurrentDate();


    /**
     * 是否已导入客户列表
     */
    @DatabaseField(columnName = "isImportCustomerList")
    public Integer isImportCustomerList = 0;

    /**
     * 是否已读
     */
    @DatabaseField(columnName = "isRead")
    public Integer isRead = 1;

    /**
     * 姓名首字母
     */
    @DatabaseField(columnName = "nameFirstLetter")
    public String nameFirstLetter = "";

    /**
     * 姓名拼音
     */
    @DatabaseField(columnName = "namePinyin")
    public String namePinyin = "";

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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public String getOwnerada() {
        return ownerada;
    }

    public void setOwnerada(String ownerada) {
        this.ownerada = ownerada;
    }

    public String getMstName() {
        return mstName;
    }

    public void setMstName(String mstName) {
        this.mstName = mstName;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getIsImportCustomerList() {
        return isImportCustomerList;
    }

    public void setIsImportCustomerList(Integer isImportCustomerList) {
        this.isImportCustomerList = isImportCustomerList;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getJoinDte() {
        return joinDte;
    }

    public void setJoinDte(String joinDte) {
        this.joinDte = joinDte;
    }

    public String getExpiryDte() {
        return expiryDte;
    }

    public void setExpiryDte(String expiryDte) {
        this.expiryDte = expiryDte;
    }

    /**
     * 将到期日期转为 yyyy-MM-dd 格式，无法解析时返回原值
     */
    public String getExpiryDte2yyyy_MM_dd() {
        // A null or empty value skips every parse and is returned as is.
        if (expiryDte != null && expiryDte.length() > 0) {
            // The compact format is strict so that dashed input falls through to the next format.
            // The later formats are lenient by default, so input that is only partly valid, such
            // as out-of-range months, may roll over into another date instead of failing.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
            sdf1.setLenient(false);
            boolean error = false;
            Date date = null;
            try {
                // An eight-digit value parses here; a value with dashes or slashes throws, so the
                // next pattern is tried.
                date = sdf1.parse(expiryDte);
            } catch (ParseException e) {
                e.printStackTrace();
                // date stays null after a failed parse, since the assignment never happens.
                error = true;
            }

            if (error) {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = sdf2.parse(expiryDte);
                    // The flag is cleared on success so the slash pattern is not tried.
                    error = false;
                } catch (ParseException e) {
                    e.printStackTrace();
                    error = true;
                }
            }

            if (error) {
                SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    // This is the last attempt; if it fails too, date is still null and the
                    // original string is returned.
                    date = sdf3.parse(expiryDte);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (date != null) {
                // A fresh formatter is built on each call, using the default locale and time zone.
                // Dashed input whose month or day has a single digit comes back zero-padded, and
                // compact or slashed input comes back with dashes.
                SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd");
                return spdf.format(date);
            }
        }
        // Any value that no pattern accepted is returned unchanged, so callers may still get it in
        // any format.
        return expiryDte;
    }

    /**
     * Has no DatabaseField, so this selection flag is kept only in memory and starts false on each
     * instance.
     */
    public boolean isChecked = false;

}
