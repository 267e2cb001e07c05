/* Stand-in for the kd.bos platform, which cannot be had here: ids of the manufacturing applications. */
package kd.bd.mpdm.common.consts;

public class MmcAppIdConst {
    public static final String APP_SFC = "sfc";
}
