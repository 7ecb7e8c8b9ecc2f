package app.payload;

/**
 * Mutable holder for a transaction response; state starts as UNKNOWN and retries at 0 until set.
 */
public class ResponseData {
	private RemoteTransactionResponse.ResponseStatus state = RemoteTransactionResponse.ResponseStatus.UNKNOWN;
	private String text;
	private String label;
	private ActivationService.SecureChannel option;
	private int retries = 0;

	/**
	 * count and label have getters but no setters here, so they keep their defaults of 0 and null.
	 */
	private int count;
	private Byte flag;

	public ResponseData() {
	}

	public String getText() {
		return text;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setOption(ActivationService.SecureChannel option) {
		this.option = option;
	}

	public void setFlag(Byte flag) {
		this.flag = flag;
	}

	public void setState(RemoteTransactionResponse.ResponseStatus state) {
		this.state = state;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getCount() {
		return count;
	}

	public Byte getFlag() {
		return flag;
	}

	public RemoteTransactionResponse.ResponseStatus getState() {
		return state;
	}

	public String getLabel() {
		return label;
	}

	public ActivationService.SecureChannel getOption() {
		return option;
	}

	public int getRetries() {
		return retries;
	}
}
