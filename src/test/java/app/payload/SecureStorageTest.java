package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.credentials.Credentials;

/**
 * The SDK's encrypted store: a value stored by one SecureStore2 is read back by the next one
 * under the same device binding, is not kept in plain text, and is gone after close; the
 * activated-account list that SessionCreator opens keeps its accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValueSurvivesReopenAndCloseDeletesIt() throws Exception {
        SecureStore2 store = new SecureStore2(context, 327, "alias", "user-1");
        store.start();
        store.store("secret-token-state");

        SecureStore2 again = new SecureStore2(context, 327, "alias", "user-1");
        again.start();
        assertTrue(again.exists());
        assertEquals("secret-token-state", again.read());
        for (File file : context.getFilesDir().listFiles()) {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            assertFalse(content.contains("secret-token-state"));
        }

        again.close();
        SecureStore2 after = new SecureStore2(context, 327, "alias", "user-1");
        after.start();
        assertFalse(after.exists());
    }

    @Test
    public void wrongPasswordDoesNotOpenTheStore() throws Exception {
        SecureStorage storage = SecureStorage.open("store", "password-1", 30, context);
        storage.put("k", "v");
        storage.save("password-1", 30, context);
        try {
            SecureStorage.open("store", "password-2", 30, context);
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(-4303, e.getErrorCode());
        }
        assertEquals("v", SecureStorage.open("store", "password-1", 30, context).get("k"));
    }

    @Test
    public void accountListKeepsEachAccountOnce() {
        SecureChannelSession accounts = SessionCreator.createSession(new Host());
        accounts.addAccount(new Credentials("alice"));
        accounts.addAccount(new Credentials("alice"));
        SecureChannelSession reopened = SessionCreator.createSession(new Host());
        assertTrue(reopened.hasAccount(new Credentials("alice")));
        reopened.removeAccount(new Credentials("alice"));
        assertFalse(SessionCreator.createSession(new Host()).hasAccount(new Credentials("alice")));
    }

    private class Host implements ConnectionFactory, BaseComponent, ContextProvider2 {
        @Override
        public BaseComponent create(String name) {
            return this;
        }

        @Override
        public Context getContext() {
            return context;
        }
    }
}
