/*
 * Holds the backend addresses, the service endpoint names and small helpers shared across screens.
 * The server address is parsed once, when the class loads, into the web service URL, the image
 * URL, the FTP host and the FTP port. The endpoint constants are path segments appended to
 * WEBSERVICEURL. The helpers check connectivity, validate an email address and turn a birth date
 * into an age.
 */
package com.lanridor.nathvivah.constants;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import java.util.Calendar;

public class Utils {

    /**
     * host:port of the backend web service, from the "nathvivah.server" system property; this
     * machine by default. Photos are served from the same address, and FTP uploads go to the same
     * host on the next port.
     */
    public static final String SERVER = System.getProperty("nathvivah.server", "127.0.0.1:8086");
    public static final String SERVER_HOST = SERVER.substring(0, SERVER.lastIndexOf(':'));
    public static final int FTP_PORT = Integer.parseInt(SERVER.substring(SERVER.lastIndexOf(':') + 1)) + 1;
    /**
     * Both URLs end with a slash, so endpoint names and image file names are appended without one.
     */
    public static final String WEBSERVICEURL = "http://" + SERVER + "/service/";
    public static final String IMAGEURL = "http://" + SERVER + "/";
    /**
     * Sent with service requests as the "token" parameter, as the album request does.
     */
    public static final String TOKEN = "nv-app-7c1f";

    /**
     * Each name is a path segment after WEBSERVICEURL; for example, ALBUM gives a URL ending in
     * /service/album.
     */
    public static final String getAppVersion = "get_app_version";
    public static final String SESSION_CHECK = "session_check";
    public static final String LOGIN = "login";
    public static final String OTP = "verify_otp";
    public static final String FORGOT_PASSWORD = "forgot_password";
    public static final String FORGOT_PASSWORD_OTP = "forgot_password_otp";
    public static final String CHANGE_PASSWORD = "change_password";
    public static final String DELETEPROFILE = "delete_profile";
    public static final String MY_PROFILE = "my_profile";
    public static final String GET_PROFILE = "get_profile";
    public static final String getMyProfile_New = "get_member_profile";
    public static final String UPDATE = "update_profile";
    public static final String CITIES = "cities";
    public static final String GET_TALUKA = "talukas";
    public static final String AGENT_VERIFY = "agent_verify";
    public static final String HELP_CENTER = "help_center";
    public static final String PAGINATION = "page_count";
    public static final String FETCHDATA = "profiles";
    public static final String GetLatestProfiles = "latest_profiles";
    public static final String RECENT_PROFILES = "recent_profiles";
    public static final String RANDOM_PROFILES = "random_profiles";
    public static final String PAGINATION_COUNT_PREFERED = "preferred_page_count";
    public static final String PREFED_PROFILES = "preferred_profiles";
    public static final String view_contact_list = "view_contact_list";
    public static final String view_contact_request = "view_contact_request";
    public static final String QUICKFILTER = "quick_filter";
    public static final String NORMAL_SEARCH = "normal_search";
    public static final String ADVANCE_SEARCH = "advance_search";
    public static final String FILTER = "filter";
    public static final String ALBUM = "album";
    public static final String IMAGEUPLOAD = "image_upload";
    public static final String PAYMENT_TYPE = "payment_types";
    public static final String INITIALIZE_PAYMENT = "initialize_payment";
    public static final String INSTA_MOJO = "instamojo_payment";
    public static final String ACCESS_TOKEN = "instamojo_access_token";
    public static final String INSTA_MOJO_RESP = "instamojo_response";
    public static final String transaction_details = "transaction_details";
    public static final String NOTIFICATION = "notifications";
    public static final String SUGGESTIONS = "suggestions";

    /**
     * True only when an active network exists and reports itself connected; a network that is
     * still connecting counts as offline.
     */
    public static boolean isInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Matches the whole string against the platform's email pattern, so surrounding spaces make it
     * invalid.
     */
    public static boolean isValidEmaillId(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Whole years from a birth date whose month counts from 0, as DatePicker gives it. */
    public static int getAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        // The year difference drops by one until this year's birthday arrives: a birth in month 5
        // on day 10, checked in month 5 on day 9 thirty years later, gives 29, and on day 10 it
        // gives 30.
        if (today.get(Calendar.MONTH) < month
                || (today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}
