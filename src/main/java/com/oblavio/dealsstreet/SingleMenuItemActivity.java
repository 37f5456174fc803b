/*
 * Shows one deal's HTML in a WebView. The HTML from the singleParaData extra is passed through
 * Jsoup.clean, then a script block is appended. The page is wrapped with a style that scales
 * images to the screen width.
 */
package com.oblavio.dealsstreet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
 * 
 * Display single product listing
 * 
 *
 */

public class SingleMenuItemActivity extends Activity {

	InputStream is = null;
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.single_menu_item);
		
		Intent i = getIntent();
		
		String singleParaData = i.getStringExtra("singleParaData");
		if (singleParaData != null) {
			// relaxed keeps common formatting, links and images but drops scripts; the base URI
			// lets relative links be resolved and kept.
			singleParaData = Jsoup.clean(singleParaData,
					"http://www.bargainlane.example/OMGPM.js", Whitelist.relaxed());
		}
		
		WebView web = (WebView) findViewById(R.id.web);
		
		String myHeadStyle = "<head><style>img{max-width: 100%;}</style></head>";
		// Added after cleaning, so this script reaches the page. A missing extra is concatenated
		// as the text null.
		singleParaData = singleParaData + "<p>" +
		        "<script src=\"https://www.bargainlane.example/OMGPM.js\" type=\"text/javascript\"></script>" +
				 "<script type=\"text/javascript\">" +      
				 "protected_links = \"youtube,facebook,twitter,omgpm,tyroodr,vcommission,ibibo,komli\";" +  
				 "redirect_refer();" + 
				"</script>" + "</p>";
		String result = "<html>" + myHeadStyle + "<body>"
				+ singleParaData + "</body></html>";
		// JavaScript must be on for the appended script to run.
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setAllowFileAccess(false);
		web.getSettings().setLoadsImagesAutomatically(true);

		try{
		web.loadDataWithBaseURL("http://www.bargainlane.example/OMGPM.js", result,
				"text/html", "utf-8", null);
		}catch(Exception e){
			e.printStackTrace();
		}

	}


}
