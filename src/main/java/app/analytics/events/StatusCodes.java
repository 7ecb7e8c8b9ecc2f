package app.analytics.events;

/**
 * Event codes of the analytics module, one per EventType; each is its number as text.
 */
public final class StatusCodes {

    private StatusCodes() {
    }

    public static final String code10 = "10";
    public static final String code11 = "11";
    public static final String code12 = "12";
    public static final String code13 = "13";
    public static final String code14 = "14";
    public static final String code15 = "15";
    public static final String code16 = "16";
    public static final String code17 = "17";
    public static final String code18 = "18";
    public static final String code19 = "19";
    public static final String code20 = "20";
    public static final String code400 = "400";
    public static final String code701 = "701";
    public static final String code702 = "702";
    public static final String code703 = "703";
    public static final String code704 = "704";
    public static final String code711 = "711";
    public static final String code801 = "801";
    public static final String code1100 = "1100";
    public static final String code1101 = "1101";
    public static final String code1102 = "1102";
    public static final String code1103 = "1103";
    public static final String code1104 = "1104";
    public static final String code1105 = "1105";
    public static final String code1110 = "1110";
    public static final String code1111 = "1111";
    public static final String code1112 = "1112";
    public static final String code1113 = "1113";
    public static final String code1114 = "1114";
    public static final String code1115 = "1115";
    public static final String code2051 = "2051";
    public static final String code2052 = "2052";
    public static final String code2101 = "2101";
    public static final String code2102 = "2102";
    public static final String code2103 = "2103";
    public static final String code2104 = "2104";
    public static final String code2201 = "2201";
    public static final String code2202 = "2202";
    public static final String code2301 = "2301";
    public static final String code2302 = "2302";
    public static final String code2303 = "2303";
    public static final String code2304 = "2304";
    public static final String code2305 = "2305";
    public static final String code2306 = "2306";
    public static final String code2307 = "2307";
    public static final String code2308 = "2308";
    public static final String code2309 = "2309";
    public static final String code2310 = "2310";
    public static final String code2401 = "2401";
    public static final String code2402 = "2402";
    public static final String code2403 = "2403";
    public static final String code2501 = "2501";
    public static final String code2502 = "2502";
}
