/* Stand-in for the kd.bos platform, which cannot be had here: one row of a query, read by field path. */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * Values come from the map given at construction; an absent name gives null, and getInteger
 * narrows what getLong reads.
 */
public class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Long getLong(String name) {
        Object value = values.get(name);
        return value == null ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }

    public Integer getInteger(String name) {
        Long value = getLong(name);
        return value == null ? null : value.intValue();
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = values.get(name);
        return value == null ? null : new BigDecimal(value.toString());
    }

    public Boolean getBoolean(String name) {
        Object value = values.get(name);
        return value == null ? null : Boolean.valueOf(value.toString());
    }

    public Date getDate(String name) {
        return (Date) values.get(name);
    }
}
