package app.payload;

/**
 * Signs the data of a transaction validation request for one token: it gives the protected data
 * to sign and the challenge key. No part of the SDK hands one to the encoders yet (they get null).
 */
public interface RequestFactory {

    SessionCredentialsFactory.SessionCredentials sign(String dataToSign, Credentials credentials, MessageType messageType)
            throws ProcessingException;
}
