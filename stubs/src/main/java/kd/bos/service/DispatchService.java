// Stand-in for Kingdee Cosmic kd.bos.service.DispatchService: calls a service method through its factory class (kd.host.Flows).
package kd.bos.service;

public interface DispatchService {
    Object invoke(String factoryQualifiedPrefix, String appServiceName, String methodName, Object... paras);
}
