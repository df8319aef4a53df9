package defaultpackage;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's one Retrofit client (Gson bodies, RxJava 2 calls) on the backend host.
 */
public class ApiClientFactory {

    private static Retrofit client;

    /**
     * Built again when the backend host setting has changed since the last call.
     */
    public static synchronized Retrofit getClient() {
        String baseUrl = BackendHost.resolve("/");
        if (client == null || !client.baseUrl().toString().equals(baseUrl)) {
            client = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return client;
    }
}
