/*
 * Fills an account-details screen from the values stored in the app's preferences, then loads the
 * banner ad. onCreateView looks up every TextView, reads all preferences into one map and copies
 * each entry into its view. Status, login state and date fields are wrapped in bold HTML, and the
 * account and login status also pick a text colour. Byte counts go through Formatter.formatSize,
 * while hour and day counts are rendered as HTML. Any failure while filling the views shows a
 * single toast asking the user to log in again.
 */
package in.renbetia.log2space.client;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.AdMobsAds;
import in.renbetia.log2space.client.utils.Formatter;

import java.util.Map;

public class UserInfoFragment extends BaseFragment
{

    /**
     * mUserUsageContainer is the heading for the usage block, and its text depends on the account
     * status.
     */
    private TextView mNameView,mUserNameView, mAccountStatusView,mLoginStatusView,mCreatedOnView,
    			     mRenewDateView,mExpiryDateView,mPinSerialView, mPlanNameView,mDisableTimeView,
    			     mMbAllotedView, mHrsAlottedView,mDaysAllotedView,
    			     mMbUsedView,mHrsUsedView,mDaysUsedView,
    			     mMbBalView,mHrsBalView,mDaysBalView,mUserUsageContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_user_account_info, container, false);
        
        mNameView = (TextView) view.findViewById(R.id.name);
        mUserNameView = (TextView) view.findViewById(R.id.username);
        mAccountStatusView = (TextView) view.findViewById(R.id.account_status);
        mLoginStatusView = (TextView) view.findViewById(R.id.login_status);
        mCreatedOnView = (TextView) view.findViewById(R.id.created_on);
        
        mRenewDateView = (TextView) view.findViewById(R.id.renewed_on);
        mExpiryDateView = (TextView) view.findViewById(R.id.expiry_date);
        mPinSerialView = (TextView) view.findViewById(R.id.pin_serial_number);
        mPlanNameView = (TextView) view.findViewById(R.id.plan_name);
        mDisableTimeView = (TextView) view.findViewById(R.id.disable_time);
        
        mMbAllotedView = (TextView) view.findViewById(R.id.mb_alloted);
        mHrsAlottedView = (TextView) view.findViewById(R.id.hrs_alloted);
        mDaysAllotedView = (TextView) view.findViewById(R.id.days_alloted);
        
        mMbUsedView = (TextView) view.findViewById(R.id.mb_used);
        mHrsUsedView = (TextView) view.findViewById(R.id.hrs_used);
        mDaysUsedView = (TextView) view.findViewById(R.id.days_used);
        
        mMbBalView = (TextView) view.findViewById(R.id.mb_bal);
        mHrsBalView = (TextView) view.findViewById(R.id.hrs_bal);
        mDaysBalView = (TextView) view.findViewById(R.id.days_bal);
        
        mUserUsageContainer = (TextView) view.findViewById(R.id.container_usage);
        
        try
        {
        	// One snapshot of all stored values; every field below is read from this map by key.
        	Map<String, ?> values = PreferenceHelper.getPreferences(getActivity()).getAll();
        	
        	mNameView.setText((CharSequence) values.get("name"));
        	mUserNameView.setText((CharSequence) values.get("user_name"));
        	
        	mAccountStatusView.setText(Html.fromHtml("<b>"+(String) values.get("account_status")+"</b>"));
        	// The match ignores case, so "active" and "ACTIVE" both give the info colour and the
        	// "Current Plan" heading; any other value gives the alert colour and "Previous Plan".
        	if(values.get("account_status").toString().equalsIgnoreCase("Active")) {
        		mAccountStatusView.setTextColor(getResources().getColor(R.color.info));
        		
        		mUserUsageContainer.setText("USER USAGE (Current Plan)");
        	} else{
        		mAccountStatusView.setTextColor(getResources().getColor(R.color.alert));
        		
        		mUserUsageContainer.setText("USER USAGE (Previous Plan)");
        	}
        	        	
        	mLoginStatusView.setText(Html.fromHtml("<b>"+(String) values.get("login_status")+"</b>"));
        	// The same rule applies to the login state: only "IN", in any case, is shown in the
        	// info colour.
        	if(values.get("login_status").toString().equalsIgnoreCase("IN")) {
        		mLoginStatusView.setTextColor(getResources().getColor(R.color.info));
        	} else{
        		mLoginStatusView.setTextColor(getResources().getColor(R.color.alert));
        	}
        	
        	
        	mCreatedOnView.setText(Html.fromHtml("<b>"+(String) values.get("created_on")+"</b>"));
        	mRenewDateView.setText(Html.fromHtml("<b>"+(String) values.get("renew_date")+"</b>"));
        	mExpiryDateView.setText(Html.fromHtml("<b>"+(String) values.get("expiry_date")+"</b>"));
        	mPinSerialView.setText(Html.fromHtml("<b>"+(String) values.get("pin_serial_no")+"</b>"));
        	mPlanNameView.setText(Html.fromHtml("<b>"+(String) values.get("plan_name")+"</b>"));
        	mDisableTimeView.setText(Html.fromHtml("<b>"+(String) values.get("disable_time")+"</b>"));
        	
        	// The mb_* values are stored as strings and passed straight to formatSize.
        	mMbAllotedView.setText(Formatter.formatSize((String) values.get("mb_alloted")));
        	mHrsAlottedView.setText(Html.fromHtml((String) values.get("hrs_alloted")));
        	mDaysAllotedView.setText(Html.fromHtml((String) values.get("days_alloted")));
        	mMbUsedView.setText(Formatter.formatSize((String) values.get("mb_used")));
        	mHrsUsedView.setText(Html.fromHtml((String) values.get("hrs_used")));
        	mDaysUsedView.setText(Html.fromHtml((String) values.get("days_used")));
        	mMbBalView.setText(Formatter.formatSize((String) values.get("mb_bal")));
        	mHrsBalView.setText(Html.fromHtml((String) values.get("hrs_bal")));
        	mDaysBalView.setText(Html.fromHtml((String) values.get("days_bal")));
        	
        } catch (Resources.NotFoundException nfe) {
        	showToast();
        } catch (NullPointerException npe){ 
        	showToast();
		} catch (Exception e) {
        	showToast();
		}
        
        // mAdView is the inherited field, so it has to be assigned before loadAdMobAds runs.
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdMobsAds.setShowAdMobsAd(true);
        super.loadAdMobAds(SLIDEDOWN);
        
        return view;
    }
    
    public void showToast(){
    	Toast.makeText(getActivity(),"Unable to get information. Please logout and login again.", Toast.LENGTH_LONG).show();
    }
}
