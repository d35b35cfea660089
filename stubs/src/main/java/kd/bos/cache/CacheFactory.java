// Stand-in for Kingdee Cosmic kd.bos.cache.CacheFactory: the temp-file cache on a local folder (kd.host.Files).
package kd.bos.cache;

import java.io.InputStream;

public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();
    private final TempFileCache temp = new TempFileCache() {
        public String saveAsUrl(String name, InputStream in, int timeoutSeconds) { return kd.host.Files.saveTemp(name, in); }

        public InputStream getInputStream(String url) { return kd.host.Files.open(url); }

    };

    public static CacheFactory getCommonCacheFactory() { return COMMON; }

    public TempFileCache getTempFileCache() { return temp; }
}
