package app.payload;

public class EnumMapper
{
  public static DeviceVendor mapDeviceType(DeviceType deviceType)
  {
    // Only ANDROID and SAMSUNG map directly; every other device type becomes UNKNOWN.
    switch (deviceType)
    {

      case ANDROID:
        return DeviceVendor.ANDROID;
      case SAMSUNG:
        return DeviceVendor.SAMSUNG;
    }

    return DeviceVendor.UNKNOWN;
  }

  public static AuthMethod2 mapPinType(AuthMethod authMethod)
  {
    // Any auth method without a match, UNKNOWN included, maps to AuthMethod2.UNKNOWN.
    switch (authMethod)
    {

      case PASSWORD:
        return AuthMethod2.PASSWORD;
      case FINGERPRINT:
        return AuthMethod2.FINGERPRINT;
      case NO_PIN:
        return AuthMethod2.NO_PIN;
    }

    return AuthMethod2.UNKNOWN;
  }
}
