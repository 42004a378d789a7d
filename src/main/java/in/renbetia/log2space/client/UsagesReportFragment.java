/*
 * Shows the current plan's usage figures read from stored preferences. It also shows a from/to
 * date pair that starts at one month ago through today. Tapping a date label opens
 * DatePickerFragment seeded with the date parsed back out of the label. The picked date is kept
 * only if it is not after today. Submit opens UsagesReportRangeActivity with both dates when they
 * are in order and differ from the current-plan range. Another link opens
 * LastTenSessionRecordsActivity. onActivityCreated fills the views and relies on `view` having
 * been inflated in onCreateView.
 */
package in.renbetia.log2space.client;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdView;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.AdMobsAds;
import in.renbetia.log2space.client.utils.DateHelper;
import in.renbetia.log2space.client.utils.Formatter;
import in.renbetia.log2space.client.utils.LogUtils;
import in.renbetia.log2space.client.utils.UIToast;

import java.util.Calendar;
import java.util.Map;

public class UsagesReportFragment extends BaseFragment implements View.OnClickListener {
	
private View view;
private EasyTracker easyTracker = null;
private TextView mCurrentPlanNameView;
private TextView mUsagesCurrentPLanView;
private TextView mTodateView;
private TextView mFromDateView;
private TextView mLastTenSessionsView;

private Button mBtnSubmitView;
private TextView mMbAllotedView;
private TextView mHrsAlottedView;
private TextView mDaysAllotedView;
private TextView mMbUsedView;
private TextView mHrsUsedView;
private TextView mDaysUsedView;
private TextView mMbBalView;
private TextView mHrsBalView;
private TextView mDaysBalView;


/**
 * Captured when the fragment object is built, so "today" stays fixed for its lifetime in labels
 * and date checks; MONTH is zero-based, hence the +1 wherever these build a date string.
 */
final Calendar c = Calendar.getInstance();
int currentYear = c.get(Calendar.YEAR);
int currentMonth = c.get(Calendar.MONTH);
int currentDay = c.get(Calendar.DAY_OF_MONTH);

/**
 * Placeholders that onActivityCreated replaces with real dates only when the stored usage values
 * load without error.
 */
private String fromDateValue = "00-00-0000";
private String toDateValue = "00-00-0000";
/**
 * Both hold dd-MMM-yyyy text and together mark the current plan's range, which submit uses to tell
 * whether a custom range was chosen.
 */
private String renewDateValue = "";
private String currentDateValue = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_usage_report, container, false);
		//Load the AdMob Ads
        mAdView = (AdView) view.findViewById(R.id.adView); 
        // Ads are switched on before BaseFragment's loader is asked to show them with the
        // SLIDEDOWN setting.
        AdMobsAds.setShowAdMobsAd(true);
        super.loadAdMobAds(SLIDEDOWN);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here and used by onClick for the submit and last-ten-sessions events.
		easyTracker = EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Map<String, ?> values = null;
		mMbAllotedView = (TextView)view.findViewById(R.id.mb_alloted);
		mHrsAlottedView = (TextView)view.findViewById(R.id.hrs_alloted);
		mDaysAllotedView = (TextView)view.findViewById(R.id.days_alloted);
		mMbUsedView = (TextView)view.findViewById(R.id.mb_used);
		mHrsUsedView = (TextView)view.findViewById(R.id.hrs_used);
		mDaysUsedView = (TextView)view.findViewById(R.id.days_used);
		mMbBalView = (TextView)view.findViewById(R.id.mb_bal);
		mHrsBalView = (TextView)view.findViewById(R.id.hrs_bal);
		mDaysBalView = (TextView)view.findViewById(R.id.days_bal);
		
		// Each stored value is cast to String and formatted; any exception shows a toast and
		// returns before the date labels and click listeners are set up, leaving the date controls
		// inert.
		try{
			values = PreferenceHelper.getPreferences(getActivity()).getAll();
			mMbAllotedView.setText(Formatter.formatSize((String) values.get("mb_alloted")));
			mHrsAlottedView.setText(Html.fromHtml((String) values.get("hrs_alloted")));
			mDaysAllotedView.setText(Html.fromHtml((String) values.get("days_alloted")));
			mMbUsedView.setText(Formatter.formatSize((String) values.get("mb_used")));
			mHrsUsedView.setText(Html.fromHtml((String) values.get("hrs_used")));
			mDaysUsedView.setText(Html.fromHtml((String) values.get("days_used")));
			mMbBalView.setText(Formatter.formatSize((String) values.get("mb_bal")));
			mHrsBalView.setText(Html.fromHtml((String) values.get("hrs_bal")));
			mDaysBalView.setText(Html.fromHtml((String) values.get("days_bal")));
		}catch(Resources.NotFoundException | NullPointerException e){
			showToast();
			return;
		} catch (Exception e) {
			showToast();
			return;
		}
		
		
		mUsagesCurrentPLanView = (TextView) view.findViewById(R.id.usagesForCurrentPlan);
		mCurrentPlanNameView = (TextView) view.findViewById(R.id.currentPlanName);
		mFromDateView = (TextView) view.findViewById(R.id.fromdate);
		mTodateView = (TextView) view.findViewById(R.id.todate);
		mBtnSubmitView = (Button) view.findViewById(R.id.btn_submit);
		mLastTenSessionsView = (TextView) view.findViewById(R.id.lastTenSessions);
		
		// Today's parts become a d-M-yyyy string, for example day 5 and month index 2 give "5-3-"
		// plus the year, which is reformatted for display as "dd MMM, yyyy".
		mUsagesCurrentPLanView.setText(Html.fromHtml("USAGE REPORT : "+(String) values.get("renew_date")+" - "+ Formatter.formatDate(currentDay+"-"+(currentMonth+1)+"-"+currentYear, "dd-MM-yyyy", "dd MMM, yyyy")));
		mCurrentPlanNameView.setText(Html.fromHtml("Usage Detail for current plan : "+(String) values.get("plan_name")));	
		
		// renew_date is stored as "dd MMM, yyyy" and is converted to dd-MMM-yyyy so it can be
		// compared directly with the picked date strings on submit.
		renewDateValue = Formatter.formatDate((String) values.get("renew_date"), "dd MMM, yyyy", "dd-MMM-yyyy");
		currentDateValue = Formatter.formatDate(currentDay+"-"+(currentMonth+1)+"-"+currentYear, "dd-MM-yyyy", "dd-MMM-yyyy");
		
		Calendar calender = Calendar.getInstance();
		// The default from date is one month back; Calendar clamps the day, so stepping back from
		// the 31st into a 30-day month gives the 30th.
		calender.add(Calendar.MONTH, -1);
		
		String newDate = Formatter.formatDate(calender.getTime(), "dd-MMM-yyyy");

		mFromDateView.setText(Html.fromHtml("<small><font color='grey'>FROM DATE</font></small><br/>"+newDate));
		mTodateView.setText(Html.fromHtml("<small><font color='grey'>TO DATE</font></small><br/>"+currentDateValue));

		
		// The fields now match the label text, which onClick later parses back.
		fromDateValue = newDate;
		toDateValue = currentDateValue;
		
		mFromDateView.setOnClickListener(this);
		mTodateView.setOnClickListener(this);
		mBtnSubmitView.setOnClickListener(this);
		mLastTenSessionsView.setOnClickListener(this);
	}
	
	public void showToast(){
		Toast.makeText(getActivity(), "Unable to get information. Please logout and login again.", Toast.LENGTH_LONG).show();		
	}

DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {

@Override
public void onDateSet(DatePicker view, int year, int monthOfYear,
		int dayOfMonth) {
	
	// The picked date is compared with the fixed "today"; earlier or equal dates are accepted and
	// later ones only raise a toast, leaving the previous value.
	DateHelper.DatesValue comparedDate = DateHelper.compareDates(dayOfMonth+"-"+(monthOfYear+1)+"-"+year, currentDay+"-"+(currentMonth+1)+"-"+currentYear, "dd-MM-yyyy");
	if(comparedDate == DateHelper.DatesValue.BEFORE || comparedDate == DateHelper.DatesValue.EQUAL){
		fromDateValue = Formatter.formatDate((dayOfMonth+"-"+(monthOfYear+1)+"-"+year), "dd-MM-yyyy", "dd-MMM-yyyy");
		mFromDateView.setText(Html.fromHtml("<small><font color='grey'>FROM DATE</font></small><br/>"+fromDateValue));
	}else{
		UIToast.showToast(getActivity(), "Invalid date.\nPlease selected the date before today.");
	}
		
	}
};

DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		// Same rule as the from date: the to date may not be after today, and the from/to order is
		// checked only on submit.
		DateHelper.DatesValue comparedDate = DateHelper.compareDates(dayOfMonth+"-"+(monthOfYear+1)+"-"+year, currentDay+"-"+(currentMonth+1)+"-"+currentYear, "dd-MM-yyyy");
		if(comparedDate == DateHelper.DatesValue.BEFORE || comparedDate == DateHelper.DatesValue.EQUAL){
			toDateValue = Formatter.formatDate((dayOfMonth+"-"+(monthOfYear+1)+"-"+year), "dd-MM-yyyy", "dd-MMM-yyyy");
			mTodateView.setText(Html.fromHtml("<small><font color='grey'>TO DATE</font></small><br/>"+toDateValue));
		}else{
			UIToast.showToast(getActivity(), "Invalid date.\nPlease selected the date before today.");
		}
	}
	
};

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.fromdate:
		
		String fDate = mFromDateView.getText().toString();
		// The rendered label ends with the date in dd-MMM-yyyy, which is 2+1+3+1+4 = 11
		// characters, so the last 11 characters are taken as the date.
		int length = fDate.length()-11;
		fDate = fDate.substring(length);
		fDate = Formatter.formatDate(fDate, "dd-MMM-yyyy", "dd-MM-yyyy");
		
		// After reformatting to dd-MM-yyyy the split gives day, month, year; the month is
		// decremented below because the picker expects a zero-based month.
		String[] dates  = fDate.split("-");
		LogUtils.logInfo(fDate);
		DatePickerFragment fromFragment =  new DatePickerFragment();
		// The picker reports back through fromDate, so its choice goes through the not-after-today
		// check.
		fromFragment.setCallBack(fromDate);
		
		Bundle argsFrom = new Bundle();
		argsFrom.putInt("year", Integer.parseInt(dates[2]));
		argsFrom.putInt("month", Integer.parseInt(dates[1])-1);
		argsFrom.putInt("day", Integer.parseInt(dates[0]));
		fromFragment.setArguments(argsFrom);
		
		fromFragment.show(getFragmentManager(), "FromDate");
		
		break;
	case R.id.todate:
		
		String tDate = mTodateView.getText().toString();
		int tlength = tDate.length()-11;
		tDate = tDate.substring(tlength);
		tDate = Formatter.formatDate(tDate, "dd-MMM-yyyy", "dd-MM-yyyy");
		
		String[] tdates  = tDate.split("-");
		
		
		// Mirrors the from-date branch, seeding the picker from the to-date label and reporting
		// through toDate.
		DatePickerFragment toFragment =  new DatePickerFragment();
		toFragment.setCallBack(toDate);
		
		Bundle argsTo = new Bundle();
		argsTo.putInt("year", Integer.parseInt(tdates[2]));
		argsTo.putInt("month", Integer.parseInt(tdates[1])-1);
		argsTo.putInt("day", Integer.parseInt(tdates[0]));
		toFragment.setArguments(argsTo);
		toFragment.show(getFragmentManager(), "ToDate");
		
		break;
	case R.id.btn_submit:
		easyTracker.set("&cd", "UsagesReportScreen");
		easyTracker.send(MapBuilder
    	      .createEvent("UsagesReportView",  // Event category (required)
    	                   "ButtonClicked",  // Event action (required)
    	                   "Submit",         // Event label
    	                   null)            // Event value
    	      .build()
    	  );
		
		// When from equals the renew date and to equals today, the range is the current plan
		// already shown on screen, so only a toast is shown.
		if(!(fromDateValue.equals(renewDateValue) && toDateValue.equals(currentDateValue))){
			DateHelper.DatesValue compare = DateHelper.compareDates(fromDateValue, toDateValue, "dd-MMM-yyyy");
			// The range is opened only when from is before or equal to to; a reversed range shows
			// an error toast instead.
			if(compare == DateHelper.DatesValue.BEFORE || compare == DateHelper.DatesValue.EQUAL){
				//from date is less then or equal to to date.
				Intent i = new Intent(getActivity(), UsagesReportRangeActivity.class);
				i.putExtra("from_date", fromDateValue);
				i.putExtra("to_date", toDateValue);
				startActivity(i);
				
			}else{
				//from date is greater than the todate
				UIToast.showToast(getActivity(), "The From date selected is greater then  the To date", true);
			}
		}else{
			UIToast.showToast(getActivity(), "Usage report for current date selected are show above (Current plan)", true);
		}
		
		break;
		
	// Logs the tap and then opens the last-ten-sessions screen without using the selected dates.
	case R.id.lastTenSessions:
		easyTracker.set("&cd", "UsagesReportScreen");
		easyTracker.send(MapBuilder
    	      .createEvent("UsagesReportView",  // Event category (required)
    	                   "TextClicked",  // Event action (required)
    	                   "LastTenSessions",         // Event label
    	                   null)            // Event value
    	      .build()
    	  );
		startActivity(new Intent(getActivity(), LastTenSessionRecordsActivity.class));
		break;
	default:
		break;
	}

	
}

}
