/* Stand-in for the kd.bos platform, which cannot be had here: how the push of one source bill went. */
package kd.bos.entity.botp.runtime;

public class SourceBillReport {
    private final String failMessage;

    public SourceBillReport(String failMessage) {
        this.failMessage = failMessage;
    }

    public boolean isSuccess() {
        return failMessage == null;
    }

    public String getFailMessage() {
        return failMessage;
    }
}
