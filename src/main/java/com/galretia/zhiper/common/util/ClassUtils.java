package com.galretia.zhiper.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * class工具
 *
 */
public final class ClassUtils {

    private final static Map<Class<?>, Map<String, Field>> fieldsMap = new HashMap<>();

    /**
     * 获取类的所有字段， 包含父类的字段
     *
     * @param modelClass 对象类
     * @return 字段集合
     */
    public static Collection<Field> getDeclaredFields(Class<?> modelClass) {
        // The collection is a view of a HashMap, so field order follows hashing, not declaration
        // order.
        return getDeclaredFieldsMap(modelClass).values();
    }

    /**
     * 获取类的所有字段名称， 包含父类的字段
     * @param modelClass 对象类
     * @return 字段名称集合
     */
    public static Set<String> getDeclaredFieldNames(Class<?> modelClass){
        return getDeclaredFieldsMap(modelClass).keySet();
    }

    /**
     * 获取全部字段与名称的对应关系
     *
     * @param modelClass 对象类
     * @return 字段映射
     */
    public static Map<String, Field> getDeclaredFieldsMap(Class<?> modelClass) {
        // A class not found in the cache is collected with isIgnore true, so static and final
        // fields never appear in the result.
        if (!fieldsMap.containsKey(modelClass)) {
           return getDeclaredFields(modelClass, true);
        }
        return fieldsMap.get(modelClass);
    }

    /**
     * 获取全部字段与名称的对应关系
     *
     * @param thisClass 对象类
     * @param isIgnore 是否忽略 static、final
     * @return 字段映射
     */
    public static Map<String, Field> getDeclaredFields(Class<?> thisClass, boolean isIgnore) {
        Map<String, Field> fieldsMap = new HashMap<>();
        for (Field field : thisClass.getDeclaredFields()) {
            // With isIgnore false every declared field is kept; with true a field that is static
            // or final is skipped.
            if ((!isIgnore || !(Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())))
                    && !fieldsMap.containsKey(field.getName())) {
                fieldsMap.put(field.getName(), field);
            }
        }

