package app.payload;

import android.content.Context;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-protected key-value store under SecureStore: one file in the app's private storage,
 * named by the store name. The entries are kept as a JSON object, encrypted with AES-GCM under a
 * key derived from the password by PBKDF2, the level being its iteration count. Errors:
 * -4301 name, -4306 password, -4308 context, -4312 key or value missing; -4302 the file cannot
 * be read, -4303 the password does not open it, -4304 it cannot be written, -4305 it cannot be
 * deleted, -4307 a level that is not positive.
 */
class SecureStorage {

    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;

    private final String name;
    private final Map<String, String> entries;

    private SecureStorage(String name, Map<String, String> entries) {
        this.name = name;
        this.entries = entries;
    }

    /**
     * Opens the named store, or starts an empty one when none was saved yet.
     */
    static SecureStorage open(String name, String password, int level, Context context) throws ErrorCodeException {
        File file = fileOf(name, context);
        checkPassword(password, level);
        Map<String, String> entries = new LinkedHashMap<>();
        if (file.exists()) {
            byte[] data;
            try {
                data = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw new ErrorCodeException(-4302, e);
            }
            try {
                byte[] salt = Arrays.copyOfRange(data, 0, SALT_LENGTH);
                byte[] iv = Arrays.copyOfRange(data, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
                Cipher cipher = cipher(Cipher.DECRYPT_MODE, password, level, salt, iv);
                byte[] plain = cipher.doFinal(data, SALT_LENGTH + IV_LENGTH, data.length - SALT_LENGTH - IV_LENGTH);
                JSONObject json = new JSONObject(new String(plain, StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    entries.put(key, json.getString(key));
                }
            } catch (GeneralSecurityException | JSONException | RuntimeException e) {
                throw new ErrorCodeException(-4303, e);
            }
        }
        return new SecureStorage(name, entries);
    }

    static void deleteStore(String name, Context context) throws ErrorCodeException {
        File file = fileOf(name, context);
        if (file.exists() && !file.delete()) {
            throw new ErrorCodeException(-4305);
        }
    }

    void put(String key, String value) throws ErrorCodeException {
        if (key == null || value == null) {
            throw new ErrorCodeException(-4312);
        }
        entries.put(key, value);
    }

    String get(String key) throws ErrorCodeException {
        if (key == null) {
            throw new ErrorCodeException(-4312);
        }
        return entries.get(key);
    }

    boolean contains(String key) throws ErrorCodeException {
        if (key == null) {
            throw new ErrorCodeException(-4312);
        }
        return entries.containsKey(key);
    }

    /**
     * Writes the entries under the password given, with a new salt and IV each time.
     */
    void save(String password, int level, Context context) throws ErrorCodeException {
        File file = fileOf(name, context);
        checkPassword(password, level);
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(salt);
        random.nextBytes(iv);
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] plain = new JSONObject(entries).toString().getBytes(StandardCharsets.UTF_8);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, password, level, salt, iv).doFinal(plain);
            out.write(salt);
            out.write(iv);
            out.write(sealed);
        } catch (IOException | GeneralSecurityException e) {
            throw new ErrorCodeException(-4304, e);
        }
    }

    private static File fileOf(String name, Context context) throws ErrorCodeException {
        if (name == null || name.isEmpty()) {
            throw new ErrorCodeException(-4301);
        }
        if (context == null) {
            throw new ErrorCodeException(-4308);
        }
        return new File(context.getFilesDir(), name);
    }

    private static void checkPassword(String password, int level) throws ErrorCodeException {
        if (password == null || password.isEmpty()) {
            throw new ErrorCodeException(-4306);
        }
        if (level <= 0) {
            throw new ErrorCodeException(-4307);
        }
    }

    private static Cipher cipher(int mode, String password, int level, byte[] salt, byte[] iv) throws GeneralSecurityException {
        byte[] key = CryptoUtils.kdfDerive((byte) 3, password.getBytes(StandardCharsets.UTF_8), salt, level, 32).getData();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
