/*
 * Shows a welcome screen with the stored user name and loads the banner ad through the
 * BaseFragment helpers.
 */
package in.renbetia.log2space.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import in.renbetia.log2space.client.prefs.PreferenceHelper;
import in.renbetia.log2space.client.utils.AdMobsAds;

public class WelcomeFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {   	
        View view  = inflater.inflate(R.layout.fragment_welcome, container, false);   
        TextView mUsernameView = (TextView) view.findViewById(R.id.username);
        // Falls back to "Log2Space" when no name is stored in the preferences.
        mUsernameView.setText(PreferenceHelper.readString(getActivity(), "name", "Log2Space"));
        // A TextView's marquee only scrolls while it is selected, so this matters if the layout
        // uses marquee ellipsizing.
        mUsernameView.setSelected(true); // Mark the text view as selected
                
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdMobsAds.setShowAdMobsAd(true);
        super.loadAdMobAds(SLIDEDOWN);
        return view;
    }    
}
