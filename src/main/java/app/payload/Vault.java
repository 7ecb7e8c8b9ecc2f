package app.payload;

/**
 * Storage for string values, accessed by key.
 */
public interface Vault
{
  void clear();

  void store(String key, String value);

  boolean contains(String key);

  String load(String key);

  void open();

  void close();
}
