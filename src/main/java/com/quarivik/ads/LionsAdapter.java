/*
 * Builds one ViewPager page per list entry, filling title and description at once and loading the
 * banner on a new thread per page. Each inflated page view is itself the key handed back to the
 * pager, so removal and matching work on the view directly.
 */
package com.quarivik.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * One ad_view page per AdApp. The banner downloads off the main thread; no_image shows until it
 * loads and stays when it fails.
 */
public class LionsAdapter extends PagerAdapter {
	private Context context;
	private List<AdApp> apps;

	public LionsAdapter(Context context, List<AdApp> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AdApp app = apps.get(position);
		View page = LayoutInflater.from(context).inflate(R.layout.ad_view, container, false);
		((TextView) page.findViewById(R.id.ad_title)).setText(app.getTitle());
		((TextView) page.findViewById(R.id.ad_discription)).setText(app.getDescription());
		final ImageView banner = page.findViewById(R.id.ad_banner);
		banner.setImageResource(R.drawable.no_image);
		final String bannerURl = app.getBannerURl();
		new Thread(new Runnable() {

			public void run() {
				// A null or malformed URL throws MalformedURLException, an IOException, so it is
				// only logged and the placeholder stays.
				try (InputStream in = new URL(bannerURl).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					// decodeStream returns null for data that is not an image, so the placeholder
					// then stays without any log.
					if (bitmap != null) {
						// post hands the bitmap to the view's UI thread, because views may only be
						// changed there.
						banner.post(new Runnable() {

							public void run() {
								banner.setImageBitmap(bitmap);
							}
						});
					}
				} catch (IOException e) {
					Log.e(LionsInterstitalAd.DEBUG_TAG, "Banner not loaded", e);
				}
			}
		}).start();
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
