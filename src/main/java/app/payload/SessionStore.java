/*
 * Package-private interface combining three interfaces and declaring no members of its own.
 */
package app.payload;

interface SessionStore extends DeviceInfoSource, AuthenticationDependencies, EventHandler {
}
