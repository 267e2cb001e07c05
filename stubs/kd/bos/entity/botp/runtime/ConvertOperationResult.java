/* Stand-in for the kd.bos platform, which cannot be had here: the reports and target bills of a push. */
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public class ConvertOperationResult {
    private final List<SourceBillReport> billReports = new ArrayList<>();
    private final List<DynamicObject> targets = new ArrayList<>();

    public boolean isSuccess() {
        return billReports.stream().allMatch(SourceBillReport::isSuccess);
    }

    public List<SourceBillReport> getBillReports() {
        return billReports;
    }

    public List<DynamicObject> getTargets() {
        return targets;
    }

    public List<DynamicObject> loadTargetDataObjects(BiConsumer<Object[], MainEntityType> loader, MainEntityType type) {
        loader.accept(targets.toArray(), type);
        return targets;
    }
}
