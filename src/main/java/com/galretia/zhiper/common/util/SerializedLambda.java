package com.galretia.zhiper.common.util;

import java.lang.reflect.Method;

/**
 * lambda 表达式的序列化信息
 */
public class SerializedLambda {

    private String implMethodName;

    /**
     * 解析 lambda 表达式：读取 JDK 为可序列化 lambda 生成的 writeReplace 结果
     *
     * @param func 需要解析的 lambda 对象
     * @return 解析后的结果
     */
    public static SerializedLambda resolve(SFunction<?, ?> func) {
        try {
            Method writeReplace = func.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            java.lang.invoke.SerializedLambda lambda = (java.lang.invoke.SerializedLambda) writeReplace.invoke(func);
            SerializedLambda result = new SerializedLambda();
            result.implMethodName = lambda.getImplMethodName();
            return result;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new RuntimeException("无法解析 lambda 表达式：" + func.getClass().getName(), e);
        }
    }

    /**
     * 获取实现方法名
     * @return 实现方法名，如 getUserName
     */
    public String getImplMethodName() {
        return implMethodName;
    }
}
