/*
 * Runs a cipher operation through CryptoUtils.processWithKeySet with values read from a
 * KeyMaterial source, and reports each failure as an ObnezaException with a negative code. run
 * only delegates to execute. execute reads twelve values from the source under a lock on this
 * class, passes them to the library with the mode, variant, input and extra bytes, and returns the
 * library's data when its code is zero.
 */
package obneza.crypto;

import com.cyvevex.obneza.sdk.utils.utilities.Result;

/**
 * Entry point for the native cipher; every failure surfaces as a ObnezaException carrying a
 * negative code in the -5550 to -5557 range.
 */
public class ObnezaCipher {

    /**
     * Returns exactly what execute returns and throws what it throws.
     */
    public static byte[] run(byte mode, byte variant, KeyMaterial keyMaterial, byte[] input, byte[] extra) {
        return execute(mode, variant, keyMaterial, input, extra);
    }

    public static byte[] execute(byte mode, byte variant, KeyMaterial keyMaterial, byte[] input, byte[] extra) {
        try {
            try {
                com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer deviceKey;
                byte[][][][] seedF;
                byte[][][][] seedJ;
                byte[][][][][] seedK;
                byte[][][][][] seedH;
                byte[][][][][][] seedB;
                byte[][][][][] seedC;
                byte[][][][][][] seedL;
                byte[][][][] seedD;
                byte[][][][][] seedG;
                com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer deviceParams;
                byte[][][][] seedA;
                // A null source fails with -5553, the same code as a failing getter.
                if (keyMaterial == null) {
                    throw new ObnezaException(-5553);
                }
                // Holding the class lock means two calls to execute never read their sources at
                // once; the library call runs after the lock is released.
                synchronized (ObnezaCipher.class) {
                    try {
                        deviceKey = keyMaterial.getDeviceKey();
                        seedF = keyMaterial.getSeedF();
                        seedJ = keyMaterial.getSeedJ();
                        seedK = keyMaterial.getSeedK();
                        seedH = keyMaterial.getSeedH();
                        seedB = keyMaterial.getSeedB();
                        seedC = keyMaterial.getSeedC();
                        seedL = keyMaterial.getSeedL();
                        seedD = keyMaterial.getSeedD();
                        seedG = keyMaterial.getSeedG();
                        deviceParams = keyMaterial.getDeviceParams();
                        seedA = keyMaterial.getSeedA();
                    } catch (Exception exception) {
                        // Any Exception from any getter is reported as -5553, so callers cannot
                        // tell which value failed.
                        throw new ObnezaException(-5553);
                    }
                }
                Result result = com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.processWithKeySet(mode, variant, deviceKey, seedF, seedJ, seedK, seedH, seedB, seedC, seedL, seedD, seedG, deviceParams, seedA, input, extra);
                // Map the library's error codes to this component's codes
                if (result.getCode() != 0) {
                    // Each known library code maps to one component code; for example, -4207
                    // becomes -5555 and -4231 becomes -5553, while any other nonzero code becomes
                    // -5550.
                    if (result.getCode() == -4201)
                        throw new ObnezaException(-5551);
                    if (result.getCode() == -4202)
                        throw new ObnezaException(-5552);
                    if (result.getCode() == -4207)
                        throw new ObnezaException(-5555);
                    if (result.getCode() == -4232)
                        throw new ObnezaException(-5554);
                    if (result.getCode() == -4206)
                        throw new ObnezaException(-5557);
                    if (result.getCode() == -4205)
                        throw new ObnezaException(-5556);
                    if (result.getCode() == -4231)
                        throw new ObnezaException(-5553);
                    throw new ObnezaException(-5550);
                }
                return result.getData();
            } catch (ObnezaException obnezaException) {
                // Rethrown unchanged so the mapped code is not replaced by -5550 in the catch
                // below.
                throw obnezaException;
            } catch (Exception exception) {
                throw new ObnezaException(-5550);
            }
        } catch (Throwable throwable) {
            // Rethrows without wrapping, so a ObnezaException reaches callers even though this
            // method declares no checked exception.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows the given throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates as is, checked or
        // not, and the declared return value is never produced.
        throw (T) thrown;
    }
}
