/* Stand-in for the kd.bos platform, which cannot be had here: application parameters kept per application and organization. */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {
    private static final Map<AppParam, Map<String, Object>> PARAMETERS = new ConcurrentHashMap<>();

    public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
        return new HashMap<>(PARAMETERS.getOrDefault(param, Map.of()));
    }

    /** Stores the parameters of an application in an organization. */
    public static void saveAppParameter(AppParam param, Map<String, Object> values) {
        PARAMETERS.put(param, new HashMap<>(values));
    }
}
