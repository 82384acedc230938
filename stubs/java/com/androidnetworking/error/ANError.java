// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError (library served by no registry):
// a failed request - no connection (code 0, the cause kept), or an HTTP error status with its body.
package com.androidnetworking.error;

public class ANError extends Exception {

    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /** The request never got a reply. */
    public ANError(Throwable cause) {
        super(cause);
        this.errorCode = 0;
        this.errorBody = null;
        this.errorDetail = CONNECTION_ERROR;
    }

    /** The server replied with an error status. */
    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = RESPONSE_FROM_SERVER_ERROR;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
