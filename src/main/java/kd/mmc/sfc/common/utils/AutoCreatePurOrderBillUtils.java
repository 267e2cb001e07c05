/*
 * Pushes selected process-plan operation entries of a batch of work orders into outsourced
 * purchase orders through one fixed conversion rule, then saves those orders. For work orders
 * whose organization enables the parameter, it also submits and audits the saved orders.
 * pushPurOrderBill drives the flow: getOprEntryIds filters the entry ids, getSelectedRows ties
 * each entry to its header, getPushAndAudit picks the work orders to audit through
 * getIsentrustprocess, and auditPushOrder runs submit and then audit. The static isentrustprocess
 * map caches organization parameters and is cleared at the start of each push. A push failure
 * throws at once, while save, submit and audit failures are gathered into one message thrown at
 * the end.
 */
package kd.mmc.sfc.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bd.mpdm.common.consts.MmcAppIdConst;
import kd.bd.mpdm.common.mftorder.utils.OrderOpUtils;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.KDBizException;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @Description 自动下推采购委外订单
 **/
public class AutoCreatePurOrderBillUtils {
    private static final Log logger = LogFactory.getLog(AutoCreatePurOrderBillUtils.class);

    /**
     * 目标：采购委外订单
     */
    private static final String targetName = "pm_om_purorderbill";
    /**
     * 工单跨组织委外加工是否审核标识
     */
    private static final Map<Long, Boolean> isentrustprocess = new ConcurrentHashMap<>();

    /**
     * 下推采购委外订单
     *
     * @param entities 工单批量
     * @param entryPks 工序计划PK
     */
    public static void pushPurOrderBill(DynamicObject[] entities,Set<Long> entryPks) {
        // Clearing the cache means organization parameters are read fresh once per push and reused
        // only within this call.
        isentrustprocess.clear();
        logger.info("工序计划下推工序委外订单----start");
        logger.info("工序计划下推工序委外订单----工序计划分录ID："+entryPks);
        // 1.下推
        PushArgs pushArgs = new PushArgs();
        // 工序计划
        pushArgs.setSourceEntityNumber("sfc_manftech");
        // 采购委外订单
        pushArgs.setTargetEntityNumber(targetName);
        pushArgs.setHasRight(true);
        pushArgs.setAppId("pm");
        // The conversion rule is fixed by id rather than chosen by the platform, so a failure to
        // find that rule shows up as the no-matching-rule message handled below.
        pushArgs.setRuleId("1429047695619680256");
        // The conversion report is needed for the failure path, which reads a fail message per
        // source bill from getBillReports.
        pushArgs.setBuildConvReport(true);
        // 筛选出可以委外加工的工序计划
        Set<Long> oprEntryIds = getOprEntryIds(entities,entryPks);
        logger.info("工序计划下推工序委外订单----工序计划分录ID："+oprEntryIds);
        List<ListSelectedRow> selectedRows = getSelectedRows(entities,oprEntryIds);
        // 下推后审核的工单
        Set<Long> pushAndAudit = getPushAndAudit(entities);
        logger.info("工序计划下推工序委外订单----下推审核："+pushAndAudit);
        // If no entry passes the filter, the method returns quietly: nothing is pushed or saved
        // and no exception is raised.
        if (selectedRows.isEmpty()) {
            return;
        }
        pushArgs.setSelectedRows(selectedRows);
        ConvertOperationResult pushResult = ConvertServiceHelper.push(pushArgs);
        // 下推异常
        if (!pushResult.isSuccess()) {
            StringBuilder errMessage = new StringBuilder();
            // Only failed source bills add text, and their messages are concatenated with no
            // separator.
            for (SourceBillReport billReport : pushResult.getBillReports()) {
                if (!billReport.isSuccess()) {
                    errMessage.append(billReport.getFailMessage());
                    // The hint about a disabled rule is added only when the fail message equals,
                    // exactly, the localized text loaded under the same resource key.
                    if (ResManager.loadKDString("无匹配规则",
                            "AutoCreatePurOrderBillUtils_0",
                            "mmc-sfc-common")
                            .equals(billReport.getFailMessage())) {
                        errMessage.append(ResManager.loadKDString("或原始转换规则被禁用。",
                                "AutoCreatePurOrderBillUtils_1",
                                "mmc-sfc-common"
                        ));
                    }
                }
            }
            // A push failure stops the run before anything is saved, so no partial orders are
            // created.
            throw new KDBizException(
                    String.format(ResManager.loadKDString(
                            "下推工序委外订单失败，失败原因：%1$s",
                            "AutoCreatePurOrderBillUtils_2",
                            "mmc-sfc-common"
                    ), errMessage));
        }
        // 2.加载目标数据对象
        MainEntityType targetMainType = EntityMetadataCache.getDataEntityType(targetName);
        // This turns the conversion result into full purchase-order objects, loading reference
        // fields through BusinessDataReader::loadRefence.
        List<DynamicObject> targetBillObjs = pushResult.loadTargetDataObjects(BusinessDataReader::loadRefence, targetMainType);
        // 3.生成主键
        IDataEntityType type = targetBillObjs.get(0).getDataEntityType();
        // 配置的路由
        DBRoute rt = new DBRoute(type.getDBRouteKey());
        SequenceReader seqReader = new SequenceReader(rt);
        // Keys are assigned before saving so that getPkValue in the audit filter below returns
        // real ids. Without this step, the filter would collect unassigned keys.
        seqReader.autoSetPrimaryKey(targetBillObjs, type);
        // 下推后直接审核的单据
        List<Long> auditids = new ArrayList<>(targetBillObjs.size());
        if (!pushAndAudit.isEmpty()) {
            // An order is kept if any of its entries has a srcbillid in pushAndAudit, and orders
            // with no billentry collection are skipped. For example, if an order has entries from
            // work orders 10 and 20 and pushAndAudit is {20}, its key is collected.
            auditids.addAll(targetBillObjs.stream().filter(obj -> obj.getDynamicObjectCollection("billentry") != null).filter(obj -> obj.getDynamicObjectCollection("billentry").stream().map(entry -> entry.getLong("srcbillid")).anyMatch(srcBillId -> srcBillId != null && pushAndAudit.contains(srcBillId))).map(obj -> (Long) obj.getPkValue()).collect(Collectors.toList()));
        }
        long saveStartTime = System.currentTimeMillis();
        // 4.保存数据
        OperateOption operate = OperationResultUtils.createStrictOperateOption();
        OperationResult saveResult = OperationServiceHelper.executeOperate("save", targetName,
                targetBillObjs.toArray(new DynamicObject[targetBillObjs.size()]), operate);
        List<Object> successPkIds = saveResult.getSuccessPkIds();
        logger.info("工序计划下推工序委外订单保存,成功条数"+successPkIds.size()+",耗时："+(System.currentTimeMillis()-saveStartTime));
        StringBuilder sb = new StringBuilder();
        // A save failure is only recorded here, and any orders that were saved still go on to
        // submit and audit.
        if (!saveResult.isSuccess()) {
            String errDetail = OrderOpUtils.getErrDetail(saveResult);
            sb.append(String.format(ResManager.loadKDString("保存工序委外订单失败，失败原因：%1$s",
                    "AutoCreatePurOrderBillUtils_3",
                    "mmc-sfc-common"), errDetail));
        }
        if (!auditids.isEmpty()) {
            // 求保存成功和直接审核的交集
            successPkIds.retainAll(auditids);
            if (!successPkIds.isEmpty()) {
                String strMsg = auditPushOrder(entities, oprEntryIds, successPkIds);
                sb.append(strMsg);
            }
        }
        String errorMsg = sb.toString();
        // All collected save, submit and audit messages are raised together, even if some orders
        // were saved and audited.
        if (!StringUtils.isBlank(errorMsg)) {
            throw new KDBizException(errorMsg);
        }
    }



