/*
 * Passes a tweet's id, text and author from the launching intent on to RetweetActivity, then
 * finishes right away. A missing extra is sent on as the text "null", because each value is joined
 * to an empty string.
 */
package com.pelmenix.followhashtag;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pelmenix.twitter.RetweetActivity;

public class Retwitta extends Activity {

	
 	private AsyncTask<String, Void, Void> mRegisterTask;
 
	@Override
	public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	Intent it = getIntent(); 
	Intent i = new Intent(this, RetweetActivity.class);
	i.putExtra("_id_tweet", "" + it.getStringExtra("_id_tweet"));
	i.putExtra("_text_tweet", "" + it.getStringExtra("_text_tweet"));
	i.putExtra("_user_tweet", "" + it.getStringExtra("_user_tweet"));
	startActivity(i);
	finish();
	}
}
