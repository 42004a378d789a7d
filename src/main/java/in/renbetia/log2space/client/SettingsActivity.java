/*
 * Shows the settings screen built from R.xml.settings and reports each click on the reset and
 * change-passcode entries, and each change to the three other wired preferences, as an analytics
 * event. Changes are always accepted. Turning off the remember-username preference clears the
 * saved "usernameForLogin". Turning on the passcode preference launches PasscodeActivity with
 * request code 1, and onActivityResult then sets the checkbox's final state from that activity's
 * result.
 */
package in.renbetia.log2space.client;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.LogUtils;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener{

	
	private ListPreference autoLogoutTime;

	private Preference reset_application;
	private Preference change_passcode;
	private CheckBoxPreference remUsername;
	private CheckBoxPreference enable_passcode;

	/**
	 * Assigned in onCreate and used by both listener callbacks, so those callbacks rely on
	 * onCreate having run first.
	 */
	EasyTracker tracker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every key looked up below must exist in R.xml.settings, because the listener calls that
		// follow use the looked-up preferences without a null check.
		addPreferencesFromResource(R.xml.settings);
		
		tracker = EasyTracker.getInstance(this);
		
		reset_application = findPreference("reset_app");
		reset_application.setOnPreferenceClickListener(this);
		
		autoLogoutTime = (ListPreference)findPreference("pref_auto_logout_time");
		remUsername = (CheckBoxPreference)findPreference("pref_remember_l2s_user_name");
		enable_passcode = (CheckBoxPreference)findPreference("pref_enable_passcode");
		change_passcode = findPreference("pref_change_passcode");
		
		autoLogoutTime.setOnPreferenceChangeListener(this);
		remUsername.setOnPreferenceChangeListener(this);
		enable_passcode.setOnPreferenceChangeListener(this);
		
		change_passcode.setOnPreferenceClickListener(this);
		
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop so EasyTracker records the period this screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other combination unchecks the passcode box, including cancelling out of
		// PasscodeActivity, so the box stays on only when request 1 came back with RESULT_OK.
		if(requestCode == 1 && resultCode == RESULT_OK)
			enable_passcode.setChecked(true);
		else
			enable_passcode.setChecked(false);
			
		
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Keys are checked one by one, so a clicked preference with neither key sends no event.
		if(preference.getKey().equals("reset_app")){
			tracker.set("&cd", "SettingsScreen");
        	tracker.send(MapBuilder
            	      .createEvent("Settings",     // Event category (required)
            	                   "OptionClicked",  // Event action (required)
            	                   "resetApp",   // Event label
            	                   null)            // Event value
            	      .build());
		}
		if(preference.getKey().equals("pref_change_passcode")){
			tracker.set("&cd", "SettingsScreen");
        	tracker.send(MapBuilder
            	      .createEvent("Settings",     // Event category (required)
            	                   "OptionClicked",  // Event action (required)
            	                   "changePasscode",   // Event label
            	                   null)            // Event value
            	      .build());
		}
		// Returning false reports the click as not consumed, so the preference's own click
		// handling still runs after the event is sent.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each wired key sends an "OptionChanged" event whose label carries the new value, for
		// example "autoLogoutTime : " followed by the chosen list value.
		if(preference.getKey().equals("pref_auto_logout_time")){
			tracker.set("&cd", "SettingsScreen");
        	tracker.send(MapBuilder
            	      .createEvent("Settings",     // Event category (required)
            	                   "OptionChanged",  // Event action (required)
            	                   "autoLogoutTime : "+newValue,   // Event label
            	                   null)            // Event value
            	      .build());
		}
		if(preference.getKey().equals("pref_remember_l2s_user_name")){
			tracker.set("&cd", "SettingsScreen");
        	tracker.send(MapBuilder
            	      .createEvent("Settings",     // Event category (required)
            	                   "OptionChanged",  // Event action (required)
            	                   "remUsername : "+newValue,   // Event label
            	                   null)            // Event value
            	      .build());
			// For a CheckBoxPreference newValue is the new checked state as a Boolean, and false
			// blanks the stored login username.
			if(!((Boolean) newValue).booleanValue()){
				PreferenceHelper.writeString(this, "usernameForLogin", "");
				LogUtils.logInfo("Removing Username");
			}
		}
		if(preference.getKey().equals("pref_enable_passcode")){
			tracker.set("&cd", "SettingsScreen");
        	tracker.send(MapBuilder
            	      .createEvent("Settings",     // Event category (required)
            	                   "OptionChanged",  // Event action (required)
            	                   "enablePasscode : "+newValue,   // Event label
            	                   null)            // Event value
            	      .build());
			// Only enabling starts the passcode flow; disabling just sends the event and is
			// accepted as is.
			if(((Boolean) newValue).booleanValue()){
				Intent i = new Intent(this, PasscodeActivity.class);
				startActivityForResult(i, 1);
			}
		}
		// Accepting the change stores the enabled passcode state before PasscodeActivity returns,
		// and onActivityResult then confirms or reverts the checkbox.
		return true;
	}

}
