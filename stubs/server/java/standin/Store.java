/*
 * Backend stand-in (the app's web service cannot be had): the data and the rules behind each
 * endpoint. It starts from stubs/server/seed.json (members, places, agents, plans, notifications,
 * albums; every seed member unpaid) and keeps every change while it runs. Each reply carries the
 * status key that the app's caller of that endpoint reads.
 *
 * Rules it states:
 * - Lists show members of the other gender than the one sent, not deleted, newest (highest
 *   member_id) first, in pages of "page_size".
 * - PREFERRED MATCHED: for a man, women from "preferred_age_band" years younger up to his age; for a
 *   woman, men from her age up to that many years older.
 * - A member is paid while a completed payment's plan runs (paid date plus the plan's months); the
 *   plan's "contacts" is how many members' contacts may be viewed.
 * - A payment not completed (cancelled) may be paid again under its transaction id.
 * - Login codes have 5 digits, password-reset codes 4.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

public class Store {

    /** Every profile key a reader in the app reads. */
    static final String[] PROFILE_KEYS = {"member_id", "profile_id", "code", "password", "mobile_no", "is_paid",
            "registration_date", "gender", "skin_tone", "self_blood_group", "marriage_type", "self_name", "height", "dob",
            "education", "self_job", "job_city", "designation", "self_income", "self_address", "age", "photo", "email",
            "father_name", "mother_name", "father_occupation", "mother_occupation", "self_state", "parent_contact_number",
            "self_city", "agent_code", "birth_time", "birth_place", "uncle_name", "uncle_contact_number", "rashi", "nadhi",
            "gana", "mangal_dosh", "gotra", "self_taluka", "self_village", "mama_name", "mama_contact", "charan",
            "nakshatra", "expectation", "job_type", "self_native_place", "other_education", "devak", "yoni", "warg",
            "other_relatives", "subcaste"};
    /** Keys a member may not set through UPDATE. */
    private static final List<String> FIXED_KEYS = java.util.Arrays.asList("member_id", "profile_id", "code",
            "password", "is_paid", "registration_date");

    private final String seedText;
    public JSONObject seed;
    private final Random random = new Random();
    private final List<JSONObject> members = new ArrayList<>();
    private final Map<String, String> loginCodes = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, List<String>> albums = new HashMap<>();
    private final Map<String, Set<String>> viewed = new HashMap<>();
    public final List<JSONObject> transactions = new ArrayList<>();
    public final List<JSONObject> suggestions = new ArrayList<>();

    Store(String seedText) throws JSONException {
        this.seedText = seedText;
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() throws JSONException {
        seed = new JSONObject(seedText);
        members.clear();
        JSONArray seeded = seed.getJSONArray("members");
        for (int i = 0; i < seeded.length(); i++) {
            members.add(seeded.getJSONObject(i));
        }
        albums.clear();
        JSONObject seedAlbums = seed.getJSONObject("albums");
        for (Iterator<String> it = seedAlbums.keys(); it.hasNext(); ) {
            String id = it.next();
            List<String> photos = new ArrayList<>();
            for (int i = 0; i < seedAlbums.getJSONArray(id).length(); i++) {
                photos.add(seedAlbums.getJSONArray(id).getString(i));
            }
            albums.put(id, photos);
        }
        loginCodes.clear();
        resetCodes.clear();
        viewed.clear();
        transactions.clear();
        suggestions.clear();
    }

    /** The code last sent to a mobile number to log in (the stand-in sends no SMS). */
    public synchronized String loginCode(String mobile) {
        return loginCodes.get(mobile);
    }

    /** The code last sent to a mobile number for a password reset (the stand-in sends no SMS). */
    public synchronized String resetCode(String mobile) {
        return resetCodes.get(mobile);
    }

    public synchronized JSONObject member(String memberId) {
        return byKey("member_id", memberId);
    }

    // ---- entry and account ----

    JSONObject getAppVersion(Map<String, String> p) throws JSONException {
        return reply("error code", "200").put("version_name", seed.getString("version_name"));
    }

    synchronized JSONObject sessionCheck(Map<String, String> p) throws JSONException {
        if (empty(p.get("member_id"))) {
            return reply("error code", "205").put("message", "Session expired, please login again");
        }
        JSONObject m = member(p.get("member_id"));
        if (m == null) {
            return reply("error code", "204").put("message", "Member not found");
        }
        return reply("error code", "200").put("is_paid", isPaid(m) ? "1" : "0").put("is_delete", deleted(m) ? "1" : "0");
    }

    synchronized JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject m = byKey("mobile_no", p.get("username"));
        if (m == null) {
            return reply("error code", "204").put("message", "This mobile number is not registered");
        }
        if (deleted(m)) {
            return reply("error code", "206").put("message", "This profile has been deleted");
        }
        if (!m.getString("password").equals(p.get("password"))) {
            return reply("error code", "202").put("message", "Invalid Mobile No. or Password");
        }
        String code = digits(5);
        loginCodes.put(m.getString("mobile_no"), code);
        return reply("error code", "200").put("member_id", m.getString("member_id"))
                .put("profile_id", m.getString("profile_id")).put("photo", m.optString("photo"));
    }

    synchronized JSONObject verifyOtp(Map<String, String> p) throws JSONException {
        String mobile = p.get("mobile_no");
        JSONObject m = byKey("mobile_no", mobile);
        if (m == null || deleted(m) || !trim(p.get("otp_code")).equals(loginCodes.get(mobile))) {
            return reply("error code", "201").put("message", "Invalid OTP Code");
        }
        loginCodes.remove(mobile);
        return reply("error code", "200").put("gender", m.getString("gender")).put("self_name", m.getString("self_name"))
                .put("is_paid", isPaid(m) ? "1" : "0").put("member_id", m.getString("member_id"));
    }

    synchronized JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        JSONObject m = byKey("mobile_no", p.get("mobile"));
        if (m == null || deleted(m)) {
            return reply("error code", "204").put("message", "This mobile number is not registered");
        }
        resetCodes.put(p.get("mobile"), digits(4));
        return reply("error code", "200").put("message", "A code has been sent to your mobile");
    }

    synchronized JSONObject forgotPasswordOtp(Map<String, String> p) throws JSONException {
        String code = resetCodes.get(p.get("mobile_no"));
        if (code == null || !code.equals(trim(p.get("otp_code")))) {
            return reply("error code", "201").put("message", "Invalid OTP Code");
        }
        resetCodes.remove(p.get("mobile_no"));
        return reply("error code", "200").put("message", "Your password has been sent to your mobile");
    }

    synchronized JSONObject changePassword(Map<String, String> p) throws JSONException {
        JSONObject m = member(p.get("member_id"));
        if (m == null || deleted(m)) {
            return reply("response_code", "204").put("message", "Member not found");
        }
        String password = p.get("new_password");
        if (password == null || password.length() < 6) {
            return reply("response_code", "202").put("message", "Minimum Password length should be 6");
        }
        m.put("password", password);
        return reply("response_code", "200").put("message", "Password Updated Successfully");
    }

    synchronized JSONObject deleteProfile(Map<String, String> p) throws JSONException {
        JSONObject m = byKey("mobile_no", p.get("mobile_no"));
        if (m == null || deleted(m)) {
            return reply("error code", "204").put("message", "Member not found");
        }
        m.put("is_delete", "1").put("delete_reason", p.get("reason")).put("delete_comments", p.get("comments"));
        return reply("error code", "200").put("message", "Profile deleted");
    }

    // ---- profile ----

    synchronized JSONObject myProfile(Map<String, String> p) throws JSONException {
        JSONObject m = member(p.get("member_id"));
        if (m == null || deleted(m)) {
            return reply("success", "204").put("message", "Member not found");
        }
        return reply("success", "200").put("Data", new JSONArray().put(profile(m)));
    }

    synchronized JSONObject memberProfile(Map<String, String> p) throws JSONException {
        JSONObject m = member(p.get("member_id"));
        if (m == null || deleted(m)) {
            return reply("success", "204").put("message", "Profile not found");
        }
        String self = p.get("self_id");
        boolean shown = m.getString("member_id").equals(self) || viewedBy(self).contains(m.getString("member_id"));
        return reply("success", "200").put("Data", new JSONArray().put(profile(m).put("is_view_count", shown ? "Yes" : "No")));
    }

    synchronized JSONObject update(Map<String, String> p) throws JSONException {
        JSONObject m;
        if ("0".equals(p.get("member_id"))) {
            if (byKey("mobile_no", p.get("mobile_no")) != null) {
                return reply("error code", "203").put("message", "Mobile number already registered");
            }
            if (empty(p.get("mobile_no")) || empty(p.get("password"))) {
                return reply("error code", "206").put("message", "Please Try Again");
            }
            int id = 0;
            for (JSONObject each : members) {
                id = Math.max(id, Integer.parseInt(each.getString("member_id")));
            }
            id++;
            m = new JSONObject().put("member_id", String.valueOf(id)).put("profile_id", "NV" + id)
                    .put("registration_date", today().toString()).put("password", p.get("password"));
            members.add(m);
        } else {
            m = member(p.get("member_id"));
            if (m == null || deleted(m)) {
                return reply("error code", "206").put("message", "Please Try Again");
            }
            if (!empty(p.get("password"))) {
                m.put("password", p.get("password"));
            }
        }
        for (String key : PROFILE_KEYS) {
            String value = p.get(key.equals("father_name") ? "father_full_name" : key);
            if (value != null && !FIXED_KEYS.contains(key)) {
                m.put(key, value);
            }
        }
        JSONObject paymentData = new JSONObject().put("txnid", "REG" + m.getString("member_id")).put("amount", 0)
                .put("firstname", firstName(m)).put("phone", m.optString("mobile_no")).put("email", m.optString("email"))
                .put("productinfo", "Registration").put("surl", "payment_success").put("furl", "payment_failure");
        return reply("error code", "200").put("member_id", m.getString("member_id"))
                .put("memberCnt", String.valueOf(members.size())).put("payment_data", paymentData);
    }

    JSONObject cities(Map<String, String> p) throws JSONException {
        JSONObject districts = seed.getJSONObject("places").optJSONObject(trim(p.get("state")));
        if (districts == null) {
            return reply("error code", "204").put("message", "No district found").put("cities", new JSONArray());
        }
        JSONArray cities = new JSONArray().put(new JSONObject().put("city_id", "0").put("city_name", "Select District"));
        int id = 0;
        for (Iterator<String> it = districts.keys(); it.hasNext(); ) {
            cities.put(new JSONObject().put("city_id", String.valueOf(++id)).put("city_name", it.next()));
        }
        return reply("error code", "200").put("cities", cities);
    }

    JSONObject talukas(Map<String, String> p) throws JSONException {
        JSONObject states = seed.getJSONObject("places");
        for (Iterator<String> it = states.keys(); it.hasNext(); ) {
            JSONArray names = states.getJSONObject(it.next()).optJSONArray(p.get("city_name"));
            if (names != null) {
                JSONArray taluka = new JSONArray().put(new JSONObject().put("taluka_id", "0").put("taluka", "Select Taluka"));
                for (int i = 0; i < names.length(); i++) {
                    taluka.put(new JSONObject().put("taluka_id", String.valueOf(i + 1)).put("taluka", names.getString(i)));
                }
                return reply("error code", "200").put("taluka", taluka);
            }
        }
        return reply("error code", "204").put("message", "No taluka found");
    }

    JSONObject agentVerify(Map<String, String> p) throws JSONException {
        JSONArray agents = seed.getJSONArray("agents");
        for (int i = 0; i < agents.length(); i++) {
            if (agents.getJSONObject(i).getString("agent_code").equalsIgnoreCase(trim(p.get("agent_code")))) {
                return reply("error code", "200").put("data", new JSONArray().put(agents.getJSONObject(i)));
            }
        }
        return reply("error code", "204").put("message", "Agent Code Dont Match");
    }

    synchronized JSONObject album(Map<String, String> p) throws JSONException {
        JSONObject m = p.containsKey("profile_id") ? byKey("profile_id", p.get("profile_id")) : member(p.get("member_id"));
        if (m == null) {
            return reply("error code", "204").put("message", "Member not found");
        }
        JSONArray data = new JSONArray();
        List<String> photos = albumOf(m);
        for (int i = 0; i < photos.size(); i++) {
            data.put(new JSONObject().put("Image_Id", String.valueOf(i + 1)).put("Image_Name", photos.get(i)));
        }
        return reply("error code", "200").put("Data", data);
    }

    synchronized JSONObject imageUpload(Map<String, String> p) throws JSONException {
        JSONObject m = member(p.get("member_id"));
        if (m == null || empty(p.get("photo"))) {
            return new JSONObject().put("message", "upload failed");
        }
        albumOf(m).add(p.get("photo"));
        return new JSONObject().put("message", "successfully uploded");
    }

    // ---- lists ----

    JSONObject helpCenter(Map<String, String> p) throws JSONException {
        return reply("error code", "200").put("helpcenter_no", seed.getString("helpcenter_no"));
    }

    synchronized JSONObject pageCount(Map<String, String> p) throws JSONException {
        int count = others(p.get("gender")).size();
        if (count == 0) {
            return reply("error code", "204").put("message", "No profiles found");
        }
        return reply("error code", "200").put("PageCnt", String.valueOf(pages(count)));
    }

    synchronized JSONObject profiles(Map<String, String> p) throws JSONException {
        return listReply("success", page(others(p.get("gender")), p.get("page")));
    }

    synchronized JSONObject latestProfiles(Map<String, String> p) throws JSONException {
        int anchor = number(p.get("member_id"));
        List<JSONObject> newer = new ArrayList<>();
        for (JSONObject m : others(p.get("gender"))) {
            if (Integer.parseInt(m.getString("member_id")) > anchor) {
                newer.add(m);
            }
        }
        Collections.reverse(newer);
        return listReply("success", newer);
    }

    synchronized JSONObject recentProfiles(Map<String, String> p) throws JSONException {
        List<JSONObject> list = others(p.get("gender"));
        return listReply("success", list.subList(0, Math.min(list.size(), seed.getInt("recent_count"))));
    }

    synchronized JSONObject preferredPageCount(Map<String, String> p) throws JSONException {
        List<JSONObject> list = preferred(p.get("profile_id"));
        if (list == null) {
            return reply("error_code", "204").put("message", "Member not found");
        }
        return reply("error_code", "200").put("PageCnt", String.valueOf(pages(list.size())));
    }

    synchronized JSONObject preferredProfiles(Map<String, String> p) throws JSONException {
        List<JSONObject> list = preferred(p.get("profile_id"));
        return listReply("success", list == null ? new ArrayList<JSONObject>() : page(list, p.get("page")));
    }

    synchronized JSONObject viewContactList(Map<String, String> p) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String id : viewedBy(p.get("send_member_id"))) {
            JSONObject m = member(id);
            if (m != null && !deleted(m)) {
                list.add(m);
            }
        }
        JSONObject reply = listReply("error_code", list);
        return list.isEmpty() ? reply.put("error_code", "201") : reply;
    }

    synchronized JSONObject viewContactRequest(Map<String, String> p) throws JSONException {
        JSONObject self = member(p.get("send_member_id"));
        JSONObject other = member(p.get("request_member_id"));
        if (self == null || other == null) {
            return reply("error_code", "204").put("message", "Member not found");
        }
        Set<String> seen = viewedBy(self.getString("member_id"));
        if (seen.contains(other.getString("member_id"))) {
            return reply("error_code", "201").put("message", "You have already viewed this profile");
        }
        JSONObject payment = activePlan(self);
        if (payment == null || seen.size() >= plan(payment.getString("amount_id")).getInt("contacts")) {
            return reply("error_code", "205").put("message", "Your view contact request is over");
        }
        seen.add(other.getString("member_id"));
        return reply("error_code", "200").put("message", "success");
    }

    // ---- search ----

    synchronized JSONObject quickFilter(Map<String, String> p) throws JSONException {
        JSONObject self = member(p.get("profile_id"));
        final String job = p.get("education");
        final String marriage = p.get("marriage_type");
        return listReply("success", filter(others(self == null ? null : self.getString("gender")), new Predicate<JSONObject>() {
            @Override
            public boolean test(JSONObject m) {
                return (any(job) || job.equals(m.optString("job_type")) || job.equals(m.optString("education")))
                        && (any(marriage) || marriage.equalsIgnoreCase(m.optString("marriage_type")));
            }
        }));
    }

    synchronized JSONObject normalSearch(final Map<String, String> p) throws JSONException {
        return listReply("success", filter(others(p.get("gender")), new Predicate<JSONObject>() {
            @Override
            public boolean test(JSONObject m) {
                return m.optString("profile_id").equalsIgnoreCase(trim(p.get("keyword")));
            }
        }));
    }

    synchronized JSONObject advanceSearch(Map<String, String> p) throws JSONException {
        return listReply("success", search(p.get("Gender"), p.get("state"), p.get("city"), p.get("minAge"),
                p.get("maxAge"), p.get("minHeight"), p.get("maxHeight"), p.get("education"), p.get("minIncome"),
                p.get("marriage_type")));
    }

    synchronized JSONObject filterResult(Map<String, String> p) throws JSONException {
        List<JSONObject> found = search(p.get("Gender"), null, p.get("city"), p.get("minAge"), p.get("maxAge"),
                p.get("minHeight"), p.get("maxHeight"), p.get("s_education"), p.get("minIoncome"), null);
        JSONArray data = new JSONArray();
        for (JSONObject m : found) {
            JSONObject row = profile(m).put("father_full_name", m.optString("father_name"))
                    .put("mother_median_name", m.optString("mother_name")).put("fathers_home_town", m.optString("self_native_place"))
                    .put("mothers_home_town", "").put("expectation", new JSONObject().put("age", "").put("height", "")
                            .put("other", m.optString("expectation")).put("education", "").put("marride_status", ""));
            data.put(row);
        }
        return reply("success", "200").put("message", found.isEmpty() ? "Data Not Found" : "Data Found").put("data", data);
    }

    private List<JSONObject> search(String gender, final String state, final String city, final String minAge,
                                    final String maxAge, final String minHeight, final String maxHeight,
                                    final String education, final String minIncome, final String marriage) {
        return filter(others(gender), new Predicate<JSONObject>() {
            @Override
            public boolean test(JSONObject m) {
                int age = number(m.optString("age"));
                int height = inches(m.optString("height"));
                return (any(state) || state.trim().equalsIgnoreCase(m.optString("self_state")))
                        && (any(city) || city.equals("Select District") || city.equalsIgnoreCase(m.optString("self_city")))
                        && (any(minAge) || age >= number(minAge)) && (any(maxAge) || age <= number(maxAge))
                        && (any(minHeight) || height >= inches(minHeight)) && (any(maxHeight) || height <= inches(maxHeight))
                        && (any(education) || education.equals(m.optString("education")))
                        && (any(minIncome) || number(m.optString("self_income")) >= number(minIncome))
                        && (any(marriage) || marriage.equalsIgnoreCase(m.optString("marriage_type")));
            }
        });
    }

    // ---- payment and misc ----

    JSONObject paymentTypes(Map<String, String> p) throws JSONException {
        return reply("error_code", "200").put("payments", seed.getJSONArray("plans"));
    }

    synchronized JSONObject startPayment(Map<String, String> p, String mode) throws JSONException {
        JSONObject m = member(p.get("member_id"));
        JSONObject plan = plan(p.get("amount_id"));
        if (m == null || plan == null) {
            return reply("error code", "204").put("message", "Payment method not found..");
        }
        String txnid = "TXN" + (1000 + transactions.size() + 1);
        transactions.add(new JSONObject().put("txnid", txnid).put("member_id", m.getString("member_id"))
                .put("amount_id", plan.getString("amount_id")).put("amount", plan.getString("pay_amount"))
                .put("mode", mode).put("status", "initiated"));
        JSONObject paymentData = new JSONObject().put("txnid", txnid).put("amount", Integer.parseInt(plan.getString("pay_amount")))
                .put("firstname", firstName(m)).put("phone", m.optString("mobile_no")).put("email", m.optString("email"))
                .put("productinfo", plan.getString("payment_title")).put("surl", "payment_success").put("furl", "payment_failure");
        return reply("error code", "200").put("payment_data", paymentData);
    }

    String accessToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    synchronized JSONObject instamojoResponse(Map<String, String> p) throws JSONException {
        for (JSONObject t : transactions) {
            if (t.getString("txnid").equals(p.get("txnid")) && t.getString("member_id").equals(p.get("member_id"))
                    && !t.getString("status").equals("completed")) {
                if ("completed".equals(p.get("pay_status"))) {
                    t.put("status", "completed").put("paid_date", today().toString()).put("expiry_date",
                            today().plusMonths(plan(t.getString("amount_id")).getInt("months")).toString());
                } else {
                    t.put("status", "canceled");
                }
                t.put("resp", p.get("resp"));
                return reply("error code", "200").put("message", "Payment " + t.getString("status"));
            }
        }
        return reply("error code", "205").put("message", "Transaction not found");
    }

    synchronized JSONObject transactionDetails(Map<String, String> p) throws JSONException {
        JSONObject m = member(p.get("member_id"));
        JSONObject current = m == null ? null : activePlan(m);
        if (current == null) {
            return reply("error_code", "204").put("message", "No active subscription");
        }
        JSONObject plan = plan(current.getString("amount_id"));
        JSONArray data = new JSONArray();
        for (JSONObject t : completed(m)) {
            data.put(new JSONObject().put("paid_date", t.getString("paid_date")).put("transaction_id", t.getString("txnid"))
                    .put("amount", t.getString("amount")).put("transaction_mode", t.getString("mode"))
                    .put("type", plan(t.getString("amount_id")).getString("type")));
        }
        LocalDate expiry = LocalDate.parse(current.getString("expiry_date"));
        return reply("error_code", "200").put("paid_date", current.getString("paid_date"))
                .put("expiry_date", expiry.toString()).put("transaction_id", current.getString("txnid"))
                .put("amount", current.getString("amount")).put("transaction_mode", current.getString("mode"))
                .put("type", plan.getString("type")).put("viewer_count", String.valueOf(viewedBy(m.getString("member_id")).size()))
                .put("no_of_listing", String.valueOf(plan.getInt("contacts")))
                .put("num_of_remaining_days", String.valueOf(ChronoUnit.DAYS.between(today(), expiry)))
                .put("Data", data);
    }

    JSONObject notifications(Map<String, String> p) throws JSONException {
        return reply("success", "200").put("Data", seed.getJSONArray("notifications"));
    }

    synchronized JSONObject suggestion(Map<String, String> p) throws JSONException {
        JSONObject s = new JSONObject();
        for (String key : new String[]{"name", "email", "mobile_no", "suggestion", "profile_id"}) {
            s.put(key, p.get(key));
        }
        suggestions.add(s);
        return reply("error code", "200").put("message", "Suggestions sent sucessfully..");
    }

    // ---- helpers ----

    private JSONObject profile(JSONObject m) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : PROFILE_KEYS) {
            out.put(key, m.optString(key));
        }
        return out.put("password", "").put("is_paid", isPaid(m) ? "1" : "0").put("photo_count", albumOf(m).size());
    }

    private JSONObject listReply(String key, List<JSONObject> list) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject m : list) {
            data.put(profile(m));
        }
        return reply(key, list.isEmpty() ? "204" : "200").put("Data", data);
    }

    private static JSONObject reply(String key, String code) throws JSONException {
        return new JSONObject().put(key, code);
    }

    private JSONObject byKey(String key, String value) {
        for (JSONObject m : members) {
            if (value != null && value.equals(m.optString(key))) {
                return m;
            }
        }
        return null;
    }

    private List<JSONObject> others(String gender) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : members) {
            if (!deleted(m) && (empty(gender) || !gender.equalsIgnoreCase(m.optString("gender")))) {
                list.add(m);
            }
        }
        Collections.sort(list, (a, b) -> number(b.optString("member_id")) - number(a.optString("member_id")));
        return list;
    }

    private List<JSONObject> preferred(String memberId) throws JSONException {
        final JSONObject self = member(memberId);
        if (self == null) {
            return null;
        }
        final int age = number(self.optString("age"));
        final int band = seed.getInt("preferred_age_band");
        final boolean man = self.optString("gender").equalsIgnoreCase("Male");
        return filter(others(self.optString("gender")), new Predicate<JSONObject>() {
            @Override
            public boolean test(JSONObject m) {
                int other = number(m.optString("age"));
                return man ? other >= age - band && other <= age : other >= age && other <= age + band;
            }
        });
    }

    private static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : list) {
            if (keep.test(m)) {
                out.add(m);
            }
        }
        return out;
    }

    private List<JSONObject> page(List<JSONObject> list, String page) throws JSONException {
        int size = seed.getInt("page_size");
        int from = number(page) * size;
        return from < 0 || from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private int pages(int count) throws JSONException {
        int size = seed.getInt("page_size");
        return (count + size - 1) / size;
    }

    private List<String> albumOf(JSONObject m) {
        String id = m.optString("member_id");
        if (!albums.containsKey(id)) {
            albums.put(id, new ArrayList<String>());
        }
        return albums.get(id);
    }

    private Set<String> viewedBy(String memberId) {
        if (!viewed.containsKey(memberId)) {
            viewed.put(memberId, new LinkedHashSet<String>());
        }
        return viewed.get(memberId);
    }

    private JSONObject plan(String amountId) throws JSONException {
        JSONArray plans = seed.getJSONArray("plans");
        for (int i = 0; i < plans.length(); i++) {
            if (plans.getJSONObject(i).getString("amount_id").equals(amountId)) {
                return plans.getJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> completed(JSONObject m) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : transactions) {
            if (t.getString("member_id").equals(m.optString("member_id")) && t.getString("status").equals("completed")) {
                list.add(t);
            }
        }
        return list;
    }

    /** The completed payment whose plan runs today, or null. */
    private JSONObject activePlan(JSONObject m) throws JSONException {
        if (m == null) {
            return null;
        }
        for (JSONObject t : completed(m)) {
            if (!today().isBefore(LocalDate.parse(t.getString("paid_date")))
                    && today().isBefore(LocalDate.parse(t.getString("expiry_date")))) {
                return t;
            }
        }
        return null;
    }

    private boolean isPaid(JSONObject m) {
        try {
            return activePlan(m) != null;
        } catch (JSONException e) {
            return false;
        }
    }

    private static boolean deleted(JSONObject m) {
        return "1".equals(m.optString("is_delete"));
    }

    private LocalDate today() {
        return LocalDate.now();
    }

    private String digits(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            code.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
        }
        return code.toString();
    }

    private static String firstName(JSONObject m) {
        return m.optString("self_name").trim().split(" ")[0];
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean any(String s) {
        return empty(s) || s.trim().equalsIgnoreCase("all");
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static int number(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A height stored as feet.inches ("5.10" is 5 feet 10 inches) in inches. */
    private static int inches(String height) {
        String[] parts = trim(height).split("\\.");
        return number(parts[0]) * 12 + (parts.length > 1 ? number(parts[1]) : 0);
    }
}