    /**
     * 审核下推工序委外订单
     *
     * @param entities 工单批量
     * @param oprEntryIds 工序计划PKID
     * @param successPkIds 成功下推PKID
     * @return 失败原因
     */
    public static String auditPushOrder(DynamicObject[] entities, Set<Long> oprEntryIds, List<Object> successPkIds) {
        // The method submits the given keys, audits only those that submitted successfully, and
        // returns the joined failure text. An empty string means every step succeeded.
        StringBuilder sb = new StringBuilder();
        // 1.提交
        OperateOption submitOption = OperationResultUtils.createStrictOperateOption();
        OperationResult submitResult = OperationServiceHelper.executeOperate("submit",
                targetName,
                successPkIds.toArray(),
                submitOption);
        // 提交异常
        if (!submitResult.isSuccess()) {
            String errDetail = OrderOpUtils.getErrDetail(submitResult);
            sb.append(String.format(ResManager.loadKDString("提交工序委外订单失败，失败原因：%1$s",
                    "AutoCreatePurOrderBillUtils_5",
                    "mmc-sfc-common"), errDetail));
        }
        // Submit can partly succeed, so audit runs on the successful subset even if an error was
        // already appended.
        List<Object> submitSuccess = submitResult.getSuccessPkIds();
        if (submitSuccess != null && !submitSuccess.isEmpty()) {
            logger.info("工序计划下推工序委外订单----submit------"+submitSuccess.size());
            // 2.审核
            OperateOption auditOption = OperationResultUtils.createStrictOperateOption();
            OperationResult auditResult = OperationServiceHelper.executeOperate("audit", targetName, submitSuccess.toArray(), auditOption);
            // 审核异常
            if (!auditResult.isSuccess()) {
                String errDetail = OrderOpUtils.getErrDetail(auditResult);
                sb.append(String.format(ResManager.loadKDString(
                        "审核工序委外订单失败，失败原因：%1$s",
                        "AutoCreatePurOrderBillUtils_6",
                        "mmc-sfc-common"), errDetail));
            }
            List<Object> auditSuccess = auditResult.getSuccessPkIds();
            if (auditSuccess != null && !auditSuccess.isEmpty()) {
                logger.info("工序计划下推工序委外订单----audit------"+auditSuccess.size());
            }
        }
        logger.info("工序计划下推工序委外订单----end---自动下推受托工单---");
        // The caller treats a blank result as success and does not throw.
        return sb.toString();
    }

