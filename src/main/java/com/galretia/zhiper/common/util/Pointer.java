/*
 * Holds one call's state for the hooks of a Functional. The Functional and the target are fixed at
 * construction, while arguments and return value are filled in later through setters.
 * FunctionalTest checks that a before hook sees the arguments and a null return value.
 */
package com.galretia.zhiper.common.util;

/**
 * 调用切点
 */
public class Pointer {

    private Functional functional;
    private Object target;
    private Object[] arguments;
    /**
     * Stays null until setReturnValue is called; the setters do no checks.
     */
    private Object returnValue;

    /**
     * 实例化
     * @param functional 调用的 Functional
     * @param target 目标
     */
    public Pointer(Functional functional, Object target){
        this.functional = functional;
        this.target = target;
    }

    public Functional getFunctional() {
        return functional;
    }

    public Object getTarget() {
        return target;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }
}
