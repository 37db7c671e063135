/*
 * Robolectric tests of the sign-in screen against a local HTTP server. The JVM's HTTP proxy points
 * at that server, so the app's portal requests reach it unchanged. Each test builds a fresh server
 * and activity and stops the server afterwards. Results arrive on other threads, so the tests poll
 * with waitFor, which alternates short sleeps with draining the main looper until a condition
 * holds. Covered cases: a good sign-in, a password with URL characters, an empty parser input,
 * empty fields, a wrong password, an unreachable server and the new-user page.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import portal.PortalServer;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity.LoginActivity;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity.WebViewActivity;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity.WebViewExternalActivity;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.constants.PreferenceManager;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.helper.AsyncLoader;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.helper.DBHelper;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.model.LoginModel;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.parser.LoginParser;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private PortalServer portal;
    private LoginActivity activity;
    private EditText userId;
    private EditText password;

    @Before
    public void launch() throws Exception {
        portal = new PortalServer();
        // Must come before any request. The proxy settings are JVM-wide system properties, so they
        // stay in force for later code in the same JVM.
        portal.useAsProxy();
        activity = Robolectric.setupActivity(LoginActivity.class);
        userId = (EditText) activity.findViewById(R.id.login_userId);
        password = (EditText) activity.findViewById(R.id.login_password);
    }

    @After
    public void stopPortal() {
        // Stopping frees the port, but the proxy properties still name it.
        portal.stop();
    }

    private void signIn(String user, String pass) {
        userId.setText(user);
        password.setText(pass);
        activity.findViewById(R.id.login_button).performClick();
    }

    /** Runs the main thread until the condition holds, while the request and its parsing run on theirs */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of 10 ms, about ten seconds of sleep in all. Each sleep gives the
        // background threads time to post, and each idle runs what they posted, such as
        // AsyncLoader's deliver task.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a timeout fails here instead of passing quietly.
        assertTrue(condition.call());
    }

    @Test
    public void goodSignInSavesStudentsRegistersTokenAndOpensDashboard() throws Exception {
        LoginModel earlierAccount = new LoginModel();
        earlierAccount.loginId = "1696003";
        // One earlier row is seeded so that exactly two students afterwards shows sign-in replaces
        // the table instead of appending to it.
        new DBHelper(activity).addLoginDetails(new ArrayList<>(List.of(earlierAccount)));

        signIn("9876543210", "secret");
        // Waits for both the finish and the token registration, because the server records the
        // registration as a separate request.
        waitFor(() -> activity.isFinishing() && !portal.registrations.isEmpty());

        ArrayList<LoginModel> students = new DBHelper(activity).getDetails();
        assertEquals(2, students.size());
        assertEquals("1696001", students.get(0).loginId);
        assertEquals("Rohan Minz", students.get(1).studentName);
        assertEquals("IV", students.get(1).className);
        assertTrue(PreferenceManager.getBooleanForKey(activity, "is_login"));
        // The typed id is kept as the last login id, while FCM_STUD_LOGIN is expected to hold the
        // first student's id.
        assertEquals("9876543210", PreferenceManager.getLastLoginId(activity));
        assertEquals("1696001", activity.getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE).getString("loginid", ""));

        Map<String, String> registration = portal.registrations.get(0);
        assertEquals("1696001", registration.get("loginid"));
        // The registration is expected to carry NA as imeino and the same token FirebaseInstanceId
        // gives in this JVM.
        assertEquals("NA", registration.get("imeino"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.get("deviceid"));

        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("http://schoolportal.example/mw/user/mwdashboard?LoginId=1696001", dashboard.getStringExtra("URL"));
        assertEquals("dashboard", dashboard.getStringExtra("TITLE"));
    }

    @Test
    public void passwordWithUrlCharactersSignsIn() throws Exception {
        // Unencoded, & would split the server's query into pairs and # would cut the URL into a
        // fragment, so finishing here shows the password was encoded.
        signIn("9123456780", "pa&ss#123");
        waitFor(() -> activity.isFinishing());
    }

    @Test
    public void emptyAnswerIsReportedAsInvalidLogin() throws Exception {
        LoginParser parser = new LoginParser(activity);
        List<String> errors = new ArrayList<>();
        parser.setLoginParserListener(new LoginParser.LoginParserListener() {
            public void loginParserDidReceiveData(ArrayList<LoginModel> students) { errors.add("none"); }
            public void loginParserDidReceivedConnectionError(AsyncLoader.Status status) { }
            public void loginParserDidReceivedProcessingError(String msg) { errors.add(msg); }
        });
        // An empty JSON array, fed straight to the parser without a request, is expected to come
        // back as the processing error rather than as zero students.
        parser.didReceivedData("[]".getBytes());
        waitFor(() -> !errors.isEmpty());
        assertEquals(List.of("Invalid username or password"), errors);
    }

    @Test
    public void emptyFieldIsMarkedAndSendsNoRequest() {
        // The empty-id case comes first. For the empty password, the id is filled so only the
        // password check can fail.
        signIn("", "secret");
        assertNotNull(userId.getError());
        signIn("9876543210", "");
        assertNotNull(password.getError());
        // The test takes the absence of any dialog from either attempt as the sign that no request
        // started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsMessageAndClearsFields() throws Exception {
        signIn("9876543210", "wrong");
        // The toast marks that the failed answer was handled; afterwards both fields are expected
        // empty and the screen still open.
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", userId.getText().toString());
        assertEquals("", password.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noConnectionShowsMessage() throws Exception {
        // With the server stopped, the proxy names a closed port, so the connection fails and the
        // no-connection message is expected.
        portal.stop();
        signIn("9876543210", "secret");
        waitFor(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newUserOpensRequestAccessPage() {
        activity.findViewById(R.id.login_new_user).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewExternalActivity.class.getName(), intent.getComponent().getClassName());

        // Replays the captured intent to check the page's title and the URL its WebView loaded.
        // The WebView is the content view's first child because WebViewActivity sets it as the
        // whole content.
        WebViewExternalActivity page = Robolectric.buildActivity(WebViewExternalActivity.class, intent).setup().get();
        assertEquals("Request Access", page.getTitle().toString());
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        assertEquals("http://schoolportal.example/mw/user/requestaccess?",
                shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
