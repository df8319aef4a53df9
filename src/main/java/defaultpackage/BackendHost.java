package defaultpackage;

/**
 * The one setting that points every backend, CDN and download URL at a host: the system property
 * "backend.host" (host:port). Runs and tests set it to the replacement server on 127.0.0.1.
 */
public class BackendHost {

    public static final String PROPERTY = "backend.host";

    public static String get() {
        return System.getProperty(PROPERTY, "127.0.0.1:8080");
    }

    /**
     * Puts the host in place of the one a URL names, e.g. "http://a.example/x?y" gives
     * "http://<host>/x?y"; a plain path is put after the host.
     */
    public static String resolve(String url) {
        String path = url;
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            int slash = url.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : url.substring(slash);
        }
        return "http://" + get() + (path.startsWith("/") ? path : "/" + path);
    }
}
