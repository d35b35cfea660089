// Stand-in for Kingdee Cosmic kd.bos.entity.api.ApiResult: result of a web API call.
package kd.bos.entity.api;

public class ApiResult {
}
