/*
 * Stand-in for the Facebook SDK's WebDialog feed dialog (the real SDK cannot be had here).
 * show() displays nothing: it keeps the feed parameters it was given (name, caption,
 * description, link, picture) in last_shared, where a test can read it, and at once tells the
 * OnCompleteListener the story was posted, with a local "post_id" in the values.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

	/** The parameters of the last feed shown; null until one is shown. */
	public static Bundle last_shared;
	private static int post_count = 0;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Bundle params;
	private final OnCompleteListener listener;

	private WebDialog(Bundle params, OnCompleteListener listener) {
		this.params = params;
		this.listener = listener;
	}

	public void show() {
		last_shared = params;
		post_count++;
		Bundle values = new Bundle();
		values.putString("post_id", "local_post_" + post_count);
		if (listener != null) listener.onComplete(values, null);
	}

	public static class FeedDialogBuilder {
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			params = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(params, listener);
		}
	}
}
