/*
 * Runs the library against a local HTTP server that serves files from stubs/ by request path, and
 * records every listener callback by name in a queue. The ad list and listener are static, outlive
 * any ad object and are cleared before each test. Tests either fetch through the example host,
 * point an ad at another URL through a wrapped context, or skip fetching and open the ad screen
 * over a hand-built list. Background work is awaited by polling while running the main looper's
 * queued tasks.
 */
package com.quarivik.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivik.ads.example.HostActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The jobs of the library, with the ad-server stand-in (stubs/) served at default_adurl.
 */
@RunWith(RobolectricTestRunner.class)
public class LionsAdsTest {
	/**
	 * Maps a request path to its body; a test may replace an entry while a fetch is retrying, as
	 * the bad-XML test does.
	 */
	static final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
	static HttpServer server;
	/**
	 * Callback names in arrival order; poll with a timeout lets a test wait for the next one.
	 */
	final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	final LionsAdListener recorder = new LionsAdListener() {

		@Override
		public void onAdFetchSucceeded() {
			events.add("succeeded");
		}

		@Override
		public void onAdFetchFailed(LionsErrorCode errorCode) {
			events.add(errorCode.name());
		}

		@Override
		public void onAdClosed() {
			events.add("closed");
		}
	};

	@BeforeClass
	public static void serve() throws Exception {
		served.put("/ads.xml", Files.readAllBytes(Paths.get("stubs/ads.xml")));
		served.put("/banner.png", Files.readAllBytes(Paths.get("stubs/banner.png")));
		// The fixed port matches the banner URLs asserted below.
		server = HttpServer.create(new InetSocketAddress("localhost", 18089), 0);
		server.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			// A length of -1 tells HttpServer there is no body, so unknown paths get an empty 404.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Before
	public void reset() {
		LionsInterstitalAd.appslist.clear();
		LionsInterstitalAd.listener = null;
	}

	/** Waits up to a minute, running what the main looper was handed. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition never came true in time.
		assertTrue(done.getAsBoolean());
	}

	/** Starts the example host and returns what its onAdFetchSucceeded showed. */
	static Intent fetchThroughHost() throws InterruptedException {
		Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		Intent[] shown = new Intent[1];
		// getNextStartedActivity consumes the intent, so once found it is kept in the array rather
		// than asked for again.
		await(() -> shown[0] != null || (shown[0] = shadowOf(host).getNextStartedActivity()) != null);
		return shown[0];
	}

	/** An ad whose context answers another default_adurl. */
	LionsInterstitalAd adAt(String url) {
		// Every getString on this context returns url, so default_adurl resolves to it.
		LionsInterstitalAd ad = new LionsInterstitalAd(new ContextWrapper(RuntimeEnvironment.getApplication()) {

			@Override
			public Resources getResources() {
				Resources res = super.getResources();
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {

					@Override
					public String getString(int id) {
						return url;
					}
				};
			}
		});
		ad.setAdListener(recorder);
		return ad;
	}

	/**
	 * Fills the list and listener directly, without a fetch; each entry has only a package name.
	 */
	ActivityController<InterstAd> screenOver(String... packages) {
		LionsInterstitalAd.listener = recorder;
		for (String name : packages) {
			AdApp app = new AdApp();
			app.setPackage(name);
			LionsInterstitalAd.appslist.add(app);
		}
		return Robolectric.buildActivity(InterstAd.class).setup();
	}

	static void install(String... packages) {
		for (String name : packages) {
			// Makes the package manager report the package as installed.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(name);
		}
	}

	static int bannerWidth(View page) {
		// The stub banner is 320 wide and no_image is 64, so the width tells which image a page
		// shows.
		return ((ImageView) page.findViewById(R.id.ad_banner)).getDrawable().getIntrinsicWidth();
	}

	@Test
	public void fetchFillsTheListAndTheHostShowsIt() throws Exception {
		Intent shown = fetchThroughHost();
		assertEquals(InterstAd.class.getName(), shown.getComponent().getClassName());
		ArrayList<String> packages = new ArrayList<String>();
		for (AdApp app : LionsInterstitalAd.appslist) {
			packages.add(app.getPackage());
		}
		assertEquals("[com.example.skyhop, com.example.wordgarden, com.example.tides]", packages.toString());
		AdApp second = LionsInterstitalAd.appslist.get(1);
		assertEquals("Word Garden", second.getTitle());
		assertEquals("Grow words, letter by letter.", second.getDescription());
		assertEquals("http://localhost:18089/banner.png", second.getBannerURl());
	}

	@Test
	public void adScreenPagesEachAdWithItsBanner() throws Exception {
		Intent shown = fetchThroughHost();
		// The server answers 404 for this path, so the download fails and this page keeps
		// no_image.
		AdApp lost = new AdApp();
		lost.setBannerURl("http://localhost:18089/none.png");
		LionsInterstitalAd.appslist.add(lost);
		ViewPager pager = Robolectric.buildActivity(InterstAd.class, shown).setup().get()
				.findViewById(R.id.adPager);
		assertEquals(4, pager.getAdapter().getCount());
		View[] pages = new View[4];
		for (int i = 0; i < 4; i++) {
			// Calling instantiateItem directly starts a download for every page, not only the
			// visible ones.
			pages[i] = (View) pager.getAdapter().instantiateItem(pager, i);
		}
		await(() -> bannerWidth(pages[0]) == 320 && bannerWidth(pages[1]) == 320 && bannerWidth(pages[2]) == 320);
		for (int i = 0; i < 3; i++) {
			AdApp app = LionsInterstitalAd.appslist.get(i);
			assertEquals(app.getTitle(), ((TextView) pages[i].findViewById(R.id.ad_title)).getText().toString());
			assertEquals(app.getDescription(), ((TextView) pages[i].findViewById(R.id.ad_discription)).getText().toString());
		}
		assertEquals(64, bannerWidth(pages[3]));
	}

	@Test
	public void destroyDropsListAndListenerAndShowThenStartsNothing() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityController<InterstAd> screen = screenOver("a");
		LionsInterstitalAd ad = new LionsInterstitalAd(host);
		ad.setAdListener(recorder);
		ad.destroy();
		assertTrue(LionsInterstitalAd.appslist.isEmpty());
		assertNull(LionsInterstitalAd.listener);
		ad.show();
		assertNull(shadowOf(host).getNextStartedActivity());
		screen.destroy();
		assertTrue(events.isEmpty());
	}

