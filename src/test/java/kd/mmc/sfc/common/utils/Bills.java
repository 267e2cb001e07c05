/*
 * Test helpers that build bills from name and value pairs, wrap rows into an entry collection, and
 * save bills with the platform save operation.
 */
package kd.mmc.sfc.common.utils;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/** Builds bills for the tests and saves them as the platform's callers do. */
final class Bills {

    static DynamicObject obj(String entity, Object... fields) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        // fields alternates names and values, so an odd count throws
        // ArrayIndexOutOfBoundsException and a non-String name throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        return obj;
    }

    static DynamicObjectCollection rows(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(Arrays.asList(rows));
        return collection;
    }

    static DynamicObject[] save(String entity, DynamicObject... bills) {
        OperationServiceHelper.executeOperate("save", entity, bills, OperationResultUtils.createStrictOperateOption());
        // The same array is returned, so tests keep the saved instances and can check them.
        return bills;
    }
}
