package app.payload;

import app.analytics.events.ClientException;

public class TimeoutSettings {
  /**
   * The timeout starts at 4000 and stays positive.
   */
  private long timeout = 4000L;
  private boolean bluetoothRequested = false;
  private boolean wifiRequested = false;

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

  public void setBluetoothRequested(boolean bluetoothRequested) {
    this.bluetoothRequested = bluetoothRequested;
  }

  public void setWifiRequested(boolean wifiRequested) {
    this.wifiRequested = wifiRequested;
  }

  public boolean isBluetoothRequested() {
    return this.bluetoothRequested;
  }

  public boolean isWifiRequested() {
    return this.wifiRequested;
  }
}
