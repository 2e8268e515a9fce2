/*
 * Integer codes for an interstitial's life; InterstitialHelper moves from AD_LOAD_BEGIN through
 * AD_LOADED and AD_SHOWING to AD_USER_DISMISSED.
 */
package com.mivorio.dev230101.app300711;

/**
 * The states of an interstitial ad.
 */
public final class AdState
{
	public static final int AD_NOT_LOADING = 0;
	public static final int AD_LOAD_BEGIN = 1;
	public static final int AD_LOADED = 2;
	public static final int AD_SHOWING = 3;
	public static final int AD_USER_DISMISSED = 4;
	public static final int AD_COMPLETED = 5;
}
