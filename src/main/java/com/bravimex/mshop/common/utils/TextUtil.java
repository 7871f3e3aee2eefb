/*
 * Text helpers: a blank check, a length that counts each CJK ideograph (U+4E00–U+9FA5) as 2 and
 * any other char as 1, truncation by that weighted length, and a check against four fixed names.
 */
package com.bravimex.mshop.common.utils;

/**
 * <p>
 * 文本工具处理类
 * </p>
 */
public class TextUtil
{

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return true 为不为空,false 为空
	 */
	public static final boolean isNotEmpty(String str){
		// Whitespace-only strings count as empty.
		return (str!= null&& !"".equals(str.trim()));
	}

	/**
	 * 获得字符串的真是长度（由于汉字按照两个单位）
	 * 
	 * @param s
	 * @return
	 */
	public static final int getTrueLength(String s){
		int len = 0;
		String chinese = "[\u4e00-\u9fa5]";
		// Null or blank input has length 0, e.g. "ab中" gives 1+1+2 = 4.
		if (isNotEmpty(s))
		{
			for (int i = 0; i < s.length(); i++)
			{
				String temp = s.substring(i, i + 1);
				if (temp.matches(chinese))
				{
					// 中文字符长度为2
					len += 2;
				}
				else
				{
					// 英文字符长度为1
					len += 1;
				}
			}

		}
		return len;
	}

	/**
	 * 返回截取字符串的真实长度（一个汉字为两个字符长度）
	 * 
	 * @param orignal
	 * @param count
	 * @return
	 */
	public static final String getTrueSubString(String orignal, int count){
		// 原始字符不为null，也不是空字符串
		if (getTrueLength(orignal) > count && count >= 0)
		{
			int len = 0;
			String chinese = "[\u4e00-\u9fa5]";
			int pos = 0;
			// Stops at the first char that pushes the weighted length over count and cuts before
			// it. For "ab中文" with count 3: a=1, b=2, 中=4>3, so the result is "ab".
			for (int i = 0; i < orignal.length(); i++)
			{
				String temp = orignal.substring(i, i + 1);
				if (temp.matches(chinese))
				{
					// 中文字符长度为2
					len += 2;
				}
				else
				{
					// 英文字符长度为1
					len += 1;
				}
				if (len > count)
				{
					pos = i;
					break;
				}
			}

			orignal = orignal.substring(0, pos);
		}
		// Returned unchanged when it already fits or count is negative; null input also comes back
		// as null, since its length is 0.
		return orignal;
	}
	
	/**
	 * 判断省份为直辖市类别
	 * 
	 * @param province
	 * @return true 为直辖市,false 为不是
	 */
	public static final boolean isMunicipality(String province){
		// province must not be null, since equals is called on it; only exact matches of the four
		// names return true.
		boolean isMunicipality = false;
		if(province.equals("北京市")){
			isMunicipality = true;
		}
		if(province.equals("天津市")){
			isMunicipality = true;
		}
		if(province.equals("上海市")){
			isMunicipality = true;
		}
		if(province.equals("重庆市")){
			isMunicipality = true;
		}
		return isMunicipality;
	}
}
