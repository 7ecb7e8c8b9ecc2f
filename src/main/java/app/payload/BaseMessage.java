/*
 * Abstract message base that keeps a result code, a type byte, a creation timestamp, a command and
 * a session id, and exposes them through the PinpadInfo getters under different names.
 */
package app.payload;

public abstract class BaseMessage implements PinpadInfo
{
	/**
	 * Stays -1 until setCode is called; getCount returns it.
	 */
	protected int code = -1;
	protected byte type;
	protected Long timestamp;
	protected MessageType command;
	protected String sessionId = null;

	protected BaseMessage()
	{
		// Whole seconds since the epoch: the integer division drops milliseconds, so 12345678 ms
		// is stored as 12345.
		timestamp = System.currentTimeMillis() / 1000L;
	}

	@Override
	public byte getFlags()
	{
		return type;
	}

	public void setType(byte value)
	{
		type = value;
	}
	
	public void setCode(int value)
	{
		code = value;
	}

	protected void setCommand(MessageType value)
	{
		command = value;
	}

	public void setTimestamp(Long value)
	{
		timestamp = value;
	}
	
	public void setPayload(String data)
	{
		return;
	}

	@Override
	public MessageType getKeyType()
	{
		return command;
	}
	
	public void setSessionId(String value)
	{
		sessionId = value;
	}

	@Override
	public Long getExpiry()
	{
		// The creation-time timestamp, unless setTimestamp has replaced it.
		return timestamp;
	}
	
	@Override
	public int getCount()
	{
		return code;
	}

	@Override
	public String getLabel()
	{
		return sessionId;
	}
}
