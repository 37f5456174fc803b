/*
 * Search screen. An AutoCompleteTextView suggests entries from the search_items string array, and
 * the image button swaps in a NewDeals fragment built by newInstance for the typed text.
 * newInstance links the two screens by setting the "url" and "url2" arguments that NewDeals reads.
 */
package com.oblavio.dealsstreet;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

public class SearchableFragment extends Fragment {
	ListView listView;
	EditText editText;
	String dataArray[];
	AutoCompleteTextView autotext;
	ArrayAdapter<String> myAdapter, myAdapter2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment

		View view = inflater.inflate(R.layout.search_layout, container, false);
		

		autotext = (AutoCompleteTextView) view.findViewById(R.id.editText1);
		ImageButton ib = (ImageButton) view.findViewById(R.id.imageButton1);
		
		dataArray = getResources().getStringArray(R.array.search_items);

		
		myAdapter = new ArrayAdapter<String>(getActivity()
				.getBaseContext(), android.R.layout.simple_list_item_1,
				dataArray);
		autotext.setAdapter(myAdapter);
		
		ib.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// Uri.encode makes the text usable as a query value; "red shoes" becomes
				// "red%20shoes".
				String autoTextUpdate = Uri.encode(autotext.getText().toString());
				
				Fragment f = newInstance(autoTextUpdate);
				
				// The transaction is not added to the back stack, so this search fragment is not
				// kept behind the results.
				fm.beginTransaction()
		           .replace(R.id.container, f)
		           .commit();
				
				
			}
		});
		
		
		
		autotext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				myAdapter.getFilter().filter(s);
				
			}

			

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		return view;
		

		
		

	}
	
	
	/**
	 * search must already be encoded; it is appended to both queries as is.
	 */
	public static Fragment newInstance(String search) {
		
		 String newUrl = "http://www.bargainlane.example/get_deals_search.php?title=" + search;
		 // Ends with & because getMoreJSONFromUrl appends the range directly, giving for example
		 // ...title=red%20shoes&startcount=25&endcount=50.
		 String newUrl2 = "http://www.bargainlane.example/get_deals_more_search.php?title=" + search + "&";
		 
		 Fragment f = new NewDeals();
			Bundle args = new Bundle();
			args.putString("url", newUrl);
			args.putString("url2", newUrl2);
			f.setArguments(args);
		 
		return f;
	}
	

}
