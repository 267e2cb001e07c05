/* Stand-in for the kd.bos platform, which cannot be had here: a condition on a dotted field path, joined to others with and. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /**
     * Whether the bill matches, read on one row of the entry named entryName (null: on the bill
     * alone); a path through another entry matches when any of its rows does.
     */
    public boolean matches(DynamicObject bill, String entryName, DynamicObject entry) {
        boolean hit = false;
        for (Object found : resolve(bill, entryName, entry, property)) {
            hit |= "in".equals(cp) ? ((Collection<?>) value).stream().anyMatch(v -> same(v, found))
                    : "!=".equals(cp) != same(value, found);
        }
        return hit && ands.stream().allMatch(f -> f.matches(bill, entryName, entry));
    }

    /** The values a dotted path reaches; a referenced object stands for its primary key. */
    public static List<Object> resolve(DynamicObject bill, String entryName, DynamicObject entry, String path) {
        String[] parts = path.split("\\.");
        boolean onEntry = parts[0].equals(entryName);
        List<Object> current = new ArrayList<>();
        current.add(onEntry ? entry : bill);
        for (int i = onEntry ? 1 : 0; i < parts.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object obj : current) {
                Object v = obj instanceof DynamicObject ? ((DynamicObject) obj).get(parts[i]) : null;
                if (v instanceof Collection) {
                    next.addAll((Collection<?>) v);
                } else if (obj != null) {
                    next.add(v);
                }
            }
            current = next;
        }
        current.replaceAll(v -> v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
        return current;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return Objects.equals(a, b);
    }
}
