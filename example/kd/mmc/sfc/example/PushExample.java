/*
 * Builds two process plans in memory, saves them, pushes their operation rows to outsourced orders
 * through AutoCreatePurOrderBillUtils, then prints each order found through its entries' source
 * plan ids. The save has to come first, because the tests show that a push of an unsaved plan
 * throws.
 */
package kd.mmc.sfc.example;

import java.util.Map;
import java.util.Set;

import kd.bd.mpdm.common.consts.MmcAppIdConst;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.mmc.sfc.common.utils.AutoCreatePurOrderBillUtils;
import kd.mmc.sfc.common.utils.OperationResultUtils;

/**
 * Saves process plans of two organizations, only the first of which audits its outsourced orders,
 * pushes their outsourced cross-organization operations and prints the orders that were made.
 */
public class PushExample {

    /**
     * Makes an object of the given entity with only its id set; it serves for plans, operation
     * rows and the organization reference.
     */
    private static DynamicObject object(String entity, long id) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        obj.set("id", id);
        return obj;
    }

    private static DynamicObject plan(long id, long orgId) {
        DynamicObject plan = object("sfc_manftech", id);
        plan.set("org", object("bos_org", orgId));
        DynamicObjectCollection oprs = new DynamicObjectCollection();
        for (String machiningType : new String[]{"1003", "1001"}) {
            // Row ids are id * 10 + position, so plan 100 gets 1001 (type 1003) and 1002 (type
            // 1001), and plan 200 gets 2001 and 2002 in the same way.
            DynamicObject opr = object("sfc_manftech.oprentryentity", id * 10 + oprs.size() + 1);
            opr.set("machiningtype", machiningType);
            opr.set("opriscrossesacctorg", true);
            oprs.add(opr);
        }
        plan.set("oprentryentity", oprs);
        return plan;
    }

    public static void main(String[] args) {
        // Only organization 1 gets isentrustprocess set to true here; organization 2 gets no
        // parameter from this code.
        SystemParamServiceHelper.saveAppParameter(new AppParam(MmcAppIdConst.APP_SFC, 1L, 0L), Map.of("isentrustprocess", true));
        DynamicObject[] plans = {plan(100L, 1L), plan(200L, 2L)};
        OperationServiceHelper.executeOperate("save", "sfc_manftech", plans, OperationResultUtils.createStrictOperateOption());

        // All four row ids are passed, but the tests expect only cross-organization rows of
        // machining type 1003 to be pushed, which here are 1001 and 2001.
        AutoCreatePurOrderBillUtils.pushPurOrderBill(plans, Set.of(1001L, 1002L, 2001L, 2002L));

        // Orders are looked up through billentry.srcbillid because the push assigns the order ids
        // itself.
        for (DynamicObject order : BusinessDataServiceHelper.load("pm_om_purorderbill", "id,billstatus,billentry",
                new QFilter[]{new QFilter("billentry.srcbillid", "in", Set.of(100L, 200L))})) {
            System.out.println("order " + order.getPkValue() + " billstatus " + order.getString("billstatus"));
            for (DynamicObject entry : order.getDynamicObjectCollection("billentry")) {
                System.out.println("  srcbillid " + entry.get("srcbillid") + " srcbillentryid " + entry.get("srcbillentryid"));
            }
        }
    }
}
