/*
 * Serializable customer pick item with a selection flag. getExpiryDte2yyyy_MM_dd normalizes
 * expireDate to yyyy-MM-dd by trying the compact, dashed and slashed patterns in turn and
 * reformatting the first parse that succeeds.
 */
package com.bravimex.hub.crm.iteration.http.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MstbPc implements Serializable {

    /**
     * The text fields start empty rather than null.
     */
    public String expireDate = "";
    public String nameFirstLetter = "";
    public String namePinyin = "";
    public String name = "";
    public String ada = "";
    public String ownerada = "";
    public String businessId = "";

    public boolean isChecked;


    /**
     * A value in yyyyMMdd or yyyy/MM/dd form comes back as yyyy-MM-dd. A null or empty value, or
     * one that fits none of the patterns, is returned unchanged.
     */
    public String getExpiryDte2yyyy_MM_dd() {
        String result = expireDate;
        boolean change = false;
        if (expireDate != null && expireDate.length() > 0) {
            Date date = null;
            // SimpleDateFormat is lenient by default, so the compact format is made strict to let
            // dashed or slashed values fail and reach the later formats.
            SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMdd");
            bartDateFormat.setLenient(false);
            try {
                date = bartDateFormat.parse(expireDate);
            } catch (ParseException e) {
                change = true;
                e.printStackTrace();
            }
            if (change) {
                // The dashed and slashed formats stay lenient, so an out-of-range day such as 32
                // rolls into the next month instead of failing.
                bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = bartDateFormat.parse(expireDate);
                    change = false;
                } catch (ParseException e) {
                    change = true;
                    e.printStackTrace();
                }
            }
            if (change) {
                // Reached only when both earlier patterns failed; if this one fails too, date
                // stays null and the raw value is returned.
                bartDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    date = bartDateFormat.parse(expireDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (date != null) {
                // Every successful parse is written back out in the dashed form, including values
                // already in that form.
                result = new SimpleDateFormat("yyyy-MM-dd").format(date);
            }
        }
        return result;
    }
}