    /**
     * 获取下推工序计划分录行
     *
     * @param entities    工单批量
     * @param oprEntryIds 工序计划分录ID
     * @return 下推行
     */
    public static List<ListSelectedRow> getSelectedRows(DynamicObject[] entities, Set<Long> oprEntryIds) {
        List<ListSelectedRow> selectedRows = new ArrayList<>(10);
        // This map goes from operation entry id to header id, covering every entry of every work
        // order. If an entry id is duplicated, the last header seen wins.
        Map<Long, Long> idMap = new HashMap<>(8);
        for (DynamicObject entity : entities) {
            long id = entity.getLong("id");
            DynamicObjectCollection oprentryentity = entity.getDynamicObjectCollection("oprentryentity");
            for (DynamicObject row : oprentryentity) {
                idMap.put(row.getLong("id"), id);
            }
        }
        // Ids that match no entry of the given work orders are skipped without error.
        for (Long entryPk : oprEntryIds) {
            Long entityid = idMap.getOrDefault(entryPk, null);
            if (null == entityid) {
                continue;
            }
            // Each row names the header id, the entry key and the entry key value, so the
            // conversion runs per operation entry and not per whole work order.
            ListSelectedRow row = new ListSelectedRow(entityid);
            row.setEntryEntityKey("oprentryentity");
            row.setEntryPrimaryKeyValue(entryPk);
            selectedRows.add(row);
        }
        return selectedRows;
    }

    /**
     * 获取审核的单据
     *
     * @param entities 工单批量
     * @return 审核单据id
     */
    public static Set<Long> getPushAndAudit(DynamicObject[] entities) {
        Set<Long> pushAndAudit = new HashSet<>();
        for (DynamicObject entity : entities) {
            long id = entity.getLong("id");
            // Each work order must have an org, and the decision is per organization, so work
            // orders of the same org share one cached value.
            Boolean ispushAudit = getIsentrustprocess(entity.getDynamicObject("org").getLong("id"));
            if (ispushAudit) {
                pushAndAudit.add(id);
            }
        }
        return pushAndAudit;
    }
    /**
     * 获取工单跨组织委外加工是否自动审核
     *
     * @param orgId 工单组织ID
     * @return 工单跨组织委外加工是否自动审核
     */
    public static Boolean getIsentrustprocess(Long orgId) {
        // The value defaults to false when the parameter is missing.
        Boolean processflag = Boolean.FALSE;
        Boolean cached = isentrustprocess.get(orgId);
        if (cached != null) {
            processflag = cached;
        }else {
            AppParam appParam = new AppParam(MmcAppIdConst.APP_SFC, orgId, 0L);
            Map<String, Object> parameterMap = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
            // A missing parameter is not cached, so that organization is looked up again on each
            // later call. Only non-null values are stored.
            if (parameterMap.get("isentrustprocess") != null) {
                // 工单跨组织委外加工单据是否自动提交审核
                processflag = (Boolean) parameterMap.get("isentrustprocess");
                isentrustprocess.put(orgId,processflag);
            }
        }
        return processflag;
    }

    /**
     * 可自动委外加工符合条件的工单的工序计划分录ID
     *
     * @param entities 工单批量
     * @param entryPks 工序计划分录ID
     * @return 可委外工序计划分录ID
     */
    public static Set<Long> getOprEntryIds(DynamicObject[] entities,Set<Long> entryPks) {
        Set<Long> oprEntryIds = new HashSet<>(16);
        for (DynamicObject entity : entities) {
            DynamicObjectCollection oprentryentity = entity.getDynamicObjectCollection("oprentryentity");
            // An entry is kept only if its machiningtype is "1003", its id is in entryPks, and
            // opriscrossesacctorg is true. For example, with entryPks {5,6}, where entry 5 meets
            // both flags and entry 6 has the flag false, the result is {5}. Ids from all work
            // orders are merged into one set.
            oprEntryIds.addAll(oprentryentity.stream().filter(x->"1003".equals(x.getString("machiningtype")) && entryPks.contains(x.getLong("id")) && x.getBoolean("opriscrossesacctorg")).map(x->x.getLong("id")).collect(Collectors.toSet()));
        }
        return oprEntryIds;
    }


}
