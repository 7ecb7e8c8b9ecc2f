/*
 * create wraps a new SecurityBridge in a ClientApiAdapter and returns it as a ClientApi, which
 * joins AuthService and CommandSender.
 */
package app.payload;

public class ClientFactory2
{
	public static ClientApi create()
	{
		return new ClientApiAdapter(new SecurityBridge());
	}

	public interface ClientApi extends AuthService, CommandSender
	{
		
	}
}
