// Stand-in for ML Kit's exception type (the ML Kit common module is not served); only what the app uses.
package com.google.mlkit.common;

public class MlKitException extends Exception {
    public MlKitException(String message, Throwable cause) {
        super(message, cause);
    }
}
