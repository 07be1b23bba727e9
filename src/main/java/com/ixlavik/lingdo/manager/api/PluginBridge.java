/*
 * Holds the reflective link to the channel plugin. The first findMethod loads the class named by
 * JointManager, creates it with its no-argument constructor, and keeps both for later lookups and
 * calls. findMethod returns null on any failure, and invokeMethod turns a null method or any
 * invocation error into UtilException. PluginApi therefore handles "not implemented" and "plugin
 * threw" in one catch.
 */
package com.ixlavik.lingdo.manager.api;

import android.content.Context;
import android.util.Log;

import com.ixlavik.lingdo.lib.utils.UtilException;
import com.ixlavik.lingdo.manager.JointManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class PluginBridge {

    private String logTag = this.getClass().getSimpleName();
    private Class<?> pluginClass;
    private Object pluginInstance;

    /**
     * 获取PluginApi类所有的public方法的名字
     *
     * @return
     */
    public static List<String> listPublicMethodNames() {
        // getDeclaredMethods on PluginApi lists only PluginApi's own public methods, not this
        // class's, in no specified order. Any exception returns the names collected so far.
        List<String> result = new ArrayList<String>();
        try {
            PluginApi instance = PluginApi.getInstance();
            Class<?> pClass = instance.getClass();
            Method[] methodArray = pClass.getDeclaredMethods();//获取该类的函数，包括public和private修饰的所有函数，但是不包括父类的
            for (Method method : methodArray) {
                if (Modifier.isPublic(method.getModifiers())) {
                    result.add(method.getName());
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    protected static void initConfig(Context context) {
        /** 加载jo/cfg配置文件  */
		JointManager.getInstance().initCfgConfigFile(context);
    }

    /**
     * @return 获取插件类名称
     */
    private static String getPluginClassName(){
        return JointManager.getInstance().getPluginSdkClassName();
    }

    /**
     * 调用方法
     *
     * @param method 方法
     * @param args   参数
     * @return 返回值
     * @throws UtilException 调用异常
     */
    final Object invokeMethod(Method method, Object... args) throws UtilException {
        if (method == null) {
            throw new UtilException("该渠道还未实现此方法!");
        }
        try {
            // A plugin exception arrives wrapped in InvocationTargetException and is reported with
            // the same message as a missing method.
            return method.invoke(pluginInstance, args);
        } catch (Exception e) {
            e.printStackTrace();
            throw new UtilException("该渠道还未实现此方法!");
        }
    }

    /**
     * 查找方法
     *
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     * @return Method，找不到时为null
     */
    final Method findMethod(String methodName, Class<?>... parameterTypes) {
        // getDeclaredMethod finds only methods declared on the plugin class itself, not inherited
        // ones, and parameter types must match exactly; int.class and Integer.class differ.
        Method method = null;
        try {
            // A loading failure throws RuntimeException, which the outer catch logs as "not
            // found", so the caller just gets null. If Class.forName failed, pluginClass stays
            // null and the next call tries again.
            if (pluginClass == null){ //该变量是反射到的插件类
                try {
                    pluginClass = Class.forName(JointManager.getInstance().getPluginSdkClassName());
                    pluginInstance = pluginClass.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("className:" + JointManager.getInstance().getPluginSdkClassName() + " happen exception");
                }
            }
            //方法不存在时抛异常，由下方捕获并返回null
            method = pluginClass.getDeclaredMethod(methodName, parameterTypes);
        } catch (Exception e) {
            Log.d(logTag, methodName + " is not found.");
        }

        return method;
    }

    /**
     * Same loading as the lazy branch in findMethod, but the RuntimeException reaches the caller
     * instead of being swallowed.
     */
    private void loadPluginClass() {
        try {
            pluginClass = Class.forName(JointManager.getInstance().getPluginSdkClassName());
            pluginInstance = pluginClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("className:" + JointManager.getInstance().getPluginSdkClassName() + " happen exception");
        }
    }
}
