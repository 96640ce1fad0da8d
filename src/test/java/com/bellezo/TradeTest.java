/*
 * Exercises buying, holding, redeeming and revoking a fund on a logged-in account with a bound
 * card. It checks each screen's input hints, the service's answers, and how result codes close the
 * screens of a purchase chain. homeWithCard registers, binds a card and waits for home to finish
 * loading. buy places an order straight from the confirm screen, so that later holdings and trade
 * rows have data to show. Three tests check the trade row adapter, the fail and success screens,
 * and the revoke screen, each built straight from extras.
 */
package com.bellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellezo.adapter.FundTradeAdapter;
import com.bellezo.infobean.Trade;
import com.bellezo.ui.AtyFundPurchase;
import com.bellezo.ui.AtyFundPurchaseConfirm;
import com.bellezo.ui.AtyFundPurchaseFail;
import com.bellezo.ui.AtyFundPurchaseSucceed;
import com.bellezo.ui.AtyFundRedeem;
import com.bellezo.ui.AtyFundRedeemFail;
import com.bellezo.ui.AtyFundRedeemSucceed;
import com.bellezo.ui.AtyFundRevoke;
import com.bellezo.ui.AtyFundRevokeFail;
import com.bellezo.ui.AtyFundRevokeSucceed;
import com.bellezo.ui.AtyMyFundDetail;
import com.bellezo.ui.AtyRecommend;
import com.solveza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TradeTest extends AppTestBase {
	/**
	 * The bound card, shown masked as 6222********1234 and by its last four digits in trade rows.
	 */
	private static final String CARD = "6222020000001234";

	/** A logged-in user with a bound card on a home screen that has loaded funds and cards. */
	private AtyRecommend homeWithCard() {
		loggedIn("13912345678", "abc123");
		bindCard("张三", "110101199003077758", CARD);
		AtyRecommend home = Robolectric.buildActivity(AtyRecommend.class).setup().get();
		// Waits for the app's single card, the fund name and an enabled buy button before purchase
		// is opened.
		waitFor(() -> app().cardlist.size() == 1 && text(home, R.id.tv_name).length() > 0
				&& home.findViewById(R.id.btn_profit).isEnabled());
		return home;
	}

	private static <T extends Activity> T start(Class<T> type, Intent extras) {
		// Copies the given extras into an intent aimed at the screen class, so a test can open a
		// screen without walking there.
		return Robolectric.buildActivity(type, new Intent(extras).setClass(app(), type)).setup().get();
	}

	private static void buy(String amount, String card) {
		// Orders the amount on fund 000330 with the right password, then waits until the confirm
		// screen starts its next screen, which follows the service's answer.
		AtyFundPurchaseConfirm confirm = start(AtyFundPurchaseConfirm.class, new Intent().putExtra("fundCode", "000330")
				.putExtra("money", amount).putExtra("card", card).putExtra("bank", "工商银行"));
		type(confirm, R.id.et_pass, "abc123");
		click(confirm, R.id.btn_confirm);
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
	}

	@Test
	public void purchaseChecksTheAmountAndPasswordAndReturnsDownTheChain() {
		AtyRecommend home = homeWithCard();
		click(home, R.id.btn_profit);
		AtyFundPurchase purchase = next(home, AtyFundPurchase.class);
		waitFor(() -> text(purchase, R.id.tv_bank).length() > 0);
		assertEquals("6222********1234 工商银行", text(purchase, R.id.tv_bank));
		assertEquals("稳利货币", text(purchase, R.id.tv_name));
		hint(purchase, R.id.btn_next, "请输入充值金额");
		type(purchase, R.id.et_money, ".");
		// Empty and "." amounts give the same hint.
		hint(purchase, R.id.btn_next, "请输入充值金额");
		type(purchase, R.id.et_money, "1000001");
		// 1000001 is over the limit of one million; 999 is below the fund's minimum, while 2000
		// passes.
		hint(purchase, R.id.btn_next, "充值金额不能大于100万");
		type(purchase, R.id.et_money, "999");
		hint(purchase, R.id.btn_next, "充值金额不得低于起购金额");
		type(purchase, R.id.et_money, "2000");
		click(purchase, R.id.btn_next);
		Intent toConfirm = shadowOf(purchase).getNextStartedActivity();
		AtyFundPurchaseConfirm confirm = Robolectric.buildActivity(AtyFundPurchaseConfirm.class, toConfirm).setup().get();
		assertEquals("2000", text(confirm, R.id.tv_money));
		assertEquals("6222********1234 工商银行", text(confirm, R.id.tv_card));

		// The password is checked on the screen in this order: empty, wrong length, then
		// characters other than letters and digits.
		hint(confirm, R.id.btn_confirm, "请输入登录密码");
		type(confirm, R.id.et_pass, "abc12");
		hint(confirm, R.id.btn_confirm, "登录密码应为6-18位");
		type(confirm, R.id.et_pass, "abc-123");
		hint(confirm, R.id.btn_confirm, "密码只能由6-18位字母或数字组成");
		type(confirm, R.id.et_pass, "abc124");
		click(confirm, R.id.btn_confirm);
		// A password of valid form but the wrong value is refused by the service with a toast.
		waitForToast("密码错误");
		type(confirm, R.id.et_pass, "abc123");
		click(confirm, R.id.btn_confirm);
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent toSucceed = shadowOf(confirm).getNextStartedActivity();
		// the trade password goes in the request's body, not its address
		assertTrue(service.requestLog().contains("POST /fund/subscript.php"));
		// "abc12" is a prefix of both passwords sent, so neither one may appear in the logged
		// requests.
		assertFalse(service.requestLog().toString().contains("abc12"));
		AtyFundPurchaseSucceed succeed = Robolectric.buildActivity(AtyFundPurchaseSucceed.class, toSucceed).setup().get();
		// Return sets result 1. Passing that result back finishes the confirm screen, and the
		// confirm screen's result then finishes purchase, so the whole chain closes.
		click(succeed, R.id.btn_return);
		assertEquals(1, shadowOf(succeed).getResultCode());
		shadowOf(confirm).receiveResult(toSucceed, 1, null);
		assertTrue(confirm.isFinishing());
		shadowOf(purchase).receiveResult(toConfirm, 1, null);
		assertTrue(purchase.isFinishing());

		// A card not bound to the user is refused by the service; this intent also carries no bank
		// extra.
		AtyFundPurchaseConfirm otherCard = start(AtyFundPurchaseConfirm.class, new Intent().putExtra("fundCode", "000330")
				.putExtra("money", "2000").putExtra("card", "6222020000009999"));
		type(otherCard, R.id.et_pass, "abc123");
		click(otherCard, R.id.btn_confirm);
		waitForToast("银行卡不存在");
	}

	@Test
	public void myFundsShowTotalsHoldingsAndTradesThenDetailBuysAndRedeems() {
		AtyRecommend home = homeWithCard();
		click(home, R.id.re_myfund);
		// Before any purchase the totals are zero and the empty-holdings view shows.
		waitFor(() -> "0.00".equals(text(home, R.id.tv_property)));
		assertTrue(visible(home, R.id.hold_none));
		assertFalse(visible(home, R.id.hold_list));

		// Buys 2000 through the bound card.
		buy("2000", CARD);
		// Only visible() idles, so the fund list has not been shown yet: wait until it replaces this tab.
		ActivityController<AtyRecommend> starting = Robolectric.buildActivity(AtyRecommend.class).create().start().postCreate(null).resume();
		// The fragment in place before visible() runs, kept to detect when home swaps in the fund
		// list.
		Fragment first = starting.get().getSupportFragmentManager().findFragmentById(R.id.content);
		AtyRecommend again = starting.visible().get();
		waitFor(() -> again.getSupportFragmentManager().findFragmentById(R.id.content) != first);
		click(again, R.id.re_myfund);
		// Waits for the new holding's total, which the purchase made 2000.00.
		waitFor(() -> "2000.00".equals(text(again, R.id.tv_property)) && visible(again, R.id.hold_list));
		assertEquals("0.00", text(again, R.id.tv_income));
		ListView holds = (ListView) again.findViewById(R.id.hold_list);
		assertEquals(1, holds.getAdapter().getCount());
		View row = holds.getAdapter().getView(0, null, holds);
		assertEquals("稳利货币", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("2000.00", ((TextView) row.findViewById(R.id.tv_share)).getText().toString());
		// With a net value of 1.0000, the value equals the share count.
		assertEquals("1.0000", ((TextView) row.findViewById(R.id.tv_netvalue)).getText().toString());
		assertEquals("2000.00", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
		click(again, R.id.btn_trade);
		waitFor(() -> visible(again, R.id.trade_list));
		ListView trades = (ListView) again.findViewById(R.id.trade_list);
		View trade = trades.getAdapter().getView(0, null, trades);
		assertEquals("申购", ((TextView) trade.findViewById(R.id.tv_operate)).getText().toString());
		// A purchase row shows the sum with a plus sign and the card's last four digits.
		assertEquals("+2000.00", ((TextView) trade.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("1234", ((TextView) trade.findViewById(R.id.tv_card)).getText().toString());

		holds.performItemClick(null, 0, 0);
		AtyMyFundDetail detail = next(again, AtyMyFundDetail.class);
		waitFor(() -> text(detail, R.id.tv_share).length() > 0);
		assertEquals("稳利货币", text(detail, R.id.title_middle_text));
		assertEquals("2000.00", text(detail, R.id.tv_share));
		assertEquals("0.00", text(detail, R.id.tv_income));
		assertEquals(1, ((ListView) detail.findViewById(R.id.hold_list)).getAdapter().getCount());
		click(detail, R.id.btn_buy);
		assertEquals("000330", next(detail, AtyFundPurchase.class).getIntent().getStringExtra("fdcode"));
		click(detail, R.id.btn_get);
		AtyFundRedeem redeem = next(detail, AtyFundRedeem.class);
		waitFor(() -> text(redeem, R.id.tv_bank).length() > 0);
		assertEquals("6222********1234 工商银行", text(redeem, R.id.tv_bank));

		// With nothing filled in, next asks for every field.
		hint(redeem, R.id.btn_next, "请填写完整信息");
		// The all button fills in every redeemable share, 2000.00 here.
		click(redeem, R.id.btn_all);
		assertEquals("2000.00", text(redeem, R.id.et_share));
		type(redeem, R.id.et_pass, "abc12");
		hint(redeem, R.id.btn_next, "密码应为6-18位");
		type(redeem, R.id.et_pass, "abc 123");
		hint(redeem, R.id.btn_next, "密码只能由6-18位字母或数字组成");
		type(redeem, R.id.et_pass, "abc123");
		type(redeem, R.id.et_share, "500");
		// Redeeming 500 leaves 1500, so asking for 1600 next is refused for too few shares.
		click(redeem, R.id.btn_next);
		waitForToast("赎回提交成功");
		type(redeem, R.id.et_share, "1600");
		click(redeem, R.id.btn_next);
		waitForToast("可赎回份额不足");
		assertTrue(service.requestLog().contains("POST /fund/redemp.php"));
		// The correct password is absent from the logged requests as well.
		assertFalse(service.requestLog().toString().contains("abc123"));

		// A fresh detail screen reloads the holding, and the all button now offers 1500.00.
		AtyMyFundDetail later = start(AtyMyFundDetail.class, detail.getIntent());
		waitFor(() -> text(later, R.id.tv_share).length() > 0);
		click(later, R.id.btn_get);
		AtyFundRedeem redeemAgain = next(later, AtyFundRedeem.class);
		click(redeemAgain, R.id.btn_all);
		assertEquals("1500.00", text(redeemAgain, R.id.et_share));

		// held through two cards: 全部 takes what both can redeem
		bindCard("张三", "110101199003077758", "6222020000005678");
		// A second card buys 1000, so the holding shows 3000.00 and the all button offers 1500 +
		// 1000 = 2500.00.
		buy("1000", "6222020000005678");
		AtyMyFundDetail twoCards = start(AtyMyFundDetail.class, detail.getIntent());
		waitFor(() -> "3000.00".equals(text(twoCards, R.id.tv_share)));
		click(twoCards, R.id.btn_get);
		AtyFundRedeem redeemBoth = next(twoCards, AtyFundRedeem.class);
		click(redeemBoth, R.id.btn_all);
		assertEquals("2500.00", text(redeemBoth, R.id.et_share));
	}

	private static Trade trade(String operate, String state) {
		// Builds a trade with a fixed sum and share count, so rows differ only by operate and
		// state.
		Trade t = new Trade();
		t.operate = operate;
		t.state = state;
		t.sum = "100.00";
		t.shares = 50f;
		t.card = CARD;
		return t;
	}

	@Test
	public void tradeRowsTakeTheirSignColourAndLabelFromOperateAndState() {
		List<Trade> list = new ArrayList<Trade>(Arrays.asList(trade("1", "1"), trade("2", "2"), trade("1", "3"),
				trade("2", "4"), trade("1", "5"), trade("9", "7")));
		FundTradeAdapter adapter = new FundTradeAdapter(app(), list);
		// Operate 1 shows the sum with a plus and operate 2 the shares with a minus (50f prints as
		// 50.0); an unknown operate gets the purchase label with no sign. States 1 and 2 show in
		// progress, 3 success, 4 failure and 5 revoked, and 7 falls back to the purchase
		// in-progress label.
		String[][] expected = { { "申购", "+100.00", "(申购中)" }, { "赎回", "-50.0", "(赎回中)" },
				{ "申购", "+100.00", "(成功)" }, { "赎回", "-50.0", "(失败)" }, { "申购", "+100.00", "(撤单)" },
				{ "申购", "100.00", "(申购中)" } };
		int green = app().getResources().getColor(R.drawable.green), red = app().getResources().getColor(R.drawable.red);
		for (int i = 0; i < expected.length; i++) {
			View row = adapter.getView(i, null, null);
			TextView money = (TextView) row.findViewById(R.id.tv_money);
			TextView state = (TextView) row.findViewById(R.id.tv_state);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tv_operate)).getText().toString());
			assertEquals(expected[i][1], money.getText().toString());
			assertEquals(expected[i][2], state.getText().toString());
			// In these rows money is red for redemptions and green otherwise; the state is red for
			// the failure and revoked rows, indexes 3 and 4.
			assertEquals(list.get(i).operate.equals("2") ? red : green, money.getCurrentTextColor());
			assertEquals(i == 3 || i == 4 ? red : green, state.getCurrentTextColor());
		}
		// a recycled row keeps nothing of the trade it showed before
		list.add(trade("", ""));
		// Row 6 reuses row 0's view, so its empty operate and state must clear every label instead
		// of keeping row 0's text.
		View reused = adapter.getView(6, adapter.getView(0, null, null), null);
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_operate)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_state)).getText().toString());
	}

	@Test
	public void failScreensShowTheReasonCallAndReturnButBlockBack() {
		for (Class<? extends Activity> type : Arrays.asList(AtyFundPurchaseFail.class, AtyFundRedeemFail.class,
				AtyFundRevokeFail.class)) {
			Activity fail = start(type, new Intent().putExtra("reason", "银行卡余额不足"));
			// Each fail screen puts its label in front of the reason extra.
			assertEquals("未成功原因：银行卡余额不足", text(fail, R.id.tv_reason));
			// Back is consumed: onKeyDown returns true and the screen stays open.
			assertTrue(fail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertFalse(fail.isFinishing());
			click(fail, R.id.linear_phone);
			assertEquals("拨打客服电话", dialogMessage());
			click(fail, R.id.linear_myfund);
			// Going to my funds finishes with result 0, unlike the result 1 that the purchase
			// success screen returns.
			assertEquals(0, shadowOf(fail).getResultCode());
			assertTrue(fail.isFinishing());
		}
		// Without a reason extra only the label shows.
		assertEquals("未成功原因：", text(start(AtyFundPurchaseFail.class, new Intent()), R.id.tv_reason));
	}

	@Test
	public void succeedScreensCloseFromEachRowButNotOnBack() {
		for (Class<? extends Activity> type : Arrays.asList(AtyFundRedeemSucceed.class, AtyFundRevokeSucceed.class)) {
			for (int row : new int[] { R.id.linear_detail, R.id.linear_recommend, R.id.linear_all }) {
				// A new screen is built for each row, since each click finishes the screen it
				// uses.
				Activity done = start(type, new Intent());
				assertTrue(done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
				assertFalse(done.isFinishing());
				click(done, row);
				assertEquals(0, shadowOf(done).getResultCode());
				assertTrue(done.isFinishing());
			}
		}
	}

	@Test
	public void revokeShowsTheOrderAndChecksThePassword() {
		AtyFundRevoke revoke = start(AtyFundRevoke.class, new Intent().putExtra("abbrev", "稳利货币")
				.putExtra("sum", "2000.00").putExtra("bank", "工商银行"));
		assertEquals("稳利货币", text(revoke, R.id.tv_name));
		// The sum extra is shown with a unit appended.
		assertEquals("2000.00元", text(revoke, R.id.tv_money));
		assertEquals("工商银行", text(revoke, R.id.tv_card));
		hint(revoke, R.id.btn_confirm, "请输入密码");
		type(revoke, R.id.et_pass, "abc12");
		hint(revoke, R.id.btn_confirm, "密码应为6-18位");
		type(revoke, R.id.et_pass, "abc_123");
		hint(revoke, R.id.btn_confirm, "密码只能由6-18位字母或数字组成");
		// The hint dialog is dismissed, so dialogMessage returns null unless the valid password
		// brings up a new one.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		type(revoke, R.id.et_pass, "abc123");
		click(revoke, R.id.btn_confirm);
		// A valid password brings up no hint.
		assertNull(dialogMessage());
	}
}
