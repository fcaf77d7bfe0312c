/*
 * Shows a body temperature reading that is drawn at random rather than measured, in Celsius and
 * Fahrenheit, and offers share, rate and home buttons. onCreate builds the reading once and keeps
 * it in fields, so the text shown and the text shared in onClick are the same values. The three
 * image buttons get both listeners: onTouch only swaps pressed and normal images, and onClick does
 * the action. Leaving by the home button, the Up arrow or back finishes the screen and, if an
 * interstitial ad has loaded, shows it and starts loading another.
 */
package com.velrorio.bodytemperature;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Results extends ActionBarActivity implements View.OnTouchListener, View.OnClickListener{
	/**
	 * Raw random value in [35, 40); the fields below hold its Celsius and Fahrenheit forms, each
	 * rounded to one decimal.
	 */
	double celsius;
	float celsiusFloat;
	float roundedCelsius;
	float fahrenheit;
	TextView resultText;
	String shareText;
	/**
	 * Shared by every exit path; requestNewInterstitial is called after each show and again from
	 * onAdClosed.
	 */
	InterstitialAd mInterstitialAd;
	String c;
	String f;
	ImageView share;
	ImageView rate;
	ImageView home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);

		// ActionBar setup
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.green));

		share = (ImageView) findViewById(R.id.share2);
		rate = (ImageView) findViewById(R.id.rate2);
		home = (ImageView) findViewById(R.id.home2);

		share.setOnTouchListener(this);
		rate.setOnTouchListener(this);
		home.setOnTouchListener(this);

		share.setOnClickListener(this);
		rate.setOnClickListener(this);
		home.setOnClickListener(this);
		
		// InterstitialAd setup
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Loading starts before the listener is attached; the listener only matters once an ad has
		// been shown and closed.
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		//Result setup
		resultText = (TextView) findViewById(R.id.textView);
		// Math.random() returns a value in [0, 1), so celsius falls in [35, 40).
		celsius = 35 + (Math.random() * (40 - 35));
		celsiusFloat = (float) celsius;
		// Rounds to one decimal by scaling by 10, rounding to a whole number and dividing back:
		// 36.6372 becomes 366.372, then 366, then 36.6. A value such as 39.97 rounds up to 40.0,
		// so the shown range is 35.0 to 40.0.
		roundedCelsius = celsiusFloat*10;
		roundedCelsius = Math.round(roundedCelsius);
		roundedCelsius = roundedCelsius/10;
		// Derived from the already rounded Celsius and rounded the same way: 36.6 gives 32 + 65.88
		// = 97.88, then 978.8, 979 and 97.9.
		fahrenheit = (float) (32 + 1.8*roundedCelsius);
		fahrenheit = fahrenheit*10;
		fahrenheit = Math.round(fahrenheit);
		fahrenheit = fahrenheit/10;
		c = getString(R.string.c);
		f = getString(R.string.f);
		// The c and f strings are the only text between and after the two numbers.
		resultText.setText(Float.toString(roundedCelsius)+c+Float.toString(fahrenheit)+f);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_results, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// button "Info" on ActionBar action even
		if (id == R.id.info) {
			return true;
		}
		
		// Finishes the screen and shows a loaded ad, then still falls through to the superclass.
		if (id == android.R.id.home) {
            this.finish();
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                requestNewInterstitial();
            }
		}

		return super.onOptionsItemSelected(item);
	}

	// Touch Even
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getId() == R.id.share2) {
				share.setImageResource(R.drawable.share2);
			} else if (v.getId() == R.id.rate2) {
				rate.setImageResource(R.drawable.rate2);
			} else if (v.getId() == R.id.home2) {
				home.setImageResource(R.drawable.home2);
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.share2) {
				share.setImageResource(R.drawable.share);
			} else if (v.getId() == R.id.rate2) {
				rate.setImageResource(R.drawable.rate);
			} else if (v.getId() == R.id.home2) {
				home.setImageResource(R.drawable.home);
			}
		}
		return false;
	}

	// Onclick Even
	public void onClick(View v) {
		if (v.getId() == R.id.share2) {
			// Reuses the reading stored in onCreate and appends a store link; any app that accepts
			// ACTION_SEND with plain text can receive it.
			shareText = "My body temperature: "+ Float.toString(roundedCelsius)+c+Float.toString(fahrenheit)+f+"\n" + "\n GooglePlay: https://play.google.com/store/apps/details?id="
					+ "com.example.bodytemperature";
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
		} else if (v.getId() == R.id.rate2) {
			// Opens the store page as a web address through ACTION_VIEW.
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ "com.example.bodytemperature")));
		} else if (v.getId() == R.id.home2) {
            this.finish();
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                requestNewInterstitial();
            }
		}

	}

	// InterstitialAd request
	private void requestNewInterstitial() {
		// Marks the request with a test device ID and loads it into the shared interstitial;
		// called at setup, after each show and on each close.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("YOUR_DEVICE_HASH")
		.build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Does the same as the home button and the Up arrow and does not call the superclass.
	 */
	public void onBackPressed() {
		this.finish();
		if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            requestNewInterstitial();
        }	
	}
	
}
