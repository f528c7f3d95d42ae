// Stand-in for ML Kit's exception type (the ML Kit common module is not served); only what the app uses.
package com.google.mlkit.common;

public class MlKitException extends Exception {
    public static final int INVALID_ARGUMENT = 3;
    public static final int UNAVAILABLE = 14;

    public MlKitException(String message, int errorCode, Throwable cause) {
        // The error code is dropped here; ML Kit keeps it for getErrorCode().
        super(message, cause);
    }
}
