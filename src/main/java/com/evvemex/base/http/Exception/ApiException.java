package com.evvemex.base.http.Exception;

/**
 * A failed backend call: the HTTP status or the answer's own code, and its message.
 */
public class ApiException extends RuntimeException {

    private final String code;
    private final String displayMessage;

    public ApiException(String code, String displayMessage) {
        super(code + ": " + displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
