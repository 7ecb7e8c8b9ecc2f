package app.payload;

/**
 * Writes one field by its numeric id.
 */
public interface FieldWriter {

    void writeField(byte fieldId, String fieldValue);

}
