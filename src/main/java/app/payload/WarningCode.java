package app.payload;

import app.analytics.events.ErrorCode;

public enum WarningCode {

    APPLICATION_INSTALLATION_DATE_NOT_FOUND,
    BLUETOOTH_PERMISSION_NOT_GRANTED,
    BLUETOOTH_INFORMATION_NOT_SUPPORTED,
    WIFI_PERMISSION_NOT_GRANTED,
    TELEPHONY_SERVICE_NOT_SUPPORTED,
    PASSWORD_VISIBLE_NOT_FOUND,
    READ_PHONE_STATE_PERMISSION_NOT_GRANTED,
    ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_WIFI_SCAN,
    ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN,

    INVALID_WARNING;

    /**
     * Maps an analytics ErrorCode to the warning of the same name. Any code without a matching
     * warning maps to INVALID_WARNING.
     */
    public static WarningCode fromCode(ErrorCode errorCode) {
        // A null errorCode throws NullPointerException at the switch.
        switch (errorCode) {
            case APPLICATION_INSTALLATION_DATE_NOT_FOUND:
                return APPLICATION_INSTALLATION_DATE_NOT_FOUND;
            case BLUETOOTH_PERMISSION_NOT_GRANTED:
                return BLUETOOTH_PERMISSION_NOT_GRANTED;
            case BLUETOOTH_INFORMATION_NOT_SUPPORTED:
                return BLUETOOTH_INFORMATION_NOT_SUPPORTED;
            case WIFI_PERMISSION_NOT_GRANTED:
                return WIFI_PERMISSION_NOT_GRANTED;
            case TELEPHONY_SERVICE_NOT_SUPPORTED:
                return TELEPHONY_SERVICE_NOT_SUPPORTED;
            case PASSWORD_VISIBLE_NOT_FOUND:
                return PASSWORD_VISIBLE_NOT_FOUND;
            case READ_PHONE_STATE_PERMISSION_NOT_GRANTED:
                return READ_PHONE_STATE_PERMISSION_NOT_GRANTED;
            case ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_WIFI_SCAN:
                return ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_WIFI_SCAN;
            case ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN:
                return ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN;
            default:
                return INVALID_WARNING;
        }
    }
}
