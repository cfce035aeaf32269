/*
 * Generic data-access contract: insert one item returning a long, and read all items.
 */
package com.priridex.common.db.orm.dao;

import java.util.List;

/**
 * <p>描述：抽象接口</p>
 *
 */
public interface Dao<T> {


    /**
     * 加入数据
     */
    long insert(T t);


    List<T> queryAll();


}
