/*
 * Keeps a table of a plugin object's public methods, found by reflection and keyed by name, so
 * they can be checked against parameter classes and invoked by name. registerMethods fills the
 * table from one target, hasMatchingMethod tests an entry's parameter list, and invokeMethod calls
 * the entry on its stored target. All three share the one map of a lazily created instance.
 */
package com.ixlavik.lingdo.lib.net;

import android.util.Log;

import com.ixlavik.lingdo.plugin.Plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件方法管理,负责插件方法动态查询。
 */
public final class PluginMethodRegistry {

    private String LOG_TAG = "CustomMadeMethod";

    private static PluginMethodRegistry instance = null;

    /**
     * A zero-length array used only as the monitor around creating the instance.
     */
    private static byte[] LOCK = new byte[0];

    private static PluginMethodRegistry getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new PluginMethodRegistry();
            }
        }
        return instance;
    }

    /**
     * Holds one entry per method name, so a later method with the same name, such as an overload,
     * replaces the earlier one.
     */
    private Map<String, MethodEntry> methodMap = new HashMap<String, MethodEntry>();

    /**
     * 判断是否有对应的方法
     */
    private boolean hasMatchingMethod(String name, Class<?>... args) {
        boolean matchMethod = false;
        if (methodMap.containsKey(name)) {
            MethodEntry entry = methodMap.get(name);
            Method method = entry.method;
            Class[] classes = method.getParameterTypes();
            // Parameters must match in count and, position by position, by exact class name. For
            // example, a parameter declared int does not match Integer.class, and a supertype does
            // not match a subtype. A method with no parameters matches an empty argument list.
            if (classes.length == args.length) {
                if (classes.length == 0) {
                    matchMethod = true;
                } else {
                    for (int i = 0; i < classes.length; i++) {
                        Class<?> cls = classes[i];
                        if (cls.getName().equals(args[i].getName())) {
                            if (i == classes.length - 1) {
                                matchMethod = true;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return matchMethod;
    }

    /**
     * 注册对应方法
     */
    private void registerMethods(Plugin target) {
        Class<?> cls = target.getClass();
        try {
            // getDeclaredMethods returns only methods declared on the plugin's own class, not
            // inherited ones.
            Method[] methods = cls.getDeclaredMethods();
            for (Method method : methods) {
                int mod = method.getModifiers();
                // The modifier bits must equal exactly public, so methods that are also static,
                // final or synchronized are skipped.
                if (Modifier.PUBLIC == mod) {
                    MethodEntry entry = this.new MethodEntry();
                    entry.target = target;
                    entry.method = method;
                    methodMap.put(method.getName(), entry);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 动态调用方法
     */
    private Object invokeMethod(String name, Object... args) {
        if (methodMap.containsKey(name)) {
            MethodEntry entry = methodMap.get(name);
            try {
                Log.i(LOG_TAG, "invoke " + name + "  paramsLength:" + args.length);
                // The result is null when the name is unknown, when invocation throws, and for
                // void methods, so the return value cannot tell these cases apart.
                return entry.method.invoke(entry.target, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 方法属性类
     */
    public final class MethodEntry {
        public Object target;
        public Method method;
    }

}
