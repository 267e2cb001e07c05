/*
 * Reads production orders, repair orders and process-route bills through the platform query
 * service, and turns each result row into a flat map whose keys are the same dotted field paths
 * that were selected. The lookups take a set of ids and key their result by the entry-level id, so
 * callers get one map per entry row. The two process-route lookups work in two steps: they gather
 * unit ids while reading rows, then load those measure units from cache and add precision values
 * to every row map for each unit found, so the second step needs the loop to finish first.
 * queryWorkCenter works on objects the caller has already loaded, and selectProperties builds the
 * comma-separated field list for loading a process-route bill, with extra fields chosen by bill
 * type. The methods share no state except the logger.
 */
package kd.mmc.sfc.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 查询生产订单、生产工艺工具类
 **/
public class QueryOrderUtil {

    /**
     * Shared by all methods, but only the two order lookups write to it, logging the id set each
     * was asked for.
     */
    private static final Log logger = LogFactory.getLog(QueryOrderUtil.class);

    /**
     * 通过工单分录id集合，获取单据头id,单据号、分录id
     *
     * @param orderEntryIds 工单分录id集合
     * @return map<分录id, map < 字段名, 字段值 > >
     */
    public static Map<Long, Map<String, Object>> getOrderByEntryId(Set<Long> orderEntryIds) {
        // Queries pom_mftorder by entry id; each row is one order entry joined with its header, so
        // id, billno and billstatus repeat across entries of the same order. Only entries that
        // match appear in the result: an id with no matching row has no key at all, not a null
        // value.
        logger.info(String.format("通过工单分录id集合获取工单分录：%1$s", orderEntryIds));
        // The capacity 128 is only a sizing hint; the map grows past it as rows arrive.
        Map<Long, Map<String, Object>> result = new HashMap<>(128);
        // The filter is on the entry id, not the header id, so only the requested entries of an
        // order come back, not its sibling entries.
        QFilter filter = new QFilter("treeentryentity.id", "in", orderEntryIds);
        // Every name read from the row below must also be in this list. Keep the two in step when
        // you add or drop a field.
        String selectFields = "id,billno,billstatus,treeentryentity.id,treeentryentity.seq,treeentryentity.materielmasterid,treeentryentity.baseunit,treeentryentity.bizstatus,treeentryentity.planstatus";
        // try-with-resources closes the DataSet even when a read inside the loop throws, so the
        // query's resources are not left open.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("getOrderByEntryId", "pom_mftorder", selectFields, new QFilter[]{filter}, "")) {
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(16);
                Row next = dataSet.next();
                // Map keys reuse the selected field paths, so callers read values with the same
                // strings, for example map.get("treeentryentity.bizstatus").
                map.put("id", next.getLong("id"));
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                map.put("treeentryentity.id", next.getLong("treeentryentity.id"));
                map.put("treeentryentity.materielmasterid", next.getLong("treeentryentity.materielmasterid"));
                map.put("treeentryentity.baseunit", next.getLong("treeentryentity.baseunit"));
                // seq is stored as Integer while every id is stored as Long. Callers that cast the
                // values must use these exact types.
                map.put("treeentryentity.seq", next.getInteger("treeentryentity.seq"));
                map.put("treeentryentity.bizstatus", next.getString("treeentryentity.bizstatus"));
                map.put("treeentryentity.planstatus", next.getString("treeentryentity.planstatus"));

                // The outer key is the entry id. If the same entry id came back twice, the later
                // row would replace the earlier map.
                result.put(next.getLong("treeentryentity.id"), map);
            }
        }
        return result;
    }


    /**
     * 通过工单id集合，获取单据号、分录id、单位等信息
     *
     * @param orderIds 工单id集合
     * @return map<工单分录id, map < 字段名, 字段值 > >
     */
    public static Map<Long, Map<String, Object>> getOrderById(Set<Long> orderIds, String entity) {
        // The entity is passed in, so this read works for any bill that has these header and
        // treeentryentity fields. The filter is on header id, so every entry of each order comes
        // back: one order with three entries gives three maps, keyed by entry id, that share the
        // same id and billno.
        logger.info(String.format("通过工单id集合获取工单：%1$s", orderIds));
        Map<Long, Map<String, Object>> result = new HashMap<>(128);
        QFilter filter = new QFilter("id", "in", orderIds);
        // The dotted inwardept paths pull fields from the linked department record into the same
        // row, so no second query is needed.
        String selectFields = "id,billno,billstatus,treeentryentity.id,treeentryentity.seq,treeentryentity.inwardept," +
                "treeentryentity.inwardept.fisinventory,treeentryentity.inwardept.fisaccounting," +
                "treeentryentity.unit,treeentryentity.warehouse,treeentryentity.location,treeentryentity.auxproperty";
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("getOrderById", entity, selectFields, new QFilter[]{filter}, "")) {
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(16);
                Row next = dataSet.next();
                map.put("id", next.getLong("id"));
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                map.put("treeentryentity.id", next.getLong("treeentryentity.id"));
                map.put("treeentryentity.seq", next.getInteger("treeentryentity.seq"));
                map.put("treeentryentity.inwardept", next.getLong("treeentryentity.inwardept"));
                // fisaccounting is stored under its full dotted path, so callers must use that
                // whole string as the key.
                map.put("treeentryentity.inwardept.fisaccounting", next.getBoolean("treeentryentity.inwardept.fisaccounting"));
                map.put("treeentryentity.unit", next.getLong("treeentryentity.unit"));
                map.put("treeentryentity.warehouse", next.getLong("treeentryentity.warehouse"));
                map.put("treeentryentity.location", next.getLong("treeentryentity.location"));
                // auxproperty is read with the generic get, so its stored type passes through
                // unchanged and callers must cast it themselves.
                map.put("treeentryentity.auxproperty", next.get("treeentryentity.auxproperty"));
                // Keyed by entry id, like the other order lookups, so results from the different
                // lookups can be matched by the same key.
                result.put(next.getLong("treeentryentity.id"), map);
            }
        }
        return result;
    }

    /**
     * Same field set and map shape as getOrderByEntryId, but it reads pom_mroorder and does not
     * log. The dataset name passed below is only a label for the query, so sharing it with the
     * other method does not change the result.
     */
    public static Map<Long, Map<String, Object>> getMroOrderByEntryId(Set<Long> orderEntryIds) {
        Map<Long, Map<String, Object>> result = new HashMap<>(128);
        // The filter is on entry id, so only the requested repair-order entries are returned.
        QFilter filter = new QFilter("treeentryentity.id", "in", orderEntryIds);
        String selectFields = "id,billno,billstatus,treeentryentity.id,treeentryentity.seq,treeentryentity.materielmasterid,treeentryentity.baseunit,treeentryentity.bizstatus,treeentryentity.planstatus";
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("getOrderByEntryId", "pom_mroorder", selectFields, new QFilter[]{filter}, "")) {
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(16);
                Row next = dataSet.next();
                map.put("id", next.getLong("id"));
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                map.put("treeentryentity.id", next.getLong("treeentryentity.id"));
                map.put("treeentryentity.materielmasterid", next.getLong("treeentryentity.materielmasterid"));
                map.put("treeentryentity.baseunit", next.getLong("treeentryentity.baseunit"));
                map.put("treeentryentity.seq", next.getInteger("treeentryentity.seq"));
                map.put("treeentryentity.bizstatus", next.getString("treeentryentity.bizstatus"));
                map.put("treeentryentity.planstatus", next.getString("treeentryentity.planstatus"));

                // One map per repair-order entry; a repeated entry id would keep only the last row
                // read.
                result.put(next.getLong("treeentryentity.id"), map);
            }
        }
        return result;
    }

    /**
     * 通过工艺分录id集合，获取单据号、分录id、相关信息
     *
     * @param oprEntryIds 生产工艺工序id集合
     * @return map<工艺分录id, map < 字段名, 字段值 > >
     */
    public static Map<Long, Map<String, Object>> getManftechByEntryId(Set<Long> oprEntryIds) {
        // Reads operation entries of sfc_manftech bills. Header fields such as billno, baseunit
        // and material are copied into each operation's map. After the row loop it adds unit
        // precision values to each map.
        Map<Long, Map<String, Object>> result = new HashMap<>(128);
        // The filter is on the operation entry id, so each row is one operation joined with its
        // bill header.
        QFilter filter = new QFilter("oprentryentity.id", "in", oprEntryIds);
        String selectFields = "billno,billstatus,mftentryseq,baseunit,material,oprentryentity.id,oprentryentity.headqty,"
                + "oprentryentity.headunit,oprentryentity.floorqty,oprentryentity.oprtotaljunkqty,"
                + "oprentryentity.operationqty,oprentryentity.oprunit,oprentryentity.oprqty,oprentryentity.oprtotalqualifiedqty,"
                + "oprentryentity.oprinvalid,oprentryentity.oprparent,oprentryentity.oprno,oprentryentity.oprtotalreworkqty,"
                + "oprentryentity.pushreworkreportqty,oprentryentity.oprtotaloutqty,"
                + "oprentryentity.oprtotalreceiveqty,oprentryentity.actualstarttime,"
                + "oprentryentity.actualcompletiontime,oprentryentity.oprstatus,oprentryentity.totaloproutorderbaseqty,oprentryentity.oprtotalreportbaseqty";
        // 获取字段精度
        Set<Long> unitIds = new HashSet<>(16);
        // The unit ids are filled while rows are read, so one cache load afterwards covers all
        // rows.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("getManftechByEntryId", "sfc_manftech", selectFields, new QFilter[]{filter}, "")) {
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(64);
                Row next = dataSet.next();
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                map.put("baseunit", next.getLong("baseunit"));
                // The set drops repeats. For example, 50 operations that all use the same two
                // units give two ids to load, not 150.
                unitIds.add(next.getLong("baseunit"));
                // mftentryseq is stored as Long here, while the order lookups store their seq as
                // Integer.
                map.put("mftentryseq", next.getLong("mftentryseq"));
                map.put("material", next.getLong("material"));
                map.put("oprentryentity.id", next.getLong("oprentryentity.id"));
                map.put("oprentryentity.headunit", next.getLong("oprentryentity.headunit"));
                unitIds.add(next.getLong("oprentryentity.headunit"));
                map.put("oprentryentity.oprunit", next.getLong("oprentryentity.oprunit"));
                // All three unit ids of a row go into the set, because all three are looked up in
                // the precision step below.
                unitIds.add(next.getLong("oprentryentity.oprunit"));

                // Quantities are kept as BigDecimal exactly as read. No rounding happens here; the
                // precision values added later are left for callers to apply.
                map.put("oprentryentity.headqty", next.getBigDecimal("oprentryentity.headqty"));
                map.put("oprentryentity.operationqty", next.getBigDecimal("oprentryentity.operationqty"));
                map.put("oprentryentity.oprqty", next.getBigDecimal("oprentryentity.oprqty"));
                map.put("oprentryentity.floorqty", next.getBigDecimal("oprentryentity.floorqty"));
                map.put("oprentryentity.oprtotaljunkqty", next.getBigDecimal("oprentryentity.oprtotaljunkqty"));
                map.put("oprentryentity.oprtotalqualifiedqty", next.getBigDecimal("oprentryentity.oprtotalqualifiedqty"));
                map.put("oprentryentity.oprtotalreworkqty", next.getBigDecimal("oprentryentity.oprtotalreworkqty"));
                map.put("oprentryentity.pushreworkreportqty", next.getBigDecimal("oprentryentity.pushreworkreportqty"));
                map.put("oprentryentity.oprtotaloutqty", next.getBigDecimal("oprentryentity.oprtotaloutqty"));
                map.put("oprentryentity.oprtotalreceiveqty", next.getBigDecimal("oprentryentity.oprtotalreceiveqty"));

                // oprinvalid is a Boolean flag, while oprstatus and oprparent below are stored as
                // strings as read.
                map.put("oprentryentity.oprinvalid", next.getBoolean("oprentryentity.oprinvalid"));
                map.put("oprentryentity.oprparent", next.getString("oprentryentity.oprparent"));
                map.put("oprentryentity.oprstatus", next.getString("oprentryentity.oprstatus"));
                map.put("oprentryentity.oprno", next.getString("oprentryentity.oprno"));
                // The actual start and completion times come from the row as dates and may be
                // absent for operations that have not started.
                map.put("oprentryentity.actualstarttime", next.getDate("oprentryentity.actualstarttime"));
                map.put("oprentryentity.actualcompletiontime", next.getDate("oprentryentity.actualcompletiontime"));

                // These two base-unit totals are copied unchanged, like the other quantities
                // above.
                map.put("oprentryentity.totaloproutorderbaseqty", next.getBigDecimal("oprentryentity.totaloproutorderbaseqty"));
                map.put("oprentryentity.oprtotalreportbaseqty", next.getBigDecimal("oprentryentity.oprtotalreportbaseqty"));
                // The outer key is the operation entry id, the same id the filter was built from.
                result.put(next.getLong("oprentryentity.id"), map);
            }
        }
        // This runs only after the loop, because it needs the full set of unit ids. The returned
        // map is keyed by unit primary key and is looked up below with the Long ids stored in each
        // row map.
        Map<Object, DynamicObject> unit = BusinessDataServiceHelper.loadFromCache("bd_measureunits", "id,precision,precisionaccount",
                new QFilter[]{new QFilter("id", "in", unitIds)});
        // Only the contents of each value map change here, not the outer map's keys, so adding
        // entries while iterating with forEach is allowed.
        result.forEach((k, v) -> {
            DynamicObject baseUnitObj = unit.get(v.get("baseunit"));
            // Derived keys add a suffix to the source key. For example, a row whose baseunit has
            // precision 2 gets "baseunit.precision" = 2 next to its "baseunit" id. A unit that is
            // empty or not found adds no precision keys.
            if (baseUnitObj != null) {
                v.put("baseunit.precision", baseUnitObj.getInt("precision"));
                v.put("baseunit.precisionaccount", baseUnitObj.getString("precisionaccount"));
            }

            // The head-unit values go under the entry's headunit path, so each unit's precision
            // sits next to the id it came from.
            DynamicObject headUnitObj = unit.get(v.get("oprentryentity.headunit"));
            if (headUnitObj != null) {
                v.put("oprentryentity.headunit.precision", headUnitObj.getInt("precision"));
                v.put("oprentryentity.headunit.precisionaccount", headUnitObj.getString("precisionaccount"));
            }

            // Operation-unit precision is added the same way, from the oprunit id collected in the
            // loop.
            DynamicObject oprUnitObj = unit.get(v.get("oprentryentity.oprunit"));
            if (oprUnitObj != null) {
                v.put("oprentryentity.oprunit.precision", oprUnitObj.getInt("precision"));
                v.put("oprentryentity.oprunit.precisionaccount", oprUnitObj.getString("precisionaccount"));
            }
        });
        return result;
    }


    /**
     * 通过维修工艺分录id集合，获取单据号、分录id、相关信息
     *
     * @param oprEntryIds 生产工艺工序id集合
     * @return map<工艺分录id, map < 字段名, 字段值 > >
     */
    public static Map<Long, Map<String, Object>> getMroManftechByEntryId(Set<Long> oprEntryIds) {
        // Reads operation entries of sfc_mromanuftech bills into the same per-operation map shape
        // as getManftechByEntryId, with fewer fields: no status, time or base-unit totals.
        // Precision is added only for the base and head units.
        Map<Long, Map<String, Object>> result = new HashMap<>(128);
        QFilter filter = new QFilter("oprentryentity.id", "in", oprEntryIds);
        // 获取字段精度
        Set<Long> unitIds = new HashSet<>(16);
        // This list is shorter than the one for sfc_manftech, so callers must not expect oprstatus
        // or the actual times in these maps.
        String selectFields = "billno,billstatus,mftentryseq,baseunit,material,oprentryentity.id,oprentryentity.headqty,"
                + "oprentryentity.headunit,oprentryentity.floorqty,oprentryentity.oprtotaljunkqty,"
                + "oprentryentity.operationqty,oprentryentity.oprunit,oprentryentity.oprqty,oprentryentity.oprtotalqualifiedqty,"
                + "oprentryentity.oprinvalid,oprentryentity.oprparent,oprentryentity.oprno,oprentryentity.oprtotalreworkqty,"
                + "oprentryentity.pushreworkreportqty,oprentryentity.oprtotaloutqty,"
                + "oprentryentity.oprtotalreceiveqty";
        // The query label matches the one in getManftechByEntryId, but the entity queried here is
        // sfc_mromanuftech.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("getManftechByEntryId", "sfc_mromanuftech", selectFields, new QFilter[]{filter}, "")) {
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(64);
                Row next = dataSet.next();
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                map.put("baseunit", next.getLong("baseunit"));
                // Unit ids are gathered while reading, so one cache load after the loop covers
                // every row.
                unitIds.add(next.getLong("baseunit"));
                map.put("mftentryseq", next.getLong("mftentryseq"));
                map.put("material", next.getLong("material"));
                map.put("oprentryentity.id", next.getLong("oprentryentity.id"));
                map.put("oprentryentity.headunit", next.getLong("oprentryentity.headunit"));
                unitIds.add(next.getLong("oprentryentity.headunit"));
                // oprunit is stored as an id only; the precision step below adds no values for it.
                map.put("oprentryentity.oprunit", next.getLong("oprentryentity.oprunit"));

                map.put("oprentryentity.headqty", next.getBigDecimal("oprentryentity.headqty"));
                map.put("oprentryentity.operationqty", next.getBigDecimal("oprentryentity.operationqty"));
                map.put("oprentryentity.oprqty", next.getBigDecimal("oprentryentity.oprqty"));
                map.put("oprentryentity.floorqty", next.getBigDecimal("oprentryentity.floorqty"));
                map.put("oprentryentity.oprtotaljunkqty", next.getBigDecimal("oprentryentity.oprtotaljunkqty"));
                map.put("oprentryentity.oprtotalqualifiedqty", next.getBigDecimal("oprentryentity.oprtotalqualifiedqty"));
                map.put("oprentryentity.oprtotalreworkqty", next.getBigDecimal("oprentryentity.oprtotalreworkqty"));
                map.put("oprentryentity.pushreworkreportqty", next.getBigDecimal("oprentryentity.pushreworkreportqty"));
                map.put("oprentryentity.oprtotaloutqty", next.getBigDecimal("oprentryentity.oprtotaloutqty"));
                map.put("oprentryentity.oprtotalreceiveqty", next.getBigDecimal("oprentryentity.oprtotalreceiveqty"));

                map.put("oprentryentity.oprinvalid", next.getBoolean("oprentryentity.oprinvalid"));
                map.put("oprentryentity.oprparent", next.getString("oprentryentity.oprparent"));
                map.put("oprentryentity.oprno", next.getString("oprentryentity.oprno"));
                // Keyed by operation entry id, so callers can join these maps with other lookups
                // keyed the same way.
                result.put(next.getLong("oprentryentity.id"), map);
            }
        }
        // Runs after the loop so that unitIds is complete. The cached units are keyed by primary
        // key and matched against the Long ids in each row map.
        Map<Object, DynamicObject> unit = BusinessDataServiceHelper.loadFromCache("bd_measureunits", "id,precision,precisionaccount",
                new QFilter[]{new QFilter("id", "in", unitIds)});
        // Adds ".precision" and ".precisionaccount" keys for the base and head units in place,
        // without changing the outer map's keys.
        result.forEach((k, v) -> {
            DynamicObject baseUnitObj = unit.get(v.get("baseunit"));
            if (baseUnitObj != null) {
                v.put("baseunit.precision", baseUnitObj.getInt("precision"));
                v.put("baseunit.precisionaccount", baseUnitObj.getString("precisionaccount"));
            }

            DynamicObject headUnitObj = unit.get(v.get("oprentryentity.headunit"));
            if (headUnitObj != null) {
                v.put("oprentryentity.headunit.precision", headUnitObj.getInt("precision"));
                v.put("oprentryentity.headunit.precisionaccount", headUnitObj.getString("precisionaccount"));
            }
        });
        return result;
    }


    /**
     * 通过工序分录id集合，查询引用这些工序分录且单据状态不为C的单据
     *
     * @param oprEntryIds 工序分录id集合
     * @return 单据分录信息列表
     */
    public static List<Map<String, Object>> getXmanuFetchByOprEntryId(Set<Long> oprEntryIds, String entity) {
        // Returns a list rather than a map keyed by operation id, because several bills, or
        // several entries of one bill, can refer to the same operation entry, and each of them is
        // kept.
        List<Map<String, Object>> result = new ArrayList<>(128);
        // Bills whose billstatus is "C" are left out; only the other statuses count as references.
        QFilter filter = new QFilter("billstatus", "!=", "C");
        // The second condition matches entries whose oprentryid is one of the given operation
        // entry ids.
        filter.and(new QFilter("oprentryentity.oprentryid", "in", oprEntryIds));
        // Both the bill id and its own entry id are returned, so callers can reach the referring
        // bill and the referring row.
        String selectFields = "id,billno,billstatus,oprentryentity.id,oprentryentity.oprentryid";
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("getXmanuFetchByOprEntryId", entity, selectFields,
                new QFilter[]{filter}, "")) {
            while (dataSet.hasNext()) {
                Map<String, Object> map = new HashMap<>(16);
                Row next = dataSet.next();
                map.put("id", next.getLong("id"));
                map.put("billno", next.getString("billno"));
                map.put("billstatus", next.getString("billstatus"));
                map.put("oprentryentity.id", next.getLong("oprentryentity.id"));
                map.put("oprentryentity.oprentryid", next.getLong("oprentryentity.oprentryid"));
                // Each referring entry becomes its own map, so one bill with two matching entries
                // adds two list items with the same id and billno.
                result.add(map);
            }
        }
        return result;
    }


    /**
     * 根据工序的工作中心，获取各工序编号是否启用工艺路线控制
     *
     * @param entryObj    工序分录Entry
     * @param workCenter  参数workCenter:[bd_workcenter]
     * @return map<工序编号id, 是否控制>
     */
    public static Map<Object, Boolean> queryWorkCenter(DynamicObject entryObj, Map<Object, DynamicObject> workCenter) {
        // Builds a map from process-number id to whether route control is on, for the work center
        // named on one operation entry. The work center is looked up by primary key in the map the
        // caller has already loaded, so that map must hold work centers loaded with their
        // processactivetable rows.
        Map<Object, Boolean> map = new HashMap<>(16);
        DynamicObject dynamicObject = entryObj.getDynamicObject("oprworkcenter");
        // An entry with no work center returns an empty map, so callers see no process number as
        // controlled.
        if (dynamicObject != null) {
            DynamicObject object = workCenter.get(dynamicObject.getPkValue());
            // Each row of processactivetable pairs a process number with its route-control
            // setting.
            DynamicObjectCollection processactivetable = object.getDynamicObjectCollection("processactivetable");
            for (int i = 0; i < processactivetable.size(); i++) {
                DynamicObject entry = processactivetable.get(i);
                // Rows with no process number are skipped, because there is no id to key them by.
                if (entry.getDynamicObject("processnumber") != null) {
                    // The comparison is written "1".equals(...), so a null setting counts as false
                    // and does not throw. If two rows share a process number, the later row's
                    // setting wins.
                    map.put(entry.getDynamicObject("processnumber").getLong("id"),
                            "1".equals(entry.getString("processroutecontrol")));
                }
            }

        }
        return map;
    }


    /**
     * 获取生产工艺查询字段
     *
     * @param manuftechType 生产工艺类型：生产工艺、维修工艺、计划外生产工艺
     * @return 生产工艺查询字段
     */
    public static String selectProperties(String manuftechType) {
        // Builds the select-field string for a process-route query. It starts with header fields
        // common to all types, then adds repair-route fields for sfc_mromanuftech or productline
        // and programme for prop_manftech, then appends the shared proentryentity, oprentryentity
        // and actsubentryentity fields. Any other type string gets only the shared fields.
        StringBuilder strBuilder = new StringBuilder();
        // Every field is appended with a trailing comma except the very last one, so the result
        // never ends with a comma.
        strBuilder.append("id,");
        strBuilder.append("billstatus,");
        strBuilder.append("configuredcode,");
        // These four header fields are packed into one literal that already holds their separating
        // commas.
        strBuilder.append("tracknumber,requiretype,bdproject,wbs,");
        strBuilder.append("org").append(",");
        strBuilder.append("plantype").append(",");
        strBuilder.append("manufactureorderid").append(",");
        strBuilder.append("mftentryseq").append(",");
        strBuilder.append("productionworkshop").append(",");
        strBuilder.append("qty").append(',');
        strBuilder.append("processroute").append(',');
        strBuilder.append("planstarttime").append(',');
        strBuilder.append("planfinishtime").append(',');
        strBuilder.append("baseqty").append(',');
        strBuilder.append("material").append(',');
        strBuilder.append("billno").append(',');
        strBuilder.append("manufactureorderseq").append(',');
        strBuilder.append("transactiontype").append(',');
        strBuilder.append("baseunit").append(',');
        strBuilder.append("changestatus").append(',');
        strBuilder.append("billtype").append(',');
        strBuilder.append("accountingorg").append(',');

        // The type string is compared exactly, and the constant comes first, so a null
        // manuftechType falls through to the shared fields without throwing.
        if ("sfc_mromanuftech".equals(manuftechType)) {
            // 维修工艺 自定义字段
            strBuilder.append("pageseq").append(',');// 页号
            strBuilder.append("materielmtc").append(',');// 物料MTC
            strBuilder.append("mrtype").append(',');// 单据类型
            strBuilder.append("workcard").append(',');// 作业卡
            strBuilder.append("project").append(',');// 项目
            // Repair-route operation fields are written as entry path plus dot plus field name,
            // the same dotted form the query service expects.
            strBuilder.append("oprentryentity").append('.').append("oprpageseq").append(',');// 页条目
            strBuilder.append("oprentryentity").append('.').append("oprremark").append(',');// 备注
            strBuilder.append("oprentryentity").append('.').append("oprprocessgroup").append(',');// 工序组
            strBuilder.append("oprentryentity").append('.').append("oprprofessiona").append(',');// 专业
            strBuilder.append("oprentryentity").append('.').append("oprworkhours").append(',');// 工序工时
            strBuilder.append("oprentryentity").append('.').append("oprworkhourunit").append(',');// 工序工时单位
            strBuilder.append("oprentryentity").append('.').append("oprcustomhours").append(',');// 非生产工时
            // Some of these activity fields are also appended in the shared section further down,
            // so the repair list names them twice.
            strBuilder.append("actsubentryentity").append('.').append("actactivity").append(',');// 作业活动
            strBuilder.append("actsubentryentity").append('.').append("actunit").append(',');// 时间单位
            strBuilder.append("actsubentryentity").append('.').append("actresources").append(',');// 资源Id
            strBuilder.append("actsubentryentity").append('.').append("actqty").append(',');// 数量
            strBuilder.append("actsubentryentity").append('.').append("actstandardformula").append(',');// 标准工时数
            strBuilder.append("actsubentryentity").append('.').append("actminformula").append(',');// 总人·时
            strBuilder.append("actsubentryentity").append('.').append("actstandardformula1").append(',');// 标准工时数（基本单位）
            strBuilder.append("actsubentryentity").append('.').append("actminformula1").append(',');// 基本单位总人时
            strBuilder.append("actsubentryentity").append('.').append("biztype").append(',');// 业务类型
            strBuilder.append("actsubentryentity").append('.').append("processstage").append(',');// 作业阶段
            strBuilder.append("actsubentryentity").append('.').append("sourceactid").append(',');// 支援作业ID
            strBuilder.append("actsubentryentity").append('.').append("actplantotalqty").append(',');// 物料计划总量
            // groentryentity fields are selected only for repair routes; the other bill types do
            // not query this entry.
            strBuilder.append("groentryentity").append('.').append("groprocessgroup").append(',');// 末级工序组
            strBuilder.append("groentryentity").append('.').append("grogroupstatus").append(',');// 组数据状态
            strBuilder.append("groentryentity").append('.').append("gromodifier").append(',');// 数据更新人
            strBuilder.append("groentryentity").append('.').append("gromodifytime").append(',');// 修改日期
        } else if ("prop_manftech".equals(manuftechType)) {
            // 计划外生产工艺
            strBuilder.append("productline").append(',');
            // programme is the last field in the prop_manftech branch; after it, the code goes on
            // to the shared entry fields.
            strBuilder.append("programme").append(',');
        }

        // The shared section runs for every type, so a field added here reaches all three bill
        // types.
        strBuilder.append("proentryentity").append('.').append("seq").append(',');
        strBuilder.append("proentryentity").append('.').append("processreference").append(',');
        strBuilder.append("proentryentity").append('.').append("processoutputdesc").append(',');
        strBuilder.append("proentryentity").append('.').append("processinputdesc").append(',');
        strBuilder.append("proentryentity").append('.').append("processseqqty").append(',');
        strBuilder.append("proentryentity").append('.').append("baseprocessseqqty").append(',');
        strBuilder.append("proentryentity").append('.').append("processseq").append(',');
        strBuilder.append("proentryentity").append('.').append("processplanbegintime").append(',');
        strBuilder.append("proentryentity").append('.').append("processplanendtime").append(',');
        strBuilder.append("proentryentity").append('.').append("processplanouttime").append(',');
        strBuilder.append("proentryentity").append('.').append("processplanintime").append(',');
        strBuilder.append("proentryentity").append('.').append("processseqname").append(',');
        strBuilder.append("proentryentity").append('.').append("processseqtype").append(',');
        strBuilder.append("proentryentity").append('.').append("processrelation").append(',');
        strBuilder.append("proentryentity").append('.').append("processoutput").append(',');
        strBuilder.append("proentryentity").append('.').append("processinput").append(',');
        strBuilder.append("proentryentity").append('.').append("processremark").append(',');
        // Operation entry fields start here; the quantities, statuses and work-center fields match
        // the names read by the lookups above.
        strBuilder.append("oprentryentity").append('.').append("oprplanbegintime").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprplanfinishtime").append(',');
        strBuilder.append("oprentryentity").append('.').append("headqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("headunit").append(',');
        strBuilder.append("oprentryentity").append('.').append("operationqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprunit").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprstandardqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprtotalinqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprtotalinbaseqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprproductionqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprstatus").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprinvalid").append(',');
        strBuilder.append("oprentryentity").append('.').append("oproperation").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprno").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprnonum").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprparent").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprearliestbegintime").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprlatestbegintime").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprearliestfinishtime").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprlatestfinishtime").append(',');
        // This appends the sub-entry name under the operation entry path, next to the plain
        // sub-entry fields selected later.
        strBuilder.append("oprentryentity").append('.').append("actsubentryentity").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprtotalqualifiedqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprtotalreceiveqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprtotaljunkqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprrepairedqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprtotalreworkqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("upperqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("floorqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("upperratio").append(',');
        strBuilder.append("oprentryentity").append('.').append("floorratio").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprorg").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprworkcenter").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprworkshop").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprdescription").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprctrlstrategy").append(',');
        strBuilder.append("oprentryentity").append('.').append("machiningtype").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprtotalsplitqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprsourcetype").append(',');
        strBuilder.append("oprentryentity").append('.').append("oprsourceentryid").append(',');
        strBuilder.append("oprentryentity").append('.').append("workstation").append(',');
        strBuilder.append("oprentryentity").append('.').append("supplier").append(',');
        strBuilder.append("oprentryentity").append('.').append("purchasegroup").append(',');
        strBuilder.append("oprentryentity").append('.').append("purchaser").append(',');
        strBuilder.append("oprentryentity").append('.').append("purchaseorg").append(',');
        strBuilder.append("oprentryentity").append('.').append("storagepoint").append(',');
        strBuilder.append("oprentryentity").append('.').append("collaborative").append(',');
        strBuilder.append("oprentryentity").append('.').append("inspectiontype").append(',');
        strBuilder.append("oprentryentity").append('.').append("firstinspection").append(',');
        strBuilder.append("oprentryentity").append('.').append("firstinspectioncontrol").append(',');
        strBuilder.append("oprentryentity").append('.').append("beginworkbf").append(',');
        strBuilder.append("oprentryentity").append('.').append("ismilestoneprocess").append(',');
        strBuilder.append("oprentryentity").append('.').append("actualstarttime").append(',');
        strBuilder.append("oprentryentity").append('.').append("actualcompletiontime").append(',');
        // The entry seq fields give callers each row's order within its own entry.
        strBuilder.append("oprentryentity").append('.').append("seq").append(',');
        strBuilder.append("oprentryentity").append('.').append("basebatchqty").append(',');
        strBuilder.append("oprentryentity").append('.').append("opraccountingorg").append(',');
        strBuilder.append("oprentryentity").append('.').append("opriscrossesacctorg").append(',');

        // Activity sub-entry fields are selected for every bill type, not only repair routes.
        strBuilder.append("actsubentryentity").append('.').append("actplanbegintime").append(',');
        strBuilder.append("actsubentryentity").append('.').append("actplanfinishtime").append(',');
        strBuilder.append("actsubentryentity").append('.').append("actunit").append(',');
        strBuilder.append("actsubentryentity").append('.').append("actactivity").append(',');
        strBuilder.append("actsubentryentity").append('.').append("actresources").append(',');
        strBuilder.append("actsubentryentity").append('.').append("actqty").append(',');
        strBuilder.append("actsubentryentity").append('.').append("actstandardformula").append(',');
        strBuilder.append("actsubentryentity").append('.').append("actstandardformula1").append(',');
        strBuilder.append("actsubentryentity").append('.').append("biztype").append(',');
        strBuilder.append("actsubentryentity").append('.').append("processstage").append(',');
        strBuilder.append("actsubentryentity").append('.').append("actplantotalqty").append(',');
        strBuilder.append("actsubentryentity").append('.').append("seq").append(',');
        // The last item has no trailing comma. A field added after it needs a comma written before
        // it, or two names run together.
        strBuilder.append("actsubentryentity");
        // The same string is built on every call; nothing is cached between calls.
        return strBuilder.toString();
    }
}
