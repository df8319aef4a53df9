/*
 * Error value passed to Callback.onError: a numeric code and message taken from one of four base
 * constants, plus a per-call detail added with withDetail.
 */
package defaultpackage;

import android.text.TextUtils;

public class ResultCode {
    public static final ResultCode NETWORK_ERROR = new ResultCode(1000, StringCodec.decode(""));
    public static final ResultCode REQUEST_ERROR = new ResultCode(2000, StringCodec.decode(""));
    public static final ResultCode DATA_ERROR = new ResultCode(2001, StringCodec.decode(""));
    public static final ResultCode FREQUENT_ERROR = new ResultCode(2002, StringCodec.decode(""));
    private final int code;
    private final String message;

    private final String detail;

    public ResultCode(int code, String message) {
        this(code, message, StringCodec.decode(""));
    }

    /**
     * A null or empty message or detail is replaced here with a default value.
     */
    public ResultCode(int code, String message, String detail) {
        if (TextUtils.isEmpty(message)) {
            message = StringCodec.decode("");
        }
        if (TextUtils.isEmpty(detail)) {
            detail = StringCodec.decode("");
        }
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Keeps the base's code and message; for example, withDetail(DATA_ERROR, "status_500") has
     * code 2001 and that detail.
     */
    public static final ResultCode withDetail(ResultCode base, String detail) {
        return new ResultCode(base.code, base.message, detail);
    }
}
