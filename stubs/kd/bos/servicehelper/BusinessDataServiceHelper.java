/* Stand-in for the kd.bos platform, which cannot be had here: loads saved bills that match filters. */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /** The stored bills of which some row matches every filter; all their fields are loaded. */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return BillStore.bills(entity).values().stream()
                .filter(bill -> Arrays.stream(filters).allMatch(f -> f.matches(bill, null, null)))
                .toArray(DynamicObject[]::new);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject bill : load(entity, fields, filters)) {
            result.put(bill.getPkValue(), bill);
        }
        return result;
    }
}
