/*
 * Robolectric tests drive the dashboard's articles tab against the HTTP server held by
 * ApiStandInRule. They cover four paths: a first load behind the progress loader, a cached list
 * shown at once and then replaced, the server's own message when it reports no articles, and a
 * server that stops answering. They also bind adapter view holders by hand to check that a holder
 * reused for a full row shows its slots again. Tests that must observe state before the answer
 * arrives hold the server's monitor and release it afterwards. They then poll with
 * ApiStandInRule.waitFor.
 */
package com.zallevik.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptArticalView;
import com.zallevik.app.model.Model_Articles;
import com.zallevik.app.retrofit.JSONHelper;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CustomProgressLoader;
import com.zallevik.app.view.ViewDashboardScreen;
import com.zallevik.app.view.ViewSignUpScreenTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The articles tab of the dashboard, for a guest. */
@RunWith(RobolectricTestRunner.class)
public class FragArticleW2Test {
    /**
     * The rule's server field is the object these tests lock, stop and read.
     */
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    /** Opens the dashboard on its articles tab; the dashboard's own home tab has answered first. */
    public static ViewDashboardScreen openArticlesTab() {
        // setup() takes the activity through create, start and resume, so the dashboard's default
        // tab has already started its own request.
        ViewDashboardScreen d = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        // mBottomNav is a static field, so this acts on the navigation bar of the most recently
        // created dashboard.
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_articles);
        // Draining the main looper commits the tab's fragment transaction; without it the articles
        // views would not be attached yet.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /**
     * Returns null if called before the articles tab's view has been inflated.
     */
    public static RecyclerView list(ViewDashboardScreen d) {
        return (RecyclerView) d.findViewById(R.id.recyclerArticles);
    }

    @Test
    public void withoutCacheLoadsWithLoaderCachesAndAlternatesRows() {
        // Declared outside the synchronized block so the activity is still reachable after the
        // lock is released.
        ViewDashboardScreen d;
        // The stand-in answers one request at a time under its own lock: held, the answer waits.
        synchronized (api.server) {
            d = openArticlesTab();
            // With the answer held back and nothing cached, the only way the loader can be up is
            // that the tab showed it before requesting.
            assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressLoader);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        RecyclerView rv = list(d);
        // A non-null adapter shows that the answer arrived and was bound.
        ApiStandInRule.waitFor(() -> rv.getAdapter() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server's four articles are written to the prefs cache but yield only two adapter
        // rows, so one row can carry several articles.
        assertEquals(4, CM.ReadArticlesPrefs(d).size());
        assertEquals(2, rv.getAdapter().getItemCount());
        // Measuring and laying out makes the RecyclerView create its child views; before this,
        // getChildAt returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 1200);
        // Row 0 is inflated from the layout holding row2_ ids and row 1 from the one holding row_
        // ids, which shows the two layouts alternate.
        assertNotNull(rv.getChildAt(0).findViewById(R.id.row2_imgLeft));
        assertNotNull(rv.getChildAt(1).findViewById(R.id.row_imgLeftUp));
    }

    @Test
    public void cachedListShowsAtOnceThenRefreshesAndPullRefreshes() throws Exception {
        // Seeds the prefs cache with a single article before the tab opens, so the tab has
        // something to show without the network.
        CM.SaveArticlesPrefs(RuntimeEnvironment.getApplication(),
                JSONHelper.parseGetArticlesResponse("{\"modelArticlesArrayList\":[{\"image\":\"a.png\",\"type\":\"image\"}]}"));
        ViewDashboardScreen d;
        synchronized (api.server) {
            d = openArticlesTab();
            // While the lock is held, the one cached article is already bound and no dialog was
            // ever shown, so a cached list skips the loader.
            assertEquals(1, list(d).getAdapter().getItemCount());
            assertNull(ShadowDialog.getLatestDialog());
        }
        RecyclerView rv = list(d);
        // Going from one row to two shows the network answer replaced the cached list, and the
        // cache now holds four articles.
        ApiStandInRule.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(4, CM.ReadArticlesPrefs(d).size());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) d.findViewById(R.id.swipeRefreshLayoutArticles);
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // it is read by reflection to fire a pull-to-refresh without a touch gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        RecyclerView.Adapter before = rv.getAdapter();
        // Turning the spinner on first means the wait below only ends when the fragment itself
        // turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        ApiStandInRule.waitFor(() -> !swipe.isRefreshing());
        // Each refresh sets a new adapter instance rather than updating the old one.
        assertNotSame(before, rv.getAdapter());
    }

