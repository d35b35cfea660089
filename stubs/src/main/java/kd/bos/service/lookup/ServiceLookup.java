// Stand-in for Kingdee Cosmic kd.bos.service.lookup.ServiceLookup: finds the platform services of an app.
package kd.bos.service.lookup;

import kd.bos.service.DispatchService;

public class ServiceLookup {
    private static final DispatchService DISPATCH = new DispatchService() {
        public Object invoke(String factoryQualifiedPrefix, String appServiceName, String methodName, Object... paras) {
            return kd.host.Flows.invoke(factoryQualifiedPrefix, appServiceName, methodName, paras);
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T lookup(Class<T> type, String appId) {
        if (type == DispatchService.class) return (T) DISPATCH;
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no service " + type.getName() + " in app " + appId);
        }
    }
}
