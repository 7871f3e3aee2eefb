/*
 * Builds the phone contact list for display: loaded from the contact resolver, sorted by pinyin
 * initials, tagged with whether each number is already a saved customer, then reordered so that
 * "#" entries and names starting with a digit end up last. It also filters that list by keyword,
 * builds a pinyin first-letter index from it, and looks up a contact's birthday. The two
 * reordering helpers run in a fixed order after the sort, so the digit-name move is the last step.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.common.lib.utils.RegExpUtil;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneResolver;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.utils.FirstPinyinIndexUtil;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * bussiness 是用于整合本工程的所需的处理
 */
public class ContactNamePhoneBusiness {

	/**
	 * 获取联系人手机电话，名称数据对象集合
	 * 需求：
	 * 1.进行拼音排序。
	 * 2.标记已是客户的联系人
	 * 3.拼音首字母为#的及名称以数字开头的排在最后
	 * @param context
	 * @return
	 */
	public static List<ContactNamePhoneBean> getListOfSortPinyinInitialToLetterFront(final Context context) {
		List<ContactNamePhoneBean> list = ContactNamePhoneResolver.getContactNameAndPhoneNumber(context);
		//1.进行拼音排序
		Collections.sort(list, new Comparator<ContactNamePhoneBean>() {
			@Override
			public int compare(ContactNamePhoneBean lhs, ContactNamePhoneBean rhs) {
				// Plain String comparison on pinyinInitial, so upper and lower case sort apart and
				// '#' sorts before letters.
				return lhs.pinyinInitial.compareTo(rhs.pinyinInitial);
			}
		});
		//2.标记已是客户的联系人
		if(list != null && list.size() > 0) {
			for(int i =0; i < list.size(); i++){
				ContactNamePhoneBean bean = list.get(i);
				// Ids are 1-based positions in pinyin order, assigned before the later reordering,
				// so after it the ids no longer follow list order.
				bean.id = i + 1;
				if( bean != null && bean.numberTEMP != null && bean.numberTEMP.length() > 0) {
					// A contact counts as a customer when a customer record exists for the current
					// owner and this number; contacts without a numberTEMP keep their default
					// flag.
					bean.isCustomerPhone = MstbCrmCustomerInfoBusiness.getByPhoneNum(context, SysConstantUtil.getOwnerada(), bean.numberTEMP) != null;
				}
			}
		}
		//3.把 # 和数字排在最后面
		list = number2LastDto(getListOfContactNamePhoneBeanSortNotLetter2Last(list));
		return list;
	}

	/**
	 * 实体类列表中，首字母为数字的，都移到最后
	 * @param source
	 * @return
	 */
	private static List<ContactNamePhoneBean> number2LastDto(List<ContactNamePhoneBean> source) {
		// Collects first and then moves, so the source list is not changed while it is being
		// iterated.
		List<ContactNamePhoneBean> numberList = new ArrayList<>();
		for (ContactNamePhoneBean dto : source) {
			if (dto.displayName != null &&
					dto.displayName.length() > 0 &&
					RegExpUtil.isNumber(dto.displayName.substring(0,1))) {
				numberList.add(dto);
			}
		}
		if (numberList.size() > 0) {
			// Each digit-named bean is removed and appended in found order, so their relative
			// order is kept: [1abc, Bob, 2x] becomes [Bob, 1abc, 2x].
			for (ContactNamePhoneBean dto : numberList) {
				source.remove(dto);
				source.add(dto);
			}
		}
		return source;
	}

	/**
	 * 获取联系人手机电话，名称数据对象集合
	 * 已是客户的不再排在前列
	 * @param context
	 * @return
	 */
	public static List<ContactNamePhoneBean> getListOfSortPinyinInitialToLetterBehind(Context context) {
		// Returns the resolver list unsorted and with no customer tagging.
		List<ContactNamePhoneBean> list = ContactNamePhoneResolver.getContactNameAndPhoneNumber(context);
		//已是客户的，不排在前列，直接返回
		return list;
	}

	/**
	 * 把 pinyinFirst 为 # 的调整到最后面
	 * @param list
	 * @return
	 */
	public static List<ContactNamePhoneBean> getListOfContactNamePhoneBeanSortNotLetter2Last(List<ContactNamePhoneBean> list){
		List<ContactNamePhoneBean> listNot = new ArrayList<ContactNamePhoneBean>();
		int removeIndex = 0;
		// Counts only the leading run of "#" entries and stops at the first other one, so a "#"
		// entry further down stays where it is: [#a, #b, C, #d] becomes [C, #d, #a, #b].
		for(int i = 0; i < list.size(); i++) {
			ContactNamePhoneBean dto = list.get(i);
			if(dto.pinyinFirst.equals("#")){//拼音首字母为#，放在后面
				listNot.add(dto);
				removeIndex = i + 1;
			}else {//只要出现一个非#首字母，中断循环。因为已经进行拼音排序。
				 break;
			}
		}
		//把 pinyinFirst 为 # 的从列表中删除
		for(int i = 0; i < removeIndex; i++) {
			// Removing index 0 removeIndex times drops exactly that leading run.
			list.remove(0);
		}
		//把 pinyinFirst 为 # 的集合，添加到最后
		if(listNot.size() > 0) {
			list.addAll(listNot);
		}
		return list;
	}

	/**
	 * 获取联系人拼音首字母索引对象的集合
	 * @param getList
	 * @return
	 */
	public static List<FirstPinyinIndexDto> getFirstPinyinListOfContactNamePhoneBean(List<ContactNamePhoneBean> getList){
		List<FirstPinyinIndexDto> list = FirstPinyinIndexUtil.getPinyinIndexContactNamePhoneBean(getList);
		return list;
	}

	/**
	 * 获取包含关键字的ContactNamePhoneBean的集合
	 * @param listSource
	 * @param key
	 * @return
	 */
	public static List<ContactNamePhoneBean> getListOfContactNamePhoneBeanByKey(List<ContactNamePhoneBean> listSource, String key){
		List<ContactNamePhoneBean> list = new ArrayList<>();
		for(ContactNamePhoneBean dto : listSource){
			// The key is matched as a substring of the display name, the pinyin initials (also
			// with the key upper-cased, so "zs" matches "ZS") and the number. An empty key matches
			// every entry.
			if(dto.displayName.contains(key)
			|| dto.pinyinInitial.contains(key)
			|| dto.pinyinInitial.contains(key.toUpperCase())
			|| dto.number.contains(key)){
				list.add(dto);
			}
		}
		return list;
	}

	/**
	 * 根据联系人ID，查询生日
	 * @param context
	 * @param dto
	 * @return
	 */
	public static String getBirthday(Context context, ContactNamePhoneBean dto) {
		// Returns "" rather than null when there is no contact id to query.
		if( dto != null && dto.contactId != null){
			return ContactNamePhoneResolver.getBirthday(context, dto);
		}else {
			return "";
		}
	}
}
