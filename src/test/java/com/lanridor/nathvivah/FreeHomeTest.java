package com.lanridor.nathvivah;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.lanridor.nathvivah.activities.ActivityDeleteProfile;
import com.lanridor.nathvivah.activities.ActivitySuggestions;
import com.lanridor.nathvivah.activities.AdvanceSearch;
import com.lanridor.nathvivah.activities.AlbumSecondActivity;
import com.lanridor.nathvivah.activities.ChangePassword;
import com.lanridor.nathvivah.activities.Free;
import com.lanridor.nathvivah.activities.NormalSearchForm;
import com.lanridor.nathvivah.activities.PaymentActivity;
import com.lanridor.nathvivah.activities.Profile;
import com.lanridor.nathvivah.activities.QuickSearch;
import com.lanridor.nathvivah.activities.SplashScreenActivity;
import com.lanridor.nathvivah.activities.UpdateProfilePartOne;
import com.lanridor.nathvivah.fragments.FreeFragment;
import com.lanridor.nathvivah.objects.ProfilePOJO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FreeHomeTest extends AppTest {

    private Free openFree() {
        storeSession("101", "Male");
        host.start(SplashScreenActivity.class);
        return host.follow(Free.class);
    }

    private ListView waitForRows(Free free, final int count) {
        return waitForRows((ListView) free.findViewById(R.id.lvFreeListing), count);
    }

    private ListView waitForRows(final ListView list, final int count) {
        host.waitUntil(count + " rows", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static ProfilePOJO item(ListView list, int position) {
        return (ProfilePOJO) list.getAdapter().getItem(position);
    }

    @Test
    public void freeHomePagesTheOtherGenderNewestFirstToTheLastPage() {
        ListView list = waitForRows(openFree(), 26);
        assertEquals("152", item(list, 0).member_id);
        assertEquals("102", item(list, 25).member_id);
        for (int i = 0; i < 26; i++) {
            assertEquals("Female", item(list, i).gender);
        }
        host.settle(500);
        assertEquals(26, list.getAdapter().getCount());
    }

    @Test
    public void refreshPutsNewerProfilesOnTopAndSaysWhenThereAreNone() throws Exception {
        Free free = openFree();
        ListView list = waitForRows(free, 26);
        call("update_profile", "member_id", "0", "mobile_no", "9555500001", "password", "secret12",
                "gender", "Female", "self_name", "Neha Kulkarni", "age", "24", "height", "5.3", "photo", "");
        click(free, R.id.ic_refresh);
        waitForRows(free, 27);
        assertEquals("Neha Kulkarni", item(list, 0).s_name);
        click(free, R.id.ic_refresh);
        waitForToast("New profiles coming soon..");
        assertEquals(27, list.getAdapter().getCount());
    }

    @Test
    public void theHeaderTheCallIconAndTheContactDialogShowTheMemberAndTheHelpCentre() {
        Free free = openFree();
        View header = ((android.support.design.widget.NavigationView) free.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Profile No: NV101", text(header, R.id.tvName));
        host.waitUntil("the help centre number", 15000, () -> {
            click(free, R.id.ic_call);
            return shadowOf(free).peekNextStartedActivity() != null;
        });
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550102020", dial.getDataString());
        shadowOf(free).clickMenuItem(R.id.action_call);
        Dialog contact = waitForDialog();
        assertEquals("MV101", text(contact.findViewById(R.id.txtProfileId)));
        contact.findViewById(R.id.btnCallNow).performClick();
        assertEquals("tel:5550102020", nextStarted().getDataString());
        header.findViewById(R.id.tvViewProfile).performClick();
        assertTrue(nextStarted().getBooleanExtra("isMyProfile", false));
    }

    @Test
    public void theDrawerTheBottomBarAndTheMenusOpenTheirScreens() {
        Free free = openFree();
        int[] items = {R.id.navigation_item_quick_search, R.id.navigation_item_search, R.id.navigation_item_advance_search,
                R.id.navigation_item_change_pwd, R.id.action_delete, R.id.action_suggetions, R.id.action_pay, R.id.action_update};
        Class<?>[] screens = {QuickSearch.class, NormalSearchForm.class, AdvanceSearch.class, ChangePassword.class,
                ActivityDeleteProfile.class, ActivitySuggestions.class, PaymentActivity.class, UpdateProfilePartOne.class};
        for (int i = 0; i < items.length; i++) {
            choose(free, R.id.nav_view, items[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        BottomNavigationView bottom = (BottomNavigationView) free.findViewById(R.id.navigation);
        bottom.setSelectedItemId(R.id.navigation_filter);
        assertTrue(nextStarted().getBooleanExtra("fromFree", false));
        bottom.setSelectedItemId(R.id.navigation_pay);
        assertEquals(PaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(free, R.id.ic_search);
        assertEquals(QuickSearch.class.getName(), nextStarted().getComponent().getClassName());
        click(free, R.id.ic_pay);
        assertEquals(PaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
        bottom.setSelectedItemId(R.id.navigation_home);
        host.settle(100);
        Fragment home = free.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(home instanceof FreeFragment);
        final ListView list = (ListView) home.getView().findViewById(R.id.lvFreeListing);
        host.waitUntil("the fragment's list", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @Test
    public void aRowShowsTheLimitedCardAndLeadsToPaymentOrTheAlbum() {
        Free free = openFree();
        ListView list = waitForRows(free, 26);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.tvForFullNameProfileListRowForRegistered).getVisibility());
        assertEquals("NV152", text(row, R.id.tvForIdProfileListRowForRegistered));
        row.findViewById(R.id.rlForSingleObjectProfilesListRowForRegistered).performClick();
        Dialog pay = waitForDialog();
        assertEquals(item(list, 0).s_name.split(" ")[0], text(pay.findViewById(R.id.txtName)));
        pay.findViewById(R.id.btnPayNow).performClick();
        assertEquals(PaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
        row.findViewById(R.id.txtPhotoCount1).performClick();
        Intent album = nextStarted();
        assertEquals(AlbumSecondActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("152", album.getStringExtra("id"));
    }

    @Test
    public void withNoProfilesToShowTheNoRecordLayoutShows() throws Exception {
        for (int id = 102; id <= 152; id += 2) {
            backend.store.member(String.valueOf(id)).put("is_delete", "1");
        }
        Free free = openFree();
        final View noRecord = free.findViewById(R.id.loadingLayout);
        host.waitUntil("the no-record layout", 15000, () -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, free.findViewById(R.id.lvFreeListing).getVisibility());
    }

    /** The view of the home tab that the bottom bar puts in, once its list shows or its no-record layout does. */
    private View homeTab(Free free) {
        ((BottomNavigationView) free.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        host.settle(100);
        final View view = free.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        host.waitUntil("the home tab's list or no-record layout", 15000, () -> view.findViewById(R.id.lvFreeListing).getVisibility() == View.VISIBLE
                || view.findViewById(R.id.loadingLayout).getVisibility() == View.VISIBLE);
        return view;
    }

    @Test
    public void theHomeTabShowsItsNoRecordLayoutWhenItsPageCountOrFirstPageFails() {
        Free free = openFree();
        for (String endpoint : new String[]{"page_count", "profiles"}) {
            backend.down.clear();
            backend.down.add(endpoint);
            assertEquals(View.VISIBLE, homeTab(free).findViewById(R.id.loadingLayout).getVisibility());
        }
    }

    @Test
    public void theHomeTabLoadsAgainWhenTheScreenIsRecreated() {
        storeSession("101", "Male");
        ActivityController<Free> controller = Robolectric.buildActivity(Free.class).setup();
        homeTab(controller.get());
        controller.recreate();
        final ListView list = (ListView) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getView().findViewById(R.id.lvFreeListing);
        host.waitUntil("the home tab's rows", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @Test
    public void theNoRecordLayoutShowsWhenThePageCountOrTheFirstPageFails() {
        storeSession("101", "Male");
        backend.down.add("page_count");
        waitForNoRecord(host.start(Free.class));
        backend.down.clear();
        backend.replies.put("page_count", "{\"error code\":\"200\",\"PageCnt\":\"0\"}");
        waitForNoRecord(host.start(Free.class));
        backend.replies.clear();
        backend.down.add("profiles");
        waitForNoRecord(host.start(Free.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void waitForNoRecord(Free free) {
        host.waitUntil("the no-record layout", 15000, () -> free.findViewById(R.id.loadingLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        // Twenty more members make five pages, of which a list takes in three before it is scrolled.
        for (int i = 10; i < 30; i++) {
            call("update_profile", "member_id", "0", "mobile_no", "95555000" + i, "password", "secret12", "gender", "Female");
        }
        Free free = openFree();
        asksAgainAfterAFailedPage(waitForRows(free, 30));
        asksAgainAfterAFailedPage(waitForRows((ListView) homeTab(free).findViewById(R.id.lvFreeListing), 30));
        assertNoContactsLogged();
    }

    /** Scrolls to the end of the list while its next page fails, then scrolls there again. */
    private void asksAgainAfterAFailedPage(ListView list) {
        host.settle(500);
        assertEquals(30, list.getAdapter().getCount());
        backend.down.add("profiles");
        list.setSelection(29);
        host.settle(500);
        backend.down.clear();
        list.setSelection(28);
        waitForRows(list, 40);
    }
}
