package app.payload;

/**
 * Adds nothing to SettingsHolder2.
 */
public class FingerprintSettings extends SettingsHolder2
{
}
