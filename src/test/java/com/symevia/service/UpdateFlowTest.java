/*
 * Drives the app-update flow: WelcomeActivity's RemindDialog prompt, the UpdateService download
 * with its overlay and notification, and the version check in NewAboutUsActivity, with
 * StandInServer supplying the advertised version and the APK. Each test resets the app statics and
 * seeds the server first, then resets both afterwards, so update info set by one test never
 * reaches the next. startWithoutIdling and runTasksUntil let a test step the main looper one task
 * at a time, so it can see the download part-way through and not only its end. waitForPrompt
 * blocks until the prompt is actually showing.
 */
package com.symevia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symevia.TestSupport;
import com.symevia.activity.NewAboutUsActivity;
import com.symevia.ctheadlines.R;
import com.symevia.preferences.PreferenceDao;
import com.symevia.view.main.MainActivity;
import com.symevia.view.news.dialog.UpdateVersionDialog;
import com.symevia.view.welcome.RemindDialog;
import com.symevia.view.welcome.WelcomeActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import techheadlines.StandInServer;

/** The update prompt and download, and the version parts of the user centre. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
	/**
	 * The download URL the server advertises; tests check that it arrives unchanged as the
	 * service's "url" extra and as the ACTION_VIEW data.
	 */
	private static final String APK = "http://news.example:8088/TechHeadLines/download/ctheadlines.apk";
	/**
	 * Robolectric's application, through which started activities, started and stopped services,
	 * and the notification manager are read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Reset before seeding, so statics left by an earlier test cannot change what this test's
		// activities see.
		TestSupport.resetAppStatics();
		TestSupport.serverWithSeed();
	}

	@After
	public void tearDown() {
		TestSupport.resetAppStatics();
		// Clears the update info the test set, so the next test's seed starts from the server's
		// default.
		StandInServer.reset();
	}

	@Test
	public void aNewerMajorMiddleOrLastVersionPromptsAndCancelOrBackDoWhatEachKindSays() {
		// A major, a middle and a last-number update. The loops expect the first two to kill the
		// process on either button, while "1.0.1" closes the prompt and goes on to MainActivity.
		String[] versions = { "2.0.0", "1.1.0", "1.0.1" };
		for (String version : versions) {
			// Button 0 taps the cancel button; button 1 sends a Back key to the dialog.
			for (int button = 0; button < 2; button++) {
				// Killed-process records would otherwise carry over from the previous round and
				// make wasKilled true regardless.
				ShadowProcess.clearKilledProcesses();
				StandInServer.setUpdateInfo(version, APK, "新版本 " + version);
				WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
				RemindDialog dialog = waitForPrompt();
				assertEquals("新版本 " + version,
						((TextView) dialog.findViewById(R.id.remind_center)).getText().toString());
				if (button == 0) {
					dialog.findViewById(R.id.cancleButton).performClick();
				} else {
					dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				}
				// Runs the work the click or key posted, such as finishing and starting the next
				// activity, before the assertions read its effects.
				shadowOf(Looper.getMainLooper()).idle();
				String what = version + (button == 0 ? " cancel" : " back");
				assertFalse(what, dialog.isShowing());
				assertTrue(what, welcome.isFinishing());
				boolean last = version.equals("1.0.1");
				assertEquals(what, !last, ShadowProcess.wasKilled(Process.myPid()));
				// getNextStartedActivity consumes the queue, so each round sees only the start it
				// caused. For "2.0.0" nothing is started and the expected name is null.
				Intent next = shadowOf(app).getNextStartedActivity();
				assertEquals(what, last ? MainActivity.class.getName() : null,
						next == null ? null : next.getComponent().getClassName());
			}
		}
		// an older version, though its middle and last numbers are higher, prompts nothing
		StandInServer.setUpdateInfo("0.9.9", APK, "旧版本");
		// No prompt: the welcome screen goes straight to MainActivity. The latest dialog is
		// whichever one was shown before, and it must not be showing.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TestSupport.waitForStart(MainActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sureDownloadsWithProgressThenTheSignatureCheckDeletesTheFileAndReportsAnError() {
		// A last-number update, so when the download fails the flow is expected to go on to
		// MainActivity and not close the app.
		StandInServer.setUpdateInfo("1.0.1", APK, "修复");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitForPrompt().findViewById(R.id.sureButton).performClick();
		// Tapping sure only queues the service start; the test builds the service itself from this
		// intent.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		assertEquals(APK, start.getStringExtra("url"));

		// Without idling, the download's messages wait on the main looper, so the first
		// notification can be caught before the later ones run.
		UpdateService service = startWithoutIdling(start);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1234 is the notification the test expects the service to post for the download.
		runTasksUntil(() -> shadowOf(nm).getNotification(1234) != null);
		Notification shown = shadowOf(nm).getNotification(1234);
		// The served file fails the signature check, which shows the "下载失败！" toast once the
		// background download ends.
		TestSupport.waitUntil("download error", () -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));

		// the overlay and the notification followed the download to its end
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.dlmain).getVisibility());
		assertEquals("下载中(100%)", ((TextView) welcome.findViewById(R.id.title)).getText().toString());
		assertEquals(100, ((ProgressBar) welcome.findViewById(R.id.progressBar)).getProgress());
		// contentView is a RemoteViews; applying it into a throwaway FrameLayout inflates real
		// views whose text and progress can be read. The test expects the notification captured at
		// first sight to read 100 by now.
		View view = shown.contentView.apply(app, new FrameLayout(app));
		assertEquals(app.getString(R.string.app_name), ((TextView) view.findViewById(R.id.appName)).getText().toString());
		assertEquals(100, ((ProgressBar) view.findViewById(R.id.progressBar)).getProgress());
		assertEquals("100%", ((TextView) view.findViewById(R.id.speedNum)).getText().toString());

		// refused: file deleted, notification gone, no installer, a last-number update goes on to main
		assertFalse(new File(Environment.getExternalStorageDirectory(), "cstorapk/ctheadlines.apk").exists());
		assertNull(shadowOf(nm).getNotification(1234));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Exactly one activity is started: a second queued start would fail this.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aMissingFileIsReportedAndBackDuringADownloadStopsTheService() {
		// a middle update whose file the server doesn't have: onErr closes the app
		StandInServer.setUpdateInfo("1.1.0", "http://news.example:8088/TechHeadLines/download/missing.apk", "缺文件");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitForPrompt().findViewById(R.id.sureButton).performClick();
		// The steps in between are not checked here, so the controller's startCommand, which idles
		// the looper, is enough.
		Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		TestSupport.waitUntil("download error", () -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(welcome.isFinishing());
		// No partial file may remain after a failed download.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "cstorapk/missing.apk").exists());
		assertNull(shadowOf(app).getNextStartedActivity());

		// a major update: Back once the download has begun stops the service and closes the app
		ShadowProcess.clearKilledProcesses();
		StandInServer.setUpdateInfo("2.0.0", APK, "大版本");
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitForPrompt().findViewById(R.id.sureButton).performClick();
		// Lets the click's posted work finish before the started-service intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		startWithoutIdling(shadowOf(app).getNextStartedService());
		View overlay = welcome.findViewById(R.id.bgView);
		// only the first message (the download's start) runs before Back
		runTasksUntil(() -> overlay.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Clears earlier toasts so the final wait sees only the toast from this download.
		ShadowToast.reset();
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(welcome.isFinishing());
		// lets the download thread end before the next test
		TestSupport.waitUntil("download end", () -> ShadowToast.showedToast("下载失败！"));
	}

	@Test
	public void theUserCentreChecksTheVersionOnOpenAndOnATapOfUpdate() {
		PreferenceDao.getInstans(app).putStringValue("FristGuide", "1");
		TestSupport.loginAs("13800000001");
		// the server has this version: "up to date" shows
		NewAboutUsActivity centre = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
		// With the seeded version the centre is expected to show the f_nomal view and hide f_text,
		// without opening any dialog.
		TestSupport.waitUntil("up to date", () -> centre.findViewById(R.id.f_nomal).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, centre.findViewById(R.id.f_text).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The body's "<xml>" marker is expected to appear in the dialog as a blank line:
		// "更快<xml>更稳" becomes "更快\n\n更稳".
		StandInServer.setUpdateInfo("1.2.0", APK, "更快<xml>更稳");
		NewAboutUsActivity old = Robolectric.buildActivity(NewAboutUsActivity.class).setup().get();
		TestSupport.toast("版本有点久了,快更新吧!");
		// An outdated version hides f_nomal; the dialog opens only after go_update is tapped.
		assertEquals(View.GONE, old.findViewById(R.id.f_nomal).getVisibility());
		old.findViewById(R.id.go_update).performClick();
		TestSupport.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
		UpdateVersionDialog dialog = (UpdateVersionDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新版本：1.2.0", ((TextView) dialog.findViewById(R.id.vers)).getText().toString());
		assertEquals("更快\n\n更稳", ((TextView) dialog.findViewById(R.id.newup)).getText().toString());
		dialog.findViewById(R.id.go_down).performClick();
		// go_down hands the APK URL to an ACTION_VIEW activity, not to UpdateService.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(APK, view.getDataString());
		// no_down only has to close the dialog.
		dialog.findViewById(R.id.no_down).performClick();
		assertFalse(dialog.isShowing());
	}

	/** Starts the service without its controller, which would idle the looper and run the whole download. */
	private static UpdateService startWithoutIdling(Intent start) {
		// The controller is used only to create the service. Calling onStartCommand directly skips
		// the looper idling that the controller's startCommand would do, so the download messages
		// stay queued for runTasksUntil.
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		return service;
	}

	/** Runs the main looper's tasks one at a time until the condition holds, for up to 20 s. */
	private static void runTasksUntil(BooleanSupplier condition) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// After 20 s the loop just returns with the condition false; the caller's next assertion
		// is what fails.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Between tasks the loop keeps polling, so messages posted later by the download
			// thread are still picked up before the deadline.
			if (!looper.isIdle()) {
				looper.runOneTask();
			}
		}
	}

	/** Waits for the update prompt WelcomeActivity shows once the server answers. */
	private static RemindDialog waitForPrompt() {
		// Both checks are needed because a dismissed dialog stays the latest one until another
		// replaces it.
		TestSupport.waitUntil("update prompt", () -> ShadowDialog.getLatestDialog() instanceof RemindDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (RemindDialog) ShadowDialog.getLatestDialog();
	}
}
