/*
 * Checks under Robolectric the AppPlatform entries that leave the game through intents: sharing a
 * saved image, opening a link, rating and mailing. Each test starts a fresh AppActivity and reads
 * what an entry started from the activity's shadow. shareMsg copies a file from the private files
 * dir to external storage and starts a chooser from a thread of its own. Its tests therefore poll
 * with awaitStarted() instead of reading the intent at once. The no-storage test joins the threads
 * that the call started and catches whatever they throw.
 */
package com.pridelio.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Set;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPlatformIntentsTest {
	private AppActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void theStartedActivityIsTheContextUnderBothNames() {
		// The context is a static set in Cocos2dxActivity.onCreate, and AppActivity inherits
		// getContext, so both names give the same activity.
		assertSame(activity, AppActivity.getContext());
		assertSame(activity, Cocos2dxActivity.getContext());
	}

	@Test
	public void shareMsgCopiesTheNamedFileAndSharesTheCopy() throws Exception {
		save("a.png", new byte[] {1, 2});
		save("b.png", new byte[] {7, 8, 9});
		// Name the file that the fallback to the first one would not pick.
		File named = activity.getFilesDir().listFiles()[1];
		// Only the name is passed; the test expects shareMsg to find that file in the files dir
		// and copy it under the same name.
		AppPlatform.shareMsg("Share via", "My cube", "Look", named.getName());

		Intent chooser = awaitStarted();
		// The copy is expected at the root of external storage, under the requested name.
		File copy = new File(Environment.getExternalStorageDirectory(), named.getName());
		assertArrayEquals(Files.readAllBytes(named.toPath()), Files.readAllBytes(copy.toPath()));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream is expected as a file URI of the copy, not of the original in the private
		// files dir.
		assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("My cube", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareMsgWithAnUnmatchedNameSharesTheFirstFile() throws Exception {
		save("only.png", new byte[] {4, 5});
		// The name matches no saved file, so the test expects the first file listed to be copied,
		// still under the requested name.
		AppPlatform.shareMsg("Share via", "My cube", "Look", "missing.png");

		Intent send = awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		File copy = new File(Environment.getExternalStorageDirectory(), "missing.png");
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(copy.toPath()));
		assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareMsgWithNoExternalStorageStopsWithoutCrashing() throws Exception {
		save("a.png", new byte[] {1, 2});
		// Deleting the external storage directory makes the copy fail; assertTrue confirms that
		// the delete happened.
		assertTrue(Environment.getExternalStorageDirectory().delete());
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// The handler applies to the whole JVM, so it records an exception thrown on shareMsg's
		// own thread, which would never reach this test thread.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			// The threads alive before the call are noted, so only those started by shareMsg are
			// joined.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			AppPlatform.shareMsg("Share via", "My cube", "Look", "a.png");
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(thread)) {
					// Each join waits at most 5 seconds, so a thread that never ends cannot hold
					// the test forever.
					thread.join(5000);
				}
			}
		} finally {
			// Restored in finally, so later tests get the previous handler back even when the call
			// throws.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		// Expected: no exception escaped, and no chooser was started.
		assertNull(crash[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void moreOpensTheUrl() {
		// more is expected to start its VIEW intent at once on the calling thread, so this test
		// needs no polling.
		AppPlatform.more("https://example.com/games");

		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/games"), view.getData());
	}

	@Test
	public void rateOpensTheStorePage() {
		// rate takes no argument, so the store page it opens is fixed, and the test compares the
		// whole link.
		AppPlatform.rate();

		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("market://details?id=com.example.game"), view.getData());
	}

	@Test
	public void emailUsMailsSupportWithTitleAndText() {
		// The subject and body are expected to come from the arguments, while the recipient is
		// fixed; as with sharing, the mail is wrapped in a chooser.
		AppPlatform.emailUs("Hello", "A word");

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// EXTRA_EMAIL holds an array of addresses, hence assertArrayEquals.
		assertArrayEquals(new String[] {"support@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("A word", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private void save(String name, byte[] bytes) throws Exception {
		// Writes into the private files dir, where shareMsg is expected to look the file up by
		// name.
		try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), name))) {
			out.write(bytes);
		}
	}

	/** shareMsg starts its chooser from a thread of its own. */
	private Intent awaitStarted() throws InterruptedException {
		// Polls up to 200 times at 25 ms each, about 5 seconds in all, and stops at the first
		// intent found; each getNextStartedActivity call also removes the intent it returns.
		Intent started = null;
		for (int i = 0; i < 200 && started == null; i++) {
			Thread.sleep(25);
			started = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull("nothing started", started);
		return started;
	}
}
