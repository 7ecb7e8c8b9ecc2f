package app.payload;

import obneza.crypto.KeyMaterial;

/**
 * Container view that gives the key material (Authenticator).
 */
public interface KeyProvider extends BaseComponent {
    KeyMaterial getKeyMaterial();
}
