// Stand-in for Kingdee Cosmic kd.bos.servicehelper.DispatchServiceHelper: integration flows (isc IscFlowService) and services found by class name (kd.host.Flows).
package kd.bos.servicehelper;

import kd.host.Flows;

public class DispatchServiceHelper {
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paras) {
        if (Flows.ISC_SERVICE.equals(serviceName)) return Flows.isc(methodName, paras);
        String factory = "kd." + cloudId + "." + appId + ".servicehelper.ServiceFactory";
        return Flows.invoke(factory, serviceName, methodName, paras);
    }

}
