package obneza.crypto;

/**
 * Supplies the device key, device parameters and seed tables that ObnezaCipher reads in one
 * locked pass; any getter that throws is reported as code -5553.
 */
public interface KeyMaterial {
    byte[][][][] getSeedA();

    byte[][][][][][] getSeedB();

    byte[][][][][] getSeedC();

    byte[][][][] getSeedD();

    com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer getDeviceKey();

    byte[][][][] getSeedF();

    byte[][][][][] getSeedG();

    byte[][][][][] getSeedH();

    com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer getDeviceParams();

    byte[][][][] getSeedJ();

    byte[][][][][] getSeedK();

    byte[][][][][][] getSeedL();

    /**
     * Prepares the material before its first use (Authenticator, on a notification registration).
     */
    void initialize();
}
