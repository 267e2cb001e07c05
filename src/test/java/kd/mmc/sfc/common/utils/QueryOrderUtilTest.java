/*
 * Tests the QueryOrderUtil readers of manufacturing orders, repair orders, process routes and
 * referring bills against bills saved through Bills. It also tests two pure helpers, one for
 * work-center route control and one for select-field lists. The readers return flat maps keyed by
 * entry id, whose keys are dotted field paths. In those maps references are reduced to their ids,
 * and nested fields such as unit precisions sit beside them.
 */
package kd.mmc.sfc.common.utils;

import static kd.mmc.sfc.common.utils.Bills.obj;
import static kd.mmc.sfc.common.utils.Bills.rows;
import static kd.mmc.sfc.common.utils.Bills.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

class QueryOrderUtilTest {

    @Test
    void orderLookupsReadRequestedEntriesOrWholeBills() {
        DynamicObject dept = obj("bos_org", "id", 88L, "fisaccounting", true);
        save("pom_mftorder", obj("pom_mftorder", "id", 801L, "billno", "MO801", "billstatus", "C", "treeentryentity", rows(
                obj("tree", "id", 8011L, "seq", 1, "inwardept", dept, "bizstatus", "A"),
                obj("tree", "id", 8012L, "seq", 2, "baseunit", obj("bd_measureunits", "id", 9L)))));
        save("pom_mroorder", obj("pom_mroorder", "id", 802L, "billno", "MR802", "treeentryentity", rows(
                obj("tree", "id", 8021L, "seq", 1))));

        // Both lookups get the same two ids, and each must find only the entry of its own entity:
        // 8012 in pom_mftorder and 8021 in pom_mroorder.
        Map<Long, Map<String, Object>> byEntry = QueryOrderUtil.getOrderByEntryId(Set.of(8012L, 8021L));
        Map<Long, Map<String, Object>> mroByEntry = QueryOrderUtil.getMroOrderByEntryId(Set.of(8012L, 8021L));
        Map<Long, Map<String, Object>> byId = QueryOrderUtil.getOrderById(Set.of(801L), "pom_mftorder");

        assertEquals(Set.of(8012L), byEntry.keySet());
        Map<String, Object> entry = byEntry.get(8012L);
        // The map for 8012 holds header fields next to entry fields, and the base unit reference
        // comes back as its id, 9.
        assertEquals(List.of(801L, "MO801", "C", 2, 9L), List.of(entry.get("id"), entry.get("billno"),
                entry.get("billstatus"), entry.get("treeentryentity.seq"), entry.get("treeentryentity.baseunit")));
        assertEquals(Set.of(8021L), mroByEntry.keySet());
        assertEquals("MR802", mroByEntry.get(8021L).get("billno"));
        // Looked up by bill id, the result still has one map per entry row, so bill 801 gives keys
        // 8011 and 8012.
        assertEquals(Set.of(8011L, 8012L), byId.keySet());
        assertEquals(88L, byId.get(8011L).get("treeentryentity.inwardept"));
        // A field of a referenced object is read through a longer path, here the accounting flag
        // of department 88.
        assertEquals(true, byId.get(8011L).get("treeentryentity.inwardept.fisaccounting"));
    }

    @Test
    void routeLookupsPutUnitPrecisionsNextToTheirUnits() {
        DynamicObject kg = obj("bd_measureunits", "id", 901L, "precision", 2, "precisionaccount", "1");
        DynamicObject piece = obj("bd_measureunits", "id", 902L, "precision", 0, "precisionaccount", "2");
        DynamicObject ton = obj("bd_measureunits", "id", 903L, "precision", 4, "precisionaccount", "3");
        save("bd_measureunits", kg, piece, ton);
        // Both route entities store bill 910 with rows 9101 and 9102, and billno holds the entity
        // name, so each assertion shows which entity answered.
        for (String entity : List.of("sfc_manftech", "sfc_mromanuftech")) {
            save(entity, obj(entity, "id", 910L, "billno", entity, "baseunit", kg, "oprentryentity", rows(
                    obj("opr", "id", 9101L, "headunit", piece, "oprunit", ton, "oprno", "10"),
                    obj("opr", "id", 9102L, "headunit", piece, "oprno", "20"))));
        }

        Map<String, Object> route = QueryOrderUtil.getManftechByEntryId(Set.of(9101L)).get(9101L);
        Map<String, Object> repair = QueryOrderUtil.getMroManftechByEntryId(Set.of(9101L)).get(9101L);

        assertEquals("sfc_manftech", route.get("billno"));
        // The base unit kg (901) comes back with its precision 2 and its precisionaccount 1.
        assertEquals(List.of(901L, 2, "1"), List.of(route.get("baseunit"), route.get("baseunit.precision"),
                route.get("baseunit.precisionaccount")));
        assertEquals(List.of(902L, 0), List.of(route.get("oprentryentity.headunit"), route.get("oprentryentity.headunit.precision")));
        assertEquals(List.of(903L, 4), List.of(route.get("oprentryentity.oprunit"), route.get("oprentryentity.oprunit.precision")));
        assertEquals("sfc_mromanuftech", repair.get("billno"));
        assertEquals(2, repair.get("baseunit.precision"));
        assertEquals(0, repair.get("oprentryentity.headunit.precision"));
        // The repair-route lookup gives the base and head unit precisions but no operation-unit
        // precision, although row 9101 has operation unit 903.
        assertFalse(repair.containsKey("oprentryentity.oprunit.precision"));
        Map<String, Object> noOprUnit = QueryOrderUtil.getManftechByEntryId(Set.of(9102L)).get(9102L);
        assertEquals(List.of("20", 0), List.of(noOprUnit.get("oprentryentity.oprno"), noOprUnit.get("oprentryentity.headunit.precision")));
        // Row 9102 has no operation unit, and its precision key is then absent, not mapped to
        // null.
        assertFalse(noOprUnit.containsKey("oprentryentity.oprunit.precision"));
    }

