package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

/**
 * Holds up to 8 cipher states. Only the first count entries are searched.
 */
public final class OtpContext {

	public int count;
	public EncodedStrings4 session;
	public DataTables header;
	private CipherState[] items;
	public CipherState defaultItem;

	public OtpContext() {
		this.session = new EncodedStrings4();
		this.header = new DataTables();
		this.items = new CipherState[8];
		this.defaultItem = new CipherState();
	}

	/**
	 * Kind 100 always returns the default item. An unmatched kind returns null.
	 */
	public final CipherState findItem(int kind) {
		if (kind == 100) {
			return this.defaultItem;
		} else {
			for (int index = 0; index < count; ++index) {
				if (this.items[index].kind == kind) {
					return this.items[index];
				}
			}

			return null;
		}
	}

	/**
	 * Wipes each header block and the session buffer.
	 */
	public final void wipeKeys() {
		CryptoUtils.wipe(this.header.roundKey);
		CryptoUtils.wipe(this.header.inputBlock);
		CryptoUtils.wipe(this.header.outputBlock);
		CryptoUtils.wipe(this.header.stateBlock);
		CryptoUtils.wipe(this.session.buffer);
		CryptoUtils.wipe(this.header.tempBlock);
		CryptoUtils.wipe(this.header.workBlock);
		CryptoUtils.wipe(this.header.keyBytes);
		CryptoUtils.wipe(this.header.ivBlock);
	}

	/**
	 * Only columns values of 1 and 3 count as valid.
	 */
	public final boolean isValidType() {
		return this.header.columns == 1 || this.header.columns == 3;
	}

	public final CipherState[] getItems() {
		return items;
	}

}
