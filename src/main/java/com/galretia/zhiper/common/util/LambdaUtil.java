/*
 * Turns a serializable getter lambda into a column name, caching both the resolved lambda and the
 * name. getColumn resolves through resolve, strips a get or is prefix from the implementing method
 * name and converts the rest with StringUtil.field2ColumnName.
 */
package com.galretia.zhiper.common.util;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class LambdaUtil {

    private static final Map<SFunction<?, ?>, String> columnMap = new ConcurrentHashMap<>();

    /**
     * Keyed by the lambda's generated class name; weak references let entries be collected, after
     * which resolve recomputes them.
     */
    private static final Map<String, WeakReference<SerializedLambda>> functionCache = new ConcurrentHashMap<>();

    /**
     * 解析 lambda 表达式, 该方法只是调用了 {@link SerializedLambda#resolve(SFunction)} 中的方法，在此基础上加了缓存。
     *
     * @param func 需要解析的 lambda 对象
     * @param <T>  类型，被调用的 Function 对象的目标类型
     * @return 返回解析后的结果
     * @see SerializedLambda#resolve(SFunction)
     */
    public static <T> SerializedLambda resolve(SFunction<T, ?> func) {
        String name = func.getClass().getName();
        // A missing entry and a collected referent both yield an empty Optional, so either case
        // falls through to a fresh SerializedLambda.resolve.
        return Optional.ofNullable(functionCache.get(name))
                .map(Reference::get)
                .orElseGet(() -> {
                    SerializedLambda lambda = SerializedLambda.resolve(func);
                    functionCache.put(name, new WeakReference<>(lambda));
                    return lambda;
                });
    }

    /**
     * 分析lambda 表达式。 为了提升速度，增加缓存。
     * @param func 表达式
     * @return 数据库字段名
     */
    public static <T> String getColumn(SFunction<T, ?> func){
        String column = columnMap.get(func);
        if (StringUtils.isNotBlank(column)){
            return column;
        }
        SerializedLambda lambda = resolve(func);
        column = getColumn(lambda.getImplMethodName());
        columnMap.put(func, column);
        return column;
    }

    private static String getColumn(String str) {
        if ((str == null) || (str.length() < 4)){
            return str;
        }
        // For example "getUserName" becomes "UserName" and then "user_name", and "isActive"
        // becomes "Active" and then "active"; names under four characters skip this and come back
        // unchanged.
        String fieldName = str.startsWith("get") ? str.substring(3) : (str.startsWith("is") ? str.substring(2) : str);
        return StringUtil.field2ColumnName(fieldName);
    }

}
