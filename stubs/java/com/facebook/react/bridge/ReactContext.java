/*
 * Stand-in for React Native's bridge (its JS engine ships only as Android native code, so it cannot run here):
 * the context of one React instance. It holds the native modules that JS can call
 * (callNativeMethod calls a @ReactMethod by module and method name, as the bridge does for JS) and keeps every
 * call native code makes to a JS module (getJSModule), such as emitted events, for the JS side (getJsCalls).
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<>();
    private final List<Object[]> jsCalls = new CopyOnWriteArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModules(Collection<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** A JS module: each call on it is kept as {module interface, method name, arguments}. */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    jsCalls.add(new Object[] {jsInterface, method.getName(), args == null ? new Object[0] : args});
                    return null;
                }));
    }

    /** The calls native code made to JS modules, oldest first. */
    public List<Object[]> getJsCalls() {
        return new ArrayList<>(jsCalls);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : nativeModules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    /** Calls the @ReactMethod methodName of the module named moduleName with args, as JS does. */
    public void callNativeMethod(String moduleName, String methodName, Object... args) {
        for (NativeModule module : nativeModules) {
            if (!module.getName().equals(moduleName)) {
                continue;
            }
            for (Method method : module.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                        && method.getParameterTypes().length == args.length) {
                    try {
                        method.invoke(module, args);
                        return;
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
        throw new IllegalArgumentException("no native method " + moduleName + "." + methodName);
    }

    public void destroy() {
        for (NativeModule module : nativeModules) {
            module.onCatalystInstanceDestroy();
        }
        nativeModules.clear();
    }
}
