package obneza.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import org.junit.Test;

/** ObnezaCipher reaches the table cipher and reports its failures under its own codes. */
public class ObnezaCipherTest {

    /** Key material as the first commit has it: no tables at all. */
    private static final KeyMaterial NO_TABLES = (KeyMaterial) Proxy.newProxyInstance(
            KeyMaterial.class.getClassLoader(), new Class<?>[] {KeyMaterial.class}, (proxy, method, args) -> null);

    private static int codeOf(byte mode, byte variant, KeyMaterial keys, byte[] iv) {
        try {
            ObnezaCipher.run(mode, variant, keys, iv, new byte[20]);
        } catch (Exception e) {
            if (e instanceof ObnezaException) {
                return ((ObnezaException) e).getCode();
            }
            throw new AssertionError(e);
        }
        fail("no error");
        return 0;
    }

    @Test
    public void withoutKeyMaterialTheCipherReportsItsOwnCode() {
        assertEquals(-5553, codeOf((byte) 3, (byte) 4, null, new byte[16]));
        assertEquals(-5553, codeOf((byte) 3, (byte) 4, NO_TABLES, new byte[16]));
    }

    @Test
    public void tableCipherChecksMapToObnezaCodes() {
        assertEquals(-5551, codeOf((byte) 2, (byte) 4, NO_TABLES, new byte[16]));
        assertEquals(-5552, codeOf((byte) 3, (byte) 1, NO_TABLES, new byte[16]));
        assertEquals(-5554, codeOf((byte) 3, (byte) 4, NO_TABLES, null));
        assertEquals(-5555, codeOf((byte) 3, (byte) 4, NO_TABLES, new byte[8]));
    }
}
