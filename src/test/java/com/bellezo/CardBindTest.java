/*
 * Drives the card-binding screen against the fund service. One test runs with no banks loaded, one
 * walks the screen's input checks in order, and two send a bind order and then feed the payment
 * plugin's result back through the static value in Utils. A result of "0000", read on resume,
 * starts BoundCardService, whose polling thread is run to its end before the bound cards and
 * account details are read back; any other code shows a failure dialog. The helpers store the
 * config's banks before the screen is built, because the screen reads them on setup.
 */
package com.bellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bellezo.db.DBTools;
import com.bellezo.infobean.AccountInfo;
import com.bellezo.infobean.Card;
import com.bellezo.service.BoundCardService;
import com.bellezo.ui.AtyCardBound;
import com.bellezo.api.BelleZoApi;
import com.hxcr.chinapay.activity.Initialize;
import com.hxcr.chinapay.util.Utils;
import com.solveza.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardBindTest extends AppTestBase {
	/**
	 * The 16-digit card number used for the first binding; the printed-output check also looks for
	 * it.
	 */
	private static final String CARD = "6222020000001234";

	@After
	public void clearPayResult() {
		// The pay result is static, so a value left by one test would otherwise be read on resume
		// by a screen in a later test.
		Utils.setPayResult(null);
	}

	/**
	 * Fetches the config and stores its banks. Without this the screen shows the no-banks dialog,
	 * as the first test expects. It waits on the flag set in the success callback.
	 */
	private void loadBanks() {
		boolean[] saved = new boolean[1];
		app().getApi().loadConfig(this, config -> {
			DBTools.saveBankInfo(app(), config.getBanks());
			saved[0] = true;
		}, () -> { throw new AssertionError(); });
		waitFor(() -> saved[0]);
	}

	/**
	 * Opens the picker, clicks the row at that position and confirms. Position 0 is the first
	 * listed bank, whose serial the polling intent later carries.
	 */
	private static void pick(AtyCardBound screen, int bank) {
		click(screen, R.id.re_bank);
		ListView wheel = (ListView) screen.findViewById(R.id.wv_left);
		wheel.performItemClick(null, bank, bank);
		click(screen, R.id.btn_ok);
	}

	private static void hint(AtyCardBound screen, String expected) {
		hint(screen, R.id.btn_confirm, expected);
	}

	/**
	 * Pausing first makes the screen run onResume again, which is where it reads and clears the
	 * plugin's result.
	 */
	private static void resume(ActivityController<AtyCardBound> controller) {
		controller.pause().resume();
	}

	@Test
	public void withoutBanksTheScreenSaysSo() {
		// No loadBanks here, so the bank table is empty when the screen sets up.
		Robolectric.buildActivity(AtyCardBound.class).setup();
		assertEquals("暂无可支持银行", dialogMessage());
	}

	@Test
	public void theBankPickerAndTheChecksRunInTheCodesOrder() {
		loadBanks();
		AtyCardBound screen = Robolectric.buildActivity(AtyCardBound.class).setup().get();
		click(screen, R.id.re_bank);
		assertTrue(visible(screen, R.id.wheel));
		assertEquals(4, ((ListView) screen.findViewById(R.id.wv_left)).getAdapter().getCount());
		// Cancel hides the picker and leaves the bank label at its prompt.
		click(screen, R.id.btn_cancel);
		assertEquals(View.GONE, screen.findViewById(R.id.wheel).getVisibility());
		assertEquals("请选择银行", text(screen, R.id.tv_bank));

		// Each hint appears only once every earlier field passes: empty fields first, then name,
		// ID, card, bank and agreement.
		hint(screen, "请填写完整信息");
		type(screen, R.id.et_name, "Zhang");
		type(screen, R.id.et_id, "110101199003077757");
		type(screen, R.id.et_card, "622202000");
		hint(screen, "姓名格式错误");
		type(screen, R.id.et_name, "张三");
		hint(screen, "身份证号格式错误");
		// This ID differs from the rejected one only in its final check digit.
		type(screen, R.id.et_id, "110101199003077758");
		hint(screen, "银行卡输入有误");
		type(screen, R.id.et_card, CARD);
		hint(screen, "请选择开户行信息");
		pick(screen, 2);
		assertEquals("农业银行", text(screen, R.id.tv_bank));
		assertFalse(visible(screen, R.id.wheel));
		hint(screen, "请确认您已同意协议");
		((CheckBox) screen.findViewById(R.id.check)).setChecked(true);
		// Positions 2 and 3 get the web hint even with every field valid, while position 0 goes on
		// to an order in orderSent; no screen is started here.
		hint(screen, "请到网页端绑卡");
		pick(screen, 3);
		hint(screen, "请到网页端绑卡");
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	private AtyCardBound orderSent(ActivityController<AtyCardBound> controller, String card) {
		AtyCardBound screen = controller.get();
		type(screen, R.id.et_name, "张三");
		type(screen, R.id.et_id, "110101199003077758");
		type(screen, R.id.et_card, card);
		((CheckBox) screen.findViewById(R.id.check)).setChecked(true);
		pick(screen, 0);
		click(screen, R.id.btn_confirm);
		// peek leaves the started intent in place for the caller to take.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return screen;
	}

	/** Runs the polling service that the intent starts until its polling ends. */
	private static void poll(Intent start) throws InterruptedException {
		Robolectric.buildService(BoundCardService.class, start).create().startCommand(0, 1);
		// The service keeps its polling thread in a static field, read here by reflection so the
		// test can wait on it.
		Thread polling = ReflectionHelpers.getStaticField(BoundCardService.class, "thread");
		// the polling ends after its current pause once the service has answered
		long end = System.currentTimeMillis() + 12000;
		// Idling the main looper lets answers delivered there reach the service, while the thread
		// is joined in 50 ms slices for 12 s at most.
		while (polling.isAlive() && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			polling.join(50);
		}
		assertFalse(polling.isAlive());
	}

	private List<Card> cards() {
		List<Card>[] cards = new List[1];
		// The error callback does nothing, so a failed request leaves the list null and waitFor
		// times out.
		app().getApi().cardList(this, list -> cards[0] = list, () -> { });
		waitFor(() -> cards[0] != null);
		return cards[0];
	}

	@Test
	public void aQuickBankIsBoundThroughThePluginAndThePollingService() throws Exception {
		loggedIn("13912345678", "abc123");
		loadBanks();
		// Output is captured from before the screen is built, so the order request's printing is
		// included too.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		ActivityController<AtyCardBound> controller = Robolectric.buildActivity(AtyCardBound.class).setup();
		AtyCardBound screen = orderSent(controller, CARD);
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(Initialize.class.getName(), pay.getComponent().getClassName());
		String xml = pay.getStringExtra("xml");
		assertTrue(xml, xml.contains("<CpPay application=\"LunchPay.Req\">")
				&& xml.contains("<merchantId>808080000000001</merchantId>") && xml.contains("<env>PRODUCT</env>"));

		// the plugin stand-in closes unpaid: nothing happens
		assertTrue(Robolectric.buildActivity(Initialize.class, pay).setup().get().isFinishing());
		// Resuming with no result stored must start no service, show no dialog and keep the screen
		// open.
		resume(controller);
		assertNull(shadowOf(app()).getNextStartedService());
		assertNull(dialogMessage());
		assertFalse(screen.isFinishing());

		Utils.setPayResult("<respCode>0000</respCode>");
		resume(controller);
		// The screen consumed the result on resume.
		assertNull(Utils.getPayResult());
		Intent poll = shadowOf(app()).getNextStartedService();
		assertEquals(CARD, poll.getStringExtra("card"));
		assertEquals("01020000", poll.getStringExtra("bankserial"));
		try {
			poll(poll);
		} finally {
			// Restores stdout even when polling fails, so later tests print normally.
			System.setOut(out);
		}
		// the order and the polling print their calls, but not the card, id or name
		assertTrue(printed.toString().contains("chinapay_mobilebackverify.php"));
		// (?s) lets the dot cross line breaks, so the card, ID or name anywhere in the output
		// fails the test.
		assertFalse(printed.toString().matches("(?s).*(" + CARD + "|110101199003077758|张三).*"));

		List<Card> cards = cards();
		assertEquals(1, cards.size());
		assertEquals(CARD, cards.get(0).card);
		assertEquals("工商银行", cards.get(0).bankname);

		// Binding also stores the holder's name and ID on the account.
		AccountInfo[] me = new AccountInfo[1];
		app().getApi().userInfo(this, new BelleZoApi.AccountInfoListener() {
			@Override
			public void onAccountInfoOk(AccountInfo account) {
				me[0] = account;
			}

			@Override
			public void onAccountInfoError(int error_no, String msg) {
				throw new AssertionError(msg);
			}
		}, () -> { throw new AssertionError(); });
		waitFor(() -> me[0] != null);
		assertEquals("张三", me[0].getName());
		assertEquals("110101199003077758", me[0].getIdentity());

		// a second card in the same process is polled too
		ActivityController<AtyCardBound> second = Robolectric.buildActivity(AtyCardBound.class).setup();
		// A second card shows that polling starts again in the same process, with a new thread in
		// the static field.
		orderSent(second, "6222020000005678");
		Utils.setPayResult("<respCode>0000</respCode>");
		resume(second);
		poll(shadowOf(app()).getNextStartedService());
		assertEquals(2, cards().size());
	}

	@Test
	public void anyOtherPluginResultFailsTheBinding() {
		loggedIn("13912345678", "abc123");
		loadBanks();
		ActivityController<AtyCardBound> controller = Robolectric.buildActivity(AtyCardBound.class).setup();
		orderSent(controller, CARD);
		// "1001", like any code other than "0000", fails the binding.
		Utils.setPayResult("<respCode>1001</respCode>");
		resume(controller);
		assertEquals("认证失败", dialogMessage());
		assertNull(Utils.getPayResult());
		assertNull(shadowOf(app()).getNextStartedService());
	}
}
