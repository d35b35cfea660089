/*
 * Maps service names to implementation class names. Each implementation is created once, by
 * reflection through its no-arg constructor, and cached in a concurrent map keyed by class name.
 */
package lbht.contract.serviceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 合同应用的服务工厂：DispatchService 按服务名取得服务实现
 */
public class ServiceFactory {
    /**
     * Written only in the static initializer and read afterwards.
     */
    private static final Map<String, String> SERVICE_MAP = new HashMap<>();
    private static final Map<String, Object> INSTANCES = new ConcurrentHashMap<>();

    static {
        SERVICE_MAP.put("ISelectFieldQueryService", "lbht.contract.serviceHelper.impl.SelectFieldQueryServiceImpl");
    }

    /**
     * 按服务名取得服务实现（单例）
     *
     * @param serviceName 服务名，如 ISelectFieldQueryService
     */
    public static Object getService(String serviceName) {
        String className = SERVICE_MAP.get(serviceName);
        if (className == null) {
            // An unknown name fails before any reflection is tried.
            throw new RuntimeException(String.format("%s对应的服务实现未找到", serviceName));
        }
        // computeIfAbsent on a ConcurrentHashMap creates at most one instance per class under
        // concurrent calls. A constructor failure leaves no entry, so the next call tries again.
        return INSTANCES.computeIfAbsent(className, name -> {
            try {
                return Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(String.format("%s对应的服务实现创建失败：%s", serviceName, e.getMessage()), e);
            }
        });
    }
}
