/*
 * Lists deals for a search and loads more on demand. onCreateView starts DoRssFeedTask with the
 * "url" argument; its result becomes mRssFeedList, which mRssAdap wraps and the list shows. The
 * footer button starts LoadMoreAsyncTask, which asks the "url2" endpoint for the next range and
 * appends those rows to mRssFeedList, so loading more depends on the first load having built
 * mRssAdap. Tapping a row opens SingleMenuItemActivity with that deal's data as extras.
 */
package com.oblavio.dealsstreet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * All Deal listing 
 * starts from here
 *
 */
public class NewDeals extends Fragment implements AdapterView.OnItemClickListener {

	RssAdapter mRssAdap;
	RssAdapter mRssAdap2;
	ListView mRssListView;
	ListView mRssListView2;
	List<RssFeed> mRssFeedList, mRssFeedList2, mRssFeedList3;
	JSONParser mNewsFeederJson;
	String singleNameTemp, singleDataUrlTemp;
	String singleImgUrlTemp, singleParaDataTemp;
	ArrayList<String> paraDataList, dataUrlList, imgUrlList;
	List<HashMap<Integer, String>> fillMaps;
	/**
	 * Last totalItemCount reported to the scroll listener; it is used as the start of the next
	 * page.
	 */
	int totalCount;
	ArrayList<List<RssFeed>> items = new ArrayList<List<RssFeed>>();
	RssHolder rssHolder = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.alldeals_layout, container,
				false);
		mRssListView = (ListView) view.findViewById(R.id.rss_list_view);

		mRssFeedList = new ArrayList<RssFeed>();

		// Both "url" and "url2" arguments must be set, as SearchableFragment.newInstance does.
		new DoRssFeedTask().execute(getArguments().getString("url"));
		mRssListView.setOnItemClickListener(this);

		// Create a new Button to be our footer
		Button footerButton = new Button(getActivity().getBaseContext());
		footerButton.setText("Load More");
		footerButton.setBackgroundColor(Color.TRANSPARENT);
		footerButton.setTextColor(Color.parseColor("#000000"));
		footerButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_selector));

		// Add the Button
		mRssListView.addFooterView(footerButton);

		footerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The listener is installed again on each click, replacing the previous one;
				// totalCount changes only when the list reports a scroll.
				mRssListView
						.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								totalCount = totalItemCount;
							}
						});

				Toast.makeText(getActivity().getApplicationContext(),
						"Loading", Toast.LENGTH_SHORT).show();
				// The task takes totalCount as it is now; with totalCount 20 it requests
				// startcount=20 and endcount=45.
				new LoadMoreAsyncTask(totalCount).execute();
			}
		});

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Title and date come from the row's text views, while the HTML, link and image come from
		// the RssFeed at that position; SingleMenuItemActivity reads the singleParaData key.
		TextView t1 = (TextView) view.findViewById(R.id.rss_title_view);
		String singleTitle = t1.getText().toString();

		TextView t2 = (TextView) view.findViewById(R.id.rss_feed_textView1);
		String singlePubDate = t2.getText().toString();

		RssFeed rssFeed = (RssFeed) parent.getItemAtPosition(position);

		Intent i = new Intent(getActivity().getApplicationContext(),
				SingleMenuItemActivity.class);
		i.putExtra("singleTitle", singleTitle);
		i.putExtra("singlePubDate", singlePubDate);
		i.putExtra("singleParaData", rssFeed.paraData);
		i.putExtra("singleDataUrl", rssFeed.dataUrl);
		i.putExtra("singleImgUrl", rssFeed.imgUrl);

		startActivity(i);
	}

	// AsyncTask class
	private class LoadMoreAsyncTask extends AsyncTask<String, String, List<RssFeed>> {

		ProgressDialog prog;
		Activity activity;
		int endcount = 0;
		int startcount = 0;

		public LoadMoreAsyncTask(int totalItemCount) {
			// The requested range always spans 25 items past the current count.
			startcount = totalItemCount;
			endcount = totalItemCount + 25;

		}

		@Override
		protected void onPreExecute() {
			activity = getActivity();
			getActivity().setProgressBarIndeterminateVisibility(true);

		}

		@Override
		protected List<RssFeed> doInBackground(String... params) {
			// execute() is called with no arguments, so this loop does not run and the parser left
			// by DoRssFeedTask is reused; parseMoreJSON takes the range as arguments anyway.
			for (String urlVal : params) {
				mNewsFeederJson = new JSONParser(startcount, endcount);
			}

			String moreUrl = getArguments().getString("url2");
			mRssFeedList2 = mNewsFeederJson.parseMoreJSON(moreUrl, startcount,
					endcount);

			return mRssFeedList2;
		}

		@Override
		protected void onPostExecute(List<RssFeed> result) {

			activity.runOnUiThread(new Runnable() {
				public void run() {
					mRssAdap2 = new RssAdapter(activity
							.getApplicationContext(), R.layout.list_view_demo,
							mRssFeedList2);
					try {
						int count = mRssAdap2.getCount();
						if (count != 0) {
							if (mRssAdap2 != null) {
								// Appending to mRssFeedList grows mRssAdap, since ArrayAdapter
								// keeps the list it was given; mRssAdap2 only serves to count the
								// new rows. If the first load built no adapter, these calls throw
								// and the catch prints it.
								mRssListView.setAdapter(mRssAdap);

								mRssFeedList.addAll(mRssFeedList2);

								mRssAdap.notifyDataSetChanged();
								mRssListView.smoothScrollToPosition(startcount);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			activity.setProgressBarIndeterminateVisibility(false);

		}
	}

	public class DoRssFeedTask extends AsyncTask<String, Void, List<RssFeed>> {
		Handler innerHandler;
		String jsonStr = null;
		ProgressDialog prog;

		@Override
		protected void onPreExecute() {
			prog = new ProgressDialog(getActivity());
			prog.setMessage("Loading....");
			prog.setIndeterminate(false);
			prog.show();
		}

		@Override
		protected List<RssFeed> doInBackground(String... params) {

			for (String urlVal : params) {
				mNewsFeederJson = new JSONParser(urlVal);
			}

			// Only params[0] is fetched; the loop above just keeps a parser for the last URL. The
			// result replaces the empty list set in onCreateView.
			mRssFeedList = mNewsFeederJson.parseJSON(params[0]);

			return mRssFeedList;
		}

		@Override
		protected void onPostExecute(List<RssFeed> result) {

			try {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						mRssAdap = new RssAdapter(getActivity()
								.getApplicationContext(),
								R.layout.list_view_demo, mRssFeedList);
						try {
							int count = mRssAdap.getCount();
							// With no deals the list gets no adapter and stays empty.
							if (count != 0) {
								if (mRssAdap != null) {
									mRssListView.setAdapter(mRssAdap);
									mRssAdap.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				prog.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}

	private class RssAdapter extends ArrayAdapter<RssFeed> {

		public List<RssFeed> rssFeedLst;

		public RssAdapter(Context context, int textViewResourceId,
				List<RssFeed> items) {
			super(context, textViewResourceId, items);
			this.rssFeedLst = items;
			// Each new adapter resets the fragment's three lists, which getView then fills.
			paraDataList = new ArrayList<String>();
			dataUrlList = new ArrayList<String>();
			imgUrlList = new ArrayList<String>();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// New rows get a fresh holder and recycled rows reuse the one stored in their tag; the
			// views are looked up again either way.
			rssHolder = new RssHolder();

			if (convertView == null) {
				v = View.inflate(getContext(), R.layout.list_view_demo, null);

			} else {
				rssHolder = (RssHolder) v.getTag();
			}

			rssHolder.rssTitleView = (TextView) v
					.findViewById(R.id.rss_title_view);
			rssHolder.rssPubdate = (TextView) v
					.findViewById(R.id.rss_feed_textView1);
			rssHolder.rssImage = (ImageView) v.findViewById(R.id.rss_image_icon);

			RssFeed rssFeed = rssFeedLst.get(position);
			rssHolder.rssTitleView.setText(rssFeed.title);
			rssHolder.rssPubdate.setText(rssFeed.date);

			// These lists gain one entry per getView call, so rows drawn again are recorded again.
			paraDataList.add(rssFeed.paraData);
			dataUrlList.add(rssFeed.dataUrl);
			imgUrlList.add(rssFeed.imgUrl);

			// Shows list_placeholder until the image at imgUrl is loaded into the row's icon.
			UrlImageViewHelper.setUrlDrawable(rssHolder.rssImage, rssFeed.imgUrl, R.drawable.list_placeholder);

			v.setTag(rssHolder);
			return v;
		}
	};

	/**
	 * Row view cache kept in each row's tag; getView fills rssTitleView, rssPubdate and rssImage.
	 */
	static class RssHolder {
		public TextView rssTitleView;
		public TextView rssPubdate;
		public ImageView rssImage;
		public TextView rssName;
		public String name;
	}

}
