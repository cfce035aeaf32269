/*
 * Runtime-retained annotation for types with a single name value; it has no default, so every use
 * must supply it.
 */
package com.priridex.common.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
/**
 * <p>描述：实体数据表对应注解</p>
 *
 */
public @interface Table {
    /**
     * 数据库别名
     */
    String name();

}
