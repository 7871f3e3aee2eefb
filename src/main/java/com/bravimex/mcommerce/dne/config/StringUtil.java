/*
 * Offers small string helpers for text replacement, two-digit padding and null-like checks.
 */
package com.bravimex.mcommerce.dne.config;

public class StringUtil {

	public static String replace(String s, String oldSub, String newSub) {
        return replace(s, oldSub, newSub, 0);
    }

    /**
     * Replaces every occurrence at or after fromIndex and keeps earlier text unchanged. For
     * example, replace("a-b-c", "-", "+") finds "-" at 1, appends "a+" and moves to 2. It then
     * finds "-" at 3, appends "b+" and moves to 4. The next search returns -1, which ends the
     * loop, and the tail "c" is appended to give "a+b+c". The input comes back as it is when there
     * is no match.
     */
    public static String replace(String s, String oldSub, String newSub, int fromIndex) {

        if ((s == null) || (oldSub == null) || (newSub == null)) {
            return null;
        }
        int y = s.indexOf(oldSub, fromIndex);
        if (y >= 0) {
            StringBuilder sb = new StringBuilder(s.length() + 5 * newSub.length());
            int length = oldSub.length();
            int x = 0;

            while (x <= y) {
                sb.append(s.substring(x, y));
                sb.append(newSub);
                x = y + length;
                y = s.indexOf(oldSub, x);
            }
            sb.append(s.substring(x));
            return sb.toString();
        } else {
            return s;
        }

    }
    
    /**
     * Pads numbers below ten with a leading zero, so 7 gives "07" and 12 gives "12".
     */
    public static String reviseNumString(int mNum) {
    	String mStr;
    	if (mNum < 10) {
    		mStr = "0" + mNum;
    	} else {
    		mStr = String.valueOf(mNum);
    	}
    	return mStr;
    }
    
    /**
     * Treats null, empty or whitespace-only text, and the literal "null" after trimming (so " null
     * " counts), as null.
     */
    public static boolean isNull(String s) {

		if (s != null) {
			s = s.trim();
			if (s.equals("null") || s.equals("")) {
				
				return true;
				
			} else {
				return false;
			}
		} else {
			
			return true;
			
		}
	}
}
