package app.auth.result;

import app.payload.Preconditions;
import app.payload.StringDecoder;

/**
 * Encapsulate the result of an authenticating operation
 * as an authentication token.
 */
public class ApiToken {
    private String value;

    /**
     * The <code>value</code> is validated on construction.
     * @param value The authentication token
     */
    public ApiToken(String value) {
        Preconditions.requireNonEmpty(value, StringDecoder.valueErrorMessage());
        this.value = value;
    }

    /**
     * The <code>type</code> is validated only if it is not null.
     *
     * @param value The authentication token
     * @param type The authentication token type
     */
    public ApiToken(String value, String type) {
        this(value);

        if(type != null) {
            Preconditions.requireNonEmpty(type, StringDecoder.typeErrorMessage());
        }
    }

    public String getValue() {
        return value;
    }
}
