package api.listener;

public class Challenge {
    public String getValue(){
        // Every call throws, so no caller can obtain a value from this class.
        throw new NullPointerException();
    }


}
