/*
 * Stand-in for the Facebook SDK's FacebookDialog share dialog (the real SDK cannot be had here).
 * The share dialog can always be presented. present() shows nothing: it keeps what the builder
 * was given (link, name, caption, picture) in last_shared, where a test can read it, and returns
 * the PendingCall that UiLifecycleHelper reports as completed.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {

	/** What the last present() shared; null until something is shared. */
	public static Bundle last_shared;

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public static class PendingCall {
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);
		void onComplete(PendingCall pendingCall, Bundle data);
	}

	private final Bundle share;

	private FacebookDialog(Bundle share) {
		this.share = share;
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return true;
	}

	public PendingCall present() {
		last_shared = share;
		return new PendingCall();
	}

	public static class ShareDialogBuilder {
		private final Bundle share = new Bundle();

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			share.putString("link", link);
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			share.putString("name", name);
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			share.putString("caption", caption);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			share.putString("picture", picture);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(share);
		}
	}
}
