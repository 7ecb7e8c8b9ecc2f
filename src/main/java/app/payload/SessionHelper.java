/*
 * Session setup helpers. unwrapKey returns a session key either cut from a master key or produced
 * by SessionCrypto.generateCode. buildSession creates an OtpContext and fixes its session label.
 */
package app.payload;

public final class SessionHelper
{
    static SessionCrypto.ByteResult unwrapKey(OtpContext ctx, byte[] input, int pos, byte[] masterKey, boolean directKey, String label)
    {
        if (directKey)
        {
            int rc = PacketUtils.validateKeyLength(masterKey);
            // A nonzero code from validateKeyLength is returned with null data.
            if (rc != 0) return new SessionCrypto.ByteResult(rc, null);
            byte[] sessionKey = new byte[16];
            // The first 16 bytes of masterKey become the session key, while updateState receives
            // the full master key.
            System.arraycopy(masterKey, 0, sessionKey, 0, 16);
            SessionCrypto.updateState(ctx, null, 0, null, 0, masterKey, null);
            return new SessionCrypto.ByteResult(0, sessionKey);
        }
        SessionCrypto.ByteResult digest = SessionCrypto.generateCode(input, pos, ctx, label);
        // An error result from generateCode is returned unchanged; a success is rewrapped with
        // code 0.
        if (digest.getCode() != 0) return digest;
        return new SessionCrypto.ByteResult(0, digest.data);
    }

    static OtpContext buildSession(byte[] header, byte[] body, String label) throws CodedException
    {
        OtpContext builderCtx = body == null ? ContextFactory.create(header) : ContextFactory.create(header, body);
        if (body == null)
        {
            // Header-only contexts get fixed values: keyLength and blockLength 7, and rowShift 0
            // when mode is at most 7, otherwise 7.
            builderCtx.header.keyLength = 7;
            builderCtx.header.rowShift = (builderCtx.session.mode <= 7) ? 0 : 7;
            builderCtx.header.blockLength = 7;
        }
        // A 10-character label is used as is; otherwise the first three characters of the current
        // label are prepended, so current "ABCxyz" with label "1234567" gives "ABC1234567". label
        // must be non-null, and the current label must have at least three characters.
        String sessionLabel = label.length() == 10 ? label : builderCtx.session.label.substring(0, 3) + label;
        builderCtx.session.label = sessionLabel;
        return builderCtx;
    }
}
