/*
 * Shows the student records saved in the local database in a spinner, with a grid of portal links
 * below it. Picking a student sets the loginId field and stores that id in the "FCM_STUD_LOGIN"
 * preferences. A grid click appends that id to the portal URL and opens it in WebViewActivity.
 * Grid positions index both string arrays, so the arrays must line up with the grid adapter's
 * items. The logout icon clears the login state and returns to LoginActivity.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.R;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.adapter.HomeGridAdapter;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.constants.PreferenceManager;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.helper.DBHelper;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.model.LoginModel;

/**
 * Home Activity showing a student selector and a grid of links
 */
public class HomeActivity extends AppCompatActivity {
    Spinner spinner;
    GridView gridView;
    /**
     * The separator also follows the section name, so every spinner label ends with ", ".
     */
    static final String COMMA_SEPARATOR = ", ";
    String extra = "";
    ImageView logoutIcon;
    TextView studentDetailsTextView;
    /**
     * Filled once in onCreate; spinner positions index straight into this list, so its order must
     * match the labels.
     */
    ArrayList<LoginModel> loginModelArrayList;
    /**
     * Set only by the spinner's selection callback; grid clicks use whatever it holds at that
     * moment, which is null before any selection.
     */
    String loginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //getting saved login details
        DBHelper dbHelper = new DBHelper(this);
        // Must run before initializeViews, because the spinner labels are built from this list.
        loginModelArrayList = dbHelper.getDetails();
        initializeViews();
    }

    /**
     * Function to initialize all operation and view
     */
    private void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ArrayList<String> stringArrayList = new ArrayList<>();

        // Example: name "Asha", class "V", section "A" gives the label "Asha, V, A, ".
        for(int i = 0; i<loginModelArrayList.size();i++){
            stringArrayList.add(loginModelArrayList.get(i).studentName +COMMA_SEPARATOR+ loginModelArrayList.get(i).className +COMMA_SEPARATOR+
                    loginModelArrayList.get(i).sectionName + COMMA_SEPARATOR);
        }
        spinner = (Spinner) findViewById(R.id.home_student_spinner);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,stringArrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly to the list index because the labels were added in
                // list order.
                loginId = loginModelArrayList.get(position).loginId;

                // Uses the same file and key that LoginActivity writes after sign-in, so the
                // stored id follows the current selection; commit writes synchronously.
                SharedPreferences sharedPreferences = getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("loginid", loginId);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //array is Used as url for grid view block names
        final String[] urlArray = getResources().getStringArray(R.array.url_array);

        //array is Used as names for grid views blocks
        final String[] gridName = getResources().getStringArray(R.array.grid_array);
        gridView = (GridView) findViewById(R.id.home_grid_view);
        gridView.setAdapter(new HomeGridAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                Log.d("HomeActivity", "http://schoolportal.example/mw/user/" + urlArray[position] + "?LoginId=" + loginId);
                // Example: a url entry "page" and loginId "12" give ".../mw/user/page?LoginId=12".
                intent.putExtra("URL", "http://schoolportal.example/mw/user/" + urlArray[position] + "?LoginId=" + loginId);
                intent.putExtra("TITLE", gridName[position]);
                startActivity(intent);
            }
        });

        logoutIcon = (ImageView) findViewById(R.id.toolbar_logout);
        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutIcon.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.icon_click));
                // Runs before LoginActivity starts, because that screen forwards straight back
                // here while the is_login preference reads true.
                PreferenceManager.clearLogin(HomeActivity.this);
                Intent i = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(i);
                // Finishing removes this screen from the back stack, so Back on the login screen
                // does not return to a logged-out home.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
