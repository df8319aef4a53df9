/*
 * Singleton store loader for the homepage catalogue, created lazily by InstanceHolder on the first
 * getInstance call.
 */
package defaultpackage;

public class StoreHomeManager extends StoreDataLoader {
    private StoreHomeManager() {}

    public static StoreHomeManager getInstance() {
        return StoreHomeManager.InstanceHolder.INSTANCE;
    }

    /**
     * The loaded homepage store, for status and type lookups.
     */
    public static StoreHomeManager readStoreFile() {
        // Returns the singleton without reading anything; the file is loaded by startLoad.
        return getInstance();
    }

    @Override
    protected StoreConfig createConfig() {
        // The name "homepage" makes the builder default the file name and the preference keys from
        // it.
        return new StoreConfigBuilder("sample-vendor/sample-app/homepage-v6", "homepage")
                .withTestPath("sample-vendor/sample-app/homepage-test-v6")
                .build();
    }

    static class InstanceHolder {
        private static final StoreHomeManager INSTANCE = new StoreHomeManager();
    }

}
