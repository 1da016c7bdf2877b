/*
 * Failure reasons handed to onAdFetchFailed by the ad fetcher.
 */
package com.quarivik.ads;

public enum LionsErrorCode {

	UNKNOWN,BAD_REQUEST,NETWORK_ERROR,NO_INVENTORY;
}
