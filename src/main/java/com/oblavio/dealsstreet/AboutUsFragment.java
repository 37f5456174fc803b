/*
 * Shows a fixed about text. onCreateView builds one string, inflates the about_us layout and puts
 * the string into its textView1, replacing whatever text the layout declares.
 */
package com.oblavio.dealsstreet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutUsFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// Each "\n" followed by " \n" leaves a blank-looking line between paragraphs, and the
			// final "\n \n" pads the end of the text.
			String text= "In India the eCommerce industry is majorly lead by few giants like Amazon.in, eBay and local competitors Flipkart.com, Myntra.com, Jabong.com and Snapdeal.com."
					+"With this rise of online marketplace the competition has been taken off to flight where all online stores every day launch new offers and sales."
					+"People now remain confused what to buy and when to buy and where to buy."+"\n"+
					" \nTo solve this problem we at Bargainlane.example list all act as a DEALS AGGREGATOR from various website and serves people with the best deals at various stores at one place"+"\n"+
					" \nWe at Bargainlane.example provide people with information about coupons, freebies and products at the best price available over the internet. Often People browse through different eCommerce portals to buy products ranging as cheap as stationary to as costly as laptop and get confused where to buy it at cheap and will the coupons available on the internet will work on it or not. We solve this confusion, and provide deals and coupons at the same place for all the products ranging from stationary to Laptop."+"\n"+
					" \nMost of the deals are available for a limited time and we don't sell any item we just provide information."+"\n \n";
			
			
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself; attaching it here as well would make that later add fail.
			View view = inflater.inflate(R.layout.about_us, container, false);
			
			TextView tv =(TextView) view.findViewById(R.id.textView1);
			tv.setText(text);
			return view;
	}

}
