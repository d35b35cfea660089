// Stand-in for Kingdee Cosmic kd.bos.entity.api.WebApiContext: query string and body of a web API request.
package kd.bos.entity.api;

import java.util.HashMap;
import java.util.Map;

public class WebApiContext {
    private Map<String, Object> queryString = new HashMap<String, Object>();

    public Map<String, Object> getQueryString() { return queryString; }
}
