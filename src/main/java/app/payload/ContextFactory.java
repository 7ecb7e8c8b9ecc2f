package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;

/**
 * Reads and writes a token. The definition blob (the primary key) stays with the context while it
 * is in use; the state blob (the secondary key) is the JSON form of the OtpContext, which the
 * device keeps and replaces after each use.
 */
public final class ContextFactory {

    private static final Gson gson = new Gson();

    private ContextFactory() {
    }

    public static OtpContext createContext(byte[] definition, byte[] state) throws CodedException {
        OtpContext ctx = fromKey(state);
        ctx.header.keyBytes = OtpEngine.ByteUtils.cloneBytes(definition);
        return ctx;
    }

    public static OtpContext createContext(byte[] definition, byte[] state, byte[] rawContext) throws CodedException {
        OtpContext ctx = createContext(definition, state);
        ctx.header.ivBlock = OtpEngine.ByteUtils.cloneBytes(rawContext);
        return ctx;
    }

    public static OtpContext fromKeys(byte[] definition, byte[] state) throws CodedException {
        return createContext(definition, state);
    }

    /**
     * A missing or unreadable state is refused with -4031, the code of an invalid context.
     */
    public static OtpContext fromKey(byte[] state) throws CodedException {
        if (state == null) {
            throw new CodedException(-4031);
        }
        try {
            OtpContext ctx = gson.fromJson(new String(state, StandardCharsets.UTF_8), OtpContext.class);
            if (ctx == null) {
                throw new CodedException(-4031);
            }
            return ctx;
        } catch (JsonParseException e) {
            throw new CodedException(-4031, e);
        }
    }

    public static OtpContext fromSerial(String stateHex) throws CodedException {
        return fromKey(stateHex == null ? null : CryptoUtils.hexToBytes(stateHex));
    }

    /**
     * The state blob; the definition and the raw context are not part of it.
     */
    public static byte[] describe(OtpContext ctx) {
        return gson.toJson(ctx).getBytes(StandardCharsets.UTF_8);
    }
}
