// Stand-in for the UnionPay plugin's bound-bank-card record (one card of the user's card list).
package com.unionpay.upomp.lthj.plugin.model;

public class GetBundleBankCardList {
    /** "1" for the default card */
    public String isDefault;
    public String pan;
    /** "01" debit, "00" credit */
    public String panType;
    public String panBank;
    public String mobileNumber;
}
