// Stand-in for Kingdee Cosmic kd.bos.bill.IBillWebApiPlugin: a custom web API served by a plug-in.
package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;

public interface IBillWebApiPlugin {
    default String getVersion() { return "1.0"; }
    default ApiResult doCustomService(WebApiContext ctx) { return doCustomService(ctx == null ? null : ctx.getQueryString()); }
    default ApiResult doCustomService(Map<String, Object> params) { return null; }
}
