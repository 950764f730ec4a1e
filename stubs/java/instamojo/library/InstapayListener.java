/*
 * Stand-in for the Instamojo payment SDK's result listener (the SDK is not served by Maven Central).
 */
package instamojo.library;

public interface InstapayListener {

    void onSuccess(String response);

    void onFailure(int code, String reason);
}
