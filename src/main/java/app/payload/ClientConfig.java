package app.payload;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClientConfig {

  private String     userName;
  private boolean    enabled;
  /**
   * Boxed flags keep null as "not set", unlike the primitive enabled and verified flags.
   */
  private Boolean    active;
  private String     region;
  private boolean    verified;
  private long       lastUpdate;
  private String     deviceId;
  private String     deviceName;
  private String     osVersion;
  private String     model;
  /**
   * The four host sets start empty and are never replaced, so their getters never return null.
   */
  private Set<String> allowedHosts = new HashSet<>();
  private Set<String> deniedHosts  = new HashSet<>();
  private Set<String> trustedHosts = new HashSet<>();
  private Set<String> blockedHosts = new HashSet<>();
  private String     serialNumber;
  private Boolean    rooted;
  private Boolean    emulator;
  private Boolean    adbEnabled;
  private Boolean    vpnActive;
  private String     fingerprintHash;
  private String     bootloader;
  private String     brand;
  private String     manufacturer;
  private Boolean    rootDetected;
  private Boolean    tampered;
  private String     localeCode;
  private String     networkType;
  private Boolean    screenLocked;
  private Boolean    trusted;

  /**
   * Keeps at most maxLength characters, e.g. "abcdefghij" with 8 gives "abcdefgh"; a shorter value
   * is returned whole. A null value throws, so every caller checks for null first.
   */
  private String truncate(String value, int maxLength) {
    return value.substring(0, Math.min(value.length(), maxLength));
  }

  public String getUserName() {
    return userName;
  }

  public Boolean getActive() {
    return active;
  }

  public String getRegion() {
    return region;
  }

  public long getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(long lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  public void setRooted(Boolean rooted) {
    this.rooted = rooted;
  }

  public void setDeviceName(String deviceName) {
    // Device names longer than 64 characters are cut to 64; null is stored as null.
    this.deviceName = (deviceName != null) ? truncate(deviceName, 64) : deviceName;
  }

  public void addAllowedHosts(List<String> hosts) {
    // Duplicates collapse because the target is a set; a null list throws.
    allowedHosts.addAll(hosts);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setEmulator(Boolean emulator) {
    this.emulator = emulator;
  }

  public void setDeviceId(String deviceId) {
    // Only the first 8 characters of the device id are kept.
    this.deviceId = (deviceId != null) ? truncate(deviceId, 8) : deviceId;
  }

  public void addDeniedHosts(List<String> hosts) {
    deniedHosts.addAll(hosts);
  }

  public void setVerified(boolean verified) {
    this.verified = verified;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setAdbEnabled(Boolean adbEnabled) {
    this.adbEnabled = adbEnabled;
  }

  public void setOsVersion(String osVersion) {
    // Only the first 8 characters of the OS version are kept, e.g. "14.0.1-beta" becomes
    // "14.0.1-b".
    this.osVersion = (osVersion != null) ? truncate(osVersion, 8) : osVersion;
  }

  public void addTrustedHosts(List<String> hosts) {
    trustedHosts.addAll(hosts);
  }

  public boolean isVerified() {
    return verified;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public void setVpnActive(Boolean vpnActive) {
    this.vpnActive = vpnActive;
  }

  public void setModel(String model) {
    // Models are cut to 32 characters.
    this.model = (model != null) ? truncate(model, 32) : model;
  }

  public void addBlockedHosts(List<String> hosts) {
    blockedHosts.addAll(hosts);
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setRootDetected(Boolean rootDetected) {
    this.rootDetected = rootDetected;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public void setTampered(Boolean tampered) {
    this.tampered = tampered;
  }

  public void setFingerprintHash(String fingerprintHash) {
    // Fingerprint hashes are cut to 250 characters.
    this.fingerprintHash = (fingerprintHash != null) ? truncate(fingerprintHash, 250) : fingerprintHash;
  }

  public String getModel() {
    return model;
  }

  public void setScreenLocked(Boolean screenLocked) {
    this.screenLocked = screenLocked;
  }

  public void setBootloader(String bootloader) {
    this.bootloader = bootloader;
  }

  /**
   * Returns the live set, so callers that change it change this config.
   */
  public Set<String> getAllowedHosts() {
    return allowedHosts;
  }

  public void setTrusted(Boolean trusted) {
    this.trusted = trusted;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public Boolean getRooted() {
    return rooted;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  public Set<String> getDeniedHosts() {
    return deniedHosts;
  }

  public void setLocaleCode(String localeCode) {
    // Locale codes are cut to 5 characters, e.g. "en_US_POSIX" becomes "en_US".
    this.localeCode = (localeCode != null) ? truncate(localeCode, 5) : localeCode;
  }

  public Boolean isEmulator() {
    return emulator;
  }

  public void setNetworkType(String networkType) {
    this.networkType = networkType;
  }

  public Set<String> getTrustedHosts() {
    return trustedHosts;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public Boolean isAdbEnabled() {
    return adbEnabled;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public Set<String> getBlockedHosts() {
    return blockedHosts;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public Boolean isVpnActive() {
    return vpnActive;
  }

  public String getFingerprintHash() {
    return fingerprintHash;
  }

  public String getBootloader() {
    return bootloader;
  }

  public String getBrand() {
    return brand;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public Boolean isRootDetected() {
    return rootDetected;
  }

  public Boolean isTampered() {
    return tampered;
  }

  public String getLocaleCode() {
    return localeCode;
  }

  public String getNetworkType() {
    return networkType;
  }

  public Boolean isScreenLocked() {
    return screenLocked;
  }

  public Boolean isTrusted() {
    return trusted;
  }
}
