/*
 * Business-layer operations on one Entity subtype; every operation except cancel takes an instance
 * of that type.
 */
package com.bravimex.mshop.common.intf.biz;

import com.bravimex.mshop.entity.Entity;

import java.util.List;

public interface BaseBiz<E extends Entity> {
    public void add(E param);

    public void delete(E param);

    public void modify(E param);

    public void cancel();

    public List<E> getList(E param);

    public E get(E param);
}
