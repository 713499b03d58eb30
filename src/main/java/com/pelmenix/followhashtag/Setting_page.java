/*
 * Settings screen backed by the default shared preferences. A switch turns periodic notifications
 * on or off through SampleAlarmReceiver and shows the frequency row only while they are on. A seek
 * bar stores how many tweets to load, and list dialogs store a language code and an alarm
 * interval. The static activity field is set in onCreate, and the static map builders read
 * resources through it, so they must not run before onCreate. Each interval choice that is
 * confirmed cancels the current alarm and sets it again with the stored pref_type value.
 */
package com.pelmenix.followhashtag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.pelmenix.alarm.SampleAlarmReceiver;

import java.util.LinkedHashMap;

public class Setting_page extends Activity implements
		NumberPicker.OnValueChangeListener {
	// ALL VARIABLES AND TEXTVIEW-LISTVIEW-LAYOUTS
	private static Activity activity;
	/*
	 * 
	 * PER TWITTER
	 */
	private static SharedPreferences trend_preference;
	/**
	 * Row that opens the interval dialog; it is visible only while notifications are on.
	 */
	LinearLayout setFrequencyLayout;
	private LinearLayout setLanguageLayout;
	private TextView LanguageDescription;
	private TextView num_tw;

	/*
	 * 
	 * VARIABILI GENERALI
	 */
	SharedPreferences pref;
	/**
	 * Schedules and cancels the periodic alarm; the switch and both frequency dialogs use this one
	 * instance.
	 */
	private SampleAlarmReceiver alarm;
	/**
	 * Notification flag read from prefs at creation; it is used once, to restore the switch.
	 */
	private boolean notificaGiaAttiva;
	/**
	 * Tweet count the seek bar shows, from 15 upward; it is saved as prefNumberTweets when a drag
	 * ends.
	 */
	int prog = 0;
	

	/*
	 * 
	 * PER NOTIFICHE
	 */
	private static SharedPreferences mSharedPreferences;

	/*
	 * 
	 * ONCREATE
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layer);
		// Must be set before prendiLingue is called below, because it reads resources through this
		// static field.
		activity = this;
		getActionBar().setTitle(getResources().getString(R.string.action_settings));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		setFrequencyLayout = (LinearLayout) findViewById(R.id.frequency_layout);
		setLanguageLayout = (LinearLayout) findViewById(R.id.language_layout);

		LanguageDescription = (TextView) findViewById(R.id.textView7);
		// recuper shared preferences
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		// controllo Notifiche senza threshold
		notificaGiaAttiva = pref.getBoolean("notifica_attiva", false);
		// setto lo switch in base alla preference dell'utente
		Switch s = (Switch) findViewById(R.id.switch1);
		// instazio la classe per l'allarme
		alarm = new SampleAlarmReceiver();
		// The label passes the stored prefLanguage value (Default when unset) to
		// convertiLanguageCode with mode 0 and the name-to-code map, the counterpart of the mode 1
		// call that stores a choice.
		LanguageDescription.setText(getResources().getString(R.string.languages_sum) + " " + Metodi.convertiLanguageCode(pref.getString("prefLanguage", "Default"), 0, prendiLingue()));
		// The listener is attached before the saved state is restored below, so if setChecked
		// changes the switch it fires here, setting or cancelling the alarm and rewriting the
		// flag.
		s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// pref_type holds the interval string; the default 1 applies until a dialog
					// stores a value.
					alarm.setAlarm(activity, pref.getString("pref_type", "1"));
					SharedPreferences.Editor e = pref.edit();
					e.putBoolean("notifica_attiva", true);
					e.commit();
					setFrequencyLayout.setVisibility(View.VISIBLE);
				} else {
					alarm.cancelAlarm(activity);
					SharedPreferences.Editor e = pref.edit();
					e.putBoolean("notifica_attiva", false);
					e.commit();
					setFrequencyLayout.setVisibility(View.GONE);
				}
			}
		});
		// Restores the switch and the row from the saved flag; the row is set here too, because
		// the listener fires only when the state changes.
		if (notificaGiaAttiva) {
			s.setChecked(true);
			setFrequencyLayout.setVisibility(View.VISIBLE);
		} else {
			s.setChecked(false);
			setFrequencyLayout.setVisibility(View.GONE);
		}
		// parte relativa al numero di tweet caricabili
		num_tw = (TextView) findViewById(R.id.textView4);
		// The label is captured once, so each update appends the number to the original text and
		// not to the last one shown.
		final String text = num_tw.getText().toString();
		final SeekBar mSeekbar = (SeekBar) findViewById(R.id.seekBar1);
		// The bar counts from 0 while the stored count starts at 15: a stored 40 gives progress
		// 25, and the label shows 40. A non-numeric stored value makes parseInt throw.
		mSeekbar.setProgress(Integer.parseInt(pref.getString("prefNumberTweets", "15")) - 15);
		prog = mSeekbar.getProgress() + 15;
		num_tw.setText(text + " " + (mSeekbar.getProgress() + 15));
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// prog starts at the shown count and follows the bar, so it holds the value the
				// stop handler saves.
				prog = progress + 15;
				num_tw.setText(text + " " + Integer.toString(prog));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Saved only when the drag ends; apply updates the in-memory prefs at once and writes
			// to disk in the background.
			public void onStopTrackingTouch(SeekBar seekBar) {
				SharedPreferences.Editor e = pref.edit();
				e.putString("prefNumberTweets", ""+prog);
				e.apply();
			}
		});
		
		
		/*
		 * FREQUENCY DIALOG
		 */
		setFrequencyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogIntervallo();
			}
		});
		// The language row opens the list of language names.
		setLanguageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				showDialogLanguage();				
			}
		});

	}
	/**
	 * Dialog with a number picker from 1 to 24; OK stores the picked number as pref_type and
	 * re-arms the alarm, while Cancel only closes it.
	 */
	public void show() {
		final Dialog d = new Dialog(this);
		d.setTitle("Set frequency in hours");
		d.setContentView(R.layout.dialog); 
		Button b1 = (Button) d.findViewById(R.id.button1);
		Button b2 = (Button) d.findViewById(R.id.button2);
		final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
		final String arr[] = {"1", "1.5", "2", "2.5", "3", "3.5", "4", "4.5", "5", "5.5", "6", "6.5", "7", "7.5", "8", "8.5", "9" };
	    np.setMaxValue(24);
	    np.setMinValue(1);
	    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
		});
	    // With wrapping off, scrolling stops at 1 and 24 and does not roll over.
	    np.setWrapSelectorWheel(false);
	    np.setOnValueChangedListener(this);
	    b1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

			SharedPreferences.Editor e = pref.edit();
			e.putString("pref_type", String.valueOf(np.getValue()));
			e.commit();
			// Cancelling first leaves only the alarm with the new interval. Because commit has
			// already finished, getString returns the picked value and not its default.
			alarm.cancelAlarm(activity);
			alarm.setAlarm(activity, pref.getString("pref_type", String.valueOf(np.getValue())));
			d.dismiss();
				
			}
		});       
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	/**
	 * Required by the NumberPicker listener interface; the picked value is read when OK is pressed
	 * instead.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	}
	/**
	 * Lists the language names from prendiLingue in insertion order. Picking one turns the name
	 * into a code with mode 1, stores it as prefLanguage, refreshes the label and then shows a
	 * confirmation.
	 */
	public void showDialogLanguage() {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(Setting_page.this);
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle("Select One Language:-");

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
		// A LinkedHashMap keeps insertion order, so the no-filter entry comes first and the rest
		// follow as put below.
		arrayAdapter.addAll(prendiLingue().keySet());
		
		builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				final String strName = arrayAdapter.getItem(which);
				AlertDialog.Builder builderInner = new AlertDialog.Builder(
						Setting_page.this);
				
				builderInner.setMessage(strName);
				builderInner.setTitle("Your Selected Language is");
				builderInner.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();

							}
						});				
				String code = Metodi.convertiLanguageCode(strName, 1, prendiLingue());
				System.out.println(code);
				SharedPreferences.Editor e = pref.edit();
				e.putString("prefLanguage", code);
				e.apply();
				// apply updates the in-memory prefs before it returns, so this read already sees
				// the new code.
				LanguageDescription.setText(activity.getResources().getString(R.string.languages_sum) + " " + Metodi.convertiLanguageCode(pref.getString("prefLanguage", "Default"), 0, prendiLingue()));
				builderInner.show();
			}
		});
		builderSingle.show();
	}
	/**
	 * Rebuilt from string resources on each call, mapping display name to language code; the
	 * no-filter entry maps to an empty code. Two names that resolve to the same text would
	 * collapse into one entry.
	 */
	private static LinkedHashMap<String, String> prendiLingue() {
		LinkedHashMap<String, String> lingue = new LinkedHashMap<String, String>();			
		lingue.put(activity.getResources().getString(R.string.nofilter), "");
		lingue.put(activity.getResources().getString(R.string.Afrikaans), "af");
		lingue.put(activity.getResources().getString(R.string.Arabic), "ar");
		lingue.put(activity.getResources().getString(R.string.Chinese), "zh");		
		lingue.put(activity.getResources().getString(R.string.Dutch), "nl");		
		lingue.put(activity.getResources().getString(R.string.English), "en");		
		lingue.put(activity.getResources().getString(R.string.French), "fr");		
		lingue.put(activity.getResources().getString(R.string.German), "de");		
		lingue.put(activity.getResources().getString(R.string.Italian), "it");		
		lingue.put(activity.getResources().getString(R.string.Japanese), "ja");	
		lingue.put(activity.getResources().getString(R.string.Spanish), "es");	
		lingue.put(activity.getResources().getString(R.string.Turkish), "tr");	
		lingue.put(activity.getResources().getString(R.string.Ukrainian), "uk");	
		return lingue;
	}

	/**
	 * Lists the interval labels in ascending order. Picking one shows the label, with a warning
	 * for short intervals; only OK stores its minutes as pref_type and re-arms the alarm.
	 */
	public void showDialogIntervallo() {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				Setting_page.this);
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle("Select Frequency:-");

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
		
		
		
		arrayAdapter.addAll(prendiIntervalli().keySet());
		
		
		builderSingle.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						final String strName = arrayAdapter.getItem(which);
						AlertDialog.Builder builderInner = new AlertDialog.Builder(
								Setting_page.this);
						// intervals under an hour get a warning
						Integer minuti = prendiIntervalli().get(strName);
						// The null check guards against a label that is not a key of the rebuilt
						// map; of the entries below, the 15- and 30-minute ones get the warning.
						if(minuti != null && minuti < 60)
							builderInner.setMessage(strName +"\n\n" +activity.getResources().getString(R.string.attention_frequency));
						else
							builderInner.setMessage(strName);
						builderInner.setTitle("Your Selected Interval is");
						builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences.Editor e = pref.edit();
								//SERVE LA STRINGA DELL'INTERVALLO PER FARLo VEDERE ALL'UTENTE, QUINDI ORA CERCO IL CORRISPONDENTE NUMERO DEI MINUTI
								//USANDO LA CHIAVE/VALORE DI LAPREFERENCE
								e.putString("pref_type", String.valueOf(prendiIntervalli().get(strName)));
								e.commit();
								alarm.cancelAlarm(activity);
								// Re-arms as show() does: choosing the 2-hour label, for example,
								// stores and passes "120".
								alarm.setAlarm(activity, pref.getString("pref_type", String.valueOf(prendiIntervalli().get(strName))));								
								dialog.dismiss();
							}
						});				
						System.out.println("INTERVALLO: " + strName + " -> " +String.valueOf(prendiIntervalli().get(strName)));
						builderInner.show();
					}
				});
		builderSingle.show();
	}

	/**
	 * Maps each label to minutes, from 15 up to 1440, in ascending insertion order, which the
	 * dialog list keeps.
	 */
	private static LinkedHashMap<String, Integer> prendiIntervalli() {
		LinkedHashMap<String, Integer> intervalli = new LinkedHashMap<String, Integer>();
		intervalli.put(activity.getResources().getString(R.string._15minutes), 15);
		intervalli.put(activity.getResources().getString(R.string._30minutes), 30);
		intervalli.put(activity.getResources().getString(R.string._1hour), 60);
		intervalli.put(activity.getResources().getString(R.string._2hours), 120);
		intervalli.put(activity.getResources().getString(R.string._6hours), 360);
		intervalli.put(activity.getResources().getString(R.string._12hours), 720);
		intervalli.put(activity.getResources().getString(R.string._24hours), 1440);
		return intervalli;
	}
	/*
	 * 
	 * metodi per menu items
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Up button: starts MainActivity as the root of a fresh task and finishes this screen.
		case android.R.id.home:
			// app icon in action bar clicked; goto parent activity.
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.finish();
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
