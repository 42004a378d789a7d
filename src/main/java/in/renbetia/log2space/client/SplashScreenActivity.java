/*
 * Plays a logo slide-in followed by a company-name fade-in, while a background thread waits out
 * the splash time and then opens the next screen. The main thread runs checkUserStatus right after
 * starting the thread. It sets `activity` to the setup, login or main screen, and then sets
 * userStatus. The thread first counts down splashDuration in 100 ms steps, then polls userStatus
 * up to 20 more times, and finally starts the chosen activity and finishes the splash. Both shared
 * fields are volatile so the waiting thread sees the main thread's writes.
 */
package in.renbetia.log2space.client;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import in.renbetia.log2space.client.prefs.PrefDataSource;
import in.renbetia.log2space.client.utils.LogUtils;
import in.renbetia.log2space.client.utils.UserFunctions;

public class SplashScreenActivity extends ActionBarActivity {

    ImageView logo;


    // Set the duration of the splash screen
    private long ms = 0;
    /**
     * Milliseconds the thread counts off in 100 ms steps, so 3000 means about 30 iterations of the
     * first loop when not paused.
     */
    private long splashDuration = 3000;
    private boolean splashActive = true;
    /**
     * While true the counter in the wait loop does not advance, so the splash time is extended by
     * the paused period.
     */
    private boolean paused = false;
    /**
     * Set to true by checkUserStatus only after `activity` holds its final choice; the thread
     * stops polling once it reads true.
     */
    private volatile boolean userStatus = false;
    /**
     * LOGIN stays in effect when checkUserStatus picks no other screen or the thread gives up
     * waiting.
     */
    private volatile CallinActivity activity = CallinActivity.LOGIN;

    Animation slideIn = null;

    private static enum CallinActivity {
        LOGIN, SETUP, MAIN
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        //Load the settings preference xml with default values
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);

        slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
        logo = (ImageView) findViewById(R.id.logo);
        slideIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The company name is revealed only once the logo has finished sliding in.
            @Override
            public void onAnimationEnd(Animation animation) {
                TextView name = (TextView) findViewById(R.id.company_name);
                Animation fadeinAnimation = AnimationUtils.loadAnimation(SplashScreenActivity.this, R.anim.fade_in);
                name.setVisibility(View.VISIBLE);
                name.startAnimation(fadeinAnimation);
            }
        });
        logo.startAnimation(slideIn);
        // Thread class
        Thread mythread = new Thread() {
            @Override
            public void run() {
                try {
                    // Wait for the splash duration
                    while (splashActive && ms < splashDuration) {

                        if (!paused)
                            ms = ms + 100;

                        sleep(100);
                    }

                    int responseCount = 0;
                    // Extra wait of at most 20 × 100 ms = 2 seconds; if userStatus is still false
                    // then, the thread proceeds with the current `activity`.
                    while (!userStatus && responseCount < 20) {
                        responseCount++;
                        LogUtils.logInfo(responseCount + " waiting " + userStatus);
                        sleep(100);
                    }

                } catch (Exception e) {
                    // Returning from catch still runs the finally block, so navigation happens
                    // even when a sleep is interrupted.
                    return;
                } finally {
                    Intent intent = null;
                    switch (activity) {
                        case SETUP:
                            intent = new Intent(SplashScreenActivity.this, AccountSetUpActivity.class);
                            break;
                        case LOGIN:
                            intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            break;
                        case MAIN:
                            intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            break;
                        default:
                            break;

                    }
                    // CLEAR_TOP plus finish() below removes the splash from the back stack, so
                    // back from the next screen does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Going to the chosen activity
                    startActivity(intent);


                    // finish Splash Screen
                    finish();
                }

            }
        };
        // start thread
        mythread.start();

        checkUserStatus();
    }

    /**
     * Ignoring back keeps the user from leaving while the thread is still about to start the next
     * activity.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

    private void checkUserStatus() {

        // Setup is chosen only when setup is not recorded as done and the stored site IP is blank
        // after trimming; otherwise login state decides.
        if (!PrefDataSource.prefGetSetUp(this) && UserFunctions.getSiteIp(this).trim().equals("")) {
            // go to setup Activity
            activity = CallinActivity.SETUP;
            // `activity` is written before userStatus in every branch, so once the thread sees
            // userStatus true it reads the chosen screen.
            userStatus = true;
        } else if (UserFunctions.isUserLoggedIn(this)) {
            // user is logged in, check autologout feature
            if (UserFunctions.getAutoLogoutStatus(this)) {
                // With auto-logout on, a logged-in user is logged out here and sent to the login
                // screen instead of the main one.
                UserFunctions.logoutUser(this);
                activity = CallinActivity.LOGIN;
                userStatus = true;
            } else {
                activity = CallinActivity.MAIN;
                userStatus = true;
            }
        } else {
            // Not logged in: only the flag is set, leaving the default LOGIN target.
            userStatus = true;
        }
    }

}
