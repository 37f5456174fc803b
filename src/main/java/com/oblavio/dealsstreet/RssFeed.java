/*
 * Holds one deal: title, name and date from the JSON, the image and link URLs taken from its HTML,
 * and that HTML itself.
 */
package com.oblavio.dealsstreet;

public class RssFeed
{
	String title;
	String name;
	String date;
	String imgUrl;
	String dataUrl;
	String paraData;
	
	
	public RssFeed() 
	{
		
	}
	
	public RssFeed(String title, String name, String date, String imgUrl,
			String dataUrl, String paraData) {
		super();
		this.title = title;
		this.name = name;
		this.date = date;
		this.imgUrl = imgUrl;
		this.dataUrl = dataUrl;
		this.paraData = paraData;
	}

	
	
}
