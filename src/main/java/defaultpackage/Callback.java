/*
 * Receives a config request's outcome: an error code or the success body.
 */
package defaultpackage;

import org.json.JSONObject;

public interface Callback {
    void onError(ResultCode result);

    void onSuccess(JSONObject data);
}
