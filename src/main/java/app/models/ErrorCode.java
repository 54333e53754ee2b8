/*
 * Maps numeric error codes to named constants; fromCode scans values() and returns null when no
 * constant has the given code.
 */
package app.models;

import java.net.HttpURLConnection;

public enum ErrorCode {
    ERR_SOFTWARE_VERSION_OUTDATED(182),
    ERR_UNAUTHORIZED(HttpURLConnection.HTTP_UNAUTHORIZED);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public static ErrorCode fromCode(int code){
        for (ErrorCode errorCode : values())
            if (errorCode.code == code) return errorCode;
        return null;
    }
}
