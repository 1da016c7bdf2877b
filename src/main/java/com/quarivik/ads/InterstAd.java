/*
 * Pages through the ad apps in LionsInterstitalAd.appslist, with wrap-around arrows, an exit
 * button and a download button that opens the shown app's store page. On create it skips to the
 * first app not yet installed, and it closes at once if the list is empty or every app is
 * installed. It reads the static listener on LionsInterstitalAd, and a null listener makes create
 * and exit end the whole process.
 */
package com.quarivik.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.List;

public class InterstAd extends Activity implements View.OnClickListener {
	private LionsAdapter AdAdapter;
	private ViewPager adPager;
	private ImageButton btn_next, btn_prev;
	private Button btn_exit, btn_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interstad);

		btn_next = findViewById(R.id.NextAd);
		btn_prev = findViewById(R.id.PrevAd);
		btn_exit = findViewById(R.id.btn_exit);
		btn_download = findViewById(R.id.btn_Download);

		btn_next.setOnClickListener(this);
		btn_prev.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		btn_download.setOnClickListener(this);

		// instancing the adapter.
		adPager = findViewById(R.id.adPager);
		AdAdapter = new LionsAdapter(this, LionsInterstitalAd.appslist);
		adPager.setAdapter(AdAdapter);
		// A null listener, as left by destroy(), ends the whole process instead of showing the ad.
		if (LionsInterstitalAd.listener == null) {
			System.exit(0);
		}
		if (LionsInterstitalAd.appslist.size() < 1) {
			finish();
		} else if (isPackageExists(LionsInterstitalAd.appslist.get(0)
				.getPackage())) {
			// the first app is already installed: move to the first ad whose app is not
			try {
				// Walking from the end keeps the lowest matching index: with apps 0 and 1
				// installed and 2 not, it stops on 2; with only 0 installed, it visits 2 then 1
				// and stops on 1.
				for (int i = LionsInterstitalAd.appslist.size() - 1; i >= 0; i--) {
					if (!isPackageExists(LionsInterstitalAd.appslist.get(i)
							.getPackage())) {
						adPager.setCurrentItem(i);
					}
				}

			}

			catch (Exception e) {

			}
			// Still on page 0 means no uninstalled app was found, so the ad closes and the
			// listener is told.
			if (adPager.getCurrentItem() == 0) {
				finish();
				LionsInterstitalAd.listener.onAdClosed();
			}
		}

	}

	/**
	 * Linear scan of every installed application, where flag 0 asks for no extra metadata; a null
	 * target never matches.
	 */
	public boolean isPackageExists(String targetPackage) {
		boolean found = false;
		PackageManager pm = getPackageManager();

		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(targetPackage)) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	protected void onStart() {

		overridePendingTransition(R.animator.bounce_animation,
				R.animator.empty_animation);

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		Log.d("LionsAd", "Ad Closed");
		// Any route that destroys the activity reports onAdClosed while a listener is set.
		if (LionsInterstitalAd.listener != null)
			LionsInterstitalAd.listener.onAdClosed();
		if (LionsInterstitalAd.listener == null) {
			finish();
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.NextAd) {
			nextPage();
		} else if (v.getId() == R.id.PrevAd) {
			previousPage();
		} else if (v.getId() == R.id.btn_exit) {
			if (LionsInterstitalAd.listener != null) {
				finish();

			} else if (LionsInterstitalAd.listener == null)
				System.exit(0);
		} else if (v.getId() == R.id.btn_Download) {

			// Opens the store listing for the app on the page now shown, by its package name.
			Intent ad = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id="
							+ LionsInterstitalAd.appslist.get(
									adPager.getCurrentItem()).getPackage()));
			startActivity(ad);

		}
	}

	/**
	 * Wraps forward: with 3 pages, page 2 goes to page 0.
	 */
	private void nextPage() {
		int currentPage = adPager.getCurrentItem();
		int totalPages = adPager.getAdapter().getCount();
		int nextPage = currentPage + 1;

		if (nextPage >= totalPages) {
			nextPage = 0;
		}
		adPager.setCurrentItem(nextPage, true);
	}

	/**
	 * Wraps backward: with 3 pages, page 0 goes to page 2.
	 */
	private void previousPage() {
		int currentPage = adPager.getCurrentItem();
		int totalPages = adPager.getAdapter().getCount();
		int previousPage = currentPage - 1;

		if (previousPage < 0) {
			previousPage = totalPages - 1;
		}
		adPager.setCurrentItem(previousPage, true);
	}
}
