/*
 * Lets the user enter up to three hashtags and hands them to DownloadTweet, or skips the form when
 * hashtags are already stored. onCreate and onResume apply the same test: if the screen was not
 * opened with the "adding" extra, a connection exists and any stored hashtag is non-empty, the
 * stored values go straight to DownloadTweet and this screen finishes. Otherwise the fields are
 * filled from preferences, and procedi or the onResume button listener encodes the text, saves it
 * and moves on. The trends button fetches trending queries for fourteen places in the background
 * and shows them in an expandable dialog, falling back to the Database_trends cache on failure.
 * Static fields carry the activity, the per-place arrays and the list view between the static
 * dialog helpers.
 */
package com.pelmenix.followhashtag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import info.hoang8f.widget.FButton;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import twitter4j.Trends;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.api.TrendsResources;

public class SplashScreen extends Activity {
	
	
	private static int SPLASH_TIME_OUT = 4000;
	
	private Button button_trend1, button_trend2, button_trend3;
	

	/**
	 * Preference file holding "hashtag1".."hashtag3" in the form reverseParsing produces; the
	 * quick-start path forwards these stored strings unchanged.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
    static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    private EditText edit1, edit2, edit3;
    /**
     * Set in onCreate and used as the context by the static dialog helpers, so onCreate must run
     * before any of them.
     */
    private static Activity activity;
    /**
     * Reassigned on every onCreate; procedi uses it to refuse to leave the screen while offline.
     */
    public static ConnectionDetector cd;
    /**
     * Created on each trends button click, before the background task starts, and read by
     * getTrends on the worker thread.
     */
    private TrendsResources twitter;

    private static SharedPreferences mSharedPreferences, trend_preference;
    /**
     * One array per place, filled by getTrends from the network or from the cache and read by
     * createCollection when the dialog is built.
     */
    private static String[] worldwide_trend, us_trend, italy_trend, ukraine_trend, uk_trend, brazil_trend, spain_trend, japan_trend, 
    						netherlands_trend, belgium_trend, france_trend, germany_trend, egypt_trend, argentina_trend;
    
    /**
     * Assigned in populateDialog; setGroupIndicatorToRight reads it, so it must run after
     * populateDialog.
     */
    static ExpandableListView expListView;
	static List<String> groupList;
	/**
	 * Scratch list: loadChild replaces it on each call, and createCollection stores it in the map
	 * straight away.
	 */
	static List<String> childList;
	/**
	 * Insertion-ordered so the dialog groups appear in groupList order.
	 */
	static Map<String, List<String>> trendCollection;
   
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		activity = this;
		getActionBar().setIcon(R.drawable.logo);
        getActionBar().setTitle("");
        
		mSharedPreferences = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		
		cd = new ConnectionDetector(this);
		
		// True when the caller wants the form shown even though hashtags are already stored.
		boolean adding=this.getIntent().getBooleanExtra("adding", false);
		
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    String temp_1= settings.getString("hashtag1", "");
		String temp_2= settings.getString("hashtag2", "");
		String temp_3= settings.getString("hashtag3", "");
		
