package app.payload;

/**
 * A message whose flow name is ConfigKeys.firstKey, the same key used for ACTIVATION.
 */
public class ActivationMessage extends BaseMessage {

	@Override
	public String getType() {
		return ConfigKeys.firstKey;
	}
}
