/*
 * Checked exception that carries an integer error code, which defaults to zero, alongside either a
 * message or a wrapped cause.
 */
package com.ixvotec.exception;

public class AppException extends Exception {
    private int errorCode = 0;

    public AppException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public AppException(int errorCode, Exception e) {
        super(e);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
