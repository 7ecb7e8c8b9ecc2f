/*
 * Holds a provider name and an Android Context, plus active and ready flags that start false; only
 * active has a setter here.
 */
package app.payload;

import android.content.Context;

public class ClientSettings
{
	private String name;
	private Context context;
	private boolean active;
	private boolean ready;

	public ClientSettings(String providerName, Context ctx)
	{
		this.name = providerName;
		this.context = ctx;
		this.active = false;
		this.ready = false;
	}

	public String getName()
	{
		return name;
	}
	
	public void setActive(boolean value)
	{
		this.active = value;
	}

	public Context getContext()
	{
		return context;
	}

	public boolean isActive()
	{
		return active;
	}

	public boolean isReady()
	{
		return ready;
	}
}
