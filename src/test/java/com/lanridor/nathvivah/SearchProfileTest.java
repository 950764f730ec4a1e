package com.lanridor.nathvivah;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanridor.nathvivah.activities.AdvanceSearch;
import com.lanridor.nathvivah.activities.AlbumSecondActivity;
import com.lanridor.nathvivah.activities.ContactForm;
import com.lanridor.nathvivah.activities.FilterActivityResult;
import com.lanridor.nathvivah.activities.Free;
import com.lanridor.nathvivah.activities.ImageDetail;
import com.lanridor.nathvivah.activities.NormalSearchForm;
import com.lanridor.nathvivah.activities.Notes;
import com.lanridor.nathvivah.activities.Paid;
import com.lanridor.nathvivah.activities.Profile;
import com.lanridor.nathvivah.activities.QuickSearch;
import com.lanridor.nathvivah.activities.SearchList;
import com.lanridor.nathvivah.activities.SearchListFree;
import com.lanridor.nathvivah.imageclasses.TouchImageView;
import com.lanridor.nathvivah.objects.ProfilePOJO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchProfileTest extends AppTest {

    @SuppressWarnings("unchecked")
    private static ArrayList<ProfilePOJO> results(android.app.Activity list) {
        return (ArrayList<ProfilePOJO>) list.getIntent().getSerializableExtra("listProfileObj");
    }

    private Profile openProfile(String memberId) throws Exception {
        makePaid("101", "1");
        storeSession("101", "Male");
        ProfilePOJO other = new ProfilePOJO();
        other.member_id = memberId;
        Profile profile = host.start(Profile.class, new Intent(RuntimeEnvironment.getApplication(), Profile.class)
                .putExtra("isMyProfile", false).putExtra("profileObj", other));
        host.waitUntil("the profile", 15000, () -> profile.findViewById(R.id.rlMain).getVisibility() == View.VISIBLE);
        return profile;
    }

    @Test
    public void quickSearchFindsJobTypeAndMaritalStatusForFreeAndPaidMembers() throws Exception {
        storeSession("101", "Male");
        Free free = host.start(Free.class);
        click(free, R.id.ic_search);
        QuickSearch quick = host.follow(QuickSearch.class);
        select(quick, R.id.spnrForEducationCriteria, "Private Job");
        click(quick, R.id.btnForSearchCriteria);
        SearchListFree freeList = host.follow(SearchListFree.class);
        assertTrue(results(freeList).size() > 0);
        for (ProfilePOJO p : results(freeList)) {
            assertEquals("Female", p.gender);
            assertEquals("Private Job", p.job_type);
        }

        Paid paid = host.start(Paid.class);
        choose(paid, R.id.paid_nav_view, R.id.navigation_item_quick_search);
        quick = host.follow(QuickSearch.class);
        select(quick, R.id.spnrForMerrageCriteria, "Divorced");
        click(quick, R.id.btnForSearchCriteria);
        SearchList list = host.follow(SearchList.class);
        for (ProfilePOJO p : results(list)) {
            assertEquals("Divorced", p.marriage_type);
        }
        assertEquals(results(list).size(), ((android.widget.ListView) list.findViewById(R.id.lvForProfilesProfilesList)).getAdapter().getCount());
    }

    @Test
    public void searchByProfileNumberFindsThatProfile() {
        storeSession("101", "Male");
        NormalSearchForm search = host.start(NormalSearchForm.class);
        type(search, R.id.etProfileIdInNormalSearch, "nv150");
        click(search, R.id.btnForSearchInNormalSearch);
        SearchList list = host.follow(SearchList.class);
        assertEquals(1, results(list).size());
        assertEquals("NV150", results(list).get(0).profile_id);
    }

    @Test
    public void advanceSearchFiltersByEveryCriterionSet() throws Exception {
        storeSession("101", "Male");
        AdvanceSearch search = host.start(AdvanceSearch.class);
        select(search, R.id.spnrState, "Maharashtra");
        waitForItem(search, R.id.spnrCity, "Pune");
        select(search, R.id.spnrForAgeMinCriteria, "19 years");
        select(search, R.id.spnrForAgeMaxCriteria, "30 years");
        select(search, R.id.spnrForHeightMinCriteria, "4'8\"");
        select(search, R.id.spnrForHeightMaxCriteria, "5'10\"");
        click(search, R.id.btnForSearchCriteria);
        SearchList list = host.follow(SearchList.class);
        assertTrue(results(list).size() > 1);
        for (ProfilePOJO p : results(list)) {
            assertEquals("Maharashtra", p.self_state);
            int age = Integer.parseInt(p.age);
            assertTrue(age >= 19 && age <= 30);
            String[] height = p.s_height.split("\\.");
            int inches = Integer.parseInt(height[0]) * 12 + Integer.parseInt(height[1]);
            assertTrue(inches >= 56 && inches <= 70);
        }
        ProfilePOJO first = results(list).get(0);
        AdvanceSearch again = host.start(AdvanceSearch.class);
        select(again, R.id.spnrState, "Maharashtra");
        waitForItem(again, R.id.spnrCity, first.self_city);
        select(again, R.id.spnrCity, first.self_city);
        select(again, R.id.spnrForHeightMinCriteria, "4'6\"");
        select(again, R.id.spnrForHeightMaxCriteria, "6'6\"");
        select(again, R.id.spnrForEducationCriteria, first.s_education);
        click(again, R.id.btnForSearchCriteria);
        for (ProfilePOJO p : results(host.follow(SearchList.class))) {
            assertEquals(first.self_city, p.self_city);
            assertEquals(first.s_education, p.s_education);
        }
    }

    private static Intent filter() {
        return new Intent(RuntimeEnvironment.getApplication(), FilterActivityResult.class)
                .putExtra("Gender", "Female").putExtra("city", "all").putExtra("minAge", "22").putExtra("maxAge", "34")
                .putExtra("minHeight", "5.0").putExtra("maxHeight", "6.6").putExtra("education", "all").putExtra("minIoncome", "");
    }

    @Test
    public void theFilterResultListsWhatTheFilterFinds() {
        FilterActivityResult result = host.start(FilterActivityResult.class, filter());
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) result.findViewById(R.id.lvForProfilesProfilesList);
        host.waitUntil("the result", 15000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int age = Integer.parseInt(text(row(list, i), R.id.txt_age1));
            assertTrue(age >= 22 && age <= 34);
        }
    }

    @Test
    public void theFilterResultShowsItsNoRecordLayoutWhenTheFilterFailsOrIsMalformed() {
        backend.down.add("filter");
        waitForNoRecord(host.start(FilterActivityResult.class, filter()));
        backend.down.clear();
        backend.replies.put("filter", "{\"success\":\"200\",\"message\":\"Data Found\",\"data\":[{\"member_id\":\"150\"}]}");
        waitForNoRecord(host.start(FilterActivityResult.class, filter()));
    }

    private void waitForNoRecord(FilterActivityResult result) {
        host.waitUntil("the no-record layout", 15000, () -> result.findViewById(R.id.noRecordLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void noLogLineCarriesAMembersContactsAfterAProfileOrASearch() throws Exception {
        openProfile("150");
        Profile own = host.start(Profile.class, new Intent(RuntimeEnvironment.getApplication(), Profile.class).putExtra("isMyProfile", true));
        host.waitUntil("one's own profile", 15000, () -> own.findViewById(R.id.rlMain).getVisibility() == View.VISIBLE);
        Free free = host.start(Free.class);
        final android.widget.ListView rows = (android.widget.ListView) free.findViewById(R.id.lvFreeListing);
        host.waitUntil("the profiles", 15000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 26);
        searchByProfileNumberFindsThatProfile();
        QuickSearch quick = host.start(QuickSearch.class);
        select(quick, R.id.spnrForEducationCriteria, "Private Job");
        click(quick, R.id.btnForSearchCriteria);
        host.follow(SearchList.class);
        AdvanceSearch advance = host.start(AdvanceSearch.class);
        select(advance, R.id.spnrForHeightMinCriteria, "4'6\"");
        select(advance, R.id.spnrForHeightMaxCriteria, "6'6\"");
        click(advance, R.id.btnForSearchCriteria);
        host.follow(SearchList.class);
        theFilterResultListsWhatTheFilterFinds();
        assertNoContactsLogged();
    }

    @Test
    public void aProfileMasksContactsUntilTheMemberAsksToViewThem() throws Exception {
        JSONObject stored = backend.store.member("150");
        Profile profile = openProfile("150");
        assertEquals(stored.getString("self_name"), text(profile, R.id.tvNameofProfile));
        assertEquals("XXXXXXXXXX", text(profile, R.id.tvMobileNoofProfile));
        click(profile, R.id.btnConatctDetails);
        waitForToast("sucess");
        host.waitUntil("the contacts", 15000, () -> text(profile, R.id.tvMobileNoofProfile).equals(stored.optString("mobile_no")));
        assertEquals(View.GONE, profile.findViewById(R.id.btnConatctDetails).getVisibility());
        assertEquals(stored.getString("parent_contact_number"), text(profile, R.id.tvParentMobileNoofProfile));
    }

    @Test
    public void aProfileSharesAndOpensFavouriteNotesAlbumAndItsOwnerFromTheHeader() throws Exception {
        Profile profile = openProfile("150");
        click(profile, R.id.ivProfileInRowProfileList);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        click(profile, R.id.ivFavouriteInRowProfileList);
        waitForToast("Profile added in Favourites");
        click(profile, R.id.ivNotesInRowProfileList);
        assertEquals(Notes.class.getName(), nextStarted().getComponent().getClassName());
        click(profile, R.id.ivAlbumInRowProfileList);
        assertEquals(AlbumSecondActivity.class.getName(), nextStarted().getComponent().getClassName());

        Paid paid = host.start(Paid.class);
        ((android.support.design.widget.NavigationView) paid.findViewById(R.id.paid_nav_view)).getHeaderView(0)
                .findViewById(R.id.txtViewProfile).performClick();
        Profile own = host.follow(Profile.class);
        host.waitUntil("one's own profile", 15000, () -> own.findViewById(R.id.rlMain).getVisibility() == View.VISIBLE);
        assertEquals("9800799819", text(own, R.id.tvMobileNoofProfile));
    }

    @Test
    public void thePhotoOpensFullScreenAndZoomsByTouch() throws Exception {
        Profile profile = openProfile("150");
        click(profile, R.id.ivPhotosofProfile);
        ImageDetail detail = host.follow(ImageDetail.class);
        assertEquals("uploads/female/seed_female.png", detail.getIntent().getStringExtra("img"));
        TouchImageView image = (TouchImageView) detail.findViewById(R.id.imgDisplay);
        host.settle(300);
        float before = scale(image.getImageMatrix());
        pinch(image, 180, 720);
        assertTrue(scale(image.getImageMatrix()) > before * 2);
    }

    private static float scale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers on the view moving apart from one distance to another. */
    private static void pinch(View view, float from, float to) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[0].id = 0;
        pointers[1].id = 1;
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 1, pointers, cx, cy, from));
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pointers, cx, cy, from));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(touch(down + step * 10, MotionEvent.ACTION_MOVE, 2, pointers, cx, cy, from + (to - from) * step / 10));
        }
        view.dispatchTouchEvent(touch(down + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pointers, cx, cy, to));
        view.dispatchTouchEvent(touch(down + 130, MotionEvent.ACTION_UP, 1, pointers, cx, cy, to));
    }

    private static MotionEvent touch(long time, int action, int count, MotionEvent.PointerProperties[] pointers, float cx, float cy, float span) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = cx - span / 2;
        coords[0].y = cy;
        coords[1].x = cx + span / 2;
        coords[1].y = cy;
        return MotionEvent.obtain(time - (time % 1000), time, action, count, pointers, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void theContactFormOffersToCallTheFatherByName() throws Exception {
        JSONObject stored = backend.store.member("150");
        Profile profile = openProfile("150");
        click(profile, R.id.ivContactInRowProfileList);
        ContactForm contact = host.follow(ContactForm.class);
        click(contact, R.id.tvSelfContactInContactForm);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) waitForDialog();
        android.widget.TextView message = (android.widget.TextView) dialog.findViewById(android.R.id.message);
        assertEquals("Do you want to call " + stored.getString("father_name") + "?", message.getText().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:" + stored.getString("parent_contact_number"), nextStarted().getDataString());
    }

    @Test
    public void searchesWithoutChoiceOrMatchSaySo() {
        storeSession("101", "Male");
        QuickSearch quick = host.start(QuickSearch.class);
        click(quick, R.id.btnForSearchCriteria);
        waitForToast("Please select search options.");
        NormalSearchForm search = host.start(NormalSearchForm.class);
        type(search, R.id.etProfileIdInNormalSearch, "NV999");
        click(search, R.id.btnForSearchInNormalSearch);
        waitForToast("No data found");
    }

    @Test
    public void aContactRequestPastTheQuotaIsRefused() throws Exception {
        Profile profile = openProfile("150");
        for (int id = 102; !call("view_contact_request", "send_member_id", "101", "request_member_id",
                String.valueOf(id)).getString("error_code").equals("205"); id++) {
            assertTrue(id < 150);
        }
        click(profile, R.id.btnConatctDetails);
        waitForToast(" : Your view contact request is over");
    }
}
