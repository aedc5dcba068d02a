/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper (the real SDK cannot be had here).
 * The lifecycle calls do nothing. trackPendingDialogCall keeps the share that
 * FacebookDialog.present() made, and onActivityResult reports it finished to the app's callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private FacebookDialog.PendingCall pending_call;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		pending_call = pendingCall;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		if (pending_call != null && callback != null) {
			FacebookDialog.PendingCall call = pending_call;
			pending_call = null;
			callback.onComplete(call, new Bundle());
		}
	}
}
