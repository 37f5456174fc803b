/*
 * Robolectric tests that run MainActivity against the local deals server, then tap rows, Load
 * More, menu items and buttons and check the list, the started intents and the deal page. Network
 * answers arrive on background threads, so every check that depends on them goes through waitFor,
 * which idles the main looper until a condition holds. The static helpers rows, loadMore and text
 * build on waitFor, and RunApp reuses rows.
 */
package com.oblavio.dealsstreet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DealsStreetTest {

	static final String HOST = "http://www.bargainlane.example/";
	/**
	 * ARGB with full alpha; compared with pixel (0,0) of the first row's image once that has
	 * loaded.
	 */
	static final int RED = 0xffd32f2f; // stubs/img/red.png, the first deal's image
	MainActivity activity;

	@Before
	public void start() throws Exception {
		// Called before every test; later calls return at once, so one server serves them all.
		DealsServer.start();
		// setup() takes the activity through create, start and resume, so onCreate has already
		// asked for the deals fragment.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms make the ten seconds, and idling the looper in each round runs the
		// callbacks that background work posts back.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.rss_list_view);
	}

	/** The deals' rows, title and date each, once the list holds more than the Load More footer. */
	static List<String> rows(MainActivity activity, int atLeast) throws InterruptedException {
		// getCount includes the Load More footer, so atLeast 1 waits for at least one deal; the
		// list is null until the fragment's view exists.
		waitFor(() -> list(activity) != null && list(activity).getCount() > atLeast);
		ListView list = list(activity);
		// Lays the adapter's views out as children so getChildAt works without a real screen.
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		// Stops one short of the child count because the last child is the footer.
		for (int i = 0; i < list.getChildCount() - 1; i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.rss_title_view) + " | " + text(row, R.id.rss_feed_textView1));
		}
		return rows;
	}

	/** Taps Load More, runs what the user does meanwhile, and waits until the answer is handled. */
	static void loadMore(MainActivity activity, Runnable meanwhile) throws InterruptedException {
		NewDeals deals = (NewDeals) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// The fragment replaces mRssAdap2 once an answer is handled, so comparing against the
		// reference taken before the tap shows when that has happened.
		Object before = deals.mRssAdap2;
		ListView list = list(activity);
		// The footer sits at the adapter's last position, so its view is built and clicked
		// directly.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		// Runs between the tap and the answer, which lets a test switch screens while the load is
		// still in flight.
		meanwhile.run();
		waitFor(() -> deals.mRssAdap2 != before);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void startListsTheFirstDeals() throws Exception {
		List<String> rows = rows(activity, 1);
		assertEquals(10, rows.size());
		assertEquals("Samsung Galaxy M14 mobile | 2026-12-01 10:00:00", rows.get(0));
		assertEquals("Amazon Kindle Paperwhite | 2026-12-05 10:00:00", rows.get(9));
		ImageView image = (ImageView) list(activity).getChildAt(0).findViewById(R.id.rss_image_icon);
		// The image arrives after the text, so the test waits for the bitmap rather than reading
		// it once.
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == RED);
	}

	@Test
	public void loadMoreAppendsTheNextDeals() throws Exception {
		rows(activity, 1);
		loadMore(activity, () -> {});
		// Fourteen rows are expected: the first ten plus the four that parseMoreJSON(..., 11, 36)
		// also returns at the end of this file.
		List<String> rows = rows(activity, 11);
		assertEquals(14, rows.size());
		assertEquals("Amazon Kindle Paperwhite | 2026-12-05 10:00:00", rows.get(9));
		assertEquals("Canon EOS 1500D camera | 2026-12-06 10:00:00", rows.get(10));
		assertEquals("Spigen mobile cover | 2026-12-07 10:00:00", rows.get(13));

		// another screen is chosen before the next answer comes
		loadMore(activity, () -> shadowOf(activity).clickMenuItem(R.id.about_us));
	}

	@Test
	public void tappingARowOpensThatDeal() throws Exception {
		rows(activity, 1);
		ListView list = list(activity);
		// Position 2 is the third deal, and its link ends in go/3; in general the deal at position
		// p links to go/(p+1), as the check at the end relies on.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SingleMenuItemActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("HP 15s laptop, Ryzen 5", intent.getStringExtra("singleTitle"));
		assertEquals("2026-12-02 10:00:00", intent.getStringExtra("singlePubDate"));
		assertEquals(HOST + "go/3", intent.getStringExtra("singleDataUrl"));
		assertEquals(HOST + "img/blue.png", intent.getStringExtra("singleImgUrl"));

		// Builds the detail screen from the exact intent the list started.
		SingleMenuItemActivity single = Robolectric.buildActivity(SingleMenuItemActivity.class, intent)
				.setup().get();
		// The HTML given to the WebView must keep the price, lose the deal's own script and
		// contain the page's redirect_refer call and script tag.
		String page = shadowOf((WebView) single.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<strong>Rs. 38,990</strong>"));
		assertFalse(page, page.contains("alert(1)")); // the deal's own script is cleaned out
		assertTrue(page, page.contains("redirect_refer();"));
		assertTrue(page, page.contains("<script src=\"https://www.bargainlane.example/OMGPM.js\""));

		// Load More appends four deals, then finds no more; a row still opens its own deal
		for (int i = 0; i < 2; i++)
			loadMore(activity, () -> {});
		// After two loads (four deals appended, then none found) the list may have scrolled, so
		// the first visible child's position is used; for row 12 the link must end in go/13.
		int row = list.getFirstVisiblePosition();
		list.performItemClick(list.getChildAt(0), row, row);
		assertEquals(HOST + "go/" + (row + 1), shadowOf(activity).getNextStartedActivity().getStringExtra("singleDataUrl"));
	}

	@Test
	public void searchSuggestsAndListsTheMatchingDeals() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.search);
		// The menu's fragment commit runs only when the looper idles, so the search view exists
		// after this.
		shadowOf(Looper.getMainLooper()).idle();
		AutoCompleteTextView words = (AutoCompleteTextView) activity.findViewById(R.id.editText1);
		words.setText("mo");
		ListAdapter suggestions = words.getAdapter();
		// Suggestions come back asynchronously; "mo" must give two of them, the second being
		// "mobile cover".
		waitFor(() -> suggestions.getCount() == 2);
		assertEquals("mobile cover", suggestions.getItem(1));
		words.setText("mobile cover");
		activity.findViewById(R.id.imageButton1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only one deal matches "mobile cover", so rows with atLeast 1 waits for that deal plus
		// the footer.
		assertEquals(List.of("Spigen mobile cover | 2026-12-07 10:00:00"), rows(activity, 1));

		shadowOf(activity).clickMenuItem(R.id.deals); // back to all the deals
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, rows(activity, 2).size());
	}

	@Test
	public void aboutUsShowsItsText() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.about_us);
		shadowOf(Looper.getMainLooper()).idle();
		// Searches the whole window, since textView1 belongs to the about fragment's layout.
		assertTrue(text(activity.getWindow().getDecorView(), R.id.textView1).startsWith("In India"));
	}

	@Test
	public void contactUsSendsAnEmail() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.contact_us);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.editText1)).setText("Hello");
		((EditText) activity.findViewById(R.id.editText2)).setText("A deal for you");
		((EditText) activity.findViewById(R.id.editText4)).setText("me@example.com");
		// The expected intent shows how the form is mapped: editText1 becomes the subject, and the
		// body is editText2, a newline, then editText4.
		activity.findViewById(R.id.button1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertArrayEquals(new String[] { "info@bargainlane.example" },
				intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("A deal for you\nme@example.com", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aDealWithoutImageIsLeftOut() {
		// "at" finds three deals with an image and the last deal, which has none (Load More leaves it out too)
		List<String> titles = new ArrayList<String>();
		// Calls the parser directly on the search page: "at" matches four titles, but the last
		// deal has no image and is dropped, leaving three.
		for (RssFeed deal : new JSONParser().parseJSON(HOST + "get_deals_search.php?title=at"))
			titles.add(deal.title);
		assertEquals(List.of("Fastrack analog watch", "boAt Rockerz 450 headphones", "Noise smart watch"), titles);
	}

	@Test
	public void noServerOrNoJsonGivesAnEmptyList() throws Exception {
		rows(activity, 1);
		Bundle args = new Bundle();
		args.putString("url", "http://localhost:9/get_deals.php");
		NewDeals offline = new NewDeals();
		offline.setArguments(args);
		activity.show(offline);
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment shows a dialog while it loads, so the failed load is over once that dialog
		// stops showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With nothing answering on port 9 the list is empty, without even the footer.
		assertEquals(0, list(activity).getCount());

		JSONParser parser = new JSONParser();
		assertEquals(10, parser.parseJSON(HOST + "get_deals.php").size());
		// Both an unreachable host and a body that is not JSON give an empty list rather than an
		// error.
		assertEquals(0, parser.parseJSON("http://localhost:9/get_deals.php").size());
		assertEquals(0, parser.parseJSON(HOST + "img/red.png").size());
		// startcount 11 and endcount 36 ask past the end of the deals, and the four that are left
		// come back.
		assertEquals(4, parser.parseMoreJSON(HOST + "get_deals_more.php?", 11, 36).size());
		assertEquals(0, parser.parseMoreJSON("http://localhost:9/get_deals_more.php?", 11, 36).size());
		assertEquals(0, parser.parseMoreJSON(HOST + "img/red.png?", 11, 36).size());
	}
}
