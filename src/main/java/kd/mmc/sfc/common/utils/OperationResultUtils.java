/*
 * Builds a new OperateOption for running operations without user prompts. Both methods set the
 * same variables: ignore warnings and interaction, has-right, ignore validation, and workflow off.
 * They differ only in strictvalidation, which is true in createOperateOption and false in
 * createStrictOperateOption. Each call returns a fresh instance, so callers can change it without
 * affecting others.
 */
package kd.mmc.sfc.common.utils;

import kd.bos.dataentity.OperateOption;

/**
 * @Description 生产订单统一处理选项
 **/
public class OperationResultUtils {

    /**
     * 操作选项忽略交互，设置严格校验
     *
     * @return 操作选项
     */
    public static OperateOption createOperateOption() {
        OperateOption operateOption = OperateOption.create();
        // 传递给操作方法，是否忽略交互提示
        operateOption.setVariableValue("ignorewarn", String.valueOf(true));
        operateOption.setVariableValue("ignoreinteraction", String.valueOf(true));
        operateOption.setVariableValue("strictvalidation", String.valueOf(true));
        operateOption.setVariableValue("ishasright", String.valueOf(true));
        operateOption.setVariableValue("ignoreValidation", String.valueOf(true));
        // 设置不走工作流
        operateOption.setVariableValue("WF", "false");
        return operateOption;
    }

    /**
     * 操作选项忽略交互，不设置严格校验
     *
     * @return 操作选项
     */
    public static OperateOption createStrictOperateOption() {
        OperateOption operateOption = OperateOption.create();
        // 传递给操作方法，是否忽略交互提示
        operateOption.setVariableValue("ignorewarn", String.valueOf(true));
        operateOption.setVariableValue("ignoreinteraction", String.valueOf(true));
        // Going by the code, this method turns strictvalidation off. It is the option used for
        // save, submit and audit of the outsourced orders.
        operateOption.setVariableValue("strictvalidation", String.valueOf(false));
        operateOption.setVariableValue("ishasright", String.valueOf(true));
        operateOption.setVariableValue("ignoreValidation", String.valueOf(true));
        // 设置不走工作流
        operateOption.setVariableValue("WF", "false");
        return operateOption;
    }
}
