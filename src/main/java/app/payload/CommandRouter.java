package app.payload;

import lombok.SneakyThrows;

/**
 * Validates a command, checks that its version is 1, and hands it to the lookup chosen by its
 * command byte.
 */
public class CommandRouter implements MessageLookup {

	private Transformer commandDispatcher;

	public CommandRouter(Transformer commandDispatcher) {
		this.commandDispatcher = commandDispatcher;
	}

	private PinpadInfo route(String command) throws AuthException2 {
		MessageLookup lookup = this.selectLookup(new TlvMessage(command));
		return this.routeWith(command, lookup);
	}

	/**
	 * A null command yields an EmptyReply and is never passed to the lookup.
	 */
	private PinpadInfo routeWith(String command, MessageLookup lookup) throws AuthException2 {
		PinpadInfo info;
		if (command != null) {
			info = lookup.lookup(command);
		} else {
			info = new EmptyReply();
		}

		return info;
	}

	/**
	 * Bytes 16 and 27 map to AUTHENTICATION_VALIDATION, 17 to NOTIFICATION_REGISTRATION, 23 and 26
	 * to CHECK_SESSION_STATUS, 1 through 8 to ACTIVATION, 9 and 10 to REMOTE_AUTHENTICATION, and
	 * 11 and 12 to REMOTE_TRANSACTION_VALIDATION. Every other byte maps to UNKNOWN.
	 */
	protected static CommandRouter.CommandType commandTypeOf(byte commandByte) {
		CommandRouter.CommandType type;
		if (commandByte != 16 && commandByte != 27) {
			if (commandByte != 17) {
				if (commandByte != 23 && commandByte != 26) {
					switch (commandByte) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							type = CommandRouter.CommandType.ACTIVATION;
							break;
						case 9:
						case 10:
							type = CommandRouter.CommandType.REMOTE_AUTHENTICATION;
							break;
						case 11:
						case 12:
							type = CommandRouter.CommandType.REMOTE_TRANSACTION_VALIDATION;
							break;
						default:
							type = CommandRouter.CommandType.UNKNOWN;
					}
				} else {
					type = CommandRouter.CommandType.CHECK_SESSION_STATUS;
				}
			} else {
				type = CommandRouter.CommandType.NOTIFICATION_REGISTRATION;
			}
		} else {
			type = CommandRouter.CommandType.AUTHENTICATION_VALIDATION;
		}

		return type;
	}

	private static CommandRouter.CommandType typeOf(TlvMessage message) {
		byte commandByte = message.getCommandByte();
		return commandTypeOf(commandByte);
	}

	/**
	 * CHECK_SESSION_STATUS and UNKNOWN have no name and return null.
	 */
	protected static String commandName(CommandRouter.CommandType type) {
		String name;
		switch (type) {
			case AUTHENTICATION_VALIDATION:
				name = ConfigKeys.sixthKey;
				break;
			case CHECK_SESSION_STATUS:
			case UNKNOWN:
			default:
				name = null;
				break;
			case ACTIVATION:
				name = ConfigKeys.firstKey;
				break;
			case REMOTE_AUTHENTICATION:
				name = ConfigKeys.secondKey;
				break;
			case REMOTE_TRANSACTION_VALIDATION:
				name = ConfigKeys.thirdKey;
				break;
			case NOTIFICATION_REGISTRATION:
				name = ConfigKeys.fourthKey;
		}

		return name;
	}

	/**
	 * Bytes 21 and 28 are checked before the type table is consulted. An UNKNOWN type leaves the
	 * lookup null.
	 */
	private MessageLookup selectLookup(TlvMessage message) throws AuthException2 {
		MessageLookup lookup = null;
		if (message.getCommandByte() == 21) {
			lookup = this.createReplyHandler();
		} else if (message.getCommandByte() == 28) {
			lookup = new ErrorResponseBuilder();
		} else {
			CommandRouter.CommandType type = typeOf(message);
			if (type == CommandRouter.CommandType.REMOTE_AUTHENTICATION) {
				lookup = this.createRemoteAuthCommandHandler();
			} else if (type == CommandRouter.CommandType.REMOTE_TRANSACTION_VALIDATION) {
				lookup = this.createResponseParser();
			} else if (type == CommandRouter.CommandType.ACTIVATION) {
				lookup = this.createExchangeFactory();
			} else if (type == CommandRouter.CommandType.NOTIFICATION_REGISTRATION) {
				lookup = createNotificationRegistrationHandler();
			} else if (type == CommandRouter.CommandType.CHECK_SESSION_STATUS) {
				lookup = this.createResponseFactory();
			} else if (type == CommandRouter.CommandType.AUTHENTICATION_VALIDATION) {
				lookup = this.createAuthValidationHandler();
			}

		}

		return lookup;
	}

	protected SessionStatusCommandHandler createResponseFactory() {
		return new SessionStatusCommandHandler();
	}

	@Override
	@SneakyThrows
	public PinpadInfo lookup(String command) {
		try {
			Validator.requireText(command, ParameterName.OrchestrationCommand);
		} catch (StatusException e) {
			throw e;
		} catch (Exception e) {
			CodedException2 wrapped = new CodedException2(0, e);
			throw new AuthException2(wrapped);
		}

		// Any version other than 1 is rejected with code 2 before routing.
		if (TlvMessage.getVersion(command) != 1) {
			CodedException2 wrapped = new CodedException2(2, new IllegalArgumentException(StringTable3.getTextT()));
			throw new AuthException2(wrapped);
		} else {
			return this.route(command);
		}
	}

	protected NotificationRegistrationHandler createNotificationRegistrationHandler() throws AuthException2 {
		return new NotificationRegistrationHandler(commandDispatcher);
	}

	protected ExchangeFactory createExchangeFactory() {
		return new ExchangeFactory(commandDispatcher);
	}

	protected RemoteTransactionCommandHandler createResponseParser() throws AuthException2 {
		return new RemoteTransactionCommandHandler(commandDispatcher);
	}

	protected RemoteAuthCommandHandler createRemoteAuthCommandHandler() throws AuthException2 {
		return new RemoteAuthCommandHandler(commandDispatcher);
	}

	protected AuthValidationHandler createAuthValidationHandler() throws AuthException2 {
		return new AuthValidationHandler(commandDispatcher);
	}

	protected MessageLookup createReplyHandler() {
		return new ReplyHandler(commandDispatcher);
	}

	protected enum CommandType {
		UNKNOWN,
		ACTIVATION,
		REMOTE_AUTHENTICATION,
		REMOTE_TRANSACTION_VALIDATION,
		CHECK_SESSION_STATUS,
		NOTIFICATION_REGISTRATION,
		AUTHENTICATION_VALIDATION
	}
}
