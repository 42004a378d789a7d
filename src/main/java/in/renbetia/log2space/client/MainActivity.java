/*
 * Dashboard screen with a navigation drawer whose rows pick the fragment shown in the content
 * frame. On first creation it shows the section named by the "Activity" extra and, when enabled,
 * asks for the passcode; on each restart it may ask for the password again. The results of those
 * two screens either finish the dashboard or log the user out. The options menu opens settings,
 * account activation or logout.
 */
package in.renbetia.log2space.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.renbetia.log2space.client.prefs.PrefDataSource;
import in.renbetia.log2space.client.utils.UserFunctions;

public class MainActivity extends BaseActivity {

	private static final int REQUEST_PASSCODE = 1;
	private static final int REQUEST_REAUTH = 2;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private String[] mSections;
	/**
	 * Set while the re-auth screen is open so repeated restarts do not launch it a second time;
	 * cleared when it returns.
	 */
	private boolean mReAuthShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mSections = getResources().getStringArray(R.array.dashboard_sections);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mSections));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// Skipped on recreation, where the fragment manager restores the shown fragment.
		if (savedInstanceState == null) {
			// The "Activity" extra selects the drawer position; with none, 0 shows the welcome
			// section.
			selectItem(getIntent().getIntExtra("Activity", 0));

			// Lock the dashboard behind the passcode when it is enabled
			if (PrefDataSource.prefGetEnablePassCode(this)) {
				Intent passcode = new Intent(this, PasscodeActivity.class);
				passcode.putExtra("checkPasscode", true);
				startActivityForResult(passcode, REQUEST_PASSCODE);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Ask for the password again once the auto logout time has passed
		if (!mReAuthShown && UserFunctions.getAutoLogoutStatus(this)) {
			mReAuthShown = true;
			startActivityForResult(new Intent(this, ReAuthAccountActivity.class), REQUEST_REAUTH);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result but RESULT_OK from the passcode screen, including backing out of it, closes
		// the dashboard.
		if (requestCode == REQUEST_PASSCODE && resultCode != RESULT_OK) {
			finish();
		} else if (requestCode == REQUEST_REAUTH) {
			mReAuthShown = false;
			if (resultCode != RESULT_OK) {
				logout();
			}
		}
	}

	/**
	 * position indexes dashboard_sections, so the cases below must follow that array's order. Any
	 * position outside 1 to 7 is reset to 0, e.g. an extra of 9 shows WelcomeFragment with the
	 * title mSections[0].
	 */
	private void selectItem(int position) {
		Fragment fragment;
		switch (position) {
		case 1:
			fragment = new UserInfoFragment();
			break;
		case 2:
			fragment = new UsagesReportFragment();
			break;
		case 3:
			fragment = new ComplaintSubmitFragment();
			break;
		case 4:
			fragment = new ChangePasswordFragment();
			break;
		case 5:
			fragment = new RenewRequestFragment();
			break;
		case 6:
			fragment = new ReferAFriendFragment();
			break;
		case 7:
			fragment = new ContactUsFragment();
			break;
		default:
			position = 0;
			fragment = new WelcomeFragment();
			break;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		mDrawerList.setItemChecked(position, true);
		setTitle(mSections[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	private void logout() {
		UserFunctions.logoutUser(this);
		Intent login = new Intent(this, LoginActivity.class);
		// Clears activities above an existing login screen in the task before this one finishes.
		login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(login);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.action_activate_account:
			startActivity(new Intent(this, ActivateAccountActivity.class));
			break;
		case R.id.action_logout:
			logout();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
