/*
 * Ad lifecycle callbacks, each a no-op unless a subclass overrides it.
 */
package com.quarivik.ads;

public abstract class LionsAdListener {

	public void onAdFetchSucceeded() {
	};

	public void onAdFetchFailed(LionsErrorCode errorCode) {
	};

	public void onAdFullScreen() {
	};

	public void onAdClosed() {
	};
}
