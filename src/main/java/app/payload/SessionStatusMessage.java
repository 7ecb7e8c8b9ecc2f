/*
 * Response message for a session status check. It sets its command to CheckSessionStatusResponse,
 * starts with status UNKNOWN, and carries a session id and token that callers set.
 */
package app.payload;

public class SessionStatusMessage extends TerminalResponse
{
	private SessionStatus status;
	private String sessionId4;
	private String sessionToken;

	public SessionStatusMessage()
	{
		super();
		setCommand(MessageType.CheckSessionStatusResponse);
		status = SessionStatus.UNKNOWN;
	}

	public void setStatus(SessionStatus value)
	{
		status = value;
	}

	public void setSessionId4(String value)
	{
		sessionId4 = value;
	}

	public void setSessionToken(String value)
	{
		sessionToken = value;
	}

	@Override
	public String getType()
	{
		return ConfigKeys.fifthKey;
	}

	public String getSessionId()
	{
		// Returns the value from setSessionId4.
		return sessionId4;
	}
	
	public String getSessionToken()
	{
		return sessionToken;
	}
	
	public SessionStatus getStatus()
	{
		return status;
	}

	public enum SessionStatus
	{
		UNKNOWN, PENDING, ACCEPTED, REFUSED, EXPIRED
	}
}
