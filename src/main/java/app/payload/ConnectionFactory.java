package app.payload;

/**
 * The SDK's component lookup: create returns the component registered under a class name, which
 * callers cast to the view they need.
 */
public interface ConnectionFactory {

    BaseComponent create(String name);
}
