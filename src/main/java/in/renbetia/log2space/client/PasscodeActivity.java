/*
 * Collects a six-digit passcode and either checks it against the one stored through
 * PasscodeDataSource or walks the user through setting a new one. The text watcher runs on every
 * edit but acts only once six characters are typed. It then routes to the check, old, new or
 * confirm step, and these steps share passcodeState (0 old, 1 new, 2 confirm) and tryPasscode. The
 * overridden finish reports the outcome to the caller as RESULT_OK or RESULT_CANCELED, with a
 * ReturnValue extra.
 */
package in.renbetia.log2space.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.renbetia.log2space.client.db.PasscodeDataSource;
import in.renbetia.log2space.client.utils.UIToast;
import in.renbetia.log2space.client.utils.Utilities;

public class PasscodeActivity extends BaseActivity {

	private EditText passcode;
	private TextView passcodeTitle;
	/**
	 * changepc starts the flow at the old-passcode step; checkpc only verifies, and it wins over
	 * passcodeState in the watcher.
	 */
	boolean changepc, checkpc;
	private PasscodeDataSource pcdatasource;
	private String pcValue, pcValueConfirm = null;
	/**
	 * Becomes true only after a matching check or a confirmed new passcode; finish turns it into
	 * the activity result.
	 */
	private Boolean returnValue = false;
	/**
	 * Wrong entries counted across checkPasscode and oldPasscodeListener; a miss arriving while it
	 * is already 4 (the fifth miss) disables input instead of counting.
	 */
	private int tryPasscode = 0;
	private int  passcodeState = 0;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode);
		pcdatasource = new PasscodeDataSource(this);
		pcdatasource.open();

		passcode = (EditText) findViewById(R.id.passcode_value);
		passcodeTitle = (TextView) findViewById(R.id.passcode_title);
		
		changepc = getIntent().hasExtra("changePasscode");
		checkpc = getIntent().hasExtra("checkPasscode");

		if (checkpc) {
			passcodeTitle.setText(R.string.passcode_enter);
			findViewById(R.id.passcode_hint).setVisibility(View.GONE);
		}
		// Without changePasscode the old-passcode step is skipped and the flow begins at the
		// new-passcode step.
		if (changepc)
			passcodeTitle.setText(R.string.passcode_old);
		else
			passcodeState = 1;

		passcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each step clears the field with setText(""), which re-enters this watcher with
				// length 0 and so does nothing.
				try {
					if (s.length() == 6) {

						if (checkpc) {
							checkPasscode(s.toString());
						} else {
							switch (passcodeState) {
							case 0:
								oldPasscodeListener(s.toString());
								break;
							case 1:
								newPasscodeListener(s.toString());
								break;
							case 2:
								confirmPasscodeListener(s.toString());
								break;
							}
						}
					}
				} catch (NumberFormatException e) {
					UIToast.showToast(PasscodeActivity.this,
							"Invalid passcode entered.", true);
				}
			}

		});
	}

	private void checkPasscode(final String pc) throws NumberFormatException {
		final String pcValue = pcdatasource.getPasscode();
		// Compared numerically rather than as text, so leading zeros on either side do not affect
		// the match.
		if (Integer.parseInt(pcValue) == Integer.parseInt(pc)) {
			returnValue = true;
			finish();
		} else {
			if (tryPasscode == 4) {
				passcodeTitle.setText(R.string.passcode_toomany_try);
				passcode.setText("");
				passcode.setEnabled(false);
			} else {
				passcodeTitle.setText(R.string.passcode_wrong);
				passcode.setText("");
				passcode.requestFocus();
				tryPasscode++;
			}
		}
	}

	private void oldPasscodeListener(final String oldPasscode) throws NumberFormatException {
		final String pcValue = pcdatasource.getPasscode();
		if (Integer.parseInt(pcValue) == Integer.parseInt(oldPasscode)) {
			passcodeTitle.setText(R.string.passcode_new);
			passcode.setText("");
			passcode.requestFocus();
			passcodeState = 1;
		} else {
			if (tryPasscode == 4) {
				passcodeTitle.setText(R.string.passcode_toomany_try);
				passcode.setText("");
				passcode.setEnabled(false);
			} else {
				passcodeTitle.setText(R.string.passcode_old_wrong);
				passcode.setText("");
				passcode.requestFocus();
				tryPasscode++;
			}
		}
	}

	private void newPasscodeListener(final String newPasscode) {
		pcValue = newPasscode;
		passcodeTitle.setText(R.string.passcode_confrim);
		passcode.setText("");
		passcode.requestFocus();
		passcodeState = 2;
	}
	
	private void confirmPasscodeListener(final String confirmPasscode) throws NumberFormatException {
			// A mismatch drops back to state 1, so the user must type the new passcode again, not
			// just the confirmation.
			if (Integer.parseInt(pcValue) == Integer.parseInt(confirmPasscode)) {
				pcValueConfirm = confirmPasscode;
				// Deleting before adding makes the new value replace the stored one instead of
				// sitting beside it.
				pcdatasource.deletePasscode();
				pcdatasource.addPasscode(pcValueConfirm);
				returnValue = true;
				if(changepc)
					Toast.makeText(this, "Passcode changed successfully.",
						Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this, "Passcode added successfully.",
							Toast.LENGTH_SHORT).show();
				finish();
			} else {
				passcodeTitle.setText(R.string.passcode_confirm_wrong);
				passcode.setText("");
				passcode.requestFocus();
				passcodeState = 1;
			}
	}

	@Override
	protected void onResume() {

		super.onResume();

		pcdatasource.open();
	}

	@Override
	protected void onPause() {

		super.onPause();

		pcdatasource.close();
	}
	
	@Override
	public void onBackPressed() {
		// Leaving with back always reports RESULT_CANCELED through the overridden finish.
		returnValue = false;
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// The keyboard is hidden before the result is set and the screen closes.
		Utilities.hideKeyBoard(this);
		Intent back = new Intent();
		back.putExtra("ReturnValue", returnValue);
		if (returnValue) {
			setResult(RESULT_OK, back);
		} else {
			setResult(RESULT_CANCELED, back);
		}
		super.finish();
	}
}
