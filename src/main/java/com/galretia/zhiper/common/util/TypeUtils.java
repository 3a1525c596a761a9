/*
 * Finds the entity class behind a mapper object, caching it for each mapper interface.
 */
package com.galretia.zhiper.common.util;

import java.lang.reflect.ParameterizedType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类型操作
 */
public class TypeUtils {

    private static final Map<Class<?>, Class<?>> mapperPool = new ConcurrentHashMap<>();

    /**
     * 获取 Mapper 范型
     * @param mapper 接口
     * @return domain
     */
    public static Class<?> getMapperParameterizedType(Object mapper){
        Class<?> mapperParameterizedType = null;
        try {
            // The object's class must list the mapper interface first, and that interface must
            // first extend a generic type: a proxy implementing UserMapper, which extends
            // Mapper<User>, yields User.
            Class<?> mapperClass = (Class<?>) mapper.getClass().getGenericInterfaces()[0];
            mapperParameterizedType = mapperPool.get(mapperClass);
            if (mapperParameterizedType == null){
                ParameterizedType parameterizedType = (ParameterizedType) mapperClass.getGenericInterfaces()[0];
                mapperParameterizedType = (Class<?>) parameterizedType.getActualTypeArguments()[0];

                mapperPool.put(mapperClass, mapperParameterizedType);
            }
        }catch (Exception e) {}
        // Stays null when any step fails, and a failure is not cached, so it is tried again on
        // every call.
        return mapperParameterizedType;
    }
}
