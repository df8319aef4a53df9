/*
 * Builds the upload service once from the shared client. Double-checked locking on a volatile
 * field ensures that concurrent first callers all receive a single instance.
 */
package defaultpackage;

public class AdUploadServiceHolder {

    private static volatile AdUploadApi instance;

    public static AdUploadApi getInstance() {
        if (instance == null) {
            synchronized (AdUploadApi.class) {
                if (instance == null) {
                    instance = ApiClientFactory.getClient().create(AdUploadApi.class);
                }
            }
        }
        return instance;
    }

}
