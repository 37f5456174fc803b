/*
 * Builds an email from a form. When button1 is pressed, the subject, message and sender fields are
 * read at that moment and handed to whichever app accepts the send intent.
 */
package com.oblavio.dealsstreet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class ContactUsFragment extends Fragment {
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
			View view = inflater.inflate(R.layout.contact_us, container, false);
			
			
			Button b1 = (Button) view.findViewById(R.id.button1);
			
			// Declared final so the click listener can read them; their text is taken at click
			// time, not when the view is built.
			final EditText subject =(EditText) view.findViewById(R.id.editText1);
			final EditText message =(EditText) view.findViewById(R.id.editText2);
			final EditText from =(EditText) view.findViewById(R.id.editText4);
			
			
			
			
			
			b1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					String aEmailList[] = { "info@bargainlane.example" };
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							aEmailList);
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							subject.getText().toString());
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							message.getText().toString()+"\n"+from.getText().toString());
					// The message/rfc822 type limits the chooser to apps that handle email; the
					// body is the message, a newline, then the from text.
					emailIntent.setType("message/rfc822");
					startActivity(emailIntent);
				}
			});
			
			return view;
	}

}
