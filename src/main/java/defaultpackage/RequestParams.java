/*
 * Chainable description of a config request whose fields feed both the POST parameters and the
 * cache key.
 */
package defaultpackage;

public class RequestParams {

    private int[] ids;
    private int version;
    private String name;
    private boolean secure;
    private Callback callback;
    private String tag;
    /**
     * False by default, so neither the cache nor the half-hour throttle applies unless
     * setUseCache(true) is called.
     */
    private boolean useCache;

    public RequestParams(String name, Callback callback) {
        this.callback = callback;
        this.name = name;
    }

    public RequestParams setIds(int... ids) {
        this.ids = ids;
        return this;
    }

    public RequestParams setVersion(int version) {
        this.version = version;
        return this;
    }

    public boolean isSecure() {
        return secure;
    }

    public int getVersion() {
        return version;
    }

    public Callback getCallback() {
        return callback;
    }

    public String getName() {
        return name;
    }

    public String getIdsString() {
        StringBuilder sb = new StringBuilder();

        if (null != ids && ids.length > 0) {
            for (int id : ids) {
                sb.append(',');
                sb.append(id);
            }
            // Example: ids {3, 7} build ",3,7", and dropping the leading comma leaves "3,7"; null
            // or empty ids give "".
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    public String getTag() {
        return tag;
    }

    public RequestParams setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Params with the same name, ids, version, secure flag and tag get the same key and so share
     * cache entries; a null tag is appended as the text "null".
     */
    public String buildCacheKey() {
        StringBuilder sb = new StringBuilder(StringCodec.decode(""))
                .append(getName())
                .append(StringCodec.decode(""))
                .append(getIdsString())
                .append(StringCodec.decode(""))
                .append(getVersion())
                .append(StringCodec.decode(""))
                .append(isSecure())
                .append(StringCodec.decode(""))
                .append(getTag());
        return SystemUtils.sign(sb.toString());
    }

    public boolean isUseCache() {
        return useCache;
    }

    public RequestParams setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }
}
