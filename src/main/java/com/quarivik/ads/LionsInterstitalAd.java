/*
 * Downloads an XML list of apps to advertise from the URL in the default_adurl string resource,
 * for the InterstAd activity to show. fetchAd starts a background thread that parses the list into
 * the static appslist, retrying after errors and calling destroy() after ten failures; fetch
 * callbacks reach the static listener on that thread. Callers set a listener, fetch, then call
 * show(), which does nothing without a listener.
 */
package com.quarivik.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LionsInterstitalAd {

	public final static String DEBUG_TAG = "LionsInterstailAd";
	/**
	 * Static, so every instance and InterstAd share one listener, and setAdListener on any
	 * instance replaces it.
	 */
	public static LionsAdListener listener;
	/**
	 * Rebuilt by each parse and read by InterstAd by index; destroy() and destroyall() empty it.
	 */
	public static ArrayList<AdApp> appslist = new ArrayList<AdApp>();

	public static int BgColor;
	public Runnable NameOfRunnable = new Runnable() {

		public void run() {

			// this a runable to handel the fetching of the Ad xml
			// in asynch way , to not disturb the main threads.

			while (!succeeded) {
				// trying grows on IOException and on parser errors, so ten failures call destroy().
				if (adsPath != null && trying < 10) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Each attempt waits one second first, and a failed one sleeps two more inside
					// xmlParse, so failures repeat about every three seconds.
					succeeded = xmlParse(adsPath);
				} else {
					destroy();
					break;
				}
			}
		}
	};
	private Context context;
	private URL adsPath;
	private boolean succeeded;
	private AdApp adApp;
	private Thread fetchThread;
	// XML node keys
	static final String KEY_APP = "app"; // parent node
	static final String KEY_ID = "id";
	static final String KEY_BACKAGE = "backage";
	static final String KEY_TITLE = "title";
	static final String KEY_MORE = "more";
	static final String KEY_ICON = "icon";
	static final String KEY_THUMB_URL = "thumb_url";

	/**
	 * Failed attempts since the last fetchAd call, which resets it to 0.
	 */
	int trying;

	public LionsInterstitalAd(Context context) {
		this.context = context;
	}

	public void setAdListener(LionsAdListener listener) {
		this.listener = listener;
	}

	public void fetchAd() {

		String url = context.getString(R.string.default_adurl);
		

		// With an empty resource string no thread starts and no callback fires.
		if (url != null && url.length() > 0) {
			try {
				adsPath = new URL(url);
				succeeded = false;
				trying = 0;
				fetchThread = new Thread(NameOfRunnable);
				fetchThread.start();

			} catch (MalformedURLException exception) {
				// A malformed URL starts no thread and is reported once as BAD_REQUEST.
				Log.e(DEBUG_TAG, "Bad URL", exception);

				if (listener != null) {
					listener.onAdFetchFailed(LionsErrorCode.BAD_REQUEST);
				}
			}
		}
	}

	/**
	 * Returns true only when the whole document was read; a parse or IO error counts a failed try,
	 * reports NETWORK_ERROR and sleeps two seconds before returning false.
	 */
	private boolean xmlParse(URL url) {
		boolean parsed = false;
		InputStream stream = null;

		XmlPullParserFactory pullParserFactory;
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();

			stream = url.openStream();
			parser.setInput(stream, null);
			// Each parse reads the whole list anew.
			appslist.clear();

			// -1 matches no event type, so the first pass only calls next().
			int eventType = -1;

			// Begin reading XML document
			while (eventType != XmlPullParser.END_DOCUMENT) {
				//search for the first level parser
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals(KEY_APP)) {
						// search for inside App parser
							

						adApp = new AdApp();
						// The inner loop starts on the app start tag itself, which matches no
						// field key, and reads fields until the app end tag.
						while (eventType != XmlPullParser.END_DOCUMENT) {
							if (eventType == XmlPullParser.START_TAG) {
								// Each value is the text event after its start tag: id sets the
								// guid, more the description, backage the package, thumb_url the
								// banner URL.
								if (parser.getName().equals(KEY_ID)) {
									// read the values into the AdApp object

									parser.next();
									Log.d(DEBUG_TAG, "id" + parser.getText());
									adApp.setGuid(parser.getText());
								} else if (parser.getName().equals(KEY_TITLE)) {

									parser.next();
									Log.d(DEBUG_TAG, "title : " + parser.getText());
									adApp.setTitle(parser.getText());
								} else if (parser.getName().equals(KEY_MORE)) {

									parser.next();
									Log.d(DEBUG_TAG, "more : " + parser.getText());
									adApp.setDescription(parser.getText());
								} else if (parser.getName().equals(KEY_BACKAGE)) {

									parser.next();
									Log.d(DEBUG_TAG, "backage : " + parser.getText());
									adApp.setPackage(parser.getText());
								} else if (parser.getName().equals(
										KEY_THUMB_URL)) {

									parser.next();
									Log.d(DEBUG_TAG, "thumb_url : " + parser.getText());
									adApp.setBannerURl(parser.getText());

								}
							}

							else if (eventType == XmlPullParser.END_TAG) {
								if (parser.getName().equals(KEY_APP)) {
									// An app is stored only at its closing tag.
									appslist.add(adApp);

									// Hands back to the outer loop, whose next() moves past the
									// app end tag to look for the next app.
									break;
								}
							}

							eventType = parser.next();
						}

					}
				}
				eventType = parser.next();

			}
			// A document with no app elements also counts as success, leaving appslist empty.
			parsed = true;
			if (listener != null) {
				listener.onAdFetchSucceeded();
			}
		} catch (XmlPullParserException e) {

			Log.e(DEBUG_TAG, "Error during parsing", e);
			trying++;
			if (listener != null) {
				listener.onAdFetchFailed(LionsErrorCode.NETWORK_ERROR);
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "IO Error during parsing", e);
			trying++;
			Log.d("trying","now the " + trying);

			if (listener != null) {
				listener.onAdFetchFailed(LionsErrorCode.NETWORK_ERROR);
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}

		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
			}
		}
		return parsed;
	}

	public void show() {
		if (listener != null) {

			// showing the activity Ad
			Intent i = new Intent(context, InterstAd.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			// Reported as soon as the start is requested.
			listener.onAdFullScreen();

		}

	}

	/**
	 * After this, InterstAd exits the process when created or when its exit button is pressed.
	 */
	public void destroy() {
		listener = null;
		appslist.clear();

	}
	public void destroyall() {
		
		appslist.clear();
		System.exit(0);

	}

}
