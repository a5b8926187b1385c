/*
 * Shows a title and an optional image passed in the launching intent. The "title" extra goes into
 * the text view, and the "detailpath" extra is loaded into the image view through Universal Image
 * Loader with memory and disk caching.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class TopNavActivity extends Activity {


	private ImageView topnav_iv;
	private TextView title_tv;
	private String detailpath;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topnav);
		title_tv = (TextView) findViewById(R.id.title_tv);
		topnav_iv = (ImageView) findViewById(R.id.topnav_iv);
		
		Intent intent=getIntent();
		detailpath=intent.getStringExtra("detailpath");
		title=intent.getStringExtra("title");
		
		title_tv.setText(title);
		// A missing or empty path stops here, so only the title is set and the image view keeps
		// its layout content.
		if(detailpath==null||"".equals(detailpath)){
			return;
		}
		ImageAware imageAware = new ImageViewAware(topnav_iv,false);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(detailpath,
				imageAware, options);
	}
	
}
