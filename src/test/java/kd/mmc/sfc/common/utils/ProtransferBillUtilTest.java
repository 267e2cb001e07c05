/*
 * Tests the lookups in ProtransferBillUtil against bills saved through Bills. They load process
 * plans by id, find transfer bills from out-entry ids and pair their out and in entries, group a
 * plan's operation rows into field maps, and reserve primary keys. Each case saves bills that
 * should match and at least one that should not. The results then show what is picked and what is
 * left out.
 */
package kd.mmc.sfc.common.utils;

import static kd.mmc.sfc.common.utils.Bills.obj;
import static kd.mmc.sfc.common.utils.Bills.rows;
import static kd.mmc.sfc.common.utils.Bills.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

class ProtransferBillUtilTest {

    @Test
    void getManftechsKeysRequestedPlansByPrimaryKey() {
        DynamicObject[] plans = save("sfc_manftech", obj("sfc_manftech", "id", 201L, "billno", "P201"),
                obj("sfc_manftech", "id", 202L, "billno", "P202"), obj("sfc_manftech", "id", 203L));

        // Plan 203 is saved but not asked for, so it must be absent; assertSame requires the saved
        // instance itself.
        Map<Object, DynamicObject> found = ProtransferBillUtil.getManftechs(Set.of(201L, 202L));

        assertEquals(Set.of(201L, 202L), found.keySet());
        assertSame(plans[1], found.get(202L));
    }

    @Test
    void transferBillsFoundByOutEntryPairOutAndInEntriesUnderOneKey() {
        // In entry 3021 points at out entry 3012 and 3022 points at 3011, the opposite of the
        // out-row order. Pairing must therefore go by outentryentityid and not by position.
        save("sfc_protransferbill",
                obj("sfc_protransferbill", "id", 301L,
                        "outentryentity", rows(obj("out", "id", 3011L), obj("out", "id", 3012L)),
                        "inentryentity", rows(obj("in", "id", 3021L, "outentryentityid", 3012L, "inprocess", "20"),
                                obj("in", "id", 3022L, "outentryentityid", 3011L, "inprocess", "10"))),
                obj("sfc_protransferbill", "id", 302L, "outentryentity", rows(obj("out", "id", 3013L))));

        // Only bill 301 holds out entry 3012; bill 302, with 3013, must not be found.
        Map<Object, DynamicObject> bills = ProtransferBillUtil.getProtransfers(Set.of(3012L));
        List<DynamicObject> list = new ArrayList<>(bills.values());
        Map<Object, DynamicObject> outs = ProtransferBillUtil.getOutEntrys(list);
        Map<Object, DynamicObject> ins = ProtransferBillUtil.getInEntrys(list);

        assertEquals(Set.of(301L), bills.keySet());
        // Both maps are keyed by the out-entry id as a String, although the ids were saved as
        // Long.
        assertEquals(Set.of("3011", "3012"), outs.keySet());
        assertEquals(outs.keySet(), ins.keySet());
        // Key 3011 maps to in entry 3022, whose inprocess is 10.
        assertEquals("10", ins.get("3011").getString("inprocess"));
        assertEquals(3012L, outs.get("3012").getLong("id"));
    }

    @Test
    void queryManftechEntrysGroupsOperationRowsPerPlanInOrder() {
        DynamicObject type = obj("sfc_transactiontype", "id", 49L, "qtysource", "B");
        save("sfc_manftech",
                obj("sfc_manftech", "id", 401L, "transactiontype", type, "oprentryentity", rows(
                        obj("opr", "id", 4011L, "oprno", "10", "machiningtype", "1001", "oprtotalinqty", new BigDecimal("5")),
                        obj("opr", "id", 4012L, "oprno", "20", "machiningtype", "1003"))),
                obj("sfc_manftech", "id", 402L, "transactiontype", type, "oprentryentity", rows(obj("opr", "id", 4021L))),
                obj("sfc_manftech", "id", 403L, "oprentryentity", rows(obj("opr", "id", 4031L))));

        // Plan 403 is not asked for; the single row of plan 402 still comes back as a one-element
        // list.
        Map<Long, List<Map<String, Object>>> grouped = ProtransferBillUtil.queryManftechEntrys(Set.of(401L, 402L));

        assertEquals(Set.of(401L, 402L), grouped.keySet());
        List<Map<String, Object>> first = grouped.get(401L);
        assertEquals(List.of(4011L, 4012L), List.of(first.get(0).get("entryid"), first.get(1).get("entryid")));
        assertEquals("20", first.get(1).get("oprno"));
        assertEquals("1003", first.get(1).get("machiningtype"));
        assertEquals(new BigDecimal("5"), first.get(0).get("oprtotalinqty"));
        // qtysource is not a row field; it comes from the plan's transaction type 49 and is put
        // into the row map.
        assertEquals("B", first.get(0).get("qtysource"));
        assertEquals(1, grouped.get(402L).size());
    }

    @Test
    void genPkValuesReservesFreshIds() {
        // Calls for 3 and for 2 must give 5 distinct ids, so ids repeat neither within a call nor
        // across calls.
        List<Long> first = ProtransferBillUtil.genPkValues(3);
        Set<Long> all = new HashSet<>(first);
        all.addAll(ProtransferBillUtil.genPkValues(2));

        assertEquals(3, first.size());
        assertEquals(5, all.size());
    }
}
