/* Stand-in for the kd.bos platform, which cannot be had here: fills the referenced objects of bills from the store. */
package kd.bos.data;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.servicehelper.BillStore;

public class BusinessDataReader {

    /** Each referenced object that is stored under its own entity is replaced by the stored one. */
    public static void loadRefence(Object[] dataEntities, IDataEntityType type) {
        for (Object obj : dataEntities) {
            for (Map.Entry<String, Object> field : ((DynamicObject) obj).getValues().entrySet()) {
                if (field.getValue() instanceof DynamicObjectCollection) {
                    loadRefence(((DynamicObjectCollection) field.getValue()).toArray(), type);
                } else if (field.getValue() instanceof DynamicObject) {
                    DynamicObject ref = (DynamicObject) field.getValue();
                    DynamicObject stored = ref.getDataEntityType() == null ? null
                            : BillStore.bills(ref.getDataEntityType().getName()).get(ref.getPkValue());
                    if (stored != null) {
                        field.setValue(stored);
                    }
                }
            }
        }
    }
}
