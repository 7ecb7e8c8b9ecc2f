package app.payload;

public class ProtocolFactory {

    /**
     * Every call returns a new RandomHexSource.
     */
    public static Describable create() {
        return new RandomHexSource();
    }

}
