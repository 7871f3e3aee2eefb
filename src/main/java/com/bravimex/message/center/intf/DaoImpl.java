/*
 * Create, update and delete contract for a single entity or a list; each operation returns an int.
 */
package com.bravimex.message.center.intf;

import java.util.List;

/**
 * 业务层的增删改
 */
public interface DaoImpl<T> {
    int create(T entity);

    int create(List<T> entities);

    int update(T entity);

    int update(List<T> entities);

    int delete(T entity);

    int delete(List<T> entities);
}