        // getSuperclass is null for Object, interfaces and primitives, which ends the recursion.
        Class<?> superClass = thisClass.getSuperclass();
        if (superClass != null) {
            // A field of the class hides a superclass field of the same name.
            getDeclaredFields(superClass, isIgnore).forEach(fieldsMap::putIfAbsent);
        }
        return fieldsMap;
    }

    /**
     * 字符串转Class
     *
     * @param name 类名
     * @return Class
     */
    public static Class<?> toClassConfident(String name) {
        // try the default class loader first, then fall back to Class.forName(name)
        try {
            // Passing false loads the class without running its static initializers. The fallback
            // below uses the caller's loader and does initialize it.
            return Class.forName(name, false, getDefaultClassLoader());
        } catch (ClassNotFoundException e) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException ex) {
                // The cause attached is the first failure from the default loader, not the
                // fallback's.
                throw new RuntimeException("找不到指定的class！请仅在明确确定会有 class 的时候，调用该方法", e);
            }
        }
    }

    /**
     * 获取默认的 ClassLoader
     *
     * @return class加载器
     */
    public static ClassLoader getDefaultClassLoader() {
        ClassLoader cl = null;
        try {
            // The context loader may be null, or reading it may throw; both cases fall through to
            // the next choice.
            cl = Thread.currentThread().getContextClassLoader();
        } catch (Throwable ex) {
            // Cannot access thread context ClassLoader
        }
        if (cl == null) {
            // No thread context class loader -> use class loader of this class.
            cl = ClassUtils.class.getClassLoader();
            if (cl == null) {
                // getClassLoader() returning null indicates the bootstrap ClassLoader
                try {
                    cl = ClassLoader.getSystemClassLoader();
                } catch (Throwable ex) {
                    // Cannot access system ClassLoader - null is returned
                }
            }
        }
        // May still be null when even the system loader cannot be read.
        return cl;
    }

    /**
     * 设置对象属性
     *
     * @param obj   对象
     * @param field 字段对象
     * @param value 字段值对象
     */
    public static void set(Object obj, Field field, Object value) {
        set(obj, field.getName(), value);
    }

    /**
     * 设置对象属性
     *
     * @param obj   对象
     * @param fieldName 字段名 （ 建议：camel 格式。 数据库映射中文件名直接取大写下划线 ）
     * @param fieldValue 字段值
     */
    public static void set(Object obj, String fieldName, Object fieldValue) {
        // 获取对象类型
        Class<?> clazz = obj.getClass();
        try {
            // 先尝试调用设置方法
            Method setMethod = clazz.getDeclaredMethod("set" + StringUtils.capitalize(fieldName),
                    fieldValue == null ? Object.class : fieldValue.getClass());
            setMethod.invoke(obj, fieldValue);
        } catch (InvocationTargetException e) {
            // The setter itself failed: its exception is passed on, the field is left untouched.
            throw new RuntimeException(e.getTargetException());
        }  catch (NoSuchMethodException | IllegalAccessException ignored) {
            // 根据字段名获取字段
            Map<String, Field> fieldMap = getDeclaredFieldsMap(clazz);
            Field field = fieldMap.get(fieldName);
            // An unknown field name is ignored without error.
            if (field != null){
                field.setAccessible(true);
                try {
                    field.set(obj, fieldValue);
                } catch (IllegalAccessException ig) {
                    ig.printStackTrace();
                }
            }

        }
    }

    /**
     * 获取对象属性字段
     *
     * @param obj       对象
     * @param fieldName 字段名 （ 建议：camel 格式。 数据库映射中文件名直接取大写下划线 ）
     * @param type      字段类型
     * @param <T> 字段class
     * @return 对象
     */
    public static <T> T get(Object obj, String fieldName, Class<T> type) {
        Object o = get(obj, fieldName);
        // type.cast throws ClassCastException when the value is of another type.
        return o != null ? type.cast(o) : null;
    }

    /**
     * 获取对象属性字段
     * 如果获取到的值为空，则取默认值
     *
     * @param obj       对象
     * @param fieldName 字段名 （ 建议：camel 格式。 数据库映射中文件名直接取大写下划线 ）
     * @param type      字段类型
     * @param <T> 字段class
     * @return 对象，如果为空返回默认值
     */
    public static <T> T get(Object obj, String fieldName, Class<T> type, T defaultValue) {
        Object o = get(obj, fieldName);
        // The default applies only to a null value, not to a failed cast.
        return o != null ? type.cast(o) : defaultValue;
    }

    /**
     * 获取对象属性字段
     *
     * @param obj   对象
     * @param field 字段对象
     * @return 对象
     */
    public static Object get(Object obj, Field field){
        return get(obj, field.getName());
    }

    /**
     * 获取对象属性字段
     *
     * @param obj 对象
     * @param fieldName 字段名
     * @return 对象值
     */
    public static Object get(Object obj, String fieldName) {
        // 获取对象类型
        Class<?> clazz = obj.getClass();
        Object value = null;
        try {
            try {
                Method getMethod;
                try {
                    // 先尝试调用获取方法
                    getMethod = clazz.getDeclaredMethod("get" + StringUtils.capitalize(fieldName));
                } catch (NoSuchMethodException e) {
                    // 尝试不转首字母大写的获取方法
                    getMethod = clazz.getDeclaredMethod("get" + fieldName);
                }
                // Anything thrown by the getter is caught below, its message printed, and null
                // returned.
                value = getMethod.invoke(obj);
            } catch (NoSuchMethodException e) {
                // 根据字段名获取字段
                Map<String, Field> fieldMap = getDeclaredFieldsMap(clazz);
                // Static and final fields are absent from this map, so they read as null.
                Field field = fieldMap.get(fieldName);
                if (field != null) {
                    // 开启访问允许
                    field.setAccessible(true);
                    value = field.get(obj);
                    // 关闭访问允许
                    field.setAccessible(false);
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return value;
    }

}
