/*
 * Exercises the wallet's coin page and its bill records: a diamond-for-coin exchange, an exchange
 * whose follow-up balance read fails, and a refused charge-record request. Each test opens the
 * wallet from my page with a type=2 jump link and finds views by walking the whole view tree with
 * allViews. clickText and coinPage build on that walk, one to click by visible text and the other
 * to reach the helmet list. Server failures are set before the request they target is made.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.apistub.ApiStubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillTest extends AppRun.WithServer {

    // Job: wallet helmet exchange (coin page): 100 diamonds become 100 coins; the wallet's bills show the 100 diamonds spent.
    @Test
    public void helmetExchangeThenBills() throws Exception {
        Activity wallet = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/2/?type=2");
        // The first row of the helmet list carries the exchange, and the dialog opened next
        // confirms it.
        coinPage(wallet).getChildAt(0).findViewById(R.id.rl_exchange_root).performClick();
        AppRun.idle(300);
        // ShadowDialog returns the most recently shown dialog, which here is the exchange
        // confirmation opened by the row click.
        ShadowDialog.getLatestDialog().findViewById(R.id.dicegame_first_btn_start).performClick();
        AppRun.idle(1500);
        assertEquals(Long.valueOf(100), server.getState().gameCoins.get(10001));
        TextView coins = wallet.findViewById(R.id.tv_coin_value);
        assertEquals("100", coins.getText().toString());
        clickText(wallet, "账单");
        Activity bills = UserRun.next(3000);
        AppRun.idle(1000);
        assertTrue(bills instanceof BillRecordActivity && UserRun.shown(bills).contains("充值|消费"));
        clickText(bills, "消费");
        // The window is laid out again after switching to the consume tab, so that tab's rows
        // exist before the amount is read.
        UserRun.layOut(bills.getWindow().getDecorView());
        AppRun.idle(1500);
        assertEquals("100个", ((TextView) bills.findViewById(R.id.consume_diamond)).getText().toString());
    }

    // Rule: an exchange that went through ends the coin page's loading though the balances could
    // not be read again afterwards.
    @Test
    public void exchangeEndsTheLoadingWhenTheBalanceCannotBeRead() throws Exception {
        Activity wallet = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/2/?type=2");
        // Registered after the wallet has opened, so its first balance read succeeds and only the
        // read after the exchange throws; the coin assertion below shows that the exchange itself
        // still goes through.
        server.register("v1/user/user/items", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                throw new IllegalStateException("database down");
            }
        });
        coinPage(wallet).getChildAt(0).findViewById(R.id.rl_exchange_root).performClick();
        AppRun.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dicegame_first_btn_start).performClick();
        AppRun.idle(1500);
        assertEquals(Long.valueOf(100), server.getState().gameCoins.get(10001));
        assertEquals(View.GONE, ((MyWalletActivity) wallet).scoreFragment.getView().findViewById(R.id.ProgressBar).getVisibility());
    }

    // Rule: refused charge records show the server's message and end the charge page's loading.
    @Test
    public void refusedChargeRecordsEndTheLoading() throws Exception {
        // Set before the wallet opens, so the bill screen's first charge-record request is refused
        // with code 1001 and this message.
        server.failWith("v1/user/bill/rechargebill", 1001, "账单暂不可用");
        Activity wallet = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/2/?type=2");
        clickText(wallet, "账单");
        Activity bills = UserRun.next(3000);
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("账单暂不可用"));
        View chargePage = null;
        // Matches both the id and the charge-record text, so an empty tip with other text is not
        // taken; with no break, the last match wins.
        for (View v : allViews(bills.getWindow().getDecorView())) {
            if (v.getId() == R.id.record_empty_tips && "暂无充值记录".contentEquals(((TextView) v).getText())) {
                chargePage = v;
            }
        }
        // Climbs from the tip to the nearest ancestor that holds a ProgressBar, so the spinner
        // checked is the one closest to the charge page's tip.
        while (chargePage.findViewById(R.id.ProgressBar) == null) {
            chargePage = (View) chargePage.getParent();
        }
        assertEquals(View.GONE, chargePage.findViewById(R.id.ProgressBar).getVisibility());
    }

    /** The helmet list of the wallet's coin page, laid out. */
    static RecyclerView coinPage(Activity wallet) {
        // Walks the window in the order allViews gives and takes the first RecyclerView backed by
        // UserHelmetAdapter, laying it out before returning so that callers can read rows with
        // getChildAt.
        for (View v : allViews(wallet.getWindow().getDecorView())) {
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter()
                    instanceof com.soltarix.mktv.usercentre.adapter.UserHelmetAdapter) {
                UserRun.layOut(v);
                return (RecyclerView) v;
            }
        }
        // Reached only when no such list is in the window, which fails the calling test.
        throw new AssertionError("no helmet list");
    }

    /**
     * Returns a depth-first list in which each view comes before its children and children keep
     * index order; for a group with children A and B, where A holds C, the result is group, A, C,
     * B.
     */
    static java.util.List<View> allViews(View root) {
        java.util.List<View> out = new java.util.ArrayList<View>();
        out.add(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(allViews(g.getChildAt(i)));
            }
        }
        return out;
    }

    static void clickText(Activity activity, String text) {
        for (View v : allViews(activity.getWindow().getDecorView())) {
            // contentEquals compares the whole text, so a longer label that merely contains the
            // given text does not match, and only the first match in tree order is used.
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                // Climbs to the nearest ancestor that has a click listener; if none has one, the
                // climb stops at the top view, whose parent is not a View, and that view is
                // clicked.
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return;
            }
        }
        // Reached only when no text view in the window shows exactly this text.
        throw new AssertionError("no " + text);
    }
}
