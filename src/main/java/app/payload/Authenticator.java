package app.payload;

import obneza.crypto.KeyMaterial;

public class Authenticator {
    /**
     * Always ends by throwing NullPointerException after the key material is initialized, so no
     * callback is ever returned.
     */
    public static AuthCallback createCallback(ConnectionFactory factory) {
        KeyProvider provider;
        provider = (KeyProvider) factory.create(Authenticator.class.getName());
        KeyMaterial material = provider.getKeyMaterial();
        material.initialize();
        throw null;
    }

    public static interface AuthCallback extends ResponseResolver.Callback {
    }
}
