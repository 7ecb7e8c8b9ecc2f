package app.payload;

/**
 * Looks up a {@link PinpadInfo} by serial number.
 */
public interface MessageLookup {

    /**
     * @param serialNumber  id of the instance being processed.
     * @return              the {@link PinpadInfo} for that instance.
     */
    PinpadInfo lookup(String serialNumber) throws AuthException2;
}
