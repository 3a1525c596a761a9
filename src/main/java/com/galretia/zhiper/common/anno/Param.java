package com.galretia.zhiper.common.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法参数注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {

    /**
     * 参数key，优先于 name
     * @return 参数key
     */
    String value() default "";

    /**
     * 参数名称
     * @return 参数名称
     */
    String name() default "";

    /**
     * 是否必填
     * @return 是否必填
     */
    boolean required() default false;

    /**
     * 参数值需整体匹配的正则表达式
     * @return 正则表达式
     */
    String pattern() default "";
}
