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

    com.cyvevex.obneza.sdk.utils.utilities.j.e.a_2 getDeviceKey();

    byte[][][][] getSeedF();

    byte[][][][][] getSeedG();

    byte[][][][][] getSeedH();

    com.cyvevex.obneza.sdk.utils.utilities.j.e.a_2 getDeviceParams();

    byte[][][][] getSeedJ();

    byte[][][][][] getSeedK();

    byte[][][][][][] getSeedL();
}
