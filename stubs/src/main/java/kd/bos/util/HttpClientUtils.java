// Stand-in for Kingdee Cosmic's kd.bos.util.HttpClientUtils: postAppJson, really posting with Apache HttpClient.
package kd.bos.util;

import com.alibaba.fastjson.JSON;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A host of the URL is sent to another address when a mapping exists: HttpClientUtils.mapHost(host, target) or
 * system property "host.map.HOST". Target: "127.0.0.1:PORT" (then plain http) or "http://127.0.0.1:PORT".
 */
public class HttpClientUtils {
    private static final Map<String, String> HOSTS = new ConcurrentHashMap<>();

    public static void mapHost(String host, String target) {
        if (target == null) {
            HOSTS.remove(host);
        } else {
            HOSTS.put(host, target);
        }
    }

    public static String postAppJson(String url, Map<String, String> header, Map<String, Object> body) throws IOException {
        String json = body == null ? "{}" : JSON.toJSONString(body);
        HttpPost post = new HttpPost(mapUrl(url));
        post.setConfig(RequestConfig.custom().setConnectTimeout(10000).setSocketTimeout(60000).setConnectionRequestTimeout(10000).build());
        if (header != null) {
            for (Map.Entry<String, String> e : header.entrySet()) {
                post.setHeader(e.getKey(), e.getValue());
            }
        }
        post.setHeader("Accept", "application/json");
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON.withCharset(StandardCharsets.UTF_8)));
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            CloseableHttpResponse response = client.execute(post);
            try {
                return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            } finally {
                response.close();
            }
        } finally {
            client.close();
        }
    }

    public static String mapUrl(String url) {
        URI uri = URI.create(url);
        String host = uri.getHost();
        if (host == null) {
            return url;
        }
        String target = HOSTS.get(host);
        if (target == null) {
            target = System.getProperty("host.map." + host);
        }
        if (target == null || target.trim().isEmpty()) {
            return url;
        }
        target = target.trim();
        if (!target.contains("://")) {
            target = "http://" + target;
        }
        if (target.endsWith("/")) {
            target = target.substring(0, target.length() - 1);
        }
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return target + rest;
    }
}
