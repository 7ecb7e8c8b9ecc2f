package app.payload;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fingerprint confirmation dialog built in code; button clicks and lifecycle events are forwarded
 * to the FingerprintController.
 */
public class ConfirmationDialog extends DialogFragment {
	private SessionConfig config;
	private FingerprintController listener;
	private TextView messageView;
	private long lastShownTime = 0L;

	public ConfirmationDialog(FingerprintController listener, SessionConfig config) {
		this.listener = listener;
		this.config = config;
	}

	private int dpToPixels(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
	}

	/**
	 * Every call restamps lastShownTime, so the hide task left by an earlier call does nothing and
	 * the message stays for 2 s after the most recent call.
	 */
	public void showMessage(String message) {
		lastShownTime = System.currentTimeMillis();
		messageView.setText(message);
		messageView.setContentDescription(message);
		messageView.setVisibility(View.VISIBLE);
		// The focus event announces the new message to accessibility services; focus is requested
		// 100 ms later, after the view has become visible.
		messageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		messageView.setFocusable(true);
		messageView.setFocusableInTouchMode(true);
		messageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				messageView.requestFocus();
			}
		}, 100L);
		messageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (System.currentTimeMillis() - lastShownTime >= 2000L) {
					messageView.setVisibility(View.INVISIBLE);
				}
			}
		}, 2000L);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so the listener and config passed
		// to the constructor survive rotation.
		this.setRetainInstance(true);
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before any content is added.
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().setCanceledOnTouchOutside(false);

		LinearLayout root = new LinearLayout(this.getActivity());
		root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(this.config.getBackgroundColor());

		RelativeLayout headerLayout = new RelativeLayout(this.getActivity());
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-2, -2);
		int sideMargin = this.dpToPixels(24);
		headerParams.setMargins(sideMargin, this.dpToPixels(12), sideMargin, 0);
		headerLayout.setLayoutParams(headerParams);

		ImageView iconView = new ImageView(this.getActivity());
		iconView.setId(View.generateViewId());
		// The icon is shown only for secure configs; otherwise it is GONE but keeps its id so the
		// title can still be placed after it.
		if (config.isSecure()) {
			// The icon is looked up by name in the app's drawables; a missing name gives resource
			// id 0.
			int logoId = this.getActivity().getResources().getIdentifier(config.getIconName(), "drawable", this.getActivity().getPackageName());
			iconView.setImageResource(logoId);
			int iconSize = this.dpToPixels(40);
			iconView.setMaxHeight(iconSize);
			iconView.setMaxWidth(iconSize);
			iconView.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(-2, -2);
			int iconMargin = this.dpToPixels(20);
			iconParams.setMargins(0, 0, iconMargin, iconMargin);
			iconParams.addRule(20);
			iconParams.addRule(10);
			iconView.setLayoutParams(iconParams);
			headerLayout.addView(iconView);
		} else {
			iconView.setVisibility(View.GONE);
		}

		TextView titleView = new TextView(this.getActivity());
		titleView.setTextColor(this.config.getForegroundColor());
		titleView.setText(config.getTitle());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
		titleParams.addRule(17, iconView.getId());
		titleView.setLayoutParams(titleParams);
		headerLayout.addView(titleView);

		RelativeLayout buttonLayout = new RelativeLayout(this.getActivity());
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
		int buttonPadding = this.dpToPixels(12);
		buttonLayoutParams.setMargins(buttonPadding, 0, buttonPadding, buttonPadding);
		buttonLayout.setLayoutParams(buttonLayoutParams);
		buttonLayout.setGravity(Gravity.END);

		Button okButton;
		// Below API 21 a default Button is used, since the Material borderless style is
		// unavailable there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			okButton = new Button(this.getActivity());
		} else {
			okButton = new Button(this.getActivity(), null, android.R.style.Widget_Material_Button_Borderless);
		}

		okButton.setId(android.support.v4.view.ViewCompat.generateViewId());
		okButton.setTextColor(this.config.getForegroundColor());
		okButton.setGravity(Gravity.END);
		okButton.setMaxWidth(this.dpToPixels(120));
		okButton.setText(this.config.getMessage());
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		okButton.setTypeface(null, Typeface.BOLD);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.dismissDialog();
			}
		});

		RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(-2, -2);
		okParams.addRule(21);
		okParams.addRule(15);
		buttonLayout.addView(okButton, okParams);

		if (this.config.isCancelable()) {
			Button cancelButton;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				cancelButton = new Button(this.getActivity());
			} else {
				cancelButton = new Button(this.getActivity(), null, android.R.style.Widget_Material_Button_Borderless);
			}

			cancelButton.setTextColor(this.config.getForegroundColor());
			cancelButton.setPaddingRelative(0, 0, buttonPadding, 0);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
			cancelButton.setTypeface(null, Typeface.BOLD);
			cancelButton.setGravity(Gravity.END);
			cancelButton.setText(this.config.getButtonText());
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.requestFallback();
				}
			});

			RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(-2, -2);
			cancelParams.addRule(20);
			// The cancel button sits at the start, before the OK button, which is why OK needs a
			// stable id.
			cancelParams.addRule(16, okButton.getId());
			okParams.addRule(15);
			buttonLayout.addView(cancelButton, cancelParams);
		}

		LinearLayout messageLayout = new LinearLayout(this.getActivity());
		messageLayout.setLayoutTransition(new LayoutTransition());
		messageLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, -2);
		messageParams.setMargins(sideMargin, 0, sideMargin, 0);
		this.messageView = new TextView(this.getActivity());
		this.messageView.setVisibility(View.INVISIBLE);
		this.messageView.setTextColor(this.config.getAccentColor());
		this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		messageLayout.addView(this.messageView);

		root.addView(headerLayout);
		root.addView(messageLayout, messageParams);
		root.addView(buttonLayout);

		return root;
	}

	/**
	 * Tearing down the view always cancels listening, including when the dialog is dismissed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		listener.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the dialog on resume if listening has stopped while it was in the background.
		if (!listener.isListening()) {
			listener.dismissDialog();
		}
	}
}
