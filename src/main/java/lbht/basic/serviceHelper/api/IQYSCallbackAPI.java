/*
 * Implements the custom web API entry for a signing callback, reporting plugin version 2.0. The
 * context-based overload reads the tenant name and an optional numeric contractId from the query
 * string. Both overloads return null.
 */
package lbht.basic.serviceHelper.api;

import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;

/**
 * 签署回调请求
 * 
 */
public class IQYSCallbackAPI implements IBillWebApiPlugin {

	@Override
	public String getVersion() {
		//返回插件版本号
		return "2.0";
	}
	
	@Override
	public ApiResult doCustomService(WebApiContext ctx) {
		Map<String, Object> queryString = ctx.getQueryString();
		String tenantName = (String) queryString.get("");
		// A missing contractId gives null. A present value goes through toString and Long.valueOf,
		// so a non-numeric value throws NumberFormatException.
		Long contractId = queryString.get("contractId") == null ? null : Long.valueOf(queryString.get("contractId").toString());
	    
		return null;
	}

	@Override
	public ApiResult doCustomService(Map<String, Object> params) {
		return null;
	}

}
