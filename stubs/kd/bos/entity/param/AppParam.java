/* Stand-in for the kd.bos platform, which cannot be had here: names the parameters of one application in one organization. */
package kd.bos.entity.param;

public record AppParam(String appId, Long orgId, Long acctBookId) {
}
