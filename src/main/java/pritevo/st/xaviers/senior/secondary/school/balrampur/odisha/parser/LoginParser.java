/*
 * Sends a student login request and turns the JSON reply into LoginModel records for a listener.
 * userLogin starts the HTTP request through AsyncLoader with this object as its listener. The
 * loader hands the response bytes to didReceivedData, which runs this AsyncTask so that
 * doInBackground parses them off the main thread. onPostExecute then reports either the parsed
 * list or the message left in msg, while loader failures skip parsing and go straight to the
 * connection-error callback. An AsyncTask can be executed only once, so each instance serves one
 * login.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.parser;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.helper.AsyncLoader;
import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.model.LoginModel;

public class LoginParser extends AsyncTask<String, Void, Boolean> implements AsyncLoader.Listener {

    private static final String METHOD_LOGIN = "http://portal.example/MobileApp/User/Service?";

    private Context context;
    public LoginParserListener loginParserListener;
    ArrayList<LoginModel> loginModelArrayList;
    private AsyncLoader asyncLoader;
    private String msg;

    public LoginParser(Context context) {
        this.context = context;
    }

    public void setLoginParserListener(LoginParserListener loginParserListener) {
        this.loginParserListener = loginParserListener;
    }

    public void userLogin(String userName, String password) {
        asyncLoader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER);
        // Username and password are URL-encoded so that characters such as & or spaces cannot
        // break the query; sid and InstId are fixed values.
        asyncLoader.executeRequest(METHOD_LOGIN + "loginid=" + Uri.encode(userName) + "&loginpwd=" + Uri.encode(password) + "&sid=" + 1 + "&InstId=1696");
        asyncLoader.setListener(this);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The reply must be a JSON array; anything else throws JSONException and ends in the
            // server-response message.
            JSONArray jsonArray = new JSONArray(params[0]);
            if (jsonArray.length() == 0) {
                msg = "Invalid username or password";
                return false;
            }
            loginModelArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Every element must carry ServiceStatus "100", and one that does not fails the
                // whole login even after earlier elements were added. optString yields an empty
                // string for missing keys, so absent fields become "" rather than null; for
                // example, [{"ServiceStatus":"100","StudId":"7"}] gives one record with studentId
                // 7 and every other field empty.
                if(object.optString("ServiceStatus").equals("100")){
                   LoginModel loginModel = new LoginModel();
                   loginModel.loginId = object.optString("LogInId");
                   loginModel.studentId = object.optString("StudId");
                   loginModel.studentName = object.optString("StudentName");
                   loginModel.className = object.optString("ClassName");
                   loginModel.sectionName = object.optString("SectionName");
                   loginModel.institutionName = object.optString("InstName");
                   loginModelArrayList.add(loginModel);
                }else{
                    msg="Invalid username or password";
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            msg = "Invalid response from server";
            return false;
        }
    }

    @Override
    public void didReceivedError(AsyncLoader.Status status) {
        if (loginParserListener != null) {
            loginParserListener.loginParserDidReceivedConnectionError(status);
        }
    }

    @Override
    public void didReceivedData(byte[] data) {
        // Decoded with the platform default charset.
        String response = new String(data);
        Log.v("LOGINPARSER", "didReceivedData is " + response);
        execute(response);
    }

    @Override
    public void didReceivedProgress(Double amount) {

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (loginParserListener != null) {
            // Runs on the main thread and reads the list and msg that doInBackground set.
            if (aBoolean) {
                loginParserListener.loginParserDidReceiveData(loginModelArrayList);
            }else {
                loginParserListener.loginParserDidReceivedProcessingError(msg);
            }
        }
    }

    public interface LoginParserListener {
        void loginParserDidReceiveData(ArrayList<LoginModel> loginModelArrayList);
        void loginParserDidReceivedConnectionError(AsyncLoader.Status status);
        void loginParserDidReceivedProcessingError(String msg);
    }
}
