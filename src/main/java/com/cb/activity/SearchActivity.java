/*
 * Shows the search layout only; it sets the content view and attaches no listeners or data.
 */
package com.cb.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cb.yunpai.R;

public class SearchActivity extends Activity{

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activiy_search);
	    }
}
