/*
 * Checks under Robolectric how AppPlatform's static ad entries show, place and hide banners, and
 * how they show AdMob and Chartboost interstitials. Each test starts a fresh AppActivity and calls
 * the entries. Where a load is answered on the main looper, the test drains it with idle(). It
 * then reads the result from the activity's content view and from the lines ShadowLog kept under
 * the ad tags. AppPlatform keeps its ads in static fields that outlive a test, so the setup clears
 * them before the activity is built.
 */
package com.pridelio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppPlatformAdsTest {
	private AppActivity activity;

	@Before
	public void startAFreshGame() throws Exception {
		// The tests share one class loader: forget the ads that an earlier test made, as a new process would.
		Field banner = AppPlatform.class.getDeclaredField("adMobBannerView");
		banner.setAccessible(true);
		banner.set(null, null);
		AppPlatform._interstitial = null;
		// setup() takes the activity through onCreate, where the static context is set, so each
		// entry called below finds this activity.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void bannerTypeZeroIsShownAtTheTop() {
		// Type 0 asks for the top; the test expects the bottom rule to be left at 0, meaning
		// unset.
		AppPlatform.showAdMobBannerView("banner-unit", 0);
		idle();

		View banner = banner();
		assertEquals(View.VISIBLE, banner.getVisibility());
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// The banner logs only when its load is answered on the main looper, so this line exists
		// because of the idle() above.
		assertEquals(List.of("banner loaded: banner-unit"), logs("AdMob"));
	}

	@Test
	public void bannerOfAnotherTypeIsShownAtTheBottom() {
		// Any type other than 0, here 1, is expected to align to the bottom.
		AppPlatform.showAdMobBannerView("banner-unit", 1);
		idle();

		int[] rules = ((RelativeLayout.LayoutParams) banner().getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
	}

	@Test
	public void hiddenBannerIsShownAgainWithoutASecondOne() {
		// No idle() in this test: showing and hiding are expected to take effect at once, without
		// the main looper.
		AppPlatform.showAdMobBannerView("banner-unit", 0);
		View banner = banner();
		AppPlatform.hiddenAdmobBannerView();
		assertEquals(View.GONE, banner.getVisibility());

		AppPlatform.showAdMobBannerView("banner-unit", 0);
		// The second show is expected to reuse the hidden view, not add another layout, so the
		// content keeps one child.
		assertSame(banner, banner());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(1, content().getChildCount());
	}

	@Test
	public void hidingBeforeAnyBannerDoesNothing() {
		// With no banner ever made, hiding is expected not to throw and to add nothing to the
		// content.
		AppPlatform.hiddenAdmobBannerView();
		idle();

		assertNull(banner());
	}

	@Test
	public void interstitialIsShownOnceItsLoadIsAnswered() {
		// Nothing is logged before idle(), so the test expects the show to wait for the load's
		// answer on the main looper.
		AppPlatform.showAdMobFullAd("first-unit");
		assertEquals(List.of(), logs("AdMob"));
		idle();
		assertEquals(List.of("interstitial shown: first-unit"), logs("AdMob"));

		// The second call names another unit, yet first-unit is logged again, so the test expects
		// the interstitial made first to be reused, not one made for second-unit.
		AppPlatform.showAdMobFullAd("second-unit");
		idle();
		assertEquals(List.of("interstitial shown: first-unit", "interstitial shown: first-unit"), logs("AdMob"));
	}

	@Test
	public void chartboostFirstCachesThenShowsTheCachedOne() {
		// The only test that calls Chartboost, whose one shared instance lives as long as the class loader.
		AppPlatform.showWithChartBoostAD();
		// With nothing cached, the first call is expected only to cache and to show nothing.
		assertEquals(List.of(), logs("Chartboost"));

		// The test expects each later call to find an interstitial ready, so two calls give two
		// lines.
		AppPlatform.showWithChartBoostAD();
		assertEquals(List.of("interstitial shown"), logs("Chartboost"));
		AppPlatform.showWithChartBoostAD();
		assertEquals(List.of("interstitial shown", "interstitial shown"), logs("Chartboost"));
	}

	private static void idle() {
		// Runs every task posted to the main looper so far; ad loads are answered there.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewGroup content() {
		return activity.findViewById(android.R.id.content);
	}

	/** The banner as the activity holds it: inside the layout that AppPlatform adds to the content. */
	private View banner() {
		ViewGroup content = content();
		// Gives null when nothing was added; otherwise it takes the first child of the first
		// layout added to the content as the banner.
		return content.getChildCount() == 0 ? null : ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Collects only the message text logged under one tag, in logging order.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