    @Test
    void referringBillsThatAreAuditedAreLeftOut() {
        // Only bill 1001 has status A and an entry pointing at operation row 7. Bill 1002 also
        // points at 7 but is at C, and 1003 points at 8.
        save("sfc_oprbill",
                obj("sfc_oprbill", "id", 1001L, "billstatus", "A", "oprentryentity", rows(
                        obj("opr", "id", 10011L, "oprentryid", 7L), obj("opr", "id", 10012L, "oprentryid", 99L))),
                obj("sfc_oprbill", "id", 1002L, "billstatus", "C", "oprentryentity", rows(obj("opr", "id", 10021L, "oprentryid", 7L))),
                obj("sfc_oprbill", "id", 1003L, "billstatus", "B", "oprentryentity", rows(obj("opr", "id", 10031L, "oprentryid", 8L))));

        List<Map<String, Object>> found = QueryOrderUtil.getXmanuFetchByOprEntryId(Set.of(7L), "sfc_oprbill");

        assertEquals(1, found.size());
        // There is one map per matching entry, so entry 10012 of bill 1001, which points at 99, is
        // not returned.
        assertEquals(List.of(1001L, 10011L, 7L), List.of(found.get(0).get("id"), found.get(0).get("oprentryentity.id"),
                found.get(0).get("oprentryentity.oprentryid")));
    }

    @Test
    void workCenterRouteControlPerProcessNumber() {
        DynamicObject center = obj("bd_workcenter", "id", 1101L, "processactivetable", rows(
                obj("act", "processnumber", obj("bd_process", "id", 1L), "processroutecontrol", "1"),
                obj("act", "processnumber", obj("bd_process", "id", 2L), "processroutecontrol", "0"),
                obj("act", "processroutecontrol", "1")));
        Map<Object, DynamicObject> centers = Map.of(1101L, center);

        // The operation's work center 1101 is found in the given map. Route control 1 maps to true
        // and 0 to false, keyed by the process id.
        Map<Object, Boolean> control = QueryOrderUtil.queryWorkCenter(
                obj("opr", "oprworkcenter", obj("bd_workcenter", "id", 1101L)), centers);

        assertEquals(Map.of(1L, true, 2L, false), control);
        // An operation with no work center gives an empty map, not an error.
        assertTrue(QueryOrderUtil.queryWorkCenter(obj("opr"), centers).isEmpty());
    }

    @Test
    void selectPropertiesAddsTheFieldsOfEachRouteType() {
        String route = QueryOrderUtil.selectProperties("sfc_manftech");
        String repair = QueryOrderUtil.selectProperties("sfc_mromanuftech");
        String unplanned = QueryOrderUtil.selectProperties("prop_manftech");

        for (String fields : List.of(route, repair, unplanned)) {
            List<String> names = List.of(fields.split(","));
            assertTrue(names.containsAll(List.of("id", "billstatus", "oprentryentity.opriscrossesacctorg", "actsubentryentity")));
            // String.split drops trailing empty strings, so this catches a leading or doubled
            // comma but not a trailing one.
            assertFalse(names.contains(""));
        }
        // The commas on both sides show the repair fields sit inside the list, neither first nor
        // last.
        assertTrue(repair.contains(",groentryentity.groprocessgroup,"));
        assertFalse(route.contains("groentryentity") || unplanned.contains("groentryentity"));
        // Only prop_manftech adds productline and programme.
        assertTrue(unplanned.contains(",productline,programme,"));
        assertFalse(route.contains("programme"));
    }
}