	@Test
	public void fetchErrorsOfTheUrl() {
		// An empty URL fetches nothing and reports nothing.
		adAt("").fetchAd();
		assertTrue(events.isEmpty());
		// An unknown scheme fails at once with BAD_REQUEST.
		adAt("nothing://ads").fetchAd();
		assertEquals("[BAD_REQUEST]", events.toString());
	}

	@Test
	public void badXmlFailsIsFetchedAgainAndCountsTowardTheTenTries() throws Exception {
		// The second app's id is never closed, so parsing fails after the first app.
		String bad = "<apps><app><id>1</id></app><app><id>2</app></apps>";
		served.put("/bad.xml", bad.getBytes());
		LionsInterstitalAd ad = adAt("http://localhost:18089/bad.xml");
		ad.fetchAd();
		assertEquals("NETWORK_ERROR", events.poll(10, TimeUnit.SECONDS));
		assertEquals("NETWORK_ERROR", events.poll(10, TimeUnit.SECONDS));
		// The first app parsed before the error is left in the list.
		assertEquals(1, LionsInterstitalAd.appslist.size());
		served.put("/bad.xml", "<apps><app><id>1</id></app></apps>".getBytes());
		String next;
		// Drains failures from retries made before the good XML was in place; retrying goes on
		// until one succeeds.
		while ("NETWORK_ERROR".equals(next = events.poll(10, TimeUnit.SECONDS))) {
		}
		assertEquals("succeeded", next);
		ad.fetchAd();
		assertEquals("succeeded", events.poll(10, TimeUnit.SECONDS));
		// A second good fetch leaves one entry, so a fetch does not append to the previous list.
		assertEquals(1, LionsInterstitalAd.appslist.size());
		served.put("/bad.xml", bad.getBytes());
		ad.fetchAd();
		await(() -> LionsInterstitalAd.listener == null);
		// The earlier events were polled away, so the queue holds just this fetch's ten failures,
		// after which the listener has been cleared.
		assertEquals(Collections.nCopies(10, "NETWORK_ERROR"), new ArrayList<String>(events));
	}

	@Test
	public void noServerFailsTenTimesThenDestroys() throws Exception {
		// A prefilled entry shows that giving up after ten failures also clears the list.
		LionsInterstitalAd.appslist.add(new AdApp());
		// Nothing listens on this port, so every try fails to connect.
		adAt("http://localhost:18090/ads.xml").fetchAd();
		await(() -> LionsInterstitalAd.listener == null && LionsInterstitalAd.appslist.isEmpty());
		assertEquals(Collections.nCopies(10, "NETWORK_ERROR"), new ArrayList<String>(events));
	}

	@Test
	public void screenOpensOnTheFirstAdNotInstalledAndClosesWhenThereIsNone() {
		// With a and c installed, b at index 1 is the first ad not installed.
		install("a", "c");
		ActivityController<InterstAd> screen = screenOver("a", "b", "c", "d");
		assertEquals(1, ((ViewPager) screen.get().findViewById(R.id.adPager)).getCurrentItem());
		assertFalse(screen.get().isFinishing());
		install("b", "d");
		LionsInterstitalAd.appslist.clear();
		// With every package installed the screen finishes at once and reports closed.
		assertTrue(screenOver("a", "b", "c", "d").get().isFinishing());
		assertEquals("closed", events.poll());
		LionsInterstitalAd.appslist.clear();
		// An empty list also finishes the screen.
		assertTrue(screenOver().get().isFinishing());
	}

	@Test
	public void nextAndPrevWrapAround() {
		InterstAd screen = screenOver("a", "b", "c").get();
		ViewPager pager = screen.findViewById(R.id.adPager);
		// Prev from 0 wraps to the last of three pages; Next from 2 wraps back to 0.
		screen.findViewById(R.id.PrevAd).performClick();
		assertEquals(2, pager.getCurrentItem());
		screen.findViewById(R.id.NextAd).performClick();
		assertEquals(0, pager.getCurrentItem());
		screen.findViewById(R.id.NextAd).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void downloadOpensTheMarketPageOfTheShownAd() {
		InterstAd screen = screenOver("a", "b", "c").get();
		// Next moves to b, so the market link carries id=b.
		screen.findViewById(R.id.NextAd).performClick();
		screen.findViewById(R.id.btn_Download).performClick();
		assertEquals("market://details?id=b", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitClosesTheScreen() {
		ActivityController<InterstAd> screen = screenOver("a");
		screen.get().findViewById(R.id.btn_exit).performClick();
		assertTrue(screen.get().isFinishing());
		// closed is expected only after the screen has been destroyed.
		screen.destroy();
		assertEquals("[closed]", events.toString());
	}
}
