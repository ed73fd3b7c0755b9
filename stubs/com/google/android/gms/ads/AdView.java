/*
 * Stand-in for the Google Mobile Ads banner view: an ad service is not rebuilt here. It is a plain
 * View that keeps what AdHelper gives it and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;
	private AdRequest adRequest;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
	public String getAdUnitId() { return adUnitId; }

	public void setAdSize(AdSize adSize) { this.adSize = adSize; }
	public AdSize getAdSize() { return adSize; }

	/** Keeps the request; no ad is fetched. */
	public void loadAd(AdRequest adRequest) { this.adRequest = adRequest; }
	public AdRequest getAdRequest() { return adRequest; }
}
