package app.payload;

public abstract class MessageWriter
{
	protected TerminalResponse message;

	/**
	 * Tag 0x49 is always written, even when the title is null or empty.
	 */
	private void writeRequestId(FieldWriter w)
	{
		w.writeField((byte) 0x49, TlvEncryptor.encodeString(message.getTitle(), ParameterName.RequestIdentifier));
	}

	private void writeSessionId(FieldWriter w)
	{
		String id = message.getSubtitle();
		if (!CodecUtils.isEmptyString(id))
		{
			// Tag 0x14 is written only when the subtitle is not empty.
			w.writeField((byte) 0x14, TlvEncryptor.encodeString(id, ParameterName.SessionIdentifier));
		}
	}

	protected void writeFields(FieldWriter w)
	{
		// The session ID is written before the request ID, and that order is kept.
		writeSessionId(w);
		writeRequestId(w);
	}

	protected void checkRequestId(final String id)
	{
		Validator.requireText(id, ParameterName.RequestIdentifier);
	}
}
