/*
 * Robolectric tests of the account screens against the fund service that AppTestBase provides.
 * They cover login, staying logged in across a restart, registration, password reset and change,
 * and the settings screen. Each test types and taps as a user would, expects the prompts in the
 * order the screen checks its fields, then checks the service's state and its request log.
 */
package com.bellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.bellezo.infobean.Card;
import com.bellezo.japplication.JApplication;
import com.bellezo.ui.AtyCardBound;
import com.bellezo.ui.AtyLogin;
import com.bellezo.ui.AtyPassChange;
import com.bellezo.ui.AtyPassReget;
import com.bellezo.ui.AtyPassReset;
import com.bellezo.ui.AtyRecommend;
import com.bellezo.ui.AtyRegisterFirst;
import com.bellezo.ui.AtyRegisterSecond;
import com.bellezo.ui.AtySet;
import com.bellezo.util.PreferenceCenter;
import com.solveza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {
	/**
	 * An 11-digit number starting 13, used as the account in every test.
	 */
	private static final String MOBILE = "13912345678";

	@Test
	public void loginChecksItsFieldsThenLogsInAndRemembersTheNumber() {
		// Logging out right after leaves an account with password abc123 while the app starts
		// logged out.
		loggedIn(MOBILE, "abc123");
		app().logout();
		AtyLogin login = Robolectric.buildActivity(AtyLogin.class).setup().get();
		hint(login, R.id.btn_login, "请填写完整信息");
		// Ten digits, so the length rule fails first.
		type(login, R.id.et_num, "1391234567");
		type(login, R.id.et_pass, "abc123");
		hint(login, R.id.btn_login, "手机号码长度应为11位");
		// The length is right but the second digit is 2, so the format message comes next.
		type(login, R.id.et_num, "12912345678");
		hint(login, R.id.btn_login, "手机号格式不正确");
		type(login, R.id.et_num, MOBILE);
		// Five characters fail the 6 to 18 length rule.
		type(login, R.id.et_pass, "abc12");
		hint(login, R.id.btn_login, "密码应为6-18位");
		assertFalse(app().isLogin());

		// This passes every local check, so the refusal comes from the service as a toast.
		type(login, R.id.et_pass, "abc124");
		click(login, R.id.btn_login);
		waitForToast("账号或密码不正确");
		type(login, R.id.et_pass, "abc123");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertTrue(app().isLogin());
		// passwords go in the requests' bodies, not their addresses
		assertTrue(service.requestLog().contains("POST /user/login_phone.php"));
		// abc12 is a prefix of both passwords tried, abc123 and abc124, so neither may appear in
		// the log.
		assertFalse(service.requestLog().toString().contains("abc12"));
		assertEquals(MOBILE, PreferenceCenter.getInstance().loadLoginNum(app()));
		assertEquals(MOBILE, text(Robolectric.buildActivity(AtyLogin.class).setup().get(), R.id.et_num));

		// The number field is not typed here: it holds the remembered number, and a login with the
		// toggle off clears the remembered number to blank.
		AtyLogin forget = Robolectric.buildActivity(AtyLogin.class).setup().get();
		((ToggleButton) forget.findViewById(R.id.toggle)).setChecked(false);
		type(forget, R.id.et_pass, "abc123");
		click(forget, R.id.btn_login);
		waitFor(forget::isFinishing);
		assertEquals("", PreferenceCenter.getInstance().loadLoginNum(app()));
	}

	@Test
	public void theSessionCookieOutlivesARestartUntilLogout() {
		loggedIn(MOBILE, "abc123");
		// Clearing the static flag and rerunning onCreate mimics a restart, so isLogin must rest
		// on stored state.
		JApplication.isHasLogin = false;
		app().onCreate();
		assertTrue(app().isLogin());
		AtySet set = Robolectric.buildActivity(AtySet.class).setup().get();
		waitFor(() -> text(set, R.id.tv_my_setting_account_mobile).length() > 0);

		click(set, R.id.btn_logout);
		assertTrue(set.isFinishing());
		// The same restart after logout finds no login.
		app().onCreate();
		assertFalse(app().isLogin());
	}

	@Test
	public void registerChecksTheNumberSendsACodeAndCreatesTheAccount() {
		AtyRegisterFirst first = Robolectric.buildActivity(AtyRegisterFirst.class).setup().get();
		hint(first, R.id.btn_next, "请输入手机号码");
		// Twelve digits fail the length rule.
		type(first, R.id.et_num, "139123456789");
		hint(first, R.id.btn_next, "手机号码长度应为11位");
		// An x among the digits fails the format rule.
		type(first, R.id.et_num, "19x12345678");
		hint(first, R.id.btn_next, "手机号格式不正确");
		type(first, R.id.et_num, MOBILE);
		// A valid number still stops at the unticked terms box.
		hint(first, R.id.btn_next, "请先确认您已阅读示例使用条款和隐私政策");
		((CheckBox) first.findViewById(R.id.check)).setChecked(true);
		click(first, R.id.btn_next);
		// The first screen hands the number on as the phoneNum extra, and that intent builds the
		// second screen.
		Intent intent = shadowOf(first).getNextStartedActivity();
		assertEquals(MOBILE, intent.getStringExtra("phoneNum"));

		AtyRegisterSecond second = Robolectric.buildActivity(AtyRegisterSecond.class, intent).setup().get();
		click(second, R.id.btn_send);
		// Waits for the sent code and for the send button's label to turn to resend.
		waitFor(() -> service.lastCode(MOBILE) != null && text(second, R.id.btn_send).startsWith("重发"));
		// Picks a code that differs from the sent one: 000000, or 111111 when 000000 was sent.
		type(second, R.id.et_code, "000000".equals(service.lastCode(MOBILE)) ? "111111" : "000000");
		type(second, R.id.et_pass, "abc123");
		click(second, R.id.btn_next);
		// A wrong code is reported with the network-error toast.
		waitForToast("网络错误");

		type(second, R.id.et_code, service.lastCode(MOBILE));
		click(second, R.id.btn_next);
		waitForToast("注册成功");
		next(second, AtyRecommend.class);
		assertTrue(canLogin(MOBILE, "abc123"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSentCode() {
		loggedIn(MOBILE, "abc123");
		AtyPassReget reget = Robolectric.buildActivity(AtyPassReget.class).setup().get();
		hint(reget, R.id.btn_next, "请输入手机号码");
		type(reget, R.id.et_num, "1391234567");
		hint(reget, R.id.btn_next, "手机号码长度应为11位");
		type(reget, R.id.et_num, MOBILE);
		click(reget, R.id.btn_next);
		AtyPassReset reset = next(reget, AtyPassReset.class);

		click(reset, R.id.btn_send);
		waitFor(() -> service.lastCode(MOBILE) != null);
		// The fields are checked in order: code, password, the repeat, the repeat's length, then
		// whether the two match.
		hint(reset, R.id.btn_confirm, "请输入验证码");
		type(reset, R.id.et_code, service.lastCode(MOBILE));
		hint(reset, R.id.btn_confirm, "请输入交易密码");
		type(reset, R.id.et_pass, "new123");
		hint(reset, R.id.btn_confirm, "请再次输入交易密码");
		type(reset, R.id.et_confirm_pass, "new12");
		hint(reset, R.id.btn_confirm, "密码应为6-18位");
		type(reset, R.id.et_confirm_pass, "new124");
		hint(reset, R.id.btn_confirm, "两次输入交易密码不一致");
		type(reset, R.id.et_confirm_pass, "new123");
		click(reset, R.id.btn_confirm);
		// Waits until the next screen is queued, the sign that the service has answered.
		waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
		assertEquals("修改成功", dialogMessage());
		next(reset, AtyRecommend.class);
		assertFalse(canLogin(MOBILE, "abc123"));
		assertTrue(canLogin(MOBILE, "new123"));
		assertFalse(service.requestLog().toString().contains("new123"));
	}

	@Test
	public void settingsShowTheMaskedAccountAndOpenTheirRows() {
		loggedIn(MOBILE, "abc123");
		AtySet set = Robolectric.buildActivity(AtySet.class).setup().get();
		waitFor(() -> text(set, R.id.tv_my_setting_account_mobile).length() > 0);
		// 13912345678 keeps its first three and last four digits, giving 139****5678.
		assertEquals("139****5678", text(set, R.id.tv_my_setting_account_mobile));
		assertEquals("", text(set, R.id.tv_real_name));
		click(set, R.id.rl_password_manage);
		next(set, AtyPassChange.class);
		click(set, R.id.rl_bind);
		next(set, AtyCardBound.class);

		bindCard("张三", "110101199003077758", "6222020000001234");
		// One card in cardlist makes the screen treat a card as bound.
		app().cardlist = new ArrayList<Card>();
		app().cardlist.add(new Card());
		AtySet bound = Robolectric.buildActivity(AtySet.class).setup().get();
		waitFor(() -> text(bound, R.id.tv_real_name).length() > 0);
		assertEquals("张三", text(bound, R.id.tv_real_name));
		// The 18-place id keeps four places at each end, with 18 - 8 = 10 stars between.
		assertEquals("1101**********7758", text(bound, R.id.tv_idno));
		click(bound, R.id.rl_bind);
		waitForToast("已绑定银行卡");
		// With a card bound, the bind row shows a toast and opens no screen.
		assertNull(shadowOf(bound).getNextStartedActivity());
	}

	@Test
	public void changePasswordChecksInOrderAndChangesItAtTheService() {
		loggedIn(MOBILE, "abc123");
		AtyPassChange change = Robolectric.buildActivity(AtyPassChange.class).setup().get();
		hint(change, R.id.btn_confirm, "请输入密码");
		type(change, R.id.et_my_oldpassword, "abc123");
		hint(change, R.id.btn_confirm, "请再次输入密码");
		type(change, R.id.et_my_newpassword, "new12");
		hint(change, R.id.btn_confirm, "密码应为6-18位");
		// The length is right but the underscore fails the letters-and-digits rule.
		type(change, R.id.et_my_newpassword, "new_123");
		hint(change, R.id.btn_confirm, "密码只能由6-18位字母或数字组成");
		type(change, R.id.et_my_newpassword, "new123");
		// An empty repeat does not match the new password.
		hint(change, R.id.btn_confirm, "两次输入交易密码不一致");
		type(change, R.id.et_my_confirm_password, "new123");
		// Every local check now passes, so the wrong old password is refused by the service and
		// the screen stays open.
		type(change, R.id.et_my_oldpassword, "abc124");
		click(change, R.id.btn_confirm);
		waitForToast("您输入的密码错误");
		assertFalse(change.isFinishing());

		type(change, R.id.et_my_oldpassword, "abc123");
		click(change, R.id.btn_confirm);
		waitForToast("修改成功");
		assertTrue(change.isFinishing());
		// The change reached the service, since the new password logs in.
		assertTrue(canLogin(MOBILE, "new123"));
		assertFalse(service.requestLog().toString().contains("new123"));
	}
}
