/*
 * Calls the AppPlatform entries one after another in a single run and prints one line or more per
 * entry to standard output. Those lines report the copied file, the intents started, the banner's
 * place and visibility, and the ad lines logged. The one piece of shared state is adLogsSeen, a
 * static cursor into ShadowLog's list, so each adLogs() call reports only the ad lines logged
 * since the previous call. Each intent-starting entry is read right after its call, since
 * getNextStartedActivity hands out one started intent per call.
 */
package com.pridelio.platform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, run by the README's start command: Android launches AppActivity, and this plays the part of the
 * game's native code, which is not part of this source, calling each AppPlatform entry as it would through JNI
 * and printing what came of it. It asserts nothing: it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		// setup() brings the activity through onCreate, which sets the static context that the
		// entries read.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		System.out.println("started: " + AppActivity.getContext());
		// getAppPlatform is called three times: once to print the instance and twice to note
		// whether repeated calls give the same one.
		System.out.println("getAppPlatform: " + AppPlatform.getAppPlatform()
				+ (AppPlatform.getAppPlatform() == AppPlatform.getAppPlatform() ? ", the same on each call" : ""));

		// The engine saves its screenshot into the files dir.
		File shot = new File(activity.getFilesDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// Only the copy's byte count is printed later, so a few bytes are enough for the file.
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		}
		AppPlatform.shareMsg("Share via", "My cube", "Look at this", "shot.png");
		Intent shared = null;
		// Polls up to 100 times at 50 ms, about 5 seconds, because the chooser comes from
		// shareMsg's own thread; shared stays null if nothing started.
		for (int i = 0; i < 100 && shared == null; i++) {
			Thread.sleep(50);
			shared = shadow.getNextStartedActivity();
		}
		File copy = new File(Environment.getExternalStorageDirectory(), "shot.png");
		// File.length() gives 0 for a file that does not exist, so a failed copy prints 0 bytes
		// instead of throwing.
		System.out.println("shareMsg: copied " + copy + " (" + copy.length() + " bytes)");
		print("shareMsg", shared);

		AppPlatform.showAdMobBannerView("banner-unit", 1);
		// The banner's load is answered on the main looper, so idle() runs it before its log line
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner is the first child of the layout added first to the content view, as in the
		// ad tests.
		View banner = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		// A nonzero ALIGN_PARENT_BOTTOM rule is printed as bottom; any other value is printed as
		// top.
		System.out.println("showAdMobBannerView: banner "
				+ (banner.getVisibility() == View.VISIBLE ? "visible" : "not visible") + " at the "
				+ (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 ? "bottom" : "top") + adLogs());
		// Visibility is read right after the call, with no idle(), so only an immediate hide
		// prints gone.
		AppPlatform.hiddenAdmobBannerView();
		System.out.println("hiddenAdmobBannerView: banner "
				+ (banner.getVisibility() == View.GONE ? "gone" : "still shown"));

		AppPlatform.showAdMobFullAd("interstitial-unit");
		// Printed before idle(), so only a line logged without the looper's help appears here.
		System.out.println("showAdMobFullAd: before its load is answered" + adLogs());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("showAdMobFullAd: after" + adLogs());
		AppPlatform.setChartBoost("cb-id", "cb-signature");
		// The two static fields are read back to show what setChartBoost stored.
		System.out.println("setChartBoost: " + AppPlatform.ChartBoostID + " / " + AppPlatform.ChartBoosSignature);
		AppPlatform.showWithChartBoostAD();
		// With nothing cached, the first call is expected to log nothing and the second to log one
		// shown interstitial.
		System.out.println("showWithChartBoostAD: first call" + adLogs());
		AppPlatform.showWithChartBoostAD();
		System.out.println("showWithChartBoostAD: second call" + adLogs());

		AppPlatform.more("https://example.com/more-games");
		// Read right after the call, so each print shows the intent started by that entry.
		print("more", shadow.getNextStartedActivity());
		AppPlatform.rate();
		print("rate", shadow.getNextStartedActivity());
		AppPlatform.emailUs("Hello", "A word from a player");
		print("emailUs", shadow.getNextStartedActivity());
	}

	/**
	 * Index in ShadowLog's full list of the first line not yet reported; it starts at 0 and only
	 * ever grows.
	 */
	private static int adLogsSeen = 0;

	/** The ad lines logged since the last call, or that there are none. */
	private static String adLogs() {
		StringBuilder lines = new StringBuilder();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; adLogsSeen < logs.size(); adLogsSeen++) {
			ShadowLog.LogItem item = logs.get(adLogsSeen);
			if (item.tag.equals("AdMob") || item.tag.equals("Chartboost")) {
				lines.append("; logged ").append(item.tag).append(": ").append(item.msg);
			}
		}
		// An empty builder means no AdMob or Chartboost line has been logged since the last call.
		return lines.length() == 0 ? "; no ad logged" : lines.toString();
	}

	private static void print(String entry, Intent started) {
		// null comes from a poll that found nothing, such as a share whose copy failed.
		if (started == null) {
			System.out.println(entry + ": nothing started");
			return;
		}
		// A chooser is unwrapped once, so its title is printed first and then the intent it
		// carries.
		if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
			System.out.println(entry + ": chooser \"" + started.getStringExtra(Intent.EXTRA_TITLE) + "\" over");
			started = started.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		// A missing type or data prints as null through string concatenation.
		System.out.println(entry + ": " + started.getAction() + " type=" + started.getType()
				+ " data=" + started.getData());
		// getExtras gives null when the intent carries no extras.
		Bundle extras = started.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				System.out.println("  " + key + " = "
						+ (value instanceof String[] ? String.join(",", (String[]) value) : value));
			}
		}
	}
}
