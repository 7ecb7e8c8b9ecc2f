package app.payload;

/**
 * Static argument checks. Null values throw StatusException with the slot name. Format errors
 * throw IllegalArgumentException whose message is built from the slot and a StringTable3 text.
 */
public class Validator {

    /**
     * Assumes at least 3 characters. validateSerial checks the length first, so substring cannot
     * fail there.
     */
    private static void requirePrefix(String serialNumber) {
        int prefixLength = 3;
        String prefix = serialNumber.substring(0, prefixLength);
        if (!CodecUtils.matchesPattern(prefix, ParameterName.SerialNumberPrefix)) {
            throw new IllegalArgumentException(StringTable3.getPrefixMessage());
        }
    }

    public static void requireOptionalSessionId(String sessionId) {
        if (sessionId != null) {
            requireSessionId(sessionId);
        }
    }

    //Ensures a string is not null and not empty
    public static void requireText(String target, ParameterName slot) {
        requireValue(target, slot);
        requireNotEmpty(target, slot);
    }

    /**
     * Throws when the length is odd, so "abc" fails and "" passes.
     */
    public static void requireEvenLength(String input, String errorMessage) {
        int oddLength = 1;
        if ((input.length() % 2) == oddLength) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void requireValidSession(String sessionId, ParameterName slot) {
        requireText(sessionId, slot);
        requireHex(sessionId, slot);
        String errorMessage = slot + StringTable3.getEvenLengthMessage();
        requireEvenLength(sessionId, errorMessage);
    }

    /**
     * Returns the value unchanged so the check can be used inline. Null always throws
     * StatusException(Null, slot).
     */
    public static <T> T requireValue(T value, ParameterName slot) {
        if (value == null) {
            StatusException exception = new StatusException(Nullness.Null, slot);
            throw exception;
        }
        return value;
    }

    /**
     * A version must be 9 or 10 characters and parse as a long. For example, "123456789" passes,
     * while "12345678" is too short and "12345678901" is too long.
     */
    public static void requireVersion(String version) {
        ParameterName field = ParameterName.ComponentVersion;
        requireText(version, field);
        int maxLength = 10;
        String errorMessage;
        errorMessage = field + StringTable3.getVersionLengthMessage();
        requireMaxLength(version, maxLength, errorMessage);
        int minLength = 9;
        errorMessage = field + StringTable3.getVersionLengthMessage();
        requireMinLength(version, minLength, errorMessage);
        parseLongStrict(version, field);
    }

    /**
     * Only an upper bound of 99 is enforced. Negative bytes pass, so -5 is accepted and 100 is
     * rejected.
     */
    public static void requireByte(Byte value, ParameterName field) {
        requireValue(value, field);

        int maxValue = 99;

        boolean outsideRange = value > maxValue;
        if (outsideRange) {
            throw new IllegalArgumentException(field + StringTable3.getRangeMessage());
        }
    }

    //Ensure a string has valid length and is restricted to hexadecimal characters
    public static void requireFixedLength(String label, ParameterName slot, int expectedLength) {
        requireText(label, slot);

        String errorMessage = slot + StringTable3.getLengthMessageStart() + expectedLength + StringTable3.getLengthMessageEnd();
        requireLength(label, expectedLength, errorMessage);

        requireHex(label, slot);
    }

    /**
     * Validates and converts a string to a long.
     * <p>
     * The string is first checked to be not null or empty before attempting to parse it.
     *
     * @param input     The input string containing a number.
     * @param errorCode The parameter named in the message of the thrown IllegalArgumentException if the
     *                  string is not in the correct format.
     * @return The parsed long.
     * @throws IllegalArgumentException if the input string is not in a valid format.
     */
    public static Long parseLongStrict(String input, ParameterName errorCode) {
        requireText(input, errorCode);

        try {
            // A leading '-' or '+' is accepted by Long.parseLong. Values beyond the long range
            // throw and are reported as a format error.
            return Long.parseLong(input);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(errorCode + StringTable3.getLongMessage());
        }
    }

    public static void requireHex(String input, ParameterName errorCode) {
        if (!CodecUtils.isHex(input, errorCode)) {
            throw new IllegalArgumentException(errorCode + StringTable3.getHexMessage());
        }
    }

    /**
     * Validates and converts a string to an integer.
     * <p>
     * The string is first checked to be not null or empty before attempting to parse it.
     *
     * @param input     The input string containing a number.
     * @param errorCode The parameter named in the message of the thrown IllegalArgumentException if the
     *                  string is not in the correct format.
     * @return The parsed integer.
     * @throws IllegalArgumentException if the input string is not in a valid format.
     */
    public static int parseIntStrict(String input, ParameterName errorCode) {

        requireText(input, errorCode);

        try {
            // Values outside the int range, such as "2147483648", throw and are reported as a
            // format error.
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(errorCode + StringTable3.getIntegerMessage());
        }
    }

    public static void requireMinLength(String label, int minLength, String errorMessage) {
        if (label.length() < minLength) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    //Ensures that the string is not empty.
    public static void requireNotEmpty(String inputString, ParameterName errorCode) {
        boolean isEmpty = inputString.isEmpty();
        if (isEmpty) {
            throw new IllegalArgumentException(errorCode + StringTable3.getEmptyMessage());
        }
    }

    public static void requireCommand(PinpadInfo command) {
        ParameterName errorCode = ParameterName.OrchestrationCommand;

        requireValue(command, errorCode);
    }

    /**
     * Order matters: the length is fixed at 10 before the prefix and suffix substrings are taken.
     * A 10-character serial is a 3-character prefix plus 7 numeric characters.
     */
    public static void validateSerial(String serialNumber) {
        requireText(serialNumber, ParameterName.SerialNumber);

        requireSerialLength(serialNumber);
        requirePrefix(serialNumber);
        requireSuffix(serialNumber);
    }

    private static void requireSuffix(String serialNumber) {
        int prefixLength = 3;
        int suffixLength = 10;
        // Takes characters 3 to 9, which are the last 7 of the required 10.
        String suffix = serialNumber.substring(prefixLength, suffixLength);
        if (!CodecUtils.isNumeric(suffix, ParameterName.SerialNumberSuffix)) {
            throw new IllegalArgumentException(StringTable3.getSuffixMessage());
        }
    }

    public static void requireMaxLength(String actual, int maxLength, String errorMessage) {
        if (actual.length() > maxLength) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void requireDomain(String domain) {
        ParameterName errorMessage = ParameterName.Domain;
        requireText(domain, errorMessage);
    }

    private static void requireSerialLength(String serial) {
        int expectedLength = 10;
        requireLength(serial, expectedLength, StringTable3.getSerialLengthMessage());
    }

    /**
     * A session id is exactly 10 hex characters.
     */
    public static void requireSessionId(String sessionId) {
        int requiredLength = 10;
        requireFixedLength(sessionId, ParameterName.CommandSessionIdentifier, requiredLength);
    }

    /**
     * Accepts 1 or 2 hex characters. Empty text is rejected by requireText.
     */
    public static void requireShortCode(String shortCode, ParameterName errorCode) {
        requireText(shortCode, errorCode);
        requireHex(shortCode, errorCode);

        int maxLength = 2;
        String errorMessage = errorCode + StringTable3.getMaxLengthMessage();
        requireMaxLength(shortCode, maxLength, errorMessage);
    }

    public static void requireLength(String input, int expectedLength, String message) {
        if (input.length() != expectedLength) {
            throw new IllegalArgumentException(message);
        }
    }


}
