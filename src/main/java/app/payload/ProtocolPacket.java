package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.results.StatusResult;

/**
 * The report of a token's properties (PacketUtils.buildResult): its serial name, mode, time and
 * flags, then its other values in the order written.
 */
public class ProtocolPacket extends StatusResult {

    private final PacketField properties = new PacketField();
    private int mode;
    private String name;
    private long timestamp;
    private int flags;

    public ProtocolPacket(int code) {
        super(code);
    }

    public ProtocolPacket(int code, Throwable cause) {
        super(code, cause);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The token's serial name.
     */
    public String getUserId() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void writeBoolean(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanC(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanD(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanE(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanF(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanG(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanH(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanI(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanJ(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanK(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanL(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanM(boolean value) {
        properties.values.add(value);
    }

    public void writeBooleanN(boolean value) {
        properties.values.add(value);
    }

    public void writeByteD(byte value) {
        properties.values.add(value);
    }

    public void writeByteI(byte value) {
        properties.values.add(value);
    }

    public void writeByteJ(byte value) {
        properties.values.add(value);
    }

    public void writeByteK(boolean value) {
        properties.values.add(value);
    }

    public void writeByteM(byte value) {
        properties.values.add(value);
    }

    public void writeByteO(byte value) {
        properties.values.add(value);
    }

    public void writeBytes(byte[] value) {
        properties.values.add(value);
    }

    public void writeField(PacketField value) {
        properties.values.add(value);
    }

    public void writeFields(PacketField[] value) {
        properties.values.add(value);
    }

    public void writeInt(int value) {
        properties.values.add(value);
    }

    public void writeIntB(int value) {
        properties.values.add(value);
    }

    public void writeIntC(int value) {
        properties.values.add(value);
    }

    public void writeIntE(int value) {
        properties.values.add(value);
    }

    public void writeIntF(int value) {
        properties.values.add(value);
    }

    public void writeIntH(int value) {
        properties.values.add(value);
    }

    public void writeIntL(int value) {
        properties.values.add(value);
    }
}
