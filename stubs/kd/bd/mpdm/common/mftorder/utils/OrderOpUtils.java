/* Stand-in for the kd.bos platform, which cannot be had here: reads the failure text of an operation. */
package kd.bd.mpdm.common.mftorder.utils;

import kd.bos.entity.operate.result.OperationResult;

public class OrderOpUtils {

    public static String getErrDetail(OperationResult result) {
        return String.join("; ", result.getErrorMessages());
    }
}
