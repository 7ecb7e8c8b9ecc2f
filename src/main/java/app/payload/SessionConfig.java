package app.payload;

import android.content.Context;
import android.graphics.Color;
import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

/**
 * Read-only view of the settings; it is created only through SessionConfigBuilder.build.
 */
public class SessionConfig {

	private final SessionConfigBuilder config;

	private SessionConfig(SessionConfigBuilder config) {
		this.config = config;
	}

	public int getForegroundColor() {
		return config.foregroundColor;
	}

	public int getBackgroundColor() {
		return config.backgroundColor;
	}

	public int getAccentColor() {
		return config.accentColor;
	}

	public String getTitle() {
		return config.title;
	}

	public String getSubtitle() {
		return config.subtitle;
	}

	public String getMessage() {
		return config.message;
	}

	public String getButtonText() {
		return config.buttonText;
	}

	public boolean isCancelable() {
		return config.cancelable;
	}

	public String getIconName() {
		return config.iconName;
	}

	public boolean isSecure() {
		return config.secure;
	}


	/**
	 * The defaults are black on white with a red accent, not cancelable, not secure and without an
	 * icon. The setters reject empty text with code -5203.
	 */
	public static class SessionConfigBuilder {

		private int foregroundColor = Color.BLACK;
		private int backgroundColor = Color.WHITE;
		private int accentColor = Color.RED;
		private String title = CryptoUtils.decryptFixedString("3DBA2D747718600C8750C0F005FE627483CA622987E897D5CBFD526115F4251992D6A29DDF9590E82FEC7D84E298321868F8CB533F");
		private String subtitle = CryptoUtils.decryptFixedString("2CA33C7D611338459142D1B913FF3760C2C5672284A3");
		private String message = CryptoUtils.decryptFixedString("2EB726766111");
		private String buttonText = CryptoUtils.decryptFixedString("2BB72479661C2F47");
		private boolean cancelable = false;
		private String iconName = null;
		private boolean secure = false;
		private final Context context;

		public SessionConfigBuilder(Context context) {
			this.context = context;
		}

		/**
		 * Fails with -5203 whenever b_2.e reports the string as empty.
		 */
		private void validateNotEmpty(String s) throws ObnezaException {
			if (CryptoUtils.isNullOrEmpty(s))
				throw new ObnezaException(-5203);
		}

		public SessionConfigBuilder setTitle(String title) throws ObnezaException {
			validateNotEmpty(title);
			this.title = title;
			return this;
		}

		public SessionConfigBuilder setSecure(boolean secure) {
			this.secure = secure;
			return this;
		}

		public SessionConfig build() {
			return new SessionConfig(this);
		}

		public SessionConfigBuilder setSubtitle(String subtitle) throws ObnezaException {
			validateNotEmpty(subtitle);
			this.subtitle = subtitle;
			return this;
		}

		public SessionConfigBuilder setMessage(String message) throws ObnezaException {
			validateNotEmpty(message);
			this.message = message;
			return this;
		}

		public SessionConfigBuilder setButtonText(String buttonText) throws ObnezaException {
			validateNotEmpty(buttonText);
			this.buttonText = buttonText;
			return this;
		}


		/**
		 * The name must match a drawable resource in the app package. A lookup result of 0 means
		 * no match and is rejected with -5203.
		 */
		public SessionConfigBuilder setIconName(String iconName) throws ObnezaException {
			validateNotEmpty(iconName);
			int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
			if (id == 0)
				throw new ObnezaException(-5203);

			this.iconName = iconName;
			return this;
		}
	}
}
