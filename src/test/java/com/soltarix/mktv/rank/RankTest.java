package com.soltarix.mktv.rank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.UserRun;
import com.soltarix.mktv.view.TreasureHtml5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rank pages (ranking/RankNavigator) that a user's page opens. */
@RunWith(RobolectricTestRunner.class)
public class RankTest extends AppRun.WithServer {

    // Job: a user's charm opens the charm rank page of that user on the servertype's rank host.
    @Test
    public void charmOpensTheUsersCharmRank() throws Exception {
        Activity page = UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:10002");
        page.findViewById(R.id.ll_charm).performClick();
        Intent next = AppRun.nextScreen(1000);
        assertEquals(TreasureHtml5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("魅力榜", next.getStringExtra("title"));
        assertEquals("https://h5.example/app_bang/#/user/10002/tab/1/tabs/2", next.getStringExtra("url"));
    }
}
