package app.payload;

/**
 * The PIN pad's text and, for a new PIN, its confirmation text (null without a confirmation
 * step), and the PIN's length.
 */
public class PasswordSettings extends SettingsHolder2 {
    public PasswordSettings(Integer textId, Integer confirmTextId) {
        this.textId = textId;
        this.confirmTextId = confirmTextId;
    }
    public int getPinLength() {
        return pinLength;
    }
    public int getTextId() {
        return textId;
    }
    public Integer getConfirmTextId() {
        return confirmTextId;
    }
    private int pinLength = 6;
    private final int textId;
    private final Integer confirmTextId;
}
