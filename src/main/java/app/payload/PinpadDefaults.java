package app.payload;

/**
 * Holds no members.
 */
public class PinpadDefaults {
}