    @Test
    public void noArticlesShowsTheServersMessage() throws Exception {
        // The rule's server is stopped so a replacement can bind the same address and port.
        api.server.stop();
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 8099), 0);
        empty.createContext("/", ex -> {
            // The body reports status Failed with a msg, which the tab is expected to show
            // verbatim.
            byte[] b = "{\"status\":\"Failed\",\"errorcode\":\"0\",\"msg\":\"No articles yet\"}".getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the content length, because the body is written in
            // one piece.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        empty.start();
        try {
            ViewDashboardScreen d = openArticlesTab();
            TextView msg = (TextView) d.findViewById(R.id.tvNoArticles);
            ApiStandInRule.waitFor(() -> msg.getText().toString().equals("No articles yet"));
            assertTrue(msg.isShown());
        } finally {
            // stop(0) frees the port at once so later tests can bind it again.
            empty.stop(0);
        }
    }

    @Test
    public void fullRowBoundInAShortLastRowsHolderShowsAllItsSlots() {
        ViewDashboardScreen d = openArticlesTab();
        // Ten identical image articles, built as JSON and parsed by the app's own parser.
        StringBuilder json = new StringBuilder("{\"modelArticlesArrayList\":[{\"image\":\"a.png\",\"type\":\"image\"}");
        for (int i = 1; i < 10; i++) json.append(",{\"image\":\"a.png\",\"type\":\"image\"}");
        ArrayList<Model_Articles> ten = JSONHelper.parseGetArticlesResponse(json + "]}");
        // seven is a separate list holding the first seven articles, so the two adapters differ
        // only in how many articles their last row has.
        AdptArticalView all = new AdptArticalView(d, ten), seven = new AdptArticalView(d, new ArrayList<>(ten.subList(0, 7)));
        // Holders of view types 0 and 1 are created once and reused across both adapters, as a
        // RecyclerView reuses holders.
        RecyclerView.ViewHolder even = all.onCreateViewHolder(list(d), 0), odd = all.onCreateViewHolder(list(d), 1);
        seven.onBindViewHolder(even, 2); // 7 articles: the last, even row holds one
        // Rebinding the same even holder to a full row must undo whatever the short row hid.
        seven.onBindViewHolder(even, 0);
        all.onBindViewHolder(odd, 3); // 10 articles: the last, odd row holds one
        all.onBindViewHolder(odd, 1);
        // Every right-hand slot of the even layout has to be visible again after the full-row
        // bind.
        for (int id : new int[]{R.id.row2_imgRightUp, R.id.rl2_imgRightUp, R.id.row2_imgRightBottom, R.id.rl2_imgRightBottom}) {
            assertEquals(View.VISIBLE, even.itemView.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.row_imgLeftBottom, R.id.rl_imgLeftBottom, R.id.row_imgRight}) {
            assertEquals(View.VISIBLE, odd.itemView.findViewById(id).getVisibility());
        }
        // After the full-row bind, rl_imgRight carries no background.
        assertNull(odd.itemView.findViewById(R.id.rl_imgRight).getBackground());
    }

    @Test
    public void withTheServerDownTheLoadAndThePullHideTheLoaderAndTheSpinnerAndSaySo() throws Exception {
        ViewDashboardScreen d = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        // Waits for the home tab's loader to close, so the server is only stopped after that tab's
        // request has finished.
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        api.server.stop();
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_articles);
        shadowOf(Looper.getMainLooper()).idle();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        // Both the loader being gone and the offline message in the latest dialog are required
        // after the failed load.
        assertEquals(d.getString(R.string.msg_internet_unavailable_msg), ViewSignUpScreenTest.popup());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) d.findViewById(R.id.swipeRefreshLayoutArticles);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // As in the cached-list test, the spinner is forced on so the wait shows the failure path
        // turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        ApiStandInRule.waitFor(() -> !swipe.isRefreshing());
    }
}
