// Part of the stand-in for the merchant server, which can't be had: see stubs/README.md.
// An error answer: a non-200 status with the body {"Id": <code>, "Message": "<text>"}.
package merchantserver;

public final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    // Error ids the stand-in answers with (182 and 401 are the ones the app acts on).
    public static final int OUTDATED_VERSION = 182;
    public static final int UNAUTHORIZED = 401;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    public static final int INVALID_CREDENTIALS = 1001;
    public static final int UNKNOWN_STORE = 1003;
    public static final int UNKNOWN_PRODUCT = 2001;
    public static final int OUT_OF_STOCK = 2002;
    public static final int NOT_AVAILABLE = 2003;
    public static final int PHONE_REQUIRED = 2004;
    public static final int BAD_AMOUNT = 2005;
    public static final int BAD_PAYMENT_METHOD = 2006;
    public static final int UNKNOWN_CARD = 3001;
    public static final int WRONG_PIN = 3002;
    public static final int CARD_NOT_ACTIVATED = 3003;
    public static final int CARD_ALREADY_ACTIVATED = 3004;
    public static final int CARD_NO_FUNDS = 3005;
    public static final int CARD_NO_POINTS = 3006;
    public static final int STORE_NO_FUNDS = 4001;
    public static final int UNKNOWN_TRANSACTION = 5001;
    public static final int ALREADY_VOIDED = 5002;
    public static final int NOT_VOIDABLE = 5003;
    public static final int TRANSACTION_VOIDED = 5004;
    public static final int UNKNOWN_REFERENCE = 6001;
    public static final int PHONE_MISMATCH = 6002;
    public static final int WRONG_CODE = 6003;
    public static final int CODE_USED = 6004;
    public static final int PHONE_NOT_VALIDATED = 6005;
    public static final int UNKNOWN_PAYMENT_CODE = 7001;
    public static final int PAYMENT_CODE_PAID = 7002;
    public static final int PAYMENT_CODE_AMOUNT = 7003;
    public static final int BILL_TOTAL_CHANGED = 7004;

    public final int status;
    public final int id;
    /** More keys for the error body (e.g. the OAuth "error" and "error_description"). */
    public final java.util.Map<String, Object> extra = new java.util.LinkedHashMap<String, Object>();

    public ApiError(int status, int id, String message) {
        super(message);
        this.status = status;
        this.id = id;
    }

    /** A business error: HTTP 400 with the given id. */
    public static ApiError of(int id, String message) {
        return new ApiError(400, id, message);
    }

    public ApiError with(String key, Object value) {
        extra.put(key, value);
        return this;
    }

    public static ApiError badRequest(String message) {
        return new ApiError(400, BAD_REQUEST, message);
    }
}
