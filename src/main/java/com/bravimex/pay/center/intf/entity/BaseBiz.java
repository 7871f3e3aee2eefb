/*
 * Contract for business objects: CRUD-style operations on one Entity subtype, plus cancel.
 */
package com.bravimex.pay.center.intf.entity;

import java.util.List;

/**
 * 业务基类
 * 
 *
 */
public interface BaseBiz<E extends Entity> {
	
	public E get(E e);
	
	public List<E> getList(E e);
	
	public void add(E e);
	
	public void modify(E e);
	
	public void delete(E e);
	
	public void cancel();

}
