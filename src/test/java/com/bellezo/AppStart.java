package com.bellezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellezo.ui.AtyGuide;
import com.bellezo.ui.AtyRecommend;
import com.solveza.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;

/**
 * The app's start: Robolectric plays the Android host. It launches the manifest's launcher
 * screen with the application the manifest names, taps through the guide as a user would, follows
 * each screen the app starts and prints what it shows. The fund service is the one that
 * -Dfundservice.url names, left running; without it, the stand-in of stubs/, started and stopped here.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestBase {

	@Override
	@Before
	public void startService() throws Exception {
		if (System.getProperty("fundservice.url") == null) {
			super.startService();
		}
	}

	@Override
	@After
	public void stopService() {
		if (service != null) {
			super.stopService();
		}
	}

	@Test
	public void start() {
		run(System.out);
	}

	/** Runs the start and returns the home screen it reaches. */
	static AtyRecommend run(PrintStream out) {
		AtyGuide guide = Robolectric.buildActivity(AtyGuide.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			show(out, guide);
		}
		// a tap low in the middle of the last page
		tap(pager, pager.getWidth() / 2, pager.getHeight() * 4 / 5);
		Activity logo = next(guide, com.bellezo.ui.AtyLogo.class);
		show(out, logo);
		waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		AtyRecommend home = next(logo, AtyRecommend.class);
		waitFor(() -> text(home, R.id.tv_name).length() > 0);
		show(out, home);
		return home;
	}

	private static void show(PrintStream out, Activity a) {
		StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + " ==");
		describe(a.getWindow().getDecorView(), sb);
		out.println(sb);
	}

	private static void describe(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ViewPager) {
			ViewPager p = (ViewPager) v;
			sb.append("\n  guide page ").append(p.getCurrentItem() + 1).append(" of ").append(p.getAdapter().getCount());
		} else if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
			sb.append("\n  [").append(((EditText) v).getHint()).append("]");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("\n  ").append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				describe(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
