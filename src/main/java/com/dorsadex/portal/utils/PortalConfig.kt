package com.dorsadex.portal.utils

/**
 * The app's server settings. Every host points at the orchestration stand-in on this machine
 * (stubs/OrchestrationStandIn.java, port 18443), and both pins are its certificate's key hash.
 * The four keys are hidden values that are not supplied: they stay empty.
 */
class PortalConfig {

  companion object {
    private const val STAND_IN_HOST = "localhost:18443"
    private const val STAND_IN_PIN = "sha256/2R4klFwxv0xnPgCjg+D4dGyaRtoxVBHwe3KKCCXwMXY="

    val serviceName: String = "sandbox"
    val region: String = "eu1"
    val tidHost: String = STAND_IN_HOST
    val qualHost: String = STAND_IN_HOST
    val cpHost: String = STAND_IN_HOST
    val pinHashPrimary: String = STAND_IN_PIN
    val pinHashBackup: String = STAND_IN_PIN
    val keyOne = ByteArray(0)
    val keyTwo = ByteArray(0)
    val keyThree = ByteArray(0)
    val keyFour = ByteArray(0)
  }
}
