/*
 * Hosts one screen at a time in R.id.container: onCreate shows the deals list, and each options
 * menu choice replaces it with a newly built deals, search, about or contact fragment.
 */
package com.oblavio.dealsstreet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

/**
 * 
 * The start: holds the screens in R.id.container
 * and switches them from the options menu
 *
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws, so it also comes
		// before super.onCreate here.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		show(newDeals());
	}

	/**
	 * Static, so both onCreate and the deals menu item get a fresh fragment carrying the same two
	 * endpoints under url and url2.
	 */
	static Fragment newDeals() {
		Fragment f = new NewDeals();
		Bundle args = new Bundle();
		args.putString("url", "http://www.bargainlane.example/get_deals.php");
		args.putString("url2", "http://www.bargainlane.example/get_deals_more.php?");
		f.setArguments(args);
		return f;
	}

	/**
	 * replace drops whatever the container held, and commit only schedules the change, so the new
	 * screen appears once the main looper runs.
	 */
	void show(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, f).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids not listed here go to the superclass.
		switch (item.getItemId()) {
		case R.id.deals:
			show(newDeals());
			return true;
		case R.id.search:
			show(new SearchableFragment());
			return true;
		case R.id.about_us:
			show(new AboutUsFragment());
			return true;
		case R.id.contact_us:
			show(new ContactUsFragment());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
