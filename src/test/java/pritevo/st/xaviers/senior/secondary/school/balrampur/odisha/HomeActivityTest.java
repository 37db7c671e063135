/*
 * Robolectric tests of the signed-in home screen. A @Before step writes two students, sets
 * is_login and saves a login id, which is the state a sign-in leaves. Each test then launches the
 * login screen, expects it to finish at once and start HomeActivity, and runs HomeActivity with
 * that intent. One test expects a spinner choice to store that student's id under FCM_STUD_LOGIN
 * and to drive the grid's links. The other expects logout to reopen a form filled with the saved
 * id, and later launches to stay on the form.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity.HomeActivity;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity.LoginActivity;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity.WebViewActivity;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.constants.PreferenceManager;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.helper.DBHelper;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.model.LoginModel;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Only these four fields are set; studentId and institutionName stay null.
     */
    private static LoginModel student(String loginId, String name, String className, String section) {
        LoginModel student = new LoginModel();
        student.loginId = loginId;
        student.studentName = name;
        student.className = className;
        student.sectionName = section;
        return student;
    }

    /** As a sign-in leaves it */
    @Before
    public void signedIn() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<LoginModel> students = new ArrayList<>();
        students.add(student("1696001", "Asha Minz", "VII", "A"));
        students.add(student("1696002", "Rohan Minz", "IV", "B"));
        new DBHelper(context).addLoginDetails(students);
        // The literal key equals PreferenceManager's private is_login constant, the same key
        // clearLogin removes.
        PreferenceManager.saveBooleanForKey(context, "is_login", true);
        PreferenceManager.saveLoginId("9876543210", context);
    }

    private static HomeActivity launchSignedIn() {
        // setupActivity drives create, start and resume, so a redirect made in any of them is
        // visible to the checks that follow.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(login.isFinishing());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Passing the captured intent hands HomeActivity any extras the login screen put on it.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    @Test
    public void chosenStudentAndGridCellOpenTheirPage() {
        HomeActivity activity = launchSignedIn();
        Spinner spinner = (Spinner) activity.findViewById(R.id.home_student_spinner);
        assertEquals(2, spinner.getCount());
        assertEquals("Asha Minz, VII, A, ", spinner.getItemAtPosition(0));
        assertEquals("Rohan Minz, IV, B, ", spinner.getItemAtPosition(1));

        // Index 1 picks the second student. Idling the main looper lets the selection callback run
        // before the preference is read.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1696002", activity.getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE).getString("loginid", ""));

        GridView grid = (GridView) activity.findViewById(R.id.home_grid_view);
        assertEquals(6, grid.getCount());
        // Position 2 is the third cell. The expected link carries the second student's id, which
        // shows the grid follows the spinner choice.
        shadowOf(grid).performItemClick(2);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://schoolportal.example/mw/user/mwhomework?LoginId=1696002", page.getStringExtra("URL"));
        assertEquals("Homework", page.getStringExtra("TITLE"));
    }

    @Test
    public void logoutOpensFormWithLastIdAndNewLaunchShowsForm() {
        HomeActivity activity = launchSignedIn();
        activity.findViewById(R.id.toolbar_logout).performClick();
        // Expects an animation to be left on the logout button after the click.
        assertNotNull(activity.findViewById(R.id.toolbar_logout).getAnimation());
        assertTrue(activity.isFinishing());
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), form.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, form).setup().get();
        assertFalse(login.isFinishing());
        assertEquals("9876543210", ((EditText) login.findViewById(R.id.login_userId)).getText().toString());
        // A fresh launch must stay on the form, so logout must have cleared the sign-in flag that
        // @Before set.
        assertFalse(Robolectric.setupActivity(LoginActivity.class).isFinishing());
    }
}
