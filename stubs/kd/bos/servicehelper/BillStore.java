/* Stand-in for the kd.bos platform, which cannot be had here: the in-memory store of saved bills, per entity, in the order they were saved. */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class BillStore {
    private static final Map<String, Map<Object, DynamicObject>> BILLS = new ConcurrentHashMap<>();

    public static Map<Object, DynamicObject> bills(String entity) {
        return BILLS.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }
}
