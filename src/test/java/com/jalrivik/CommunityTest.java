/*
 * Robolectric tests that drive the signed-in app through its community picker. Before each test
 * the stub server gets a second community whose room has the demo account as a resident seeded
 * with false, and the location stub puts the phone next to it. The tests read the picker's rows
 * from the on-screen RecyclerView and the kept communities from the LitePal CommunityBean table.
 * One test switches to whichever community is not current and checks that MainActivity shows it.
 * The other drops the account's non-owner bindings and checks that reopening the picker replaces
 * the table's contents.
 */
package com.jalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.jalrivik.activity.CommunityActivity;
import com.jalrivik.activity.R;
import com.jalrivik.activity.MainActivity;
import com.jalrivik.domain.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** The communities the user lives in, nearest first, kept in the CommunityBean table; switching one. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private Phone phone;
    private Driver d;
    private Store store;

    @Before
    public void start() {
        phone = Phone.start(true);
        d = phone.driver;
        store = phone.server.store();
        // the demo account also lives in a community in Shenzhen, and the phone is there
        Store.Community far = store.seedCommunity("Far community", 22.54, 113.93, "广东省", "深圳市", "南山区");
        Store.Room room = store.seedRoom(store.seedStorey(store.seedBuilding(far.id, "A栋").id, "1层").id, "101");
        store.seedResident(Server.DEMO_PHONE, room.id, false);
        // 22.55, 113.94 is about a kilometre from the seeded 22.54, 113.93, so the nearest-first
        // list starts with Far community.
        LocationClient.setTestLocation(22.55, 113.94, "深圳市南山区", "广东省", "深圳市", "南山区");
        phone.signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        // Sign-in may end on a notice dialog; it is dismissed only when one is open.
        if (d.dialog() != null) d.tap("知道了");
    }

    @After
    public void stop() {
        // Undoes the location set in start, so a later test does not begin with it.
        LocationClient.clearTestLocation();
        phone.stop();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads the stored table rather than the screen, so it shows what the app kept after
        // loading.
        for (CommunityBean c : LitePal.findAll(CommunityBean.class)) names.add(c.communityName);
        return names;
    }

    /** The community names in the list, top to bottom. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        android.view.ViewGroup list = (android.view.ViewGroup) d.find("@rcyList");
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is a child view of the list; its name comes from the tv_communityName
            // inside that child.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_communityName)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsMyCommunitiesNearestFirstAndSwitches() {
        d.tap("@tvLocation");
        // Grants the permission prompt that opening the picker raises.
        d.permissions(true);
        assertTrue(d.top() instanceof CommunityActivity);
        assertEquals(List.of("Far community", "Demo community"), rows());
        assertEquals(2, names().size());

        // the one not chosen now
        String other = "Far community".equals(UserModel.currentUser(d.app()).communityName) ? "Demo community" : "Far community";
        ((android.view.ViewGroup) d.find("@rcyList")).getChildAt(rows().indexOf(other)).performClick();
        d.settle();
        assertTrue(d.top() instanceof MainActivity);
        assertEquals(other, UserModel.currentUser(d.app()).communityName);
        assertEquals(other, ((TextView) d.find("@tvLocation")).getText().toString());
    }

    @Test
    public void aRefreshReplacesTheKeptCommunities() {
        d.tap("@tvLocation");
        d.permissions(true);
        assertTrue(names().contains("Far community"));
        d.back();

        // the demo account moves out of its Shenzhen room elsewhere
        for (Store.Binding b : store.bindingsOf(Server.DEMO_PHONE)) {
            if (!b.owner) store.bindings.remove(b.id);
        }
        // The picker is opened again without a restart, so the table can only lose Far community
        // if the reload replaces the kept rows instead of adding to them.
        d.tap("@tvLocation");
        assertEquals(List.of("Demo community"), names());
        assertFalse(d.texts().contains("Far community"));
    }
}
