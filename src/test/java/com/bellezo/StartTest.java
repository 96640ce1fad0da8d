/*
 * Checks start-up end to end. AppStart.run prints the guide pages and the home it reaches, every
 * manifest activity under com.bellezo.ui opens from a plain intent, and the API's config answer
 * carries the banks with their fields.
 */
package com.bellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.bellezo.api.BelleZoApi;
import com.bellezo.db.DBTools;
import com.bellezo.infobean.Config;
import com.bellezo.ui.AtyRecommend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheGuideThenHomeWithTheServiceFunds() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// UTF-8 is used both to print and to read back, so the Chinese fund name can be found in
		// the text.
		AtyRecommend home = AppStart.run(new PrintStream(out, true, StandardCharsets.UTF_8));
		String shown = out.toString(StandardCharsets.UTF_8);
		assertTrue(shown, shown.contains("guide page 1 of 3") && shown.contains("guide page 3 of 3"));
		// the data file's recommended fund, on the very first start
		assertTrue(shown, shown.contains("稳利货币 000330") && shown.contains("3.8760"));
		assertEquals(3, DBTools.queryFundInfo(home).size());
	}

	@Test
	public void everyScreenOfTheManifestOpens() throws Exception {
		// Funds are stored first so that screens reading them at setup find data.
		boolean[] loaded = new boolean[1];
		app().getApi().loadFundList(this, funds -> {
			DBTools.saveFundInfo(app(), funds);
			loaded[0] = true;
		}, () -> { throw new AssertionError(); });
		waitFor(() -> loaded[0]);
		ActivityInfo[] screens = app().getPackageManager()
				.getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		int opened = 0;
		for (ActivityInfo screen : screens) {
			// Only the app's own screens are counted, and the count of 23 fails as soon as one is
			// added or removed.
			if (screen.name.startsWith("com.bellezo.ui.")) {
				Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
				Robolectric.buildActivity(type, new Intent(app(), type)).setup();
				opened++;
			}
		}
		assertEquals(23, opened);
	}

	@Test
	public void apiReadsTheStartUpConfigFromTheFundService() {
		Config[] got = new Config[1];
		app().getApi().loadConfig(this, config -> got[0] = config, () -> { throw new AssertionError(); });
		waitFor(() -> got[0] != null);
		// All five banks come back, including the one the logo screen stores but home leaves
		// unlisted.
		assertEquals(5, got[0].getBanks().size());
		assertEquals("工商银行", got[0].getBanks().get(0).name);
		assertEquals("3", got[0].getBanks().get(0).flag);
		assertEquals("01020000", got[0].getBanks().get(0).code);
	}
}
