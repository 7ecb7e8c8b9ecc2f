/*
 * Mutable record of a status outcome: text, count, the user's choice, a code byte, detail, the
 * reporting SecureChannel and a level. The constructor starts the choice at UNKNOWN and the level
 * at 0.
 */
package app.payload;

public class StatusRecord {

    private String text;
    private int count;
    private RemoteAuthenticationResponse.UserChoice mode;
    /**
     * Boxed, so the code stays null until setCode is called.
     */
    private Byte code;
    private String detail;
    /**
     * The SecureChannel recorded as the source of this status.
     */
    private ActivationService.SecureChannel reporter;
    private int level;

    public StatusRecord() {
        this.mode = RemoteAuthenticationResponse.UserChoice.UNKNOWN;
        this.level = 0;
    }
    public String getText() {
        return this.text;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setReporter(ActivationService.SecureChannel reporter) {
        this.reporter = reporter;
    }

    public void setMode(RemoteAuthenticationResponse.UserChoice mode) {
        this.mode = mode;
    }

    public void setCode(Byte code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCount() {
        return this.count;
    }

    public Byte getCode() {
        return code;
    }

    public RemoteAuthenticationResponse.UserChoice getMode() {
        return mode;
    }

    public String getDetail() {
        return this.detail;
    }

    public ActivationService.SecureChannel getReporter() {
        return this.reporter;
    }

    public int getLevel() {
        return this.level;
    }
}
