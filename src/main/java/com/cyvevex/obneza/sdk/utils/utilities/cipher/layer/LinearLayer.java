package com.cyvevex.obneza.sdk.utils.utilities.cipher.layer;

/**
 * Stand-in for the white-box cipher's linear encoding of the 16-byte state (see README): the
 * encoding matrix is key material that the first commit does not hold, so this one carries no
 * matrix and hands the state on unchanged.
 */
public class LinearLayer {

    public byte[] apply(byte[] state) {
        return state.clone();
    }
}
