// Stand-in for Kingdee Cosmic kd.bos.cache.TempFileCache: temporary files behind download URLs.
package kd.bos.cache;

import java.io.InputStream;

public interface TempFileCache {
    String saveAsUrl(String name, InputStream in, int timeoutSeconds);

    InputStream getInputStream(String url);

}
