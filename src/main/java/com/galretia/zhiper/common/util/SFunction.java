package com.galretia.zhiper.common.util;

import java.io.Serializable;
import java.util.function.Function;

/**
 * 函数表达式
 * @param <T>
 * @param <R>
 */
@FunctionalInterface
public interface SFunction<T, R> extends Function<T, R>, Serializable {

}
