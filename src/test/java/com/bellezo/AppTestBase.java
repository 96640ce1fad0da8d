package com.bellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bellezo.api.BelleZoApi;
import com.bellezo.infobean.AccountInfo;
import com.bellezo.infobean.BoundInfo;
import com.bellezo.infobean.Card;
import com.bellezo.japplication.JApplication;
import com.solveza.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import fundservice.FundService;

/**
 * Runs each test against a fresh fund-service stand-in on 127.0.0.1, with the helpers a host
 * needs: waiting for answers, following started screens, reading dialogs and toasts.
 */
public abstract class AppTestBase {
	protected FundService service;

	@Before
	public void startService() throws Exception {
		service = FundService.start(0);
		System.setProperty("fundservice.url", service.url());
	}

	@After
	public void stopService() {
		service.stop();
	}

	protected static JApplication app() {
		return (JApplication) RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper, where Volley delivers, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the screen that the activity asked for, as the host would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** Clicks the button and expects its hint dialog to show the message. */
	protected static void hint(Activity a, int button, String expected) {
		click(a, button);
		assertEquals(expected, dialogMessage());
	}

	/** A tap at the view's own coordinates: down, then up 50 ms later. */
	protected static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The message of the dialog shown last, or null when none is showing. */
	protected static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		TextView msg = (TextView) d.findViewById(R.id.tv_msg);
		return msg == null ? null : msg.getText().toString();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Registers the number with the password through the app's API and logs it in. */
	protected AccountInfo loggedIn(String mobile, String pwd) {
		BelleZoApi api = app().getApi();
		boolean[] done = new boolean[1];
		AccountInfo[] user = new AccountInfo[1];
		BelleZoApi.ApiErrorListener fail = () -> { throw new AssertionError("network error"); };
		api.vcode(this, mobile, () -> done[0] = true, fail);
		waitFor(() -> done[0]);
		done[0] = false;
		api.register(this, service.lastCode(mobile), mobile, pwd, () -> done[0] = true, fail);
		waitFor(() -> done[0]);
		api.login(this, mobile, pwd, new BelleZoApi.LoginListener() {
			@Override
			public void onLoginOk(AccountInfo u) {
				user[0] = u;
			}

			@Override
			public void onLoginError(int error_no, String msg) {
				throw new AssertionError(msg);
			}
		}, fail);
		waitFor(() -> user[0] != null);
		app().login();
		return user[0];
	}

	/** Whether the service takes the number and password, asked through the app's API. */
	protected static boolean canLogin(String mobile, String pwd) {
		Boolean[] ok = new Boolean[1];
		app().getApi().login(new Object(), mobile, pwd, new BelleZoApi.LoginListener() {
			@Override
			public void onLoginOk(AccountInfo u) {
				ok[0] = true;
			}

			@Override
			public void onLoginError(int error_no, String msg) {
				ok[0] = false;
			}
		}, () -> { throw new AssertionError("network error"); });
		waitFor(() -> ok[0] != null);
		return ok[0];
	}

	/** Binds a card to the logged-in user through the app's API: order, then verification. */
	protected static void bindCard(String name, String id, String number) {
		Card card = new Card();
		card.username = name;
		card.identityno = id;
		card.card = number;
		card.bankname = "工商银行";
		card.bankserial = "01020000";
		BoundInfo[] order = new BoundInfo[1];
		boolean[] bound = new boolean[1];
		BelleZoApi api = app().getApi();
		api.boundCard(new Object(), card, new BelleZoApi.BoundCardListener() {
			@Override
			public void onBoundInfo(BoundInfo info) {
				order[0] = info;
			}

			@Override
			public void onBoundError(String msg) {
				throw new AssertionError(msg);
			}
		}, () -> { throw new AssertionError("network error"); });
		waitFor(() -> order[0] != null);
		api.boundCard2(new Object(), number, card.bankserial, order[0].merorderid, new BelleZoApi.BoundCard2Listener() {
			@Override
			public void onBounding() {
			}

			@Override
			public void onBoundOk() {
				bound[0] = true;
			}

			@Override
			public void onBoundError() {
				throw new AssertionError("refused");
			}
		}, () -> { throw new AssertionError("network error"); });
		waitFor(() -> bound[0]);
	}

	protected static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
