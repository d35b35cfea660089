// Stand-in for Kingdee Cosmic kd.bos.entity.api.WebApiContext: query string and body of a web API request.
package kd.bos.entity.api;

import java.util.HashMap;
import java.util.Map;

public class WebApiContext {
    private Map<String, Object> queryString = new HashMap<String, Object>();
    private Map<String, Object> data = new HashMap<String, Object>();

    public Map<String, Object> getQueryString() { return queryString; }
    public void setQueryString(Map<String, Object> queryString) { this.queryString = queryString; }
    public Map<String, Object> getData() { return data; }
    public void setData(Map<String, Object> data) { this.data = data; }
}
