/*
 * Launches the app's launcher activity under Robolectric, with the JVM's HTTP proxy pointed at the
 * local portal server. It then prints the activity's class name and each TextView reached by a
 * depth-first walk of its views. The launcher is found through the package manager, so the run
 * follows whichever activity the manifest marks as launcher.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * The start (mvn test -Dtest=Start): launches the app's launcher activity in Robolectric, with the portal
 * stand-in running and the JVM pointed at it, and prints the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        PortalServer portal = new PortalServer();
        portal.useAsProxy();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass turns the launcher component's class into an Activity type, and throws
        // ClassCastException if that class is not one.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Screen shown: " + activity.getClass().getSimpleName());
        print(activity.findViewById(android.R.id.content));
        portal.stop();
    }

    private static void print(View view) {
        // Only TextViews print; EditText and Button count, being subclasses. Other leaf views are
        // skipped, and ViewGroups are walked in child order.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Prints the id's entry name, then the text in quotes, then the hint in brackets when
            // one is set.
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": \"" + textView.getText()
                    + "\"" + (textView.getHint() != null ? " (hint: " + textView.getHint() + ")" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
