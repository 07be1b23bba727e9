/*
 * Holds the parts of a reflective method call: the class name, method name and parameter types are
 * fixed at construction, and the arguments are set separately through setArguments.
 */
package com.ixlavik.lingdo.lib.utils;

final public class ReflectMethodCall {
    public String className;

    public String methodName;

    public Class<?>[] parameterTypes;

    public Object[] arguments;

    public ReflectMethodCall(final String className, final String methodName, final Class<?>... parameterTypes) {
        this.className = className;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    /**
     * 设置方法参数.
     * 
     * @param arguments 方法参数
     */
    public final void setArguments(Object... arguments) {
        this.arguments = arguments;
    }
}
