/*
 * Loads process plans (sfc_manftech) and process transfer bills (sfc_protransferbill) with fixed
 * field lists and indexes the results for lookup. getManftechs and getProtransfers return header
 * objects keyed by primary key. getOutEntrys keys the transfer bills' out-entries by their own id
 * string, and getInEntrys keys in-entries by the linked out-entry id string, so an out entry and
 * its matching in entry share a key. queryManftechEntrys reads flat rows through a DataSet and
 * groups them per header, while genPkValues reserves out-entry ids ahead of time.
 */
package kd.mmc.sfc.common.utils;

import com.google.common.primitives.Longs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class ProtransferBillUtil {

    /**
     * Only the listed fields are loaded, so code reading other fields from these objects will not
     * find them. Keys are the objects' primary-key values, so lookups must use the same key type.
     */
    public static Map<Object,DynamicObject> getManftechs(Set<Object> ids){
        Map<Object,DynamicObject> manftechMap = new HashMap<>(16);
        String selectPro = "id,baseunit,material,transactiontype,mftentryseq," +
                "oprentryentity.id,oprentryentity.oprtotalinqty,oprentryentity.oprtotaloutqty,oprentryentity.oprtotalqualifiedqty," +
                "oprentryentity.oprtotalreceiveqty,oprentryentity.oprtotaloutqty,oprentryentity.oprtotaloutbaseqty," +
                "oprentryentity.oprtotalinbaseqty,oprentryentity.oprparent,oprentryentity.oprno,oprentryentity.machiningtype," +
                "oprentryentity.supplier,oprentryentity.oprworkcenter,oprentryentity.oprctrlstrategy,oprentryentity.oprinvalid," +
                "oprentryentity.oprstatus,oprentryentity.oprqty,oprentryentity.oprtotalwasteqty,oprentryentity.purchaseorg," +
                "oprentryentity.ecostcenter,oprentryentity.oprtotalqualifiedbaseqty,oprentryentity.oprtotalreceivebaseqty," +
                "oprentryentity.oprtotalwastebaseqty,oprentryentity.oprtotalmaterialbaseqty,oprentryentity.oprtotaljunkbaseqty," +
                "oprentryentity.oprtotalreworkbaseqty,oprentryentity.reportqtysource,oprentryentity.oprtotalmaterialqty," +
                "oprentryentity.oprtotalscrapqty,oprentryentity.oprtotalreworkqty,oprentryentity.headunit,oprentryentity.oprunit," +
                "oprentryentity.headqty,oprentryentity.operationqty,oprentryentity.oprtotaljunkqty,oprentryentity.oprrepairedqty," +
                "oprentryentity.floorqty,oprentryentity.actualstarttime,oprentryentity.actualcompletiontime";
        DynamicObject[] manftechs = BusinessDataServiceHelper.load("sfc_manftech", selectPro,
                new QFilter[]{new QFilter("id", "in", ids)});
        for (DynamicObject obj : manftechs) {
            manftechMap.put(obj.getPkValue(), obj);
        }
        return manftechMap;
    }

    /**
     * The filter is on outentryentity.id, so the ids passed in are out-entry ids, not header ids.
     * Each transfer bill holding any of them appears once, keyed by its header key.
     */
    public static Map<Object,DynamicObject> getProtransfers(Set<Object> ids){
        Map<Object,DynamicObject> protransferMap = new HashMap<>(16);
        String selectPro = "id," +
                "outentryentity.biztype,outentryentity.outoprunit,outentryentity.outprocessplan,outentryentity.outprocess," +
                "outentryentity.outprocessid,outentryentity.outtype,outentryentity.transferredout,outentryentity.warehousepoint," +
                "outentryentity.availableqty,outentryentity.transferqty,outentryentity.outpurchaseorg,outentryentity.outproductunit," +
                "outentryentity.baseunit,outentryentity.manufacturenun,outentryentity.manufactureentryid,outentryentity.transferbaseqty," +
                "outentryentity.outscrapbaseqty,outentryentity.outworkwastebaseqty,outentryentity.outqualifybaseqty," +
                "outentryentity.outreceivebaseqty,outentryentity.outreworkbaseqty,outentryentity.outjunkbaseqty,outentryentity.outqualifyqty," +
                "outentryentity.outreceiveqty,outentryentity.outworkwasteqty,outentryentity.outscrapqty,outentryentity.outjunkqty," +
                "outentryentity.outreworkqty,outentryentity.transfertype,outentryentity.ocostcenter," +
                "inentryentity.inprocessplan,inentryentity.inprocess,inentryentity.inprocessid,inentryentity.intype," +
                "inentryentity.transferredin,inentryentity.inpurchaseorg,inentryentity.outentryentityid,inentryentity.icostcenter";
        DynamicObject[] protransfers = BusinessDataServiceHelper.load("sfc_protransferbill", selectPro,
                new QFilter[]{new QFilter("outentryentity.id", "in", ids)});
        for (DynamicObject obj : protransfers) {
            protransferMap.put(obj.getPkValue(), obj);
        }
        return protransferMap;
    }

    /**
     * Keys are stored as strings from toString, so a lookup with a Long will not match even though
     * the map is typed by Object.
     */
    public static Map<Object,DynamicObject> getOutEntrys(List<DynamicObject> protransfers){
        Map<Object,DynamicObject> outMap = new HashMap<>(16);
        for (DynamicObject obj : protransfers) {
            DynamicObjectCollection dynamicObjectCollection = obj.getDynamicObjectCollection("outentryentity");
            for (DynamicObject dynamicObject : dynamicObjectCollection) {
                outMap.put(dynamicObject.getPkValue().toString(), dynamicObject);
            }
        }
        return outMap;
    }

    /**
     * Entries are keyed by outentryentityid, so the key equals the string key of the matching
     * out-entry from getOutEntrys. If two in-entries point to the same out-entry, the later one
     * overwrites the earlier.
     */
    public static Map<Object,DynamicObject> getInEntrys(List<DynamicObject> protransfers){
        Map<Object,DynamicObject> inMap = new HashMap<>(16);
        for (DynamicObject obj : protransfers) {
            DynamicObjectCollection dynamicObjectCollection = obj.getDynamicObjectCollection("inentryentity");
            for (DynamicObject dynamicObject : dynamicObjectCollection) {
                String outentryentityid = dynamicObject.getString("outentryentityid");
                inMap.put(outentryentityid, dynamicObject);
            }
        }
        return inMap;
    }

    /**
     * The query mixes header and entry fields, so each row is one operation entry with its header
     * fields repeated. Rows are grouped into one list per header id, in query order, with map keys
     * stripped of their prefixes.
     */
    public static Map<Long, List<Map<String, Object>>> queryManftechEntrys(Set<Object> ids){
        Map<Long, List<Map<String, Object>>> manftechMap = new HashMap<>(16);
        QFilter qFilter = new QFilter("id", "in", ids);
        // try-with-resources closes the DataSet even if reading a row throws.
        try(DataSet dataSet = QueryServiceHelper.queryDataSet("queryManftechEntrys", "sfc_manftech",
                "id,transactiontype,transactiontype.qtysource,oprentryentity.id,oprentryentity.oprno," +
                        "oprentryentity.oprparent,oprentryentity.machiningtype,oprentryentity.oprtotalinqty," +
                        "oprentryentity.oprtotalreportqty,oprentryentity.oprtotalqualifiedqty,oprentryentity.oprtotalreceiveqty," +
                        "oprentryentity.oprtotaloutqty,oprentryentity.oprtotalinbaseqty,oprentryentity.pushoproutorderbaseqty",
                new QFilter[]{qFilter}, null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                long id = row.getLong("id");
                Map<String, Object> map = new HashMap<>(16);
                long entryid = row.getLong("oprentryentity.id");
                map.put("entryid", entryid);
                map.put("qtysource", row.getString("transactiontype.qtysource"));
                map.put("oprno", row.getString("oprentryentity.oprno"));
                map.put("oprparent", row.getString("oprentryentity.oprparent"));
                map.put("oprtotalqualifiedqty", row.getBigDecimal("oprentryentity.oprtotalqualifiedqty"));
                map.put("oprtotalreceiveqty", row.getBigDecimal("oprentryentity.oprtotalreceiveqty"));
                map.put("oprtotaloutqty", row.getBigDecimal("oprentryentity.oprtotaloutqty"));
                map.put("oprtotalinqty", row.getBigDecimal("oprentryentity.oprtotalinqty"));
                map.put("oprtotalreportqty", row.getBigDecimal("oprentryentity.oprtotalreportqty"));
                map.put("machiningtype", row.getString("oprentryentity.machiningtype"));
                map.put("oprtotalinbaseqty", row.getBigDecimal("oprentryentity.oprtotalinbaseqty"));
                // 委外订单累计下推基本单位委外数量
                map.put("pushoproutorderbaseqty", row.getBigDecimal("oprentryentity.pushoproutorderbaseqty"));
                // The first row for a header starts its list, and later rows append to it.
                if (manftechMap.containsKey(id)) {
                    manftechMap.get(id).add(map);
                } else {
                    List<Map<String, Object>> list = new ArrayList<>(10);
                    list.add(map);
                    manftechMap.put(id,list);
                }
            }
        }
        return manftechMap;
    }

    public static List<Long> genPkValues(int size) {
        ORM orm = ORM.create();
        // This asks the ORM for size fresh ids from the out-entry table's sequence, for use as
        // keys of new out-entries.
        long[] genLongIds = orm.genLongIds("sfc_protransferbill.outentryentity", size);
        // Guava's Longs.asList is a fixed-size view over the array, so add and remove throw
        // UnsupportedOperationException.
        return Longs.asList(genLongIds);
    }
}
