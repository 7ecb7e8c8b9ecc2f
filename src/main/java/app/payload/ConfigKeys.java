package app.payload;

/**
 * The key strings are resolved once, when the class is initialized.
 */
public class ConfigKeys {
    public final static String firstKey = StringTable3.getTextP();
    public final static String secondKey = StringTable3.getTextQ();
    public final static String thirdKey = StringTable3.getTextR();
    public final static String fourthKey = StringTable3.getTextS();
    public final static String fifthKey = StringTable3.getTextT();
    public final static String sixthKey = StringTable3.getTextU();
}
