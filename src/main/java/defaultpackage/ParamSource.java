package defaultpackage;

import java.util.Map;

/**
 * Supplies the parameters of an HTTP request (see com.money.net.http.HttpRequest).
 */
public interface ParamSource {

    Map<String, Object> getParams();
}
