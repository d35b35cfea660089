// Stand-in for Kingdee Cosmic kd.bos.form.operate.MutexHelper: in-memory data locks keyed by entity + pk + operation, owned by a user and page.
package kd.bos.form.operate;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.host.Meta;
import kd.host.Orgs;
import kd.host.Store;

public class MutexHelper {
    static final class Lock {
        final long userId;
        String pageId;

        Lock(long userId, String pageId) {
            this.userId = userId;
            this.pageId = pageId;
        }
    }

    private static final Map<String, Lock> LOCKS = new LinkedHashMap<String, Lock>();

    static String key(String entityKey, Object pk, String opKey) { return entityKey + "|" + pk + "|" + opKey; }

    /** takes the lock for the current user (again for the same user); false with a message when another user holds it. */
    public static synchronized boolean require(IFormView view, String entityKey, Object dataObjId, String operationKey, StringBuilder errInfo) {
        long user = RequestContext.get().getCurrUserId();
        String k = key(entityKey, dataObjId, operationKey);
        Lock l = LOCKS.get(k);
        if (l == null || l.userId == user) {
            LOCKS.put(k, new Lock(user, view == null ? null : view.getPageId()));
            return true;
        }
        if (errInfo != null) {
            if (errInfo.length() > 0) errInfo.append("\n");
            errInfo.append(String.format("数据(%s)正被用户“%s”执行“%s”操作，已锁定，请稍后再试。", dataObjId, userName(l.userId), operationKey));
        }
        return false;
    }

    public static synchronized void clear() { LOCKS.clear(); }

    /** releases the locks taken on that page (its view closed). */
    public static synchronized void release(String pageId) {
        for (java.util.Iterator<Lock> it = LOCKS.values().iterator(); it.hasNext();) if (pageId.equals(it.next().pageId)) it.remove();
    }

    static String userName(long userId) {
        if (Meta.exists("bos_user")) {
            DynamicObject u = Store.load("bos_user", userId);
            String n = Orgs.text(u, "name");
            if (n != null) return n;
        }
        return String.valueOf(userId);
    }
}
