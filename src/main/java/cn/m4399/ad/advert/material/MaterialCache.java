/*
 * Holds at most one preloaded material per ad unit id in a static map. Every access locks on the
 * class, and put replaces whatever the unit already had.
 */
package cn.m4399.ad.advert.material;

import java.util.HashMap;
import java.util.Map;

/**
 * The preloaded materials, one for each ad unit.
 */
public final class MaterialCache {
    private static final Map<String, AdMaterial> materials = new HashMap<>();

    private MaterialCache() {
    }

    static synchronized void put(String unitId, AdMaterial material) {
        materials.put(unitId, material);
    }

    static synchronized AdMaterial get(String unitId) {
        return materials.get(unitId);
    }

    static synchronized void remove(String unitId) {
        materials.remove(unitId);
    }

    public static synchronized void clear() {
        materials.clear();
    }
}
