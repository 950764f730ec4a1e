package com.lanridor.nathvivah;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.lanridor.nathvivah.activities.ActivityFreeUserDetails;
import com.lanridor.nathvivah.activities.ActivityPaidHome;
import com.lanridor.nathvivah.activities.AlbumSecondActivity;
import com.lanridor.nathvivah.activities.Notes;
import com.lanridor.nathvivah.activities.NotificationListActivity;
import com.lanridor.nathvivah.activities.Paid;
import com.lanridor.nathvivah.activities.PaymentActivity;
import com.lanridor.nathvivah.activities.Profile;
import com.lanridor.nathvivah.activities.QuickSearch;
import com.lanridor.nathvivah.activities.SplashScreenActivity;
import com.lanridor.nathvivah.activities.UpdateProfilePartOne;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.fragments.MyContactsFragment;
import com.lanridor.nathvivah.fragments.MyFavouriteFragment;
import com.lanridor.nathvivah.fragments.PreferedMatchFragment;
import com.lanridor.nathvivah.fragments.RandomProfilesFragment;
import com.lanridor.nathvivah.fragments.RecentProfilesFragments;
import com.lanridor.nathvivah.objects.AlbumObject;
import com.lanridor.nathvivah.objects.ProfilePOJO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidHomeTest extends AppTest {

    private Paid openPaid() throws Exception {
        makePaid("101", "1");
        storeSession("101", "Male");
        host.start(SplashScreenActivity.class);
        return host.follow(Paid.class);
    }

    /** The view of one tab, once that tab is selected. */
    private View tabView(Paid paid, int position, Class<? extends Fragment> type) {
        ((ViewPager) paid.findViewById(R.id.pager)).setCurrentItem(position);
        host.settle(100);
        Fragment fragment = null;
        for (Fragment each : paid.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(each)) {
                fragment = each;
            }
        }
        return fragment.getView();
    }

    /** The list of one tab, once it shows at least one row. */
    private RecyclerView tab(Paid paid, int position, Class<? extends Fragment> type) {
        int id = type == MyFavouriteFragment.class ? R.id.lvForFavouritesProfilesList : R.id.lvForProfilesProfilesList;
        final RecyclerView list = (RecyclerView) tabView(paid, position, type).findViewById(id);
        host.waitUntil(type.getSimpleName() + " rows", 15000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static Set<String> ids(RecyclerView list) {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ids.add(text(row(list, i), R.id.txt_profileID1));
        }
        return ids;
    }

    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void aPaidMembersHomeListsNewRandomPreferredAndContactedProfiles() throws Exception {
        Paid paid = openPaid();
        call("view_contact_request", "send_member_id", "101", "request_member_id", "110");
        View header = ((NavigationView) paid.findViewById(R.id.paid_nav_view)).getHeaderView(0);
        assertEquals("Profile No: NV101", text(header, R.id.txtName));
        assertEquals(5, ((TabLayout) paid.findViewById(R.id.tab_layout)).getTabCount());

        final RecyclerView random = tab(paid, 1, RandomProfilesFragment.class);
        host.waitUntil("every random page", 15000, () -> {
            random.scrollToPosition(random.getAdapter().getItemCount() - 1);
            return random.getAdapter().getItemCount() == 26;
        });
        assertEquals(26, ids(random).size());

        RecyclerView recent = tab(paid, 0, RecentProfilesFragments.class);
        assertEquals(20, recent.getAdapter().getItemCount());
        assertEquals("NV152", text(row(recent, 0), R.id.txt_profileID1));
        call("update_profile", "member_id", "0", "mobile_no", "9555500002", "password", "secret12",
                "gender", "Female", "self_name", "Gauri Nath", "age", "21", "height", "5.1", "photo", "");
        pullToRefresh((SwipeRefreshLayout) ((View) recent.getParent()));
        host.waitUntil("the new profile on top", 15000, () -> recent.getAdapter().getItemCount() == 21);
        assertEquals("Gauri Nath", text(row(recent, 0), R.id.txt_name1));


        RecyclerView preferred = tab(paid, 2, PreferedMatchFragment.class);
        JSONArray expected = call("preferred_profiles", "profile_id", "101", "page", "0").getJSONArray("Data");
        assertEquals(expected.length(), preferred.getAdapter().getItemCount());
        for (int i = 0; i < expected.length(); i++) {
            int age = Integer.parseInt(text(row(preferred, i), R.id.txt_age1));
            assertTrue(age >= 15 && age <= 22);
        }

        RecyclerView contacts = tab(paid, 4, MyContactsFragment.class);
        assertEquals(1, contacts.getAdapter().getItemCount());
        assertEquals("NV110", text(row(contacts, 0), R.id.txt_profileID1));
        assertNoContactsLogged();
    }

    /** Checks that a tab shows its no-record layout, not its loading one. */
    private void showsNoRecord(Paid paid, int position, Class<? extends Fragment> type) {
        final View view = tabView(paid, position, type);
        host.waitUntil(type.getSimpleName() + " no-record layout", 15000, () -> view.findViewById(R.id.noRecordLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void aTabWhosePageCountOrListFailsShowsItsNoRecordLayout() throws Exception {
        backend.down.addAll(Arrays.asList("recent_profiles", "page_count", "preferred_profiles", "view_contact_list"));
        Paid paid = openPaid();
        showsNoRecord(paid, 0, RecentProfilesFragments.class);
        showsNoRecord(paid, 1, RandomProfilesFragment.class);
        showsNoRecord(paid, 2, PreferedMatchFragment.class);
        showsNoRecord(paid, 4, MyContactsFragment.class);
        backend.down.clear();
        backend.down.addAll(Arrays.asList("random_profiles", "preferred_page_count"));
        paid = host.start(Paid.class);
        showsNoRecord(paid, 1, RandomProfilesFragment.class);
        showsNoRecord(paid, 2, PreferedMatchFragment.class);
    }

    @Test
    public void aLaterPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        JSONArray page = call("profiles", "gender", "Male", "page", "0").getJSONArray("Data");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < 40; i++) {
            rows.put(page.get(i % page.length()));
        }
        String forty = new JSONObject().put("success", "200").put("Data", rows).toString();
        backend.replies.put("page_count", "{\"error code\":\"200\",\"PageCnt\":\"2\"}");
        backend.replies.put("preferred_page_count", "{\"error_code\":\"200\",\"PageCnt\":\"2\"}");
        backend.replies.put("random_profiles", forty);
        backend.replies.put("preferred_profiles", forty);
        Paid paid = openPaid();
        asksAgainAfterAFailedPage(tab(paid, 1, RandomProfilesFragment.class), "random_profiles");
        asksAgainAfterAFailedPage(tab(paid, 2, PreferedMatchFragment.class), "preferred_profiles");
    }

    /** Scrolls a 40-row first page to its end while the next page fails, then scrolls there again. */
    private void asksAgainAfterAFailedPage(final RecyclerView list, String endpoint) {
        host.waitUntil("the first page", 15000, () -> list.getAdapter().getItemCount() == 40);
        backend.down.add(endpoint);
        list.scrollToPosition(39);
        host.settle(1000);
        assertEquals(40, list.getAdapter().getItemCount());
        backend.down.remove(endpoint);
        list.scrollToPosition(0);
        host.settle(100);
        host.waitUntil("the next page", 15000, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 80;
        });
    }

    @Test
    public void pullingMyContactsDownReloadsThemAndStopsTheSpinner() throws Exception {
        Paid paid = openPaid();
        call("view_contact_request", "send_member_id", "101", "request_member_id", "110");
        final RecyclerView contacts = tab(paid, 4, MyContactsFragment.class);
        call("view_contact_request", "send_member_id", "101", "request_member_id", "112");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) contacts.getParent();
        swipe.setRefreshing(true);
        pullToRefresh(swipe);
        host.waitUntil("the new contact", 15000, () -> contacts.getAdapter().getItemCount() == 2);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aRowOpensTheProfileSharesAndOpensNotesAndTheAlbum() throws Exception {
        RecyclerView recent = tab(openPaid(), 0, RecentProfilesFragments.class);
        View row = row(recent, 0);
        row.findViewById(R.id.defaultImageView1).performClick();
        Intent profile = nextStarted();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("152", ((ProfilePOJO) profile.getSerializableExtra("profileObj")).member_id);
        row.findViewById(R.id.img_ShareIcon1).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Profile No: NV152"));
        row.findViewById(R.id.img_NoteIcon1).performClick();
        assertEquals("152", nextStarted().getStringExtra("memberIdforMemberContact"));
        row.findViewById(R.id.txtPhotoCount1).performClick();
        Intent album = nextStarted();
        assertEquals(AlbumSecondActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("152", album.getStringExtra("id"));
    }

    @Test
    public void aFavouriteIsStoredOnceListedAndRemoved() throws Exception {
        Paid paid = openPaid();
        View row = row(tab(paid, 0, RecentProfilesFragments.class), 1);
        row.findViewById(R.id.img_Favourite1).performClick();
        waitForToast("Profile added in Favourites");
        row.findViewById(R.id.img_Favourite1).performClick();
        waitForToast("Profile already exist in Favourites");
        RecyclerView favourites = tab(paid, 3, MyFavouriteFragment.class);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("NV150", text(row(favourites, 0), R.id.txt_profileID1));
        row(favourites, 0).findViewById(R.id.img_Favourite1).performClick();
        waitForToast("Record Deleted Successfully");
        View noRecord = ((View) favourites.getParent()).findViewById(R.id.noRecordLayout);
        assertEquals(View.VISIBLE, noRecord.getVisibility());
    }

    @Test
    public void notesAboutAMemberAreAddedAndDeleted() {
        final Notes notes = host.start(Notes.class, new Intent(RuntimeEnvironment.getApplication(), Notes.class)
                .putExtra("memberIdforMemberContact", "152"));
        assertEquals(View.VISIBLE, notes.findViewById(R.id.noRecordLayout).getVisibility());
        click(notes, R.id.add_Note);
        android.app.Dialog dialog = waitForDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.addNotes)).setText("Call her parents on Sunday");
        dialog.findViewById(R.id.addbtn).performClick();
        ListView list = (ListView) notes.findViewById(R.id.lvForNotes);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Call her parents on Sunday", text(list.getAdapter().getView(0, null, list), R.id.tvForNotesInRowNotesForm));
        final View first = list.getAdapter().getView(0, null, list);
        notes.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(first, 0, 0);
            }
        });
        assertEquals(View.VISIBLE, notes.findViewById(R.id.noRecordLayout).getVisibility());
    }

    @Test
    public void aPhotoAddedToOnesOwnAlbumShowsThereAndInThePhotoCount() throws Exception {
        Paid paid = openPaid();
        choose(paid, R.id.paid_nav_view, R.id.navigation_item_AddNewPhoto);
        AlbumSecondActivity album = host.follow(AlbumSecondActivity.class);
        final GridView grid = (GridView) album.findViewById(R.id.gridAlbum);
        host.waitUntil("the album", 15000, () -> grid.getAdapter().getCount() == 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(album, R.id.btnAddPhoto);
        Intent pick = nextStarted();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        host.waitUntil("the new photo in the album", 15000, () -> grid.getAdapter().getCount() == 2);
        JSONObject member = null;
        for (int p = 0; member == null && p < 3; p++) {
            JSONArray data = call("profiles", "gender", "Female", "page", String.valueOf(p)).getJSONArray("Data");
            for (int i = 0; i < data.length(); i++) {
                if (data.getJSONObject(i).getString("member_id").equals("101")) {
                    member = data.getJSONObject(i);
                }
            }
        }
        assertEquals(2, member.getInt("photo_count"));
        String photo = ((AlbumObject) grid.getAdapter().getItem(1)).Image_Name;
        try (InputStream in = new URL(Utils.IMAGEURL + photo).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), readAll(in));
        }
    }

    @Test
    public void theOtherPaidHomeAndTheFreeDetailsScreenWorkAsWritten() {
        storeSession("101", "Male");
        ActivityPaidHome home = host.start(ActivityPaidHome.class);
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
        choose(home, R.id.navigation_drawer, R.id.navigation_update);
        assertEquals(UpdateProfilePartOne.class.getName(), nextStarted().getComponent().getClassName());
        choose(home, R.id.navigation_drawer, R.id.navigation_item_notifications);
        assertEquals(NotificationListActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_filter);
        assertEquals(QuickSearch.class.getName(), nextStarted().getComponent().getClassName());

        ProfilePOJO profile = new ProfilePOJO();
        profile.profile_id = "NV150";
        profile.s_designation = "Clerk";
        profile.s_height = "5.2";
        profile.s_education = "HSC";
        profile.s_job_city = "Pune";
        profile.age = "24";
        profile.marriage_type = "Unmarried";
        profile.photo = "uploads/female/seed_female.png";
        ActivityFreeUserDetails details = host.start(ActivityFreeUserDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityFreeUserDetails.class).putExtra("object", profile));
        assertEquals("Profile Number: NV150", text(details, R.id.txt_profile_id));
        assertEquals("Job: Clerk", text(details, R.id.txt_occupation));
        click(details, R.id.lytBottom);
        assertEquals(PaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
