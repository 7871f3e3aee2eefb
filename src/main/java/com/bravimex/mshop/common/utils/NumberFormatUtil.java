/*
 * Converts between doubles or numeric strings and text with thousands grouping and exactly two
 * decimals, using one pattern in every method.
 */
package com.bravimex.mshop.common.utils;

import java.text.DecimalFormat;
import java.text.ParseException;

public class NumberFormatUtil {
    /**
     * 保留两位小数，返回的格式123,123.00
     * @param 小数点后超过两位，四舍五入保留两位
     * @return 
     */
    public static String format(String number){
        // The pattern groups by threes and always shows two decimals, e.g. "1234.5" gives
        // "1,234.50"; rounding follows DecimalFormat's default HALF_EVEN mode.
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
        double numDou = 0.00;
        try{
        	numDou = Double.parseDouble(number);
        }
        catch (Exception e)
		{
			// Text that cannot be parsed, including null, formats as "0.00".
			numDou = 0.00;
		}
        return df.format(numDou);
    }

    /**
     * 数字格式反转成double，反保留两位
     * @param 形如123,456.00
     * @return 
     */
    public static double parse(String number) {
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
        double num = 0.00;
        try {
            // Grouping commas are accepted, e.g. "123,456.00" gives 123456.0; a parse failure
            // leaves the result at 0.0.
            num = df.parse(number).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }
    
    /**
     * 保留两位小数，返回的格式123,123.00
     * @param 小数点后超过两位，四舍五入保留两位
     * @return 
     */
    public static String format(double number){
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
        
        return df.format(number);
    }
}
