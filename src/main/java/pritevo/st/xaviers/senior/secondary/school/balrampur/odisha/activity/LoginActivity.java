/*
 * Signs a user in, or forwards straight to HomeActivity when the is_login preference is already
 * true. A filled-in form sends the user id and password through LoginParser. On success, the
 * returned student records are saved to the local database and the login flag and typed user id
 * are stored. The device push token is then sent for every returned login id, the first login id
 * is stored in "FCM_STUD_LOGIN", and the dashboard opens in WebViewActivity. Connection or server
 * errors dismiss the progress dialog and show a toast, and sign-up opens the request-access page
 * in WebViewExternalActivity.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.R;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.constants.PreferenceManager;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.helper.AsyncLoader;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.helper.DBHelper;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.model.LoginModel;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.parser.LoginParser;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.parser.SendGcmParser;

/**
 * Login screen: signs in, registers for push messages and opens the dashboard
 */
public class LoginActivity extends AppCompatActivity {
    Button loginButton, signupButton;
    EditText userIdEditText, passwordEditText;
    private static final String LOGIN_ACTIVITY = "LOGIN_ACTIVITY";
    private final int PERMISSION_REQUEST_CODE = 100;
    /**
     * registrationId holds the token last fetched in sendGCMToServer.
     */
    String loginId = "", registrationId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Signed in already: straight to the home screen
        if (PreferenceManager.getBooleanForKey(this, "is_login")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            // Returning skips the layout and view setup for an activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        initializeViews();
    }

    /**
     * All Initialization of views
     */
    private void initializeViews() {
        //Hiding Action Bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }
        userIdEditText = (EditText) findViewById(R.id.login_userId);
        passwordEditText = (EditText) findViewById(R.id.login_password);

        //getting Last User Id Logged in from preferences
        final String lastLoggedInId = PreferenceManager.getLastLoginId(LoginActivity.this);

        //Setting Default User Id to last user id logged in
        userIdEditText.setText(lastLoggedInId);
        // Shows a phone-style keypad; setRawInputType changes the content type without changing
        // the field's key listener.
        userIdEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        loginButton = (Button) findViewById(R.id.login_button);
        signupButton = (Button) findViewById(R.id.login_new_user);

        //Login button click event
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails nothing is sent; validate has already set an error on the
                // first empty field.
                if (validate()) {
                    final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage("Logging in");
                    // Non-cancelable so the form can't be resubmitted mid-request; each of the
                    // three listener callbacks dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    LoginParser loginParser = new LoginParser(LoginActivity.this);
                    loginParser.userLogin(userIdEditText.getText().toString(), passwordEditText.getText().toString());
                    // The listener is attached after userLogin is called, so results reach it only
                    // if the parser reports them after that call returns.
                    loginParser.setLoginParserListener(new LoginParser.LoginParserListener() {
                        @Override
                        public void loginParserDidReceiveData(ArrayList<LoginModel> loginModelArrayList) {
                            progressDialog.dismiss();
                            //Saving login details in the local database
                            DBHelper dbHelper = new DBHelper(LoginActivity.this);
                            dbHelper.addLoginDetails(loginModelArrayList);
                            //Marking User is Logged in
                            PreferenceManager.saveBooleanForKey(LoginActivity.this, "is_login", true);
                            // The typed user id is saved here, not a returned login id.
                            PreferenceManager.saveLoginId(userIdEditText.getText().toString(), LoginActivity.this);

                            ArrayList<String> arrayList = new ArrayList<>();
                            for(int i = 0; i < loginModelArrayList.size(); i++){
                                arrayList.add(loginModelArrayList.get(i).loginId);
                            }

                            // Registers the push token against every login id returned for this
                            // account, not only the first one.
                            sendGCMToServer(arrayList);

                            SharedPreferences sharedPreferences = getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Requires a non-empty list: the first record becomes the active
                            // student, the same one HomeActivity's spinner lists first.
                            editor.putString("loginid", loginModelArrayList.get(0).loginId);
                            editor.commit();

                            Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                            Log.d("HomeActivity", "http://schoolportal.example/mw/user/" + "mwdashboard" + "?LoginId=" + lastLoggedInId);
                            intent.putExtra("URL", "http://schoolportal.example/mw/user/" + "mwdashboard" + "?LoginId=" + loginModelArrayList.get(0).loginId);
                            intent.putExtra("TITLE", "dashboard");
                            startActivity(intent);
                            // Finishing keeps Back on the dashboard from returning to the login
                            // form.
                            finish();
                        }

                        @Override
                        public void loginParserDidReceivedConnectionError(AsyncLoader.Status status) {
                            progressDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void loginParserDidReceivedProcessingError(String errorString) {
                            progressDialog.dismiss();
                            // Both fields are cleared on a server-side error, and the parser's
                            // message is shown as the toast.
                            userIdEditText.getText().clear();
                            passwordEditText.getText().clear();
                            Toast.makeText(LoginActivity.this, errorString, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        //On SignUp button click
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewExternalActivity.class);
                // The URL ends in "?" with no parameters, since no login id exists before sign-up.
                intent.putExtra("URL", "http://schoolportal.example/mw/user/" + "requestaccess?");
                intent.putExtra("TITLE", "Request Access");
                startActivity(intent);

            }
        });
    }

    /**
     * Sends this device's push token for the given login ids to the server
     */
    private void sendGCMToServer(ArrayList<String> loginIdList) {
        // FirebaseInstanceId.getToken returns null if no token has been generated yet, and that
        // value is sent as is.
        registrationId = FirebaseInstanceId.getInstance().getToken();
        SendGcmParser sendGcmParser = new SendGcmParser(LoginActivity.this);
        sendGcmParser.sendGCMDetails(loginIdList, registrationId, "NA");
    }

    /**
     * Function To validate User Id and password
     *
     * @return Boolean value of if valid or not
     */
    private boolean validate() {
        String userid = userIdEditText.getText().toString();
        // Only an empty string fails; whitespace-only input passes both checks.
        if (userid.equals("")) {
            userIdEditText.setError("Invalid username");
            return false;
        }
        if (passwordEditText.getText().toString().equals("")) {
            passwordEditText.setError("Enter password");
            return false;
        }
        return true;
    }
}
