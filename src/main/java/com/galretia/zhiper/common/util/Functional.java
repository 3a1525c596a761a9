/*
 * Calls one reflected method on a fixed target, with arguments read from fastjson data. invoke
 * first turns a JSONObject into nested form through dispose, where dotted and indexed keys such as
 * "a.b" or "list[0].x" become nested objects and arrays. It then picks each argument by its @Param
 * name or its parameter name, while a JSONArray supplies arguments by position instead. The @Param
 * required and pattern rules are checked next, and the call runs with a Pointer that the optional
 * before and after consumers receive, the after one with the return value set.
 */
package com.galretia.zhiper.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galretia.zhiper.common.anno.Param;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Function
 */
public class Functional {

    /**
     * Receiver of the call; for a static method Method.invoke ignores it.
     */
    private Object target;
    private Method method;
    /**
     * invoke sizes and fills the argument array from this array, not from method, so only the
     * constructor keeps the two in step.
     */
    private Parameter[] parameters;

    /**
     * 使用object实例化
     * @param target 目标
     * @param method 方法
     */
    public Functional(Object target, Method method){
        this.target = target;
        this.method = method;
        this.parameters = method.getParameters();
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Changing only the method leaves parameters describing the old one, so setParameters must
     * follow for invoke to build matching arguments.
     */
    public void setMethod(Method method) {
        this.method = method;
    }

    public Parameter[] getParameters() {
        return parameters;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    /**
     * 处理json参数
     * @param json 数据集合
     * @param key 参数key
     * @param value 值
     */
    protected void dispose(JSONObject json, String key, Object value){
        // With no size limit, any int index in "name[i]" is accepted here.
        dispose(json, key, value, Integer.MAX_VALUE);
    }

    /**
     * 处理json参数
     * @param json 数据集合
     * @param key 参数key
     * @param value 值
     * @param maxSize 数组最大长度
     */
    private void dispose(JSONObject json, String key, Object value, int maxSize){
        // Splits at the first dot only: "a.b.c" gives "a" and "b.c", and the rest is handled by
        // recursion one level down.
        String[] props = key.split("\\.", 2);
        if (props.length == 1){
            json.put(key, value);
        }else {
            String prop = props[0];
            // A head like "items[2]" names an array element; names must be ASCII letters and
            // digits, so any other head falls to the plain object branch.
            Pattern pattern = Pattern.compile("^([a-zA-Z0-9]+)\\[(\\d+)\\]$");
            Matcher matcher = pattern.matcher(prop);
            if (matcher.find()){
                prop = matcher.group(1);
                int index;
                try {
                    // Digits too long for an int end up in the catch and are reported the same way
                    // as an index over the limit.
                    index = Integer.parseInt(matcher.group(2));
                } catch (NumberFormatException e) {
                    throw new RuntimeException(String.format("args %s index out of range", key));
                }
                // maxSize caps how far an array may be padded; from dispose(JSONObject) it is the
                // number of keys, so with three keys an index of 3 is refused.
                if (index >= maxSize){
                    throw new RuntimeException(String.format("args %s index out of range", key));
                }
                if (!json.containsKey(prop)){
                    json.put(prop, new JSONArray());
                }
                JSONArray jsonArray = json.getJSONArray(prop);
                // Pads with empty objects until the index exists: for "list[2].x" on a new array,
                // three objects are added and the third receives x.
                while (jsonArray.size() <= index){
                    jsonArray.add(new JSONObject());
                }
                JSONObject jo = jsonArray.getJSONObject(index);
                dispose(jo, props[1], value, maxSize);
            }else {
                if (!json.containsKey(prop)){
                    json.put(prop, new JSONObject());
                }
                JSONObject jo = json.getJSONObject(prop);
                dispose(jo, props[1], value, maxSize);
            }
        }
    }

    /**
     * 处理json参数
     * @param params 数据集合
     * @return json处理过的数据
     */
    protected JSONObject dispose(JSONObject params){
        // For example {"a.b":1, "list[0].x":2} becomes {"a":{"b":1},"list":[{"x":2}]}.
        JSONObject result = new JSONObject();
        // 重新按key排序
        Set<String> keys = new TreeSet<>(params.keySet());
        // Sorted order fixes the build order, so "list[0].a" is handled before "list[1].a".
        for (String key : keys) {
            dispose(result, key, params.get(key), keys.size());
        }
        return result;
    }

    /**
     * 调用
     * @param params 传递json参数
     * @return 结果
     */
    public Object invoke(JSON params){
        return invoke(params, null, null);
    }


    /**
     * 调用
     * @param params 传递json参数
     * @param before 执行前方法
     * @return 结果
     */
    public Object invokeBefore(JSON params, Consumer<Pointer> before){
        return invoke(params, before, null);
    }

    /**
     * 调用
     * @param params 传递json参数
     * @param after 执行后方法
     * @return 结果
     */
    public Object invokeAfter(JSON params, Consumer<Pointer> after){
        return invoke(params, null, after);
    }

    /**
     * 调用
     * @param params 传递json参数
     * @param before 执行前方法
     * @param after 执行后方法
     * @return 结果
     */
    public Object invoke(JSON params, Consumer<Pointer> before, Consumer<Pointer> after){
        // Parameters that params does not fill stay null; with null params that is all of them,
        // since null is neither an object nor an array.
        Object[] args = new Object[this.parameters.length];
        JSONObject paramObject = null;
        JSONArray paramArray = null;
        if (params instanceof JSONObject){
            paramObject = dispose((JSONObject)params);
        }else {
            // Any JSON that is not a JSONObject is cast to JSONArray here.
            paramArray = (JSONArray)params;
        }
        for (int i=0;i< this.parameters.length;i++){
            Parameter parameter = this.parameters[i];
            // 参数显示名称
            String argName = parameter.getName();
            // 参数类型
            Class<?> parameterType = parameter.getType();
            // 参数注解
            Param param = parameter.getAnnotation(Param.class);
            if (paramObject != null) {
                if (param != null){
                    // The annotation's value wins over its name, and the Java parameter name is
                    // used only when both are empty.
                    String paramName = StringUtils.defaultIfEmpty(param.value(), param.name());
                    argName = StringUtils.defaultIfEmpty(paramName, argName);
                }

                // A bean-like parameter with no matching key is built from the whole object, its
                // fields taken from top-level keys. Wrapper numbers pass the Number check because
                // their superclass is Number; Boolean and Character are named.
                if (!parameterType.isPrimitive() && parameterType.getSuperclass() != Number.class
                        && parameterType != Boolean.class && parameterType != Character.class
                        && parameterType != String.class && parameterType != Date.class
                        && parameterType != java.sql.Date.class && !paramObject.containsKey(argName)){
                    args[i] = paramObject.toJavaObject(parameterType);
                }else {
                    // getObject converts the found value to the parameter type; a missing key
                    // gives null.
                    args[i] = paramObject.getObject(argName, parameterType);
                }
            }else if (paramArray != null) {
                // Array input is positional: element i feeds parameter i, whatever the names.
                args[i] = paramArray.getObject(i, parameterType);
            }

            if (param != null) {
                // A value counts as missing when it is null or its toString is blank, so an empty
                // string also fails required.
                if (param.required() && (args[i] == null || StringUtils.isBlank(args[i].toString()))) {
                    throw new RuntimeException(String.format("args %s is required", argName));
                }
                // The pattern must match the whole string form of the value, as String.matches
                // does; a null value fails any non-blank pattern.
                if (StringUtils.isNotBlank(param.pattern())
                        && (args[i] == null || !args[i].toString().matches(param.pattern()))) {
                    throw new RuntimeException(String.format("args %s not matched", argName));
                }
            }
        }

        // Validation errors above are thrown directly; from here on every exception, including one
        // from the method itself, is wrapped in a RuntimeException.
        try {
            // One Pointer is shared by before and after; the arguments are set before the first
            // consumer runs, and the return value only after the method returns.
            Pointer pointer = new Pointer(this, this.target);
            pointer.setArguments(args);
            if (before != null){
                before.accept(pointer);
            }
            // An exception from the method arrives as an InvocationTargetException and is wrapped
            // as it is, so the real cause sits one level deeper.
            Object returnValue = this.method.invoke(this.target,args);
            pointer.setReturnValue(returnValue);
            if (after != null){
                after.accept(pointer);
            }
            return returnValue;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
