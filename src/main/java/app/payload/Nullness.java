package app.payload;

/**
 * What a StatusException found in the slot it names: Null when the value was missing.
 */
public enum Nullness {
    Unknown,
    Null
}
