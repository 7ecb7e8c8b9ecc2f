package app.payload;

public class ClientFactory2
{
	/**
	 * Each call builds a new bridge and proxy, so nothing is shared between clients.
	 */
	public static ClientApi create()
	{
		SecurityBridge EncSocket2 = new SecurityBridge();
		return new ClientApiAdapter(EncSocket2);
	}

	public interface ClientApi extends AuthService, CommandSender
	{
		
	}
}
