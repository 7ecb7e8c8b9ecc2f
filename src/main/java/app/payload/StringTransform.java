package app.payload;

/**
 * Turns one value of an outgoing command into its protected form; the name says which value it is.
 */
public interface StringTransform {

    String transform(String value, ParameterName parameterName);
}
