package com.didi.sdk.util;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's singleton registry, which can't be had here: one instance per class,
 * made through its no-arg constructor (private ones included) on first use.
 */
public class SingletonHolder {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private SingletonHolder() {
    }

    public static synchronized <T> T getInstance(Class<T> clazz) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            INSTANCES.put(clazz, instance);
        }
        return clazz.cast(instance);
    }
}
