/*
 * Covers the start-up screens, home, fund detail, the prompt dialogs and the stored fund table.
 * The guide leads to the logo screen, which fetches the config, stores its banks and opens home.
 * Home shows the recommended fund from the funds stored in the database, and its tabs and title
 * icon depend on whether a user is logged in. The last tests call DBTools directly to pin down how
 * saved funds are replaced and which fund a lookup returns.
 */
package com.bellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellezo.db.DBTools;
import com.bellezo.infobean.BankInfo;
import com.bellezo.infobean.FundInfo;
import com.bellezo.ui.AtyGuide;
import com.bellezo.ui.AtyLogin;
import com.bellezo.ui.AtyLogo;
import com.bellezo.ui.AtyRecommend;
import com.bellezo.ui.AtyRecommendFundDetail;
import com.bellezo.ui.AtySet;
import com.bellezo.util.PreferenceCenter;
import com.bellezo.view.dialog.PromptDoubleDialog;
import com.bellezo.view.dialog.PromptOneDialog;
import com.solveza.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {
	/**
	 * Captured when the instance is created, which JUnit does for each test method, before any
	 * test changes the zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// The detail test pins the zone, so it is put back after every test.
		TimeZone.setDefault(zone);
	}

	private AtyRecommend home() {
		AtyRecommend home = Robolectric.buildActivity(AtyRecommend.class).setup().get();
		// Waits until three funds are stored and the recommended card's name is shown, the state
		// that later assertions read.
		waitFor(() -> DBTools.queryFundInfo(home).size() == 3 && text(home, R.id.tv_name).length() > 0);
		return home;
	}

	@Test
	public void guideOpensTheLogoOnlyOnATapLowOnTheLastPageAndOnce() {
		AtyGuide guide = Robolectric.buildActivity(AtyGuide.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// low is four fifths of the pager's height, the band where a tap can open the logo.
		float x = pager.getWidth() / 2, low = pager.getHeight() * 4 / 5;
		// On the first page a low tap opens nothing.
		tap(pager, x, low);
		pager.setCurrentItem(2, false);
		// On the last page (index 2), a tap at a quarter of the height and a low tap at x 10 open
		// nothing either, and the first-run flag stays set.
		tap(pager, x, pager.getHeight() / 4);
		tap(pager, 10, low);
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertTrue(PreferenceCenter.getInstance().isFirst(guide));

		// A low tap near the middle of the last page opens the logo, finishes the guide and clears
		// the first-run flag.
		tap(pager, x, low);
		AtyLogo logo = next(guide, AtyLogo.class);
		assertTrue(guide.isFinishing());
		assertFalse(PreferenceCenter.getInstance().isFirst(guide));
		// The logo's config answer opens home: take that start before the second guide's.
		waitFor(logo::isFinishing);
		next(logo, AtyRecommend.class);

		// With the flag cleared, a new guide goes straight to the logo on setup and finishes.
		AtyGuide again = Robolectric.buildActivity(AtyGuide.class).setup().get();
		next(again, AtyLogo.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void logoSavesTheConfigBanksThenOpensHome() {
		AtyLogo logo = Robolectric.buildActivity(AtyLogo.class).setup().get();
		// The loading dialog is the first dialog shown and must be dismissed by the time home is
		// started.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertEquals("加载中...", ((TextView) loading.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		assertFalse(loading.isShowing());
		next(logo, AtyRecommend.class);
		List<String> banks = new ArrayList<String>();
		for (BankInfo bank : DBTools.queryBankInfo(logo)) {
			banks.add(bank.name);
		}
		// the bank with isShow 0 is stored but not listed
		assertEquals(Arrays.asList("工商银行", "建设银行", "农业银行", "招商银行"), banks);
	}

	@Test
	public void logoGoesHomeWithAToastWhenTheServiceIsDown() {
		// Stopping the service makes the config request fail.
		service.stop();
		AtyLogo logo = Robolectric.buildActivity(AtyLogo.class).setup().get();
		waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		AtyRecommend home = next(logo, AtyRecommend.class);
		// The failed request stores no banks.
		assertTrue(DBTools.queryBankInfo(logo).isEmpty());
		// no fund stored: the card's rows open nothing
		click(home, R.id.linear_name);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homeTabsTitleIconAndBackFollowTheLogin() {
		AtyRecommend home = home();
		// Logged out, the my-fund tab is hidden and the title icon opens login.
		assertFalse(visible(home, R.id.re_myfund));
		assertEquals("首页", text(home, R.id.title_middle_text));
		click(home, R.id.title_right_image);
		next(home, AtyLogin.class);

		// Back on home asks for confirmation instead of closing.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("您确认要退出应用程序吗？", dialogMessage());

		// loggedIn ends with app().login(), so a new home shows the my-fund tab and its icon opens
		// settings.
		loggedIn("13800000001", "abc123");
		AtyRecommend logged = home();
		assertTrue(visible(logged, R.id.re_myfund));
		click(logged, R.id.title_right_image);
		next(logged, AtySet.class);
	}

	@Test
	public void recommendedCardBuysThroughLoginAndCallsTheClientPhone() {
		AtyRecommend home = home();
		// The name, seven-day rate and count come from the service's recommended fund.
		assertEquals("稳利货币 000330", text(home, R.id.tv_name));
		assertEquals("3.8760", text(home, R.id.tv_value));
		assertEquals("5", text(home, R.id.tv_num));
		// Buying while logged out leads to login.
		click(home, R.id.btn_profit);
		next(home, AtyLogin.class);
		click(home, R.id.linear_name);
		assertEquals("000330", shadowOf(home).getNextStartedActivity().getStringExtra("fdcode"));

		click(home, R.id.linear_phone);
		assertEquals("拨打客服电话", dialogMessage());
		// Confirming the phone prompt places the call.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:00012345678", call.getDataString());
	}

	@Test
	public void allFundsListsTheStoredFundsAndOpensOne() {
		AtyRecommend home = home();
		click(home, R.id.re_allfund);
		// Idles so the list tab's content is in place before the list is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.list_all_fund);
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is the third stored fund.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(AtyRecommendFundDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("000621", detail.getStringExtra("fdcode"));
	}

	@Test
	public void fundDetailShowsRatesAndItsThreeTabs() {
		// The update date is formatted in the default zone, so the zone is pinned for the date
		// assertion.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		home();
		AtyRecommendFundDetail detail = Robolectric.buildActivity(AtyRecommendFundDetail.class,
				new Intent(app(), AtyRecommendFundDetail.class).putExtra("fdcode", "000330")).setup().get();
		assertEquals("稳利货币", text(detail, R.id.title_middle_text));
		assertEquals("11.1", text(detail, R.id.tv_times));
		assertEquals("更新于2024-06-01", text(detail, R.id.tv_date));
		assertEquals("3.8760", text(detail, R.id.tv_seven));
		assertEquals("1.0456", text(detail, R.id.tv_value));
		assertEquals("T+2或T+3", text(detail, R.id.tv_term));
		assertEquals("示例稳利基金有限公司", text(detail, R.id.tv_company));

		LinearLayout tabs = (LinearLayout) detail.findViewById(R.id.common_tab);
		tabs.getChildAt(1).performClick();
		type(detail, R.id.et_money, "10000");
		type(detail, R.id.et_time, "0");
		click(detail, R.id.btn_cal);
		assertEquals("天数不能为0", dialogMessage());
		// A lone "." leaves the result blank instead of showing a dialog.
		type(detail, R.id.et_money, ".");
		type(detail, R.id.et_time, "30");
		click(detail, R.id.btn_cal);
		assertEquals("", text(detail, R.id.tv_value));
		type(detail, R.id.et_money, "10000");
		click(detail, R.id.btn_cal);
		// 32.30 matches 10000 × 3.8760% × 30 / 360, using the seven-day rate shown on the first
		// tab.
		assertEquals("32.30", text(detail, R.id.tv_value));
		assertEquals("2.92", text(detail, R.id.tv_rate));

		tabs.getChildAt(2).performClick();
		assertEquals("0", text(detail, R.id.tv_people));
		assertEquals("0.00", text(detail, R.id.tv_average));
		assertEquals("5", text(detail, R.id.tv_num));
	}

	@Test
	public void eachPromptSetsItsOwnViewsWhenAnotherWasCreatedSince() {
		// Two prompts of each kind are built before setMessage is called on the earlier one. The
		// text must land in that prompt's own view while the later prompt stays empty.
		PromptOneDialog one = PromptOneDialog.createDialog(app());
		PromptOneDialog later = PromptOneDialog.createDialog(app());
		one.setMessage("第一个");
		assertEquals("第一个", ((TextView) one.findViewById(R.id.tv_msg)).getText().toString());
		assertEquals("", ((TextView) later.findViewById(R.id.tv_msg)).getText().toString());
		PromptDoubleDialog two = PromptDoubleDialog.createDialog(app());
		PromptDoubleDialog.createDialog(app());
		two.setMessage("第二个");
		assertEquals("第二个", ((TextView) two.findViewById(R.id.tv_msg)).getText().toString());
	}

	/**
	 * Builds a fund with only the fields that the ranking and lookup assertions use.
	 */
	private static FundInfo fund(String code, String rate, int recommend) {
		FundInfo f = new FundInfo();
		f.fdcode = code;
		f.abbrev = "基金" + code;
		f.rate7Day = rate;
		f.recommend = recommend;
		return f;
	}

	@Test
	public void storedFundsAreReplacedWholeAndLookupsFallBackToTheTopFund() {
		// An empty table gives null for both lookups.
		assertNull(DBTools.queryFundRecommend(app()));
		assertNull(DBTools.queryFundInfo(app(), "000001"));
		DBTools.saveFundInfo(app(), Arrays.asList(fund("000001", "2.1", 0), fund("000002", "3.2", 1)));
		// A fund with recommend 1 is chosen even though its rate is not compared.
		assertEquals("000002", DBTools.queryFundRecommend(app()).fdcode);
		// Saving again replaces the rows: two remain, not four.
		DBTools.saveFundInfo(app(), Arrays.asList(fund("000003", "1.5", 0), fund("000004", "2.5", 0)));
		assertEquals(2, DBTools.queryFundInfo(app()).size());
		// none recommended, or an unknown code: the fund with the best 7-day rate
		assertEquals("000004", DBTools.queryFundRecommend(app()).fdcode);
		assertEquals("000004", DBTools.queryFundInfo(app(), "000002").fdcode);
		assertEquals("000003", DBTools.queryFundInfo(app(), "000003").fdcode);
		// rates are ranked as numbers, whatever their number of digits
		DBTools.saveFundInfo(app(), Arrays.asList(fund("000005", "9.2", 0), fund("000006", "10.5", 0)));
		// Compared as text, "9.2" would sort above "10.5"; here 10.5 wins.
		assertEquals("000006", DBTools.queryFundRecommend(app()).fdcode);
		// An empty list empties the table.
		DBTools.saveFundInfo(app(), new ArrayList<FundInfo>());
		assertTrue(DBTools.queryFundInfo(app()).isEmpty());
	}
}
