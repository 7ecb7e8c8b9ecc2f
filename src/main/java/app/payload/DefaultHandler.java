package app.payload;

/**
 * Adds nothing to SettingsHolder2.
 */
public class DefaultHandler extends SettingsHolder2
{
}
