package app.payload;

import java.util.ArrayList;
import java.util.List;

/**
 * One record of a token report (PacketUtils.buildResult): its values in the order written.
 */
public class PacketField {

    final List<Object> values = new ArrayList<>();

    public void writeBoolean(boolean value) {
        values.add(value);
    }

    public void writeBooleanB(boolean value) {
        values.add(value);
    }

    public void writeBooleanC(boolean value) {
        values.add(value);
    }

    public void writeBooleanD(boolean value) {
        values.add(value);
    }

    public void writeBooleanE(boolean value) {
        values.add(value);
    }

    public void writeBooleanF(boolean value) {
        values.add(value);
    }

    public void writeByte(byte value) {
        values.add(value);
    }

    public void writeBytes(byte[] value) {
        values.add(value);
    }

    public void writeBytesB(byte[] value) {
        values.add(value);
    }

    public void writeBytesB(String value) {
        values.add(value);
    }

    public void writeBytesC(byte[] value) {
        values.add(value);
    }

    public void writeInt(int value) {
        values.add(value);
    }

    public void writeIntB(int value) {
        values.add(value);
    }

    public void writeIntC(int value) {
        values.add(value);
    }

    public void writeLong(long value) {
        values.add(value);
    }

    public void writeLongB(long value) {
        values.add(value);
    }

    public void writeString(String value) {
        values.add(value);
    }
}
