/*
 * Registers this device's push token with the server for a logged-in user and reports the outcome
 * to a GCMParserListener. sendGCMDetails issues the request through AsyncLoader. The reply arrives
 * in didReceivedData, which runs this AsyncTask, and onPostExecute passes the result on. Loader
 * failures go directly to the connection-error callback. Each instance can be executed once, so it
 * handles a single registration.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.helper.AsyncLoader;

public class SendGcmParser extends AsyncTask<String, Void, Boolean> implements AsyncLoader.Listener {

    private static final String METHOD_SEND_GCM = "http://portal.example/MobileApp/User/Service?";

    private Context context;
    public GCMParserListener gcmParserListener;
    private AsyncLoader asyncLoader;
    private String msg;

    public SendGcmParser(Context context) {
        this.context = context;
    }

    public void setGcmParserListener(GCMParserListener gcmParserListener) {
        this.gcmParserListener = gcmParserListener;
    }

    /**
     * Only the first element of loginDetailsList is used, as the login id, so the list must hold
     * at least one entry or get(0) throws. The token goes into deviceid and the IMEI into imeino,
     * both inserted as given.
     */
    public void sendGCMDetails(ArrayList<String> loginDetailsList, String token, String imei) {
        asyncLoader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER);
        Log.d("Hello", METHOD_SEND_GCM + "loginid=" + loginDetailsList.get(0) + "&imeino=" + imei + "&deviceid=" + token + "&sid=16");
        asyncLoader.executeRequest(METHOD_SEND_GCM + "loginid=" + loginDetailsList.get(0) + "&imeino=" + imei + "&deviceid=" + token + "&sid=16");
        asyncLoader.setListener(this);
    }


    @Override
    protected Boolean doInBackground(String... params) {

        // The reply is not inspected here, so any received response leads to
        // gcmParserDidReceiveData(true).
        return true;

    }

    @Override
    public void didReceivedError(AsyncLoader.Status status) {
        if (gcmParserListener != null) {
            gcmParserListener.gcmParserDidReceivedConnectionError(status);
        }
    }

    @Override
    public void didReceivedData(byte[] data) {
        String response = new String(data);
        Log.v("GCM PARSER", "didReceivedData is " + response);
        execute(response);
    }

    @Override
    public void didReceivedProgress(Double progress) {

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (gcmParserListener != null) {
            if (aBoolean) {
                gcmParserListener.gcmParserDidReceiveData(aBoolean);
            } else {
                gcmParserListener.gcmParserDidReceivedProcessingError("try again");
            }
        }
    }

    public interface GCMParserListener {
        void gcmParserDidReceiveData(Boolean isSuccess);

        void gcmParserDidReceivedConnectionError(AsyncLoader.Status status);

        void gcmParserDidReceivedProcessingError(String msg);
    }
}
