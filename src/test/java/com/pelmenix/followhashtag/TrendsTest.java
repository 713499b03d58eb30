/*
 * Tests the trend picker on the hashtag form. Tapping the first trend button opens a dialog
 * listing 14 places, and picking a trend fills the first field. The fetched trends are cached per
 * place in Database_trends. When every connection goes to an unreachable proxy, the picker falls
 * back to that cache.
 */
package com.pelmenix.followhashtag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 4, the trend picker on the form, live from the stand-in server and from its cache. */
@RunWith(RobolectricTestRunner.class)
public class TrendsTest {

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Captured when the class loads, before any test replaces it.
	 */
	static final ProxySelector DIRECT = ProxySelector.getDefault();

	@After
	public void serverBack() {
		// Restored after each test so the unreachable proxy set by one test doesn't carry into the
		// next.
		ProxySelector.setDefault(DIRECT);
	}

	/** Sends every connection through a proxy where nothing listens, as when the server is out of reach. */
	static void serverOutOfReach() {
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	/** Taps the trend button and picks the first trend of Italy, the eighth place. */
	private SplashScreen pickItalysFirstTrend() {
		SplashScreen form = Robolectric.buildActivity(SplashScreen.class).setup().get();
		form.findViewById(R.id.button_trend1).performClick();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ExpandableListView places = (ExpandableListView) dialog.findViewById(R.id.expandableListView1);
		assertEquals(14, places.getExpandableListAdapter().getGroupCount());
		places.expandGroup(7);
		// With group 7 expanded, flat positions 0 to 7 are the eight groups, so position 8 is
		// Italy's first child.
		places.performItemClick(null, 8, 0);
		return form;
	}

	private String[] cached(String place) {
		Database_trends db = new Database_trends(RuntimeEnvironment.getApplication());
		return db.getTrends(db.getReadableDatabase(), place);
	}

	@Test
	public void aPickedTrendFillsTheFirstFieldAndEachPlaceIsCachedWithItsOwn() {
		SplashScreen form = pickItalysFirstTrend();
		assertEquals("#calcio", ((EditText) form.findViewById(R.id.editText1)).getText().toString());
		assertEquals("#calcio", cached("italy")[0]);
		assertEquals(0, cached("japan").length);
		// Spain's six trends come in the server's order, most-used hashtag first.
		assertArrayEquals(new String[] { "#futbol", "#laliga", "#java", "#programacion", "#weather", "#android" }, cached("spain"));
	}

	@Test
	public void withTheServerOutOfReachTheCachedTrendsShow() {
		// The Italy cache is seeded before the server is cut off, so whatever the picker shows can
		// only come from it.
		Database_trends db = new Database_trends(RuntimeEnvironment.getApplication(), "italy", new String[] { "", "#cached" });
		db.onCreate(db.getWritableDatabase());
		serverOutOfReach();
		SplashScreen form = pickItalysFirstTrend();
		assertEquals("#cached", ((EditText) form.findViewById(R.id.editText1)).getText().toString());
	}
}
