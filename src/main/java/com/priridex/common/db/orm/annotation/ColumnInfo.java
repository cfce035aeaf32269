/*
 * Runtime-visible field annotation that carries a required column name, an optional description
 * defaulting to empty, and an order defaulting to zero.
 */
package com.priridex.common.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
/**
 * <p>描述：注解字段信息</p>
 *
 */
public @interface ColumnInfo {
    /**
     * 数据库别名
     */
    String name();

    /**
     * 注释描述
     */
    String description() default "";

    /**
     * 排序字段
     */
    int order() default 0;
}
