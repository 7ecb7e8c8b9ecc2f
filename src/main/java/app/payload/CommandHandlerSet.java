package app.payload;

/**
 * Groups config, session and auth session access into one type.
 */
interface CommandHandlerSet extends ConfigSource, SessionContext, AuthSession {
}
