/* Stand-in for the kd.bos platform, which cannot be had here: the platform's logs, handed on to commons-logging. */
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return org.apache.commons.logging.LogFactory.getLog(type)::info;
    }
}
