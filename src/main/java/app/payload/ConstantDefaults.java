package app.payload;

public class ConstantDefaults {

    /**
     * Always returns 0.
     */
    public static int getZero() {
        return 0;
    }

}
