/* Stand-in for the kd.bos platform, which cannot be had here: gives bills and their entry rows that have no id a fresh one. */
package kd.bos.orm.sequence;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.DBRoute;
import kd.bos.orm.ORM;

public class SequenceReader {
    private final DBRoute route;

    public SequenceReader(DBRoute route) {
        this.route = route;
    }

    public void autoSetPrimaryKey(List<? extends DynamicObject> objects, IDataEntityType type) {
        for (DynamicObject obj : objects) {
            if (obj.getPkValue() == null) {
                obj.set("id", ORM.create().genLongIds(route.getRouteKey() + "." + type.getName(), 1)[0]);
            }
            for (Object value : obj.getValues().values()) {
                if (value instanceof DynamicObjectCollection) {
                    autoSetPrimaryKey((DynamicObjectCollection) value, type);
                }
            }
        }
    }
}
