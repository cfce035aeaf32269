/*
 * Memberless marker annotation, kept at runtime and allowed only on fields, so reflection can
 * detect it.
 */
package com.priridex.common.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
/**
 * <p>描述：排除保存到数据库的字段</p>
 *
 */
public @interface Excluded {

}
