/* Stand-in for the kd.bos platform, which cannot be had here: flat rows of saved bills, one per row of the entry named in the fields. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /**
     * The query name and orderBy are ignored here, so rows come back in the order the bills were
     * stored, unlike the platform's queryDataSet, which sorts by orderBy.
     */
    public static DataSet queryDataSet(String name, String entity, String fields, QFilter[] filters, String orderBy) {
        String[] names = fields.split(",");
        List<Row> rows = new ArrayList<>();
        for (DynamicObject bill : BillStore.bills(entity).values()) {
            String entryName = Arrays.stream(names).map(f -> f.trim().split("\\.")[0])
                    .filter(f -> bill.get(f) instanceof DynamicObjectCollection).findFirst().orElse(null);
            List<DynamicObject> entries = entryName == null ? Arrays.asList((DynamicObject) null)
                    : bill.getDynamicObjectCollection(entryName);
            for (DynamicObject entry : entries) {
                if (Arrays.stream(filters).allMatch(f -> f.matches(bill, entryName, entry))) {
                    Map<String, Object> values = new HashMap<>();
                    for (String field : names) {
                        List<Object> found = QFilter.resolve(bill, entryName, entry, field.trim());
                        values.put(field.trim(), found.isEmpty() ? null : found.get(0));
                    }
                    rows.add(new Row(values));
                }
            }
        }
        return new DataSet(rows.iterator());
    }
}
