package app.payload;

/**
 * Retries start at 6; the maximum may be null while the minimum may not.
 */
public class RetryPolicy extends SettingsHolder2 {
    public RetryPolicy(Integer min, Integer max) {
        this.minValue = min;
        this.maxValue = max;
    }
    public int getRetries() {
        return retries;
    }
    public int getMinValue() {
        return minValue;
    }
    public Integer getMaxValue() {
        return maxValue;
    }
    private int retries = 6;
    private final int minValue;
    private final Integer maxValue;
}
