/*
 * Builds section indexes for alphabetical lists: each method walks a list ordered by first pinyin
 * letter and returns one entry per run of equal letters, holding that letter and the position of
 * the run's first item. All five methods share this algorithm and differ only in element type and
 * in the field read, nameFirstLetter or, for contacts, pinyinFirst. Equal letters must sit
 * together for a useful index, since a letter split across the list gets one entry per run.
 */
package com.bravimex.hub.crm.iteration.utils;

import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPc;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.http.entity.MstbPc;

import java.util.ArrayList;
import java.util.List;

public class FirstPinyinIndexUtil {

	/**
	 * Section labels, the letters A to Z followed by "#", 27 entries in display order.
	 */
	public static final String[] LETTERS = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#", };

	/**
	 * Example: letters A, A, B, B, B, D give entries (A,0), (B,2), (D,5); an empty list gives an
	 * empty result. The list is only read, never changed.
	 */
	public static List<FirstPinyinIndexDto> getPinyinIndexMstbPc(List<MstbPc> phoneUserList) {
		String firstSort = "";
		List<FirstPinyinIndexDto> dtoList = new ArrayList<FirstPinyinIndexDto>();
		for (int i = 0; i < phoneUserList.size(); i++) {
			MstbPc item = phoneUserList.get(i);
			// A new entry starts whenever the letter differs from the previous item's. After a
			// null letter the null check adds an entry for the next item, so consecutive null
			// letters each get their own entry.
			if (firstSort == null || !firstSort.equals(item.nameFirstLetter)) {
				FirstPinyinIndexDto pinyinDto = new FirstPinyinIndexDto();
				pinyinDto.firstPinyin = item.nameFirstLetter;
				pinyinDto.firstIndex = i;
				dtoList.add(pinyinDto);
			}
			// Updated on every item, not just on new entries, so the comparison is always with the
			// immediately preceding item.
			firstSort = item.nameFirstLetter;
		}
		return dtoList;
	}

	public static List<FirstPinyinIndexDto> getPinyinIndexMstbCrmPc(List<MstbCrmPc> phoneUserList) {
		String firstSort = "";
		List<FirstPinyinIndexDto> dtoList = new ArrayList<FirstPinyinIndexDto>();
		for (int i = 0; i < phoneUserList.size(); i++) {
			MstbCrmPc item = phoneUserList.get(i);
			if (firstSort == null || !firstSort.equals(item.nameFirstLetter)) {
				FirstPinyinIndexDto pinyinDto = new FirstPinyinIndexDto();
				pinyinDto.firstPinyin = item.nameFirstLetter;
				pinyinDto.firstIndex = i;
				dtoList.add(pinyinDto);
			}
			firstSort = item.nameFirstLetter;
		}
		return dtoList;
	}

	/**
	 * Same run detection as above, applied to customer DTOs by nameFirstLetter.
	 */
	public static List<FirstPinyinIndexDto> getPinyinIndexMstbCrmCustomerInfoDto(List<MstbCrmCustomerInfoDto> phoneUserList) {
		String firstSort = "";
		List<FirstPinyinIndexDto> dtoList = new ArrayList<FirstPinyinIndexDto>();
		for (int i = 0; i < phoneUserList.size(); i++) {
			MstbCrmCustomerInfoDto item = phoneUserList.get(i);
			if (firstSort == null || !firstSort.equals(item.nameFirstLetter)) {
				FirstPinyinIndexDto pinyinDto = new FirstPinyinIndexDto();
				pinyinDto.firstPinyin = item.nameFirstLetter;
				pinyinDto.firstIndex = i;
				dtoList.add(pinyinDto);
			}
			firstSort = item.nameFirstLetter;
		}
		return dtoList;
	}

	/**
	 * Same algorithm, but reads pinyinFirst, the only method here keyed on that field.
	 */
	public static List<FirstPinyinIndexDto> getPinyinIndexContactNamePhoneBean(List<ContactNamePhoneBean> phoneUserList) {
		String firstSort = "";
		List<FirstPinyinIndexDto> dtoList = new ArrayList<FirstPinyinIndexDto>();
		for (int i = 0; i < phoneUserList.size(); i++) {
			ContactNamePhoneBean item = phoneUserList.get(i);
			if (firstSort == null || !firstSort.equals(item.pinyinFirst)) {
				FirstPinyinIndexDto pinyinDto = new FirstPinyinIndexDto();
				pinyinDto.firstPinyin = item.pinyinFirst;
				pinyinDto.firstIndex = i;
				dtoList.add(pinyinDto);
			}
			firstSort = item.pinyinFirst;
		}
		return dtoList;
	}

	public static List<FirstPinyinIndexDto> getPinyinIndexMstbCrmEcardCustomer(List<MstbCrmEcardCustomerInfo> phoneUserList) {
		String firstSort = "";
		List<FirstPinyinIndexDto> dtoList = new ArrayList<FirstPinyinIndexDto>();
		for (int i = 0; i < phoneUserList.size(); i++) {
			MstbCrmEcardCustomerInfo item = phoneUserList.get(i);
			if (firstSort == null || !firstSort.equals(item.nameFirstLetter)) {
				FirstPinyinIndexDto pinyinDto = new FirstPinyinIndexDto();
				pinyinDto.firstPinyin = item.nameFirstLetter;
				pinyinDto.firstIndex = i;
				dtoList.add(pinyinDto);
			}
			firstSort = item.nameFirstLetter;
		}
		return dtoList;
	}

}