		// Quick start: needs no "adding" extra, a connection, and at least one stored hashtag that
		// is non-empty; with all three empty the form is shown.
		if (!adding && cd.isConnectingToInternet() && (!temp_1.isEmpty() || !temp_2.isEmpty() || !temp_3.isEmpty())){

			Intent i = new Intent(SplashScreen.this , DownloadTweet.class);
			i.putExtra("hashtag1",temp_1);
			i.putExtra("hashtag2",temp_2);
			i.putExtra("hashtag3",temp_3);
			startActivity(i);

			finish();
			
		} else {
		
			edit1 = (EditText) findViewById(R.id.editText1);
			// The placeholder comes back only when the key is absent (or holds that exact text),
			// and it becomes the hint; any stored value, even an empty string, goes through
			// decoding into the text, so an empty stored value gives an empty field with no
			// placeholder hint.
			if (settings.getString("hashtag1", "Insert hashtag #1").equalsIgnoreCase("Insert hashtag #1"))
				edit1.setHint(decoding(settings.getString("hashtag1", "Insert hashtag #1").replace("%23", "#")));
			else
				edit1.setText(decoding((settings.getString("hashtag1", "Insert hashtag #1")).replace("%23", "#")));
			
			edit2 = (EditText) findViewById(R.id.editText2);
			if (settings.getString("hashtag2", "Insert hashtag #2").equalsIgnoreCase("Insert hashtag #2"))
				edit2.setHint(settings.getString("hashtag2", "Insert hashtag #2").replace("%23", "#"));
			else
				edit2.setText(decoding((settings.getString("hashtag2", "Insert hashtag #2")).replace("%23", "#")));
			
			edit3 = (EditText) findViewById(R.id.editText3);
			if (settings.getString("hashtag3", "Insert hashtag #3").equalsIgnoreCase("Insert hashtag #3"))
				edit3.setHint(settings.getString("hashtag3", "Insert hashtag #3").replace("%23", "#")); 
			else
				edit3.setText(decoding((settings.getString("hashtag3", "Insert hashtag #3")).replace("%23", "#")));
			
			// Only the Send action on the third field submits the form; any other action returns
			// false, which leaves the default handling in place.
			edit3.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
				    if (actionId == EditorInfo.IME_ACTION_SEND) {
				    	 procedi(edit1, edit2, edit3);
				        handled = true;
				    }
				    return handled;
				}
			});
	
			// The form still appears offline; this toast is only a warning.
			if(!cd.isConnectingToInternet()){
				Toast.makeText(getBaseContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
			}
			
			button_trend1 = (Button) findViewById(R.id.button_trend1);
			button_trend1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					twitter = new TwitterFactory().getInstance().trends();
					// The network calls run in doInBackground, off the UI thread; onPostExecute
					// runs back on the UI thread after getTrends has set the arrays that
					// createCollection reads.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... none) {
							try {
								getTrends();
							} catch (TwitterException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void none) {
							Dialog dialog = onCreateDialog(null);
							// The dialog is shown before it is populated, because AlertDialog
							// installs its content view when shown and a lookup of the list view
							// before that would find nothing.
							dialog.show();
							populateDialog(dialog, edit1);
							// Needs expListView, which populateDialog has just assigned.
							setGroupIndicatorToRight();
						}
					}.execute();
				}
			});

			FButton procedi=(FButton)findViewById(R.id.button1);
			procedi.setOnClickListener(new View.OnClickListener() {  

				 @Override  
				 public void onClick(View v) {  

					// From here on the orientation no longer follows the sensor.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
					// Three analytics events, one per field, each labelled with the raw typed text
					// rather than the encoded form.
					EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent("search_hashtag", "button_procedi", edit1.getText().toString(), null).build()); 
					EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent("search_hashtag", "button_procedi", edit2.getText().toString(), null).build());
					EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent("search_hashtag", "button_procedi", edit3.getText().toString(), null).build());
					 
					 procedi(edit1, edit2, edit3);

				 }  
			} ); 
	
		}
	}
	
	/**
	 * Encodes and saves all three fields, then opens DownloadTweet with the same encoded values as
	 * extras, or stays here with a toast when offline.
	 */
	public void procedi(EditText edit1, EditText edit2, EditText edit3){
		Intent i = new Intent(SplashScreen.this , DownloadTweet.class);
		// The text is trimmed and '#' replaced before reverseParsing, so "  #x " becomes "%23x"
		// and is stored as "%2523x" once URLEncoder turns '%' into "%25".
		String hashtag1 = reverseParsing(edit1.getText().toString().trim().replace("#", "%23"));
		String hashtag2 = reverseParsing(edit2.getText().toString().trim().replace("#", "%23"));
		String hashtag3 = reverseParsing(edit3.getText().toString().trim().replace("#", "%23"));
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("hashtag1", hashtag1);
		editor.putString("hashtag2", hashtag2);
		editor.putString("hashtag3", hashtag3);
		// commit writes synchronously, so the values are saved before the connection check;
		// offline input is kept and shown the next time the form appears.
		editor.commit();
		
		i.putExtra("hashtag1",hashtag1);
		i.putExtra("hashtag2",hashtag2);
		i.putExtra("hashtag3",hashtag3);

		// When offline the screen stays open; the Intent is built but not started.
		if(!cd.isConnectingToInternet()){
			Toast.makeText(getBaseContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
		} else {
			startActivity(i);

			finish();
		}
	}
	
	
	
	/**
	 * Runs after onCreate and whenever the screen comes back to the foreground, repeating the
	 * quick-start test so stored hashtags can forward the user again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Local detector; the listener below captures it instead of the static field.
		ConnectionDetector cd = new ConnectionDetector(this);
		boolean adding = this.getIntent().getBooleanExtra("adding", false);

		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    String temp_1 = settings.getString("hashtag1", "");
		String temp_2 = settings.getString("hashtag2", "");
		String temp_3 = settings.getString("hashtag3", "");
		
		
		if (!adding && cd.isConnectingToInternet() && (!temp_1.isEmpty() || !temp_2.isEmpty() || !temp_3.isEmpty())){

			Intent i = new Intent(SplashScreen.this , DownloadTweet.class);
			i.putExtra("hashtag1",temp_1);
			i.putExtra("hashtag2",temp_2);
			i.putExtra("hashtag3",temp_3);
			startActivity(i);

			finish();
			
		} else {
			
			// These locals hide the fields but find the same views by id, and the listener below
			// captures them.
			EditText edit1, edit2, edit3;
			edit1 = (EditText) findViewById(R.id.editText1);

			if (settings.getString("hashtag1", "Insert hashtag #1").equalsIgnoreCase("Insert hashtag #1"))
				edit1.setHint(settings.getString("hashtag1", "Insert hashtag #1").replace("%23", "#"));
			else
				edit1.setText(decoding((settings.getString("hashtag1", "Insert hashtag #1")).replace("%23", "#")));
			
			edit2 = (EditText) findViewById(R.id.editText2);
			if (settings.getString("hashtag2", "Insert hashtag #2").equalsIgnoreCase("Insert hashtag #2"))
				edit2.setHint(settings.getString("hashtag2", "Insert hashtag #2").replace("%23", "#"));
			else
				edit2.setText(decoding((settings.getString("hashtag2", "Insert hashtag #2")).replace("%23", "#")));
			
			edit3 = (EditText) findViewById(R.id.editText3);
			if (settings.getString("hashtag3", "Insert hashtag #3").equalsIgnoreCase("Insert hashtag #3"))
				edit3.setHint(settings.getString("hashtag3", "Insert hashtag #3").replace("%23", "#")); 
			else
				edit3.setText(decoding((settings.getString("hashtag3", "Insert hashtag #3")).replace("%23", "#")));
	
			if(!cd.isConnectingToInternet()){
				Toast.makeText(getBaseContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
			}
			// This listener replaces the one set in onCreate, so it sends the same events and
			// stores the hashtags in the same form as procedi.
			Button procedi=(Button)findViewById(R.id.button1);
			procedi.setOnClickListener(new View.OnClickListener() {  
				 @Override  
				 public void onClick(View v) {  

					 EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent("search_hashtag", "button_procedi", edit1.getText().toString(), null).build());
					 EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent("search_hashtag", "button_procedi", edit2.getText().toString(), null).build());
					 EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent("search_hashtag", "button_procedi", edit3.getText().toString(), null).build());
					 Intent i = new Intent(SplashScreen.this , DownloadTweet.class);
					 String hashtag1 = reverseParsing(edit1.getText().toString().trim().replace("#", "%23"));
					 String hashtag2 = reverseParsing(edit2.getText().toString().trim().replace("#", "%23"));
					 String hashtag3 = reverseParsing(edit3.getText().toString().trim().replace("#", "%23"));
					 
					 SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					 SharedPreferences.Editor editor = settings.edit();
					 editor.putString("hashtag1", hashtag1);
					 editor.putString("hashtag2", hashtag2);
					 editor.putString("hashtag3", hashtag3);
					 editor.commit();
					 
					 i.putExtra("hashtag1",hashtag1);
					 i.putExtra("hashtag2",hashtag2);
					 i.putExtra("hashtag3",hashtag3);

					 if(!cd.isConnectingToInternet()){
						 Toast.makeText(getBaseContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
					 } else {
						 startActivity(i);

						 finish();
					 }
				 }  
			} ); 
	
		}
	}
	
	
	/**
	 * Builds the trends dialog from the static activity without showing it; the single button only
	 * dismisses it. The argument is not read.
	 */
	public static Dialog onCreateDialog(final Tweet pos) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    
	    builder.setView(activity.getLayoutInflater().inflate(R.layout.trendtopic_dialog_layout, null));
	    builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	            	   dialog.dismiss();
	               }
	           });
	    	    
	    return builder.create();
	}
	
	/**
	 * Builds the group and child data from the static trend arrays, binds them to the dialog's
	 * list, and makes a child tap copy that trend into the given field.
	 */
	private static void populateDialog(final Dialog dialog, final EditText edit1) {
		
		
		// createCollection iterates groupList, so the group list has to exist first.
		createGroupList();
		createCollection();
		
		expListView = (ExpandableListView) dialog.findViewById(R.id.expandableListView1);
		final ExpandableListAdapter expListAdapter = new ExpandableListAdapter(activity, groupList, trendCollection);
		expListView.setAdapter(expListAdapter);
		
		expListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Children are trend strings, so the cast holds; the chosen trend replaces the
				// first field's text and the dialog closes.
				String selected = (String) expListAdapter.getChild(groupPosition, childPosition);
				Toast.makeText(activity,selected, Toast.LENGTH_LONG).show();
				edit1.setText(selected);
				
				dialog.dismiss();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
	
	
	/**
	 * Group names in display order; each must match a branch in createCollection exactly, or that
	 * group gets the worldwide list.
	 */
	private static void createGroupList() {
		groupList = new ArrayList<String>();
		groupList.add("WorldWide");
		groupList.add("Argentina");
		groupList.add("Belgium");
		groupList.add("Brazil");
		groupList.add("Egypt");
		groupList.add("France");
		groupList.add("Germany");
		groupList.add("Italy");
		groupList.add("Japan");
		groupList.add("Netherland");
		groupList.add("Spain");
		groupList.add("United Kingom");
		groupList.add("Ukraine");
		groupList.add("United States");
	}
	/**
	 * Maps each group name to a fresh copy of its trend array; only a name with no branch reaches
	 * the last else and gets the worldwide trends.
	 */
	private static void createCollection() {

	
		trendCollection = new LinkedHashMap<String, List<String>>();
		
		for (String place : groupList) {
			if (place.equals("WorldWide")) {
				loadChild(worldwide_trend);
			} else if (place.equals("Argentina"))
				loadChild(argentina_trend);
			else if (place.equals("Belgium"))
				loadChild(belgium_trend);
			else if (place.equals("Brazil"))
				loadChild(brazil_trend);
			else if (place.equals("Egypt"))
				loadChild(egypt_trend);
			else if (place.equals("France"))
				loadChild(france_trend);
			else if (place.equals("Germany"))
				loadChild(germany_trend);
			else if (place.equals("Italy"))
				loadChild(italy_trend);
			else if (place.equals("Japan"))
				loadChild(japan_trend);
			else if (place.equals("Netherland"))
				loadChild(netherlands_trend);
			else if (place.equals("Spain"))
				loadChild(spain_trend);
			else if (place.equals("United Kingom"))
				loadChild(uk_trend);
			else if (place.equals("Ukraine"))
				loadChild(ukraine_trend);
			else if (place.equals("United States"))
				loadChild(us_trend);
			else
				loadChild(worldwide_trend);

			// Must follow loadChild directly, because childList is the shared list loadChild just
			// replaced.
			trendCollection.put(place, childList);
		}
	}

	/**
	 * Copies the array into a new list; it expects a non-null array, as getTrends leaves after a
	 * fetch or a cache read.
	 */
	private static void loadChild(String[] trends) {
		childList = new ArrayList<String>();
		for (String trend : trends){
			childList.add(trend);
		}
	}
	
	/**
	 * Moves the expand arrow to the right edge: it spans from 35 dp to 5 dp short of the screen
	 * width. At width 1080 and density 2.0 that is 1080-70=1010 to 1080-10=1070.
	 */
	private void setGroupIndicatorToRight() {
	DisplayMetrics dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	int width = dm.widthPixels;
	
	expListView.setIndicatorBounds(width-getPixelsFromDips(35), width-getPixelsFromDips(5));
	} 

	/**
	 * Turns dips into pixels: value times density, plus 0.5 for rounding. At density 2.0, 35
	 * gives 70.
	 */
	public int getPixelsFromDips(float dips){
	final float scale = getResources().getDisplayMetrics().density;
		return (int) (dips * scale + 0.5f);
	}
	
	/**
	 * Paired with activityStop in onStop so analytics sees when this screen is visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * For each of fourteen places, fetches the trends, cleans each query with replaceString, keeps
	 * the array in a static field and writes it to Database_trends under a lowercase key. Any
	 * exception in any step jumps to the catch, which reassigns all fourteen arrays from the cache
	 * by the same keys.
	 */
	private void getTrends() throws TwitterException{
		// Starts non-null so the catch and finally blocks can close whatever helper was last
		// opened.
		Database_trends db_t = new Database_trends(activity);
		try{ 
			// Each getPlaceTrends call takes a numeric place id; the array it fills and the
			// database key below show which list it is.
			Trends trends = twitter.getPlaceTrends(1);
			worldwide_trend = new String[trends.getTrends().length];

			String string_trends = "";
			for (int i=0 ; i< trends.getTrends().length; i++){
				worldwide_trend[i]= replaceString(trends.getTrends()[i].getQuery());

				System.out.println("TREND WORLD: " + worldwide_trend[i]);
				// Each entry is prefixed with ';', so two trends a and b give ";a;b", and
				// split(";") gives {"", "a", "b"} with a leading empty entry; with no trends,
				// "".split(";") gives {""}.
				string_trends += ";" + worldwide_trend[i]; 
			}
			
			// The key strings written here must match the ones the catch branch passes to
			// getTrends, or that place reads back from the cache under a different name.
			db_t = new Database_trends(activity, "worldwide", string_trends.split(";"));
			// The helper's onCreate is called directly on the writable database, after
			// constructing it with the key and the list.
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			System.out.println("Check preference:"  + string_trends);
			
			string_trends  = "";
			
			trends = twitter.getPlaceTrends(23424747);
			argentina_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				argentina_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + argentina_trend[i]; 
			}
			db_t = new Database_trends(activity, "argentina", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424757);
			belgium_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				belgium_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + belgium_trend[i]; 
			}
			db_t = new Database_trends(activity, "belgium", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424768);
			brazil_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				brazil_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + brazil_trend[i]; 
			}
			db_t = new Database_trends(activity, "brazil", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424802);
			egypt_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				egypt_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + egypt_trend[i]; 
			}
			db_t = new Database_trends(activity, "egypt", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424819);
			france_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				france_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + france_trend[i]; 
			}
			db_t = new Database_trends(activity, "france", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424829);
			germany_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				germany_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + germany_trend[i]; 
			}
			db_t = new Database_trends(activity, "germany", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424853);
			italy_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				italy_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + italy_trend[i]; 
			}
			db_t = new Database_trends(activity, "italy", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424856);
			japan_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				japan_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + japan_trend[i]; 
			}
			db_t = new Database_trends(activity, "japan", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424909);
			netherlands_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				netherlands_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + netherlands_trend[i]; 
			}
			db_t = new Database_trends(activity, "netherlands", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424950);
			spain_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				spain_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + spain_trend[i]; 
			}
			db_t = new Database_trends(activity, "spain", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424975);
			uk_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				uk_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + uk_trend[i]; 
			}
			db_t = new Database_trends(activity, "uk", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();

			string_trends = "";
			trends = twitter.getPlaceTrends(23424976);
			ukraine_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				ukraine_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + ukraine_trend[i]; 
			}
			db_t = new Database_trends(activity, "ukraine", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
			string_trends = "";
			trends = twitter.getPlaceTrends(23424977);
			us_trend = new String[trends.getTrends().length];
			for (int i=0 ; i< trends.getTrends().length; i++){
				us_trend[i] = replaceString(trends.getTrends()[i].getQuery());
				string_trends += ";" + us_trend[i]; 
			}
			db_t = new Database_trends(activity, "us", string_trends.split(";"));
			db_t.onCreate(db_t.getWritableDatabase());
			db_t.close();
			
		} catch (Exception e) {
			// fall back to the trends cached in the database
			System.out.println(e.getMessage());
			// Closes the helper that was open when the failure happened before reopening for
			// reads.
			if (db_t!=null)
				db_t.close();
			
			// Each place opens its own helper, reads its array by key and closes it before the
			// next one.
			db_t = new Database_trends(activity);
			worldwide_trend = db_t.getTrends(db_t.getReadableDatabase(), "worldwide");
			Log.i("Trends from cache", "Argentina " + worldwide_trend.length);
			db_t.close();
			
			db_t = new Database_trends(activity);
			argentina_trend = db_t.getTrends(db_t.getReadableDatabase(), "argentina");
			db_t.close();
			Log.i("Trends from cache", "Argentina " + argentina_trend.length);
			
			db_t = new Database_trends(activity);
			belgium_trend = db_t.getTrends(db_t.getReadableDatabase(), "belgium");
			db_t.close();
			
			db_t = new Database_trends(activity);
			brazil_trend = db_t.getTrends(db_t.getReadableDatabase(), "brazil");
			db_t.close();
			
			db_t = new Database_trends(activity);
			egypt_trend = db_t.getTrends(db_t.getReadableDatabase(), "egypt");
			db_t.close();
			
			db_t = new Database_trends(activity);
			france_trend = db_t.getTrends(db_t.getReadableDatabase(), "france");
			db_t.close();
				
			db_t = new Database_trends(activity);
			germany_trend = db_t.getTrends(db_t.getReadableDatabase(), "germany");
			db_t.close();
			
			db_t = new Database_trends(activity);
			italy_trend = db_t.getTrends(db_t.getReadableDatabase(), "italy");
			db_t.close();
			
			db_t = new Database_trends(activity);
			japan_trend = db_t.getTrends(db_t.getReadableDatabase(), "japan");
			db_t.close();
			
			db_t = new Database_trends(activity);
			netherlands_trend = db_t.getTrends(db_t.getReadableDatabase(), "netherlands");
			db_t.close();
			
			db_t = new Database_trends(activity);
			spain_trend = db_t.getTrends(db_t.getReadableDatabase(), "spain");
			db_t.close();
			
			db_t = new Database_trends(activity);
			uk_trend = db_t.getTrends(db_t.getReadableDatabase(), "uk");
			db_t.close();
			
			db_t = new Database_trends(activity);
			ukraine_trend = db_t.getTrends(db_t.getReadableDatabase(), "ukraine");
			db_t.close();
			
			db_t = new Database_trends(activity);
			us_trend = db_t.getTrends(db_t.getReadableDatabase(), "us");
			db_t.close();
		}finally {
			if (db_t!=null)
				db_t.close();
		}
	}
	
	/**
	 * Turns a query into display text: "%23" becomes '#', "%22" is dropped and '+' becomes a
	 * space, then one URL-decode pass and HTML unescaping. "%23Foo+Bar" comes out as "#Foo Bar".
	 */
	private String replaceString(String replace){
		String s_replace = replace.replace("%23", "#").replace("%22", "").replace("+", " ");
		try {
			s_replace = URLDecoder.decode(s_replace, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Html.fromHtml resolves entities, so "&amp;" ends up as "&".
		s_replace =  Html.fromHtml(s_replace).toString();
		return s_replace;
	}
	
	/**
	 * Undoes reverseParsing so the field shows the typed text: one URL-decode pass, then the
	 * quotes go, '+' becomes a space and "%23" a '#'. If the charset is rejected the exception is
	 * only printed and an empty string is returned, so the field then shows nothing.
	 */
	static CharSequence decoding(String str) {
		String str_encod = "";
		try {
			str_encod = URLDecoder.decode(str, "UTF-8").replace("\"", "").replace("+", " ").replace("%23", "#");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("DECODING: " + str_encod);

		return str_encod;
	}
	
	/**
	 * Turns typed text into the stored form: '#' becomes "%23" and spaces become '+', text with a
	 * space is wrapped in double quotes, and the result is URL-encoded. The encoding runs after
	 * those replacements, so "#a b" becomes "%23a+b", then "\"%23a+b\"", and is stored as
	 * "%22%2523a%2Bb%22". On an encoding failure the value is kept as it was after quoting.
	 */
	private String reverseParsing(String replace){
		String r_replace = replace.replace("#", "%23").replace(" ","+");
		if (r_replace.contains("+"))
			r_replace = "\"" + r_replace + "\"";
		try {
			r_replace = URLEncoder.encode(r_replace, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// keep the unencoded value
		}
		// An encoded value has no spaces, so this trim only matters when the encoding falls back
		// to the quoted value.
		return r_replace.trim();
	}
	
    /**
     * Adds one "next" item, shown in the action bar with its text when there is room; returning
     * true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        super.onCreateOptionsMenu(m);
        m.add(0, R.id.action_next , 0, R.string.button_prosegui)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return true;
    }
    
	/**
	 * The next item submits like the button, but only when at least one field has non-blank text;
	 * otherwise it shows the insertHashtag toast and saves nothing.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem i) {
        switch (i.getItemId()) {
            case R.id.action_next:
            	// These stored values feed only the log line below; the decision uses the live
            	// fields.
            	final SharedPreferences settings_1 = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        	    String temp_1a= settings_1.getString("hashtag1", "");
        		String temp_2a= settings_1.getString("hashtag2", "");
        		String temp_3a= settings_1.getString("hashtag3", "");
        		System.out.println(">!> " +temp_1a.isEmpty()+ " "+ temp_2a + " "+temp_3a.isEmpty());
        		// Each field is trimmed first, so a field with only spaces counts as empty.
        		if (edit1.getText().toString().trim().isEmpty() && edit2.getText().toString().trim().isEmpty() && edit3.getText().toString().trim().isEmpty()){
        			Toast.makeText(getApplicationContext(), R.string.insertHashtag, Toast.LENGTH_LONG).show();
        		}else{
        			procedi(edit1, edit2, edit3);
        		}
            	
                return true;
            default:
                return super.onOptionsItemSelected(i);
        }
    }
		
}
