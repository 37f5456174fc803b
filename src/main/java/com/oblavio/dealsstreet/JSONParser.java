/*
 * Fetches deal listings as JSON over HTTP and turns each product into an RssFeed. parseJSON pairs
 * with getJSONFromUrl for the first page, and parseMoreJSON pairs with getMoreJSONFromUrl for
 * paged results. Each creates a fresh parser, fetches a JSONObject, walks its products array and
 * uses Jsoup on each item's HTML to pull the first image and link. Network and parse failures are
 * caught, so callers get a null object or a short or empty list instead of an exception.
 */
package com.oblavio.dealsstreet;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 
 * This class implements the Jsoup
 * parsing for the fetching all deals data
 *
 */

public class JSONParser {

	private static final String TAG_CONTENT = "post_content";
	private static final String TAG_DATE = "post_date";
	private static final String TAG_NAME = "post_name";
	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_TITLE = "post_title";
	/**
	 * Static, so every instance shares these; each fetch resets and overwrites them, and they hold
	 * only the last call's data.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static JSONObject jObj2 = null;
	static String json = "";
	static String json2 = "";
	public RssFeed rssFeed;
	public List<RssFeed> rssFeedList;
	JSONArray products = null;
	private String url;
	String url2;
	int startcount, endcount;

	// constructor
	public JSONParser() {

	}

	public JSONParser(int startcount, int endcount) {
		this.startcount = startcount;
		this.endcount = endcount;
	}

	public JSONParser(String url) {
		this.url = url;
	}

	/**
	 * Sends a POST to url, reads the whole body line by line as ISO-8859-1 with a newline after
	 * each line, and parses it as one JSON object. If any step fails, json stays empty or partial,
	 * the JSONException from parsing is swallowed, and null is returned.
	 */
	public JSONObject getJSONFromUrl(String url) {

		// Making HTTP request
		json = "";
		jObj = null;

		// defaultHttpClient i.e. http client
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// creating http post
			HttpPost httpPost = new HttpPost(url);

			// getting http response
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Get Http entity i.e. httpresponse

			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// parsing the obtained data i.e. jsondata

		try {

			// getting by input reader
			// convert response to string
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			// creating stringbuilder object

			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			// close input stream
			is.close();
			json = sb.toString();

		} catch (Exception e) {

		} finally {
			// Runs whether or not reading worked and releases the connections of this call's
			// client.
			httpClient.getConnectionManager().shutdown();
		}

		// try parsing the string to a JSON object
		try {
			jObj = new JSONObject(json);

		} catch (JSONException e) {
		}

		return jObj;

	}

	@SuppressLint("NewApi")
	public List<RssFeed> parseJSON(String url) {

		try {

			JSONParser jParser = new JSONParser();
			rssFeed = new RssFeed();
			rssFeedList = new ArrayList<RssFeed>();
			// getting JSON string from URL
			JSONObject json = jParser.getJSONFromUrl(url);
			// Getting Array of products
			products = json.getJSONArray(TAG_PRODUCTS);

			for (int i = 0; i < products.length(); i++) {
				rssFeed = new RssFeed();
				JSONObject c = products.getJSONObject(i);

				// Storing each json item in variable
				rssFeed.title = c.getString(TAG_TITLE);
				rssFeed.name = c.getString(TAG_NAME);
				rssFeed.date = c.getString(TAG_DATE);
				String html = c.getString(TAG_CONTENT);
				rssFeed.paraData = html;

				// Parsed without a base URI, so the abs: lookups below only yield src or href
				// values that are already absolute; relative ones come back as an empty string.
				// Elements.attr returns the value from the first matching element that has the
				// attribute.
				Document doc = Jsoup.parse(html);
				Elements images = doc.select("img");
				rssFeed.imgUrl = images.attr("abs:src");

				Elements links = doc.select("a");
				rssFeed.dataUrl = links.attr("abs:href");

				Elements price = doc.select("p>strong");
				price.text();

				Elements save = doc.select("li");
				save.text();

				// Items whose HTML has no absolute image URL are dropped, so the list can be
				// shorter than the products array.
				if (!(rssFeed.imgUrl.isEmpty()))
					rssFeedList.add(rssFeed);

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return rssFeedList;
	}

	/**
	 * Same item mapping as parseJSON, but the data comes from the paged GET of getMoreJSONFromUrl
	 * for the given range.
	 */
	@SuppressLint("NewApi")
	public List<RssFeed> parseMoreJSON(String moreurl, int startcount,
			int endcount) {

		try {

			JSONParser jParser = new JSONParser();
			rssFeed = new RssFeed();
			rssFeedList = new ArrayList<RssFeed>();
			// getting JSON string from URL
			JSONObject json = jParser.getMoreJSONFromUrl(moreurl, startcount,
					endcount);
			// Getting Array of products
			products = json.getJSONArray(TAG_PRODUCTS);

			for (int i = 0; i < products.length(); i++) {
				rssFeed = new RssFeed();
				JSONObject c = products.getJSONObject(i);

				// Storing each json item in variable
				rssFeed.title = c.getString(TAG_TITLE);
				rssFeed.name = c.getString(TAG_NAME);
				rssFeed.date = c.getString(TAG_DATE);
				String html = c.getString(TAG_CONTENT);
				rssFeed.paraData = html;

				Document doc = Jsoup.parse(html);
				Elements images = doc.select("img");
				rssFeed.imgUrl = images.attr("abs:src");

				Elements links = doc.select("a");
				rssFeed.dataUrl = links.attr("abs:href");

				Elements price = doc.select("p>strong");
				price.text();

				Elements save = doc.select("li");
				save.text();

				if (!(rssFeed.imgUrl.isEmpty()))
					rssFeedList.add(rssFeed);

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return rssFeedList;
	}

	public JSONObject getMoreJSONFromUrl(String url2, int startcount, int endcount) {

		json2 = "";
		jObj2 = null;
		HttpClient client = new DefaultHttpClient();
		try {
			// url2 is used as a prefix with no separator added, so it must already end in ? or &.
			// With url2 ending in "title=tv&" and counts 25 and 50, this yields
			// "...title=tv&startcount=25&endcount=50".
			String pagedUrl = url2 + "startcount=" + startcount + "&endcount="
					+ endcount;

			HttpGet request = new HttpGet();
			request.setURI(new URI(pagedUrl));
			HttpResponse response = client.execute(request);

			// convert the stream to a string
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
			// create a string builder
			StringBuffer stringBuffer = new StringBuffer("");
			// the response is expected on a single line
			String line = bufferedReader.readLine();
			// Only the first line is kept and later lines are never read. An empty body leaves
			// json2 as "", which fails to parse and gives a null return.
			if (line != null)
				stringBuffer.append(line);

			bufferedReader.close();

			// return the string
			json2 = stringBuffer.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		try
		{
			jObj2 = new JSONObject(json2);
		}
		catch(JSONException e)
		{
		}
		return jObj2;

	}

}
