package app.payload;

import android.content.Context;

public class SessionCreator {

    private static final String firstPart = StringDecoder.sessionFirstPart();
    private static final String secondPart = StringDecoder.sessionSecondPart();
    private static final String generatorIdentifier = StringDecoder.generatorIdentifier();

    /**
     * The container must resolve this class's name to a ContextProvider2, or the cast fails.
     */
    public static SecureChannelSession createSession( ConnectionFactory container ){
        ContextProvider2 componentContext =
                ( ContextProvider2 ) container.create( SessionCreator.class.getName() );
        Context context = componentContext.getContext();
        String derivedValue = SessionFactory.digestPair( firstPart, secondPart );
        // The value 30 is passed to the session factory; the vault is opened before wrapping.
        Vault session = new SessionFactory().createSession( context, 30,
                new DeviceIdSource( componentContext.getContext(),  generatorIdentifier ), derivedValue );
        session.open();
        return new JsonStore( session, derivedValue );
    }

}
