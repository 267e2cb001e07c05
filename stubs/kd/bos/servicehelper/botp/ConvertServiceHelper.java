/*
 * Stand-in for the kd.bos platform, which cannot be had here: pushes selected entry rows of stored source bills into new target bills, one per source
 * bill, with one billentry row per selected row.
 */
package kd.bos.servicehelper.botp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.servicehelper.BillStore;

public class ConvertServiceHelper {

    public static ConvertOperationResult push(PushArgs args) {
        ConvertOperationResult result = new ConvertOperationResult();
        Map<Object, List<ListSelectedRow>> bySource = args.getSelectedRows().stream()
                .collect(Collectors.groupingBy(ListSelectedRow::getPrimaryKeyValue, LinkedHashMap::new, Collectors.toList()));
        bySource.forEach((sourceId, rows) -> {
            DynamicObject source = BillStore.bills(args.getSourceEntityNumber()).get(sourceId);
            if (source == null) {
                result.getBillReports().add(new SourceBillReport(
                        "Source bill " + sourceId + " of " + args.getSourceEntityNumber() + " is not found."));
                return;
            }
            DynamicObject target = new DynamicObject(EntityMetadataCache.getDataEntityType(args.getTargetEntityNumber()));
            DynamicObjectCollection targetEntries = new DynamicObjectCollection();
            for (ListSelectedRow row : rows) {
                DynamicObjectCollection sourceEntries = source.getDynamicObjectCollection(row.getEntryEntityKey());
                DynamicObject sourceEntry = sourceEntries == null ? null : sourceEntries.stream()
                        .filter(e -> row.getEntryPrimaryKeyValue().equals(e.getPkValue())).findFirst().orElse(null);
                if (sourceEntry == null) {
                    result.getBillReports().add(new SourceBillReport("Entry " + row.getEntryPrimaryKeyValue()
                            + " of source bill " + sourceId + " is not found."));
                    return;
                }
                DynamicObject entry = new DynamicObject(null);
                // Every field of the source row is copied as it is, unlike the platform, which
                // maps fields through the conversion rule set up between the two entities.
                sourceEntry.getValues().forEach(entry::set);
                entry.set("id", null);
                entry.set("srcbillid", sourceId);
                entry.set("srcbillentryid", sourceEntry.getPkValue());
                targetEntries.add(entry);
            }
            target.set("billentry", targetEntries);
            result.getBillReports().add(new SourceBillReport(null));
            result.getTargets().add(target);
        });
        return result;
    }
}
