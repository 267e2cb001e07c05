/* Stand-in for the kd.bos platform, which cannot be had here: a bill, an entry row or a referenced object, as named fields. */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * Fields sit in an insertion-ordered map; absent ones read as null, 0 or false.
 */
public class DynamicObject {
    private final IDataEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(IDataEntityType type) {
        this.type = type;
    }

    public IDataEntityType getDataEntityType() {
        return type;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    /**
     * Always the field id here, unlike the platform, which reads the type's declared primary key.
     */
    public Object getPkValue() {
        return values.get("id");
    }

    public long getLong(String name) {
        Object value = values.get(name);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(getString(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) values.get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name);
    }
}
