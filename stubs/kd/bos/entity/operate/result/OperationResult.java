/* Stand-in for the kd.bos platform, which cannot be had here: the ids an operation went through for, and the messages of those it refused. */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<String> errorMessages = new ArrayList<>();

    public boolean isSuccess() {
        return errorMessages.isEmpty();
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
}
