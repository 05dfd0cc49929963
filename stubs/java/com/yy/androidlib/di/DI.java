/*
 * Stand-in for the outside com.yy.androidlib DI library (not served by any registry), written from its callers.
 * inject(target): a target with @Bean methods is a module; its providers are registered by return type. Then every
 * @InjectBean field of the target, up its class chain, gets its bean: a provided one, or else a singleton built with
 * the type's no-argument constructor, itself injected and its @AfterInject methods run. Last the target's own
 * @AfterInject methods run. A new module (one per application) starts a new object graph.
 */
package com.yy.androidlib.di;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class DI {

    private static final Map<Class<?>, Method> PROVIDERS = new HashMap<>();
    private static final Map<Class<?>, Object> MODULES = new HashMap<>();
    private static final Map<Class<?>, Object> BEANS = new HashMap<>();

    private DI() {
    }

    public static synchronized void inject(Object target) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Bean.class)) {
                if (!MODULES.containsValue(target)) {
                    // a new module starts a new object graph (one per application)
                    PROVIDERS.clear();
                    MODULES.clear();
                    BEANS.clear();
                    BEANS.put(target.getClass(), target);
                }
                method.setAccessible(true);
                PROVIDERS.put(method.getReturnType(), method);
                MODULES.put(method.getReturnType(), target);
            }
        }
        injectFields(target);
        runAfterInject(target);
    }

    private static void injectFields(Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(InjectBean.class) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, bean(field.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }

    private static Object bean(Class<?> type) {
        Object bean = BEANS.get(type);
        if (bean != null) {
            return bean;
        }
        Method provider = PROVIDERS.get(type);
        if (provider == null) {
            for (Map.Entry<Class<?>, Method> entry : PROVIDERS.entrySet()) {
                if (type.isAssignableFrom(entry.getKey())) {
                    provider = entry.getValue();
                    break;
                }
            }
        }
        try {
            if (provider != null) {
                bean = provider.invoke(MODULES.get(provider.getReturnType()));
                BEANS.put(type, bean);
                return bean;
            }
            if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
                // nothing provides it yet (no module injected): the field stays empty
                return null;
            }
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
            BEANS.put(type, bean);
            injectFields(bean);
            runAfterInject(bean);
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create bean " + type.getName(), e);
        }
    }

    private static void runAfterInject(Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(AfterInject.class)) {
                    method.setAccessible(true);
                    try {
                        method.invoke(target);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("@AfterInject failed: " + method, e);
                    }
                }
            }
        }
    }
}
