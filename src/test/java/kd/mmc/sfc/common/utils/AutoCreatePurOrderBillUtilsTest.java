/*
 * Tests AutoCreatePurOrderBillUtils through the platform services. Plans are built with Bills,
 * saved, and pushed with a set of chosen operation row ids, and the orders are then read back by
 * source plan id. The cases fix which rows are pushed, and how the per-organization
 * isentrustprocess parameter decides between an audited order and one that is only saved. They
 * also show that an unsaved plan fails the whole push, and how auditPushOrder reports a refused
 * submit.
 */
package kd.mmc.sfc.common.utils;

import static kd.mmc.sfc.common.utils.Bills.obj;
import static kd.mmc.sfc.common.utils.Bills.rows;
import static kd.mmc.sfc.common.utils.Bills.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bd.mpdm.common.consts.MmcAppIdConst;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

class AutoCreatePurOrderBillUtilsTest {

    /**
     * Every row carries quantity 5, so the pushed order entry can be checked against it.
     */
    private static DynamicObject opr(long id, String machiningType, boolean crossOrg) {
        return obj("opr", "id", id, "machiningtype", machiningType, "opriscrossesacctorg", crossOrg, "oprqty", 5);
    }

    private static DynamicObject plan(long id, long orgId, DynamicObject... oprs) {
        return obj("sfc_manftech", "id", id, "org", obj("bos_org", "id", orgId), "oprentryentity", rows(oprs));
    }

    /**
     * Orders are found through their entries' source plan id, because their own ids are not known
     * to the test.
     */
    private static DynamicObject[] ordersFrom(Long... planIds) {
        return BusinessDataServiceHelper.load("pm_om_purorderbill", "id,billstatus,billentry.srcbillid",
                new QFilter[]{new QFilter("billentry.srcbillid", "in", Arrays.asList(planIds))});
    }

    @Test
    void pushesEligibleOperationsAndAuditsOnlyWhereTheOrgAsksForIt() {
        SystemParamServiceHelper.saveAppParameter(new AppParam(MmcAppIdConst.APP_SFC, 6001L, 0L), Map.of("isentrustprocess", true));
        SystemParamServiceHelper.saveAppParameter(new AppParam(MmcAppIdConst.APP_SFC, 6002L, 0L), Map.of("isentrustprocess", false));
        // Of the rows passed in, only 61011 and 61021 are both type 1003 and cross-organization:
        // 61012 is type 1001, 61013 does not cross, and 61022 is left out of the id set.
        DynamicObject[] plans = save("sfc_manftech",
                plan(6101L, 6001L, opr(61011L, "1003", true), opr(61012L, "1001", true), opr(61013L, "1003", false)),
                plan(6102L, 6002L, opr(61021L, "1003", true), opr(61022L, "1003", true)));

        AutoCreatePurOrderBillUtils.pushPurOrderBill(plans, Set.of(61011L, 61012L, 61013L, 61021L));

        DynamicObject[] audited = ordersFrom(6101L);
        DynamicObject[] saved = ordersFrom(6102L);
        // Organization 6001 asks for audit, so its order must reach status C; 6002 does not, so
        // its order stays at A.
        assertEquals(1, audited.length);
        assertEquals("C", audited[0].getString("billstatus"));
        assertEquals(List.of(61011L), audited[0].getDynamicObjectCollection("billentry").stream().map(e -> e.get("srcbillentryid")).toList());
        assertEquals(1, saved.length);
        assertEquals("A", saved[0].getString("billstatus"));
        DynamicObject entry = saved[0].getDynamicObjectCollection("billentry").get(0);
        assertEquals(List.of(6102L, 61021L, 5), List.of(entry.get("srcbillid"), entry.get("srcbillentryid"), entry.get("oprqty")));
    }

    @Test
    void nothingEligibleMakesNoOrder() {
        // Neither row qualifies: one is type 1001 and the other does not cross organizations.
        DynamicObject[] plans = save("sfc_manftech", plan(6201L, 6001L, opr(62011L, "1001", true), opr(62012L, "1003", false)));

        AutoCreatePurOrderBillUtils.pushPurOrderBill(plans, Set.of(62011L, 62012L));

        assertEquals(0, ordersFrom(6201L).length);
    }

    @Test
    void aPlanThatIsNotStoredFailsThePushAndSavesNothing() {
        DynamicObject[] plans = {plan(6301L, 6001L, opr(63011L, "1003", true))};

        // The plan is never saved, so the push must throw, name the plan id after the fixed
        // failure prefix and leave no order behind.
        KDBizException error = assertThrows(KDBizException.class,
                () -> AutoCreatePurOrderBillUtils.pushPurOrderBill(plans, Set.of(63011L)));

        assertTrue(error.getMessage().startsWith("下推工序委外订单失败，失败原因："), error.getMessage());
        assertTrue(error.getMessage().contains("6301"), error.getMessage());
        assertEquals(0, ordersFrom(6301L).length);
    }

    @Test
    void auditPushOrderSubmitsAndAuditsGivenOrders() {
        DynamicObject[] orders = save("pm_om_purorderbill", obj("pm_om_purorderbill", "id", 7001L));

        // No plans and no row ids are given, so only order 7001 is submitted and audited; an empty
        // string means nothing failed.
        String failure = AutoCreatePurOrderBillUtils.auditPushOrder(new DynamicObject[0], Set.of(), new ArrayList<>(List.of(7001L)));

        assertEquals("", failure);
        // orders[0] is the very instance that was saved, so this holds only if the audit updates
        // that stored object.
        assertEquals("C", orders[0].getString("billstatus"));
    }

    @Test
    void auditPushOrderReportsARefusedSubmitAndStillAuditsTheRest() {
        DynamicObject[] orders = save("pm_om_purorderbill", obj("pm_om_purorderbill", "id", 7101L),
                obj("pm_om_purorderbill", "id", 7102L, "billstatus", "C"));

        // Order 7102 is already at C, so its submit is refused; the text must name only 7102, and
        // 7101 is still audited.
        String failure = AutoCreatePurOrderBillUtils.auditPushOrder(new DynamicObject[0], Set.of(), new ArrayList<>(List.of(7101L, 7102L)));

        assertTrue(failure.startsWith("提交工序委外订单失败，失败原因："), failure);
        assertTrue(failure.contains("7102") && !failure.contains("7101"), failure);
        assertEquals("C", orders[0].getString("billstatus"));
    }
}
