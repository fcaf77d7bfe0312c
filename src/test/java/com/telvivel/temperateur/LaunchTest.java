/*
 * Starts the app the way a launcher would. It asks the PackageManager for every activity in this
 * app's package that answers MAIN with LAUNCHER, then builds each one through Robolectric with
 * that launch intent. Each screen must show the touch prompt and the wh1 image. The class names
 * that opened are collected in query order, and the list must match exactly, so a third launcher
 * or a changed order fails.
 */
package com.telvivel.temperateur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, run as a launcher would: every MAIN/LAUNCHER activity that the manifest
 * declares is found through the PackageManager, started, and its screen printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchersOpenOnThePrompt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<String> opened = new ArrayList<>();
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
			// The copy keeps the MAIN/LAUNCHER action and category and adds an explicit component,
			// so each activity receives the same intent a launcher would send it.
			Intent start = new Intent(launcher).setClassName(context, info.activityInfo.name);
			// setup() drives the activity through create, start and resume and makes it visible,
			// so the views looked up below exist and have their content.
			Activity screen = Robolectric.buildActivity(
					Class.forName(info.activityInfo.name).asSubclass(Activity.class), start).setup().get();
			TextView text = screen.findViewById(R.id.textView2);
			ImageView print = screen.findViewById(R.id.imageOtpech);
			System.out.println("opened " + screen.getComponentName().getClassName() + ": " + text.getText());
			assertEquals(context.getString(R.string.touch), text.getText().toString());
			assertEquals(R.drawable.wh1, shadowOf(print.getDrawable()).getCreatedFromResId());
			opened.add(screen.getClass().getName());
		}
		// Both Java packages resolve under the single application package name, and the query
		// order decides the order of this list.
		assertEquals(Arrays.asList("com.telvivel.temperateur.Test", "com.velrorio.bodytemperature.Test"), opened);
	}
}
