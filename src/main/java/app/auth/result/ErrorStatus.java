/*
 * Wraps an integer status code passed to ErrorListener.onStatus; getCode returns it.
 */
package app.auth.result;

public class ErrorStatus {
    private int code;

    public ErrorStatus(int code) {
        this.code = code;
    }

    public ErrorStatus(int code, Throwable cause) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
