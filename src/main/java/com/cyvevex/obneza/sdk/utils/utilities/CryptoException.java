package com.cyvevex.obneza.sdk.utils.utilities;

/**
 * Checked exception signalling a cryptographic failure with a numeric error code.
 */
public class CryptoException extends java.lang.Exception {
    private int errorCode;

    /**
     * Creates an instance of CryptoException with an associated error code.
     *
     * @param errorCode The error code that caused this exception.
     **/
    public CryptoException(int errorCode) {
        // The code returned by getErrorCode is what callers copy into Result.
        this.errorCode = errorCode;
    }

    /**
     * Creates an instance of CryptoException with an associated error code and a cause.
     * 
     * @param errorCode The error code that caused this exception.
     * @param cause The cause of this exception.
     **/
    public CryptoException(int errorCode, Throwable cause) {
        // The cause is kept, so the original library exception survives when wrapped as -4299.
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code of this CryptoException instance.
     * 
     * @return The error code of this instance of CryptoException.
     **/
    public int getErrorCode() {
        return this.errorCode;
    }
}
