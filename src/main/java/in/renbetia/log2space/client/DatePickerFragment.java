/*
 * Dialog fragment showing a date picker that opens on the date in its arguments and hands the
 * chosen date to the listener given to setCallBack.
 */
package in.renbetia.log2space.client;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DatePickerFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener mOnDateSet;

	public void setCallBack(DatePickerDialog.OnDateSetListener onDate) {
		mOnDateSet = onDate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Needs an arguments bundle with int keys "year", "month" and "day" set before the dialog
		// is created.
		return new DatePickerDialog(getActivity(), mOnDateSet, args.getInt("year"), args.getInt("month"), args.getInt("day"));
	}

}
