/*
 * Stand-in for the kd.bos platform, which cannot be had here: save puts bills into the store; submit moves stored bills from status A to B and audit
 * from B to C, refusing any other.
 */
package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BillStore;

public class OperationServiceHelper {
    private static final Map<String, String[]> STATUS_MOVES = Map.of("submit", new String[]{"A", "B"}, "audit", new String[]{"B", "C"});

    public static OperationResult executeOperate(String operation, String entity, DynamicObject[] bills, OperateOption option) {
        if (!"save".equals(operation)) {
            return executeOperate(operation, entity, Arrays.stream(bills).map(DynamicObject::getPkValue).toArray(), option);
        }
        OperationResult result = new OperationResult();
        for (DynamicObject bill : bills) {
            if (bill.get("billstatus") == null) {
                bill.set("billstatus", "A");
            }
            BillStore.bills(entity).put(bill.getPkValue(), bill);
            result.getSuccessPkIds().add(bill.getPkValue());
        }
        return result;
    }

    /**
     * Only submit and audit are known, as fixed status moves, unlike the platform, which runs the
     * operation configured on the entity with its validators and plugins.
     */
    public static OperationResult executeOperate(String operation, String entity, Object[] ids, OperateOption option) {
        String[] move = STATUS_MOVES.get(operation);
        OperationResult result = new OperationResult();
        for (Object id : ids) {
            DynamicObject bill = BillStore.bills(entity).get(id);
            if (move == null || bill == null || !move[0].equals(bill.getString("billstatus"))) {
                result.getErrorMessages().add(operation + " refused for bill " + id + " of " + entity
                        + (bill == null ? ": it is not stored." : " in status " + bill.getString("billstatus") + "."));
            } else {
                bill.set("billstatus", move[1]);
                result.getSuccessPkIds().add(id);
            }
        }
        return result;
    }
}
