/*
 * Checks the variables set on the two operate options from OperationResultUtils.
 */
package kd.mmc.sfc.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;

class OperationResultUtilsTest {

    @Test
    void bothOptionsSkipPromptsRightsAndWorkflowAndDifferInStrictValidation() {
        // The assertions require createOperateOption to give strictvalidation true and
        // createStrictOperateOption to give it false, while every other variable checked is the
        // same in both.
        OperateOption strict = OperationResultUtils.createOperateOption();
        OperateOption lenient = OperationResultUtils.createStrictOperateOption();
        for (OperateOption option : List.of(strict, lenient)) {
            for (String name : List.of("ignorewarn", "ignoreinteraction", "ishasright", "ignoreValidation")) {
                assertEquals("true", option.getVariableValue(name), name);
            }
            assertEquals("false", option.getVariableValue("WF"));
        }
        assertEquals("true", strict.getVariableValue("strictvalidation"));
        assertEquals("false", lenient.getVariableValue("strictvalidation"));
    }
}
