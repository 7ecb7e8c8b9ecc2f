package app.payload;

/**
 * getOptionalString reads a field that may be absent, unlike getString.
 */
public interface FieldReader {

    String getString(byte fieldId, ParameterName name);

    String getOptionalString(byte fieldId, ParameterName name);

}
