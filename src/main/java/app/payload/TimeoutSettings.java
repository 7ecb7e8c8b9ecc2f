package app.payload;

import app.analytics.events.ClientException;

public class TimeoutSettings {
  /**
   * The timeout starts at 4000 and stays positive.
   */
  private long timeout = 4000L;
  private boolean enabled = false;
  private boolean retry = false;

  public long getTimeout() {
    return this.timeout;
  }

  public void setTimeout(long timeout) throws ClientException {
    // Zero or a negative value throws error -5532 and keeps the previous timeout.
    if (timeout <= 0L) {
      throw new ClientException(-5532); 
    }
    this.timeout = timeout;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setRetry(boolean retry) {
    this.retry = retry;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public boolean isRetry() {
    return this.retry;
  }
}
