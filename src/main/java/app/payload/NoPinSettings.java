package app.payload;

/**
 * Adds nothing to SettingsHolder2.
 */
public class NoPinSettings extends SettingsHolder2 {
}
