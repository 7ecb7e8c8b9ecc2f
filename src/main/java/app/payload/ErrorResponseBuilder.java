package app.payload;

import lombok.SneakyThrows;

/**
 * Builds an ErrorResponse from a command whose code is 28.
 */
public class ErrorResponseBuilder extends PinpadCommand {

	private ErrorResponse activationData;

	ErrorResponseBuilder() {
		super(null);
	}

	/**
	 * Any failure is rethrown as an AuthException2 that wraps code 0, through SneakyThrows.
	 */
	@SneakyThrows
	private void throwWrapped(Exception e) {
		CodedException2 wrappedException = new CodedException2(0, e);
		throw new AuthException2(wrappedException);
	}


	/**
	 * The order here sets the order in which the parser reads the fields. The return code and
	 * short message come first, then the previous command type, message, payload and type.
	 */
	private PinpadInfo buildErrorResponse() {
		this.activationData = new ErrorResponse();
		this.applyFields(this.activationData);
		this.readSessionFields();
		this.readPreviousCommandType();
		this.readErrorMessage();
		this.readErrorPayload();
		this.readErrorType();
		return this.activationData;
	}

	private void readSessionFields() {
		applyReturnCode(activationData);
		readShortMessage();
	}

	private void readErrorMessage() {
		String message = this.getParser().getOptionalString((byte) 70, ParameterName.ErrorReadableMessage);
		ErrorResponse.putReadableMessage(message);
		this.activationData.setDescription(message);
	}

	private void readErrorPayload() {
		String payload = this.getParser().getString((byte) 71, ParameterName.ErrorCustomPayload);
		ErrorResponse.putCustomPayload(payload);
		this.activationData.setCustomPayload(payload);
	}

	private void readErrorType() {
		String type = this.getParser().getOptionalString((byte) 72, ParameterName.ErrorType);
		ErrorResponse.putErrorType(type);
		// valueOf throws when the type is null or is not an ErrorKind name. That exception gets
		// wrapped by lookup.
		ErrorResponse.ErrorKind kind = ErrorResponse.ErrorKind.valueOf(type);
		this.activationData.setErrorKind(kind);
	}

	private void readShortMessage() {
		String text = getParser().getShortString((byte) 69);
		ErrorResponse.putErrorText(text);
		this.activationData.setDescription(text);
	}

	private void readPreviousCommandType() {
		byte commandByte = this.getParser().getByte((byte) 58, ParameterName.PreviousCommandType);
		MessageType messageType = ByteCodeConverter.toMessageType(commandByte);
		this.activationData.setMessageType(messageType);
		CommandRouter.CommandType commandType = CommandRouter.commandTypeOf(commandByte);
		String name = CommandRouter.commandName(commandType);
		this.activationData.setIdentifier(name);
	}

	@Override
	public PinpadInfo lookup(String command) {
		try {
			byte code = this.parseCommandCode(command);
			// Any other code yields null so the caller can tell that this builder does not apply.
			if (code != 28) {
				return null;
			}

			return this.buildErrorResponse();
		} catch (Exception e) {
			this.throwWrapped(e);
			return null;
		}
	}
}
