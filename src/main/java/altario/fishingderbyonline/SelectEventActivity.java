/*
 * Lets the user open a stored fishing derby or download a new one with an ID and password.
 * onCreate loads the locally stored derbies through DerbyManager, inserts the demo derby at
 * position 0 and shows them through DerbyListAdapter; selectDerby starts MainActivity with the
 * chosen derby's id. The download button posts the credentials to the server with OkHttp, and the
 * asynchronous callback parses the JSON reply into a Derby with DerbyDeserializer, saves it
 * through DerbyManager, creates its data directory and rebuilds the list. Because those callbacks
 * run off the main thread, each UI change inside them goes through runOnUiThread or
 * backgroundThreadToast.
 */
package altario.fishingderbyonline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SelectEventActivity extends AppCompatActivity {
    /**
     * Backing list of the list view; index 0 holds the demo derby after both onCreate and the
     * refresh that follows a download.
     */
    private ArrayList<Derby> mDerbies;
    private ListView mDerbiesListView;
    private DerbyListAdapter mDerbyListAdapter;
    private EditText mDerbyID;
    private EditText mDerbyPassword;
    /**
     * Lets anonymous Runnables reach the activity, where this would mean the Runnable; the adapter
     * rebuilt after a download is given it as its owner.
     */
    private SelectEventActivity mThis;
    private LinearLayout mainLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_event);

        mThis = this;
        mainLayout = (LinearLayout)findViewById(R.id.select_event_layout);
        mDerbyID = (EditText)mainLayout.findViewById(R.id.derby_id);
        // Only IME_ACTION_DONE is consumed: it hides the keyboard and returns true, while other
        // actions return false so default handling continues. The ID is only logged; no download
        // starts from the keyboard.
        mDerbyID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    String derbyID = mDerbyID.getText().toString();
                    GeneralUtilities.debugLine("onEditorAction","Derby ID = "+derbyID);
                    hideKeyboard();
                    handled = true;
                }
                return handled;
            }
        });
        mDerbyPassword = (EditText)mainLayout.findViewById(R.id.derby_password);
        mDerbyPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    GeneralUtilities.debugLine("onEditorAction","Derby Password entered");
                    hideKeyboard();
                    handled = true;
                }
                return handled;
            }
        });

        mDerbiesListView = (ListView)mainLayout.findViewById(R.id.downloaded_events);
        // Stored derbies are read from the app's internal files directory with the asset manager
        // passed along; the demo derby is then put first so it leads the list.
        mDerbies = DerbyManager.loadDerbies(getFilesDir(), getAssets());

        Derby demoDerby = DerbyManager.loadDemoDerby();
        mDerbies.add(0,demoDerby);

        GeneralUtilities.debugLine("SelectEventActivity",""+mDerbies.size()+" derbies found...");
        mDerbyListAdapter = new DerbyListAdapter(this,mDerbies);
        mDerbiesListView.setAdapter(mDerbyListAdapter);

    }

    /**
     * Only the download button's id is handled; a download starts only when both the ID and the
     * password are non-empty, otherwise a toast asks for them.
     */
    public void buttonClick(View v){
        int id = v.getId();
        switch(id){
            case R.id.download_event_button:
                String derbyID = mDerbyID.getText().toString();
                String derbyPassword = mDerbyPassword.getText().toString();
                if(!derbyID.equals("") && !derbyPassword.equals("")) {
                    GeneralUtilities.debugLine("SelectEventActivity","Download event button clicked, derbyID="+derbyID);
                    downloadDerby(derbyID,derbyPassword);
                }else{
                    Toast.makeText(getApplicationContext(),"Please enter a valid Derby ID and Password to download your event.",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Passes the derby's numeric id and the clearTestData flag as extras under package-prefixed
     * keys, which MainActivity must read with the same strings.
     */
    public void selectDerby(Derby d, boolean clearTestData){
        Intent mainIntent = new Intent(this, MainActivity.class);
        Bundle b = new Bundle();
        b.putInt("altario.fishingderbyonline.derby_id", d.getID());
        b.putBoolean("altario.fishingderbyonline.clear_test_data", clearTestData);
        mainIntent.putExtras(b);
        startActivity(mainIntent);
    }

    /**
     * getCurrentFocus is null when no view has focus; the keyboard is then left alone, which also
     * avoids a NullPointerException on the window token.
     */
    private void hideKeyboard(){
        if(getCurrentFocus()!=null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Only logs and returns when there is no connection or the upload-enabled setting is off; that
     * setting counts as on when it was never saved. Otherwise it enqueues an asynchronous POST and
     * returns before any reply arrives, so all results are handled in the callback.
     */
    public void downloadDerby(String derbyID, String derbyPassword){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(!FDOApplication.getInstance().hasInternetConnection() || settings.getBoolean(SettingsFragment.PREF_KEY_UPLOAD_ENABLED,true)==false){
            GeneralUtilities.debugLine("downloadDerby","No connectivity.  Check internet and upload enabled in settings...");
        } else {
            try {
                // The credentials travel as the form fields derbyID and derbyPassword.
                RequestBody formBody = new FormBody.Builder()
                        .add("derbyID", derbyID)
                        .add("derbyPassword", derbyPassword)
                        .build();
                // The URL is the address returned by FDOApplication.getServerAddress with the
                // DMTDownloadDerby path appended.
                Request request = new Request.Builder()
                        .url(FDOApplication.getInstance().getServerAddress("https://www.derbyhost.example") + "/DMTDownloadDerby")
                        .post(formBody)
                        .build();
                OkHttpClient httpClient = new OkHttpClient();
                // enqueue runs the call and its callbacks on OkHttp worker threads, so views must
                // not be touched directly inside the callback.
                httpClient.newCall(request).enqueue(new Callback() {

                    // Called when no response arrives, for example a network error; the two fields
                    // are cleared on the UI thread and no toast is shown.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        GeneralUtilities.debugLine("downloadDerby", "onFailure: " + e.getMessage());
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDerbyID.setText("", TextView.BufferType.NORMAL);
                                mDerbyPassword.setText("", TextView.BufferType.NORMAL);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // After a non-successful status the fields are cleared, and handling still
                        // goes on with the body below.
                        if (!response.isSuccessful()) {
                            GeneralUtilities.debugLine("downloadDerby", "Unsuccessful: " + response.message());
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mDerbyID.setText("", TextView.BufferType.NORMAL);
                                    mDerbyPassword.setText("", TextView.BufferType.NORMAL);
                                }
                            });
                        }
                        // string() reads the whole body and closes it, so it can be called only
                        // once per response.
                        String derbyJson = response.body().string();
                        // A body starting with fail signals rejected credentials; any other body
                        // is treated as derby JSON.
                        if (derbyJson.startsWith("fail")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "The event could not be downloaded due to incorrect credentials.", Toast.LENGTH_LONG).show();
                                    mDerbyID.setText("", TextView.BufferType.NORMAL);
                                    mDerbyPassword.setText("", TextView.BufferType.NORMAL);
                                }
                            });
                        } else {
                            GeneralUtilities.debugLine("downloadDerby", "SUCCESS: " + derbyJson);
                            try {
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                // Registering DerbyDeserializer makes Gson build Derby through it
                                // rather than by reflecting over its fields.
                                gsonBuilder.registerTypeAdapter(Derby.class, new DerbyDeserializer());
                                Gson gson = gsonBuilder.create();
                                Derby derby = gson.fromJson(derbyJson, Derby.class);
                                // A null result, as Gson returns for an empty body, or an id of 0
                                // or below counts as a parse failure; 0 is the number the rest of
                                // the code uses for the demo derby.
                                if (derby != null && derby.getID() > 0) {
                                    DerbyProcessResult res = DerbyManager.addDerby(derby, getFilesDir(), getAssets());
                                    if (res.getSuccess() == true) {
                                        // Same directory name getDataDirectory produces for a
                                        // non-zero id, so id 15 gives the files directory plus
                                        // derby_15.
                                        String dataPath = getFilesDir() + File.separator + "derby_" + derby.getID();
                                        // The result only selects a log line; the toast and list
                                        // refresh below happen either way.
                                        boolean dirExists = FileUtilities.createDirectory(dataPath);
                                        if (dirExists) {
                                            GeneralUtilities.debugLine("downloadDerby", "TRUE dir exists: " + dataPath);
                                        } else {
                                            GeneralUtilities.debugLine("downloadDerby", "FALSE dir exists: " + dataPath);
                                        }
                                        // Copied into a final local so the Runnable can capture
                                        // it.
                                        final String message = res.getMsg();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                                // Refresh list view and edit texts...
                                                mDerbies = DerbyManager.loadDerbies(getFilesDir(), getAssets());
                                                // The list was just reloaded from storage so the new
                                                // derby appears; the demo derby is re-inserted at 0
                                                // exactly as onCreate does.
                                                Derby demoDerby = DerbyManager.loadDemoDerby();
                                                mDerbies.add(0, demoDerby);
                                                // A new adapter is built because mDerbies now refers
                                                // to a new list object that the old adapter does not
                                                // hold.
                                                mDerbyListAdapter = new DerbyListAdapter(mThis, mDerbies);
                                                mDerbiesListView.setAdapter(mDerbyListAdapter);
                                                mDerbyListAdapter.notifyDataSetChanged();
                                                mDerbyID.setText("", TextView.BufferType.NORMAL);
                                                mDerbyPassword.setText("", TextView.BufferType.NORMAL);
                                            }
                                        });
                                    } else {
                                        GeneralUtilities.debugLine("downloadDerby", "Downloaded Derby could not be saved locally.");
                                        // This runs on the callback thread, so the toast goes
                                        // through backgroundThreadToast rather than Toast
                                        // directly.
                                        backgroundThreadToast(getApplicationContext(), res.getMsg());
                                    }
                                } else {
                                    GeneralUtilities.debugLine("downloadDerby", "Downloaded Derby could not be parsed correctly from server response.");
                                    backgroundThreadToast(getApplicationContext(), "The event could not be read from the server's answer.");
                                }
                            } catch (Exception e) {
                                // Any Gson or storage exception ends here with the same message as
                                // a parse failure; on this path and the two above, the ID and
                                // password fields are not cleared.
                                GeneralUtilities.debugLine("downloadDerby", "GSON Exception: " + e.getMessage());
                                backgroundThreadToast(getApplicationContext(), "The event could not be read from the server's answer.");
                            }
                        }
                    }
                });
                GeneralUtilities.debugLine("downloadDerby", "Initiated remote download call to server");
            } catch (Exception e) {
                // Catches exceptions raised while building or enqueuing the request, such as an
                // invalid URL from Request.Builder; these are only logged and the user sees
                // nothing.
                GeneralUtilities.debugLine("downloadDerby", "Exception caught: " + e.getMessage());
            }
        }
    }

    /**
     * Static so it can be used without an activity instance; it does nothing when the context or
     * the message is null.
     */
    public static void backgroundThreadToast(final Context context, final String msg) {
        // Attempts to invoke toast on a background thread can cause looper exceptions, so the toast is posted to the main looper.
        if(context!=null && msg!=null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {@Override public void run(){ Toast.makeText(context, msg, Toast.LENGTH_LONG).show(); } });
        }
    }


}
