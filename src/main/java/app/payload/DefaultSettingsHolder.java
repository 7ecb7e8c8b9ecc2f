package app.payload;

/**
 * Adds nothing to SettingsHolder2.
 */
public class DefaultSettingsHolder extends SettingsHolder2 {
}
