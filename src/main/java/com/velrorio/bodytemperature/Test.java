/*
 * Runs a press-and-hold countdown that ends by opening the Results screen. Pressing the image
 * starts a strip animation and a five-second timer, and releasing early cancels it and resets the
 * text. When that timer finishes it vibrates, shows a spinner and starts a two-second timer whose
 * finish opens Results and closes this screen. A banner ad loads on creation, and an interstitial
 * is shown at entry and after the countdown whenever one has already loaded.
 */
package com.velrorio.bodytemperature;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Test extends ActionBarActivity{
	TextView mTextField;
	/**
	 * Counts the five-second hold; its onFinish starts timer2, which is read only when that
	 * callback runs, so timer2 can be built after it.
	 */
	CountDownTimer timer;
	CountDownTimer timer2;
	ProgressDialog pd;
	Animation move_strip;
	ImageView strip;
	ImageView print;
	InterstitialAd mInterstitialAd;
	Vibrator vibrator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		// ActionBar setup
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.green));

		
		this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		//ProgressDialog setup
		pd = new ProgressDialog(this);
		pd.setMessage("Calculating...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so back cannot dismiss the spinner while timer2 runs; only timer2's
		// onFinish closes it.
		pd.setCancelable(false);
		
		//BannerAd setup
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		mAdView.loadAd(adRequest);
		
		// InterstitialAd setup
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		
		// Shows an interstitial on entry only if one is already loaded; otherwise the load just
		// requested carries on.
		if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            requestNewInterstitial();
        }
		
		//Timers setup
		timer = new CountDownTimer(5000, 1000) {
             public void onTick(long millisUntilFinished) {
                 mTextField.setText("Wait: " + millisUntilFinished / 1000 + " seconds");
             }
             // Reached only when the finger stayed down the full five seconds, because ACTION_UP
             // cancels this timer.
             public void onFinish() {
            	 
            	 vibrator.vibrate(500);
            	 // A showing spinner is what tells the ACTION_UP handler to keep the text and
            	 // animation as they are.
            	 pd.show();
                 timer2.start();
             }
          };
          
          // Never cancelled by lifting the finger, so once the spinner is up the countdown runs to
          // the end regardless of touches.
          timer2 = new CountDownTimer(2000, 1000) {
              public void onTick(long millisUntilFinished) {
                  mTextField.setText(R.string.wait);
              }
              public void onFinish() {
            	  // Results starts before this screen finishes, and a loaded interstitial is shown
            	  // between the two steps.
            	  pd.cancel();
            	  startActivity(new Intent(Test.this, Results.class));
            	  if (mInterstitialAd.isLoaded()) {
                      mInterstitialAd.show();
                      requestNewInterstitial();
                  }
            	  finish();
              }
           };
           		
  			// Looked up after the timers are built; they read mTextField only when they tick,
  			// after a touch, by which time it is set.
  			mTextField = (TextView) findViewById(R.id.textView2);
  			print = (ImageView) findViewById(R.id.imageOtpech);
  			// Each press calls timer.start(), which schedules a full five seconds again; returning
  			// false leaves the event unconsumed.
  			print.setOnTouchListener(new View.OnTouchListener() {
                  public boolean onTouch(View v, MotionEvent event) {
                	  if (event.getAction() == MotionEvent.ACTION_DOWN) {
                		  strip.startAnimation(move_strip);
                		  print.setImageResource(R.drawable.wh2);
                		  timer.start();
                	  } else if (event.getAction() == MotionEvent.ACTION_UP) {
                		  // Cancelling a finished timer does nothing; if the spinner is up, the
                		  // countdown has passed to timer2 and only the image is reset.
                		  timer.cancel();
                          if (!pd.isShowing()) {
                        	  mTextField.setText(R.string.touch);
                        	  strip.clearAnimation();
                          }
                          print.setImageResource(R.drawable.wh1);
                	  }
                	  return false;
                  }
            });
           
  			// Animation Setup
          	strip = (ImageView) findViewById(R.id.white_strip);
      		move_strip = AnimationUtils.loadAnimation(this, R.anim.move);
	}

	@Override
	protected void onDestroy() {
		// A screen closed or rotated mid-count must not show the spinner or open Results later.
		timer.cancel();
		timer2.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_test, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// button "Info" on ActionBar action even
		if (id == R.id.info) {
			return true;
		}

		// Up only finishes the screen here; unlike Results, no interstitial is shown.
		if (id == android.R.id.home) {
            this.finish();
		}

		return super.onOptionsItemSelected(item);
	}
	
	// InterstitialAd request
	private void requestNewInterstitial() {
		// Marks the request with a test device ID and loads it into this screen's interstitial;
		// called at setup, after each show and on each close.
		AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("YOUR_DEVICE_HASH")
        .build();
		mInterstitialAd.loadAd(adRequest);
	}
}
