package com.elvatix.adunion.strategy;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the adapter and initializer factories. Each factory keeps its own instances, one per
 * key.
 */
public abstract class AdLoader2<T> {

    private final Map<String, T> instances = new HashMap<>();

    /**
     * Returns the instance kept under key, building className by reflection (its no-arg
     * constructor, checked against type) on the first request. A null or unknown class name
     * throws, and nothing is kept.
     */
    protected synchronized T instantiate(String key, String className, Class<T> type) throws ReflectiveOperationException {
        T instance = instances.get(key);
        if (instance == null) {
            Constructor<? extends T> constructor = Class.forName(className).asSubclass(type).getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
            instances.put(key, instance);
        }
        return instance;
    }
}
