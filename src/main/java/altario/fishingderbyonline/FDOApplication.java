/*
 * Holds app-wide state in a singleton Application. At startup it wires the Bluetooth print driver
 * to two handlers, then tracks the printer connection state the driver reports and republishes it
 * through two shared observables. A caller picks a printer with setBluetoothDevice, which starts
 * the driver and connects to it. The driver then posts messages whose flag decides what happens
 * next: a state change updates the state observable with colored status text, and a connect result
 * (33 or 34) goes to the result observable. inquiryFinish asks the driver for a finish status
 * while connected, and the reply sets isPrintFinish. A list of open activities lets exit finish
 * them all before ending the process.
 */
package altario.fishingderbyonline;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.rtdriver.driver.HsBluetoothPrintDriver;

import java.util.ArrayList;
import java.util.List;

public class FDOApplication extends Application{
    /**
     * Tag passed with the finish-status inquiry; PrintFinishHandler acts only on replies whose
     * flag equals this value.
     */
    private static final int PRINTFINISHHANDLER_FLAG = 7174;
    /**
     * Set in onCreate, so getInstance returns null until the framework has created the
     * Application.
     */
    private static FDOApplication mApplication;

    /**
     * Both observables are shared singletons fetched in onCreate; getConnStateObservable and
     * getConnResultObservable hand out these same objects.
     */
    private ConnStateObservable mRTPrinterConnStateObservable;
    private ConnResultObservable mRTPrinterConnResultObservable;

    // 16 = printer not connected
    private int mRTPrinterConnState = 16;

    /**
     * The strings below are rebuilt on every getConnStateString call, while the two color spans
     * are created once and reused.
     */
    private String unConnectedStr;
    private String connectedStr;
    private ForegroundColorSpan unConnectedColorSpan;
    private ForegroundColorSpan connectedColorSpan;
    private SpannableString connStateUnConnectedString;
    private SpannableString connStateConnectedString;

    private BluetoothDevice mBluetoothDevice;

    private PrintFinishHandler mPrintFinishHandler;

    /**
     * Written only by PrintFinishHandler when a finish-status reply arrives; inquiryFinish does
     * not reset it, so it keeps the last reply's result.
     */
    public boolean isPrintFinish = false;

    /**
     * Created in onCreate; addActivity, removeActivity and finishAll rely on that having run.
     */
    private List<Activity> activities = null;


    public static FDOApplication getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate(){
        super.onCreate();

        // Set before initDriver, because the handlers reach getConnStateString, which reads
        // resources through this instance.
        mApplication = this;

        mRTPrinterConnStateObservable = ConnStateObservable.getInstance();
        mRTPrinterConnResultObservable = ConnResultObservable.getInstance();

        activities = new ArrayList<>();

        // Registers the connection handler with the driver singleton before any connect, so the
        // driver's state messages come back here.
        initDriver();
    }

    public int getRTPrinterConnState(){
        return mRTPrinterConnState;
    }

    private void setRTPrinterConnState(int connectState)
    {
        GeneralUtilities.debugLine("setRTPrinterConnState","State = " + connectState);

        // Observers hear only real changes: two messages in a row reporting 17 notify once.
        if (mRTPrinterConnState != connectState)
        {
            mRTPrinterConnState = connectState;
            mRTPrinterConnStateObservable.setChanged();
            mRTPrinterConnStateObservable.notifyObservers(getConnStateString());
        }
    }

    public CharSequence getConnStateString()
    {
        // Any state other than 16 takes the connected branch, so an unexpected state value is also
        // shown as connected.
        if (mRTPrinterConnState == 16)
        {
            // The text is read from resources on each call rather than cached, so it follows the
            // current configuration.
            unConnectedStr = mApplication.getResources().getString(R.string.disconnected);
            connStateUnConnectedString = new SpannableString(unConnectedStr);
            if (unConnectedColorSpan == null) {
                unConnectedColorSpan = new ForegroundColorSpan(Color.rgb(200, 0, 0));
            }
            connStateUnConnectedString.setSpan(unConnectedColorSpan, 0,
                    unConnectedStr.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            return connStateUnConnectedString;
        }
        else
        {
            connectedStr = mApplication.getResources().getString(R.string.connected);
            connStateConnectedString = new SpannableString(connectedStr);
            if (connectedColorSpan == null) {
                connectedColorSpan = new ForegroundColorSpan(Color.rgb(0, 150, 0));
            }
            connStateConnectedString.setSpan(connectedColorSpan, 0,
                    connectedStr.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            return connStateConnectedString;
        }
    }

    /**
     * Passing null only clears the stored device and tries no connect. Connect errors are logged
     * rather than thrown, so the caller sees success or failure only through the handler's 33 and
     * 34 messages.
     */
    public void setBluetoothDevice(BluetoothDevice device){
        mBluetoothDevice = device;

        if(mBluetoothDevice != null) {
            try {
                connectBluetoothDevice();
            } catch (Exception ex) {
                GeneralUtilities.debugLine("setBluetoothDevice", "Connection to bluetooth printer failed: " + ex.getMessage());
            }
        }
    }

    private void initDriver(){
        RTPrinterConnStateHandler connStateHandler = new RTPrinterConnStateHandler();
        HsBluetoothPrintDriver.getInstance().setHandler(connStateHandler);

        mPrintFinishHandler = new PrintFinishHandler();
    }

    private void connectBluetoothDevice() throws Exception {
        HsBluetoothPrintDriver btpd = HsBluetoothPrintDriver.getInstance();
        // The driver is started before connect is called on it.
        btpd.start();
        btpd.connect(mBluetoothDevice);

        GeneralUtilities.debugLine("connectBluetoothDevice","Attempting to connect Print Driver to Bluetooth device: " + mBluetoothDevice.getName());
    }

    public void inquiryFinish()
    {
        // 17 = printer connected by bluetooth
        if(mApplication.getRTPrinterConnState() == 17)
        {
            HsBluetoothPrintDriver hsBluetoothPrintDriver = HsBluetoothPrintDriver.getInstance();
            // The reply arrives at mPrintFinishHandler tagged with PRINTFINISHHANDLER_FLAG; when
            // not connected, no inquiry is sent and isPrintFinish keeps its old value.
            hsBluetoothPrintDriver.StatusInquiryFinish(PRINTFINISHHANDLER_FLAG, mPrintFinishHandler);
        }
    }

    public ConnStateObservable getConnStateObservable(){
        return mRTPrinterConnStateObservable;
    }

    public ConnResultObservable getConnResultObservable(){
        return mRTPrinterConnResultObservable;
    }

    public HsBluetoothPrintDriver getHsBluetoothPrintDriver(){
        return HsBluetoothPrintDriver.getInstance();
    }

    public void stopRTBluetoothPrinter() {
        try{
            HsBluetoothPrintDriver.getInstance().stop();
        }catch(Exception ex){
            GeneralUtilities.debugLine("stopRTBluetoothPrinter","Error stopping the printer: " + ex.getMessage());
        }
    }

    /**
     * The derby server's address from the pref_key_server_address setting, or the given address
     * where the setting is unset.
     */
    public String getServerAddress(String defaultAddress) {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_server_address", defaultAddress);
    }

    public boolean hasInternetConnection() {
        boolean hasConnection = false;

        ConnectivityManager cm =
                (ConnectivityManager)this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as a connection.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            hasConnection = true;
        } else {
            hasConnection = false;
        }

        return hasConnection;
    }

    private class PrintFinishHandler extends Handler
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (data.getInt("flag"))
            {
                case PRINTFINISHHANDLER_FLAG:
                    // Only the low 8 bits of the reported state count, and a missing state reads
                    // as 0. For example, 0x180 masks to 0x80 and sets isPrintFinish true; any
                    // other value sets it false.
                    int inquiry_status = data.getInt("state", 0) & 0xFF;

                    GeneralUtilities.debugLine( "inquiry_status------", inquiry_status+"" );
                    if(inquiry_status == 0x80)
                    {
                        isPrintFinish = true;
                    }else{
                        isPrintFinish = false;
                    }
                    break;
            }
        }
    }

    private class RTPrinterConnStateHandler extends Handler {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (data.getInt("flag"))
            {
                // connection state changed
                case 32:
                    // Every reported state is stored and broadcast; the branches below only log
                    // the two known values.
                    int state = data.getInt("state");
                    setRTPrinterConnState(state);

                    if(state == 16){
                        GeneralUtilities.debugLine("handleMessage","State Change: Printer is not connected...");
                    }else if(state == 17){
                        GeneralUtilities.debugLine("handleMessage","State Change: Printer is connected by bluetooth");
                    }
                    break;
                // connection failed
                case 33:
                    GeneralUtilities.debugLine("handleMessage","Flag: Connection to printer has failed.");
                    mRTPrinterConnResultObservable.setChanged();
                    // Result observers receive the raw code as an Integer: 33 on failure, 34 on
                    // success.
                    mRTPrinterConnResultObservable.notifyObservers(Integer.valueOf(33));
                    break;
                // connection succeeded
                case 34:
                    GeneralUtilities.debugLine("handleMessage","Flag: Connection to printer is successful.");
                    mRTPrinterConnResultObservable.setChanged();
                    mRTPrinterConnResultObservable.notifyObservers(Integer.valueOf(34));
                    break;
                default:
                    break;
            }
        }
    }

    public void addActivity(Activity activity)
    {
        GeneralUtilities.debugLine("FDOApplication","add activity");
        // Duplicates are skipped only when the list already has entries; an empty list takes the
        // activity without a check.
        if (activities != null && activities.size() > 0)
        {
            if (!activities.contains(activity))
            {
                activities.add(activity);
            }
        }
        else
        {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity)
    {
        // Removing an activity that was never added leaves the list unchanged.
        activities.remove(activity);
    }

    public void finishAll()
    {
        GeneralUtilities.debugLine("FDOApplication","activity finish");
        if(activities != null && activities.size() > 0)
        {
            // Each activity is asked to finish, but the list itself is not cleared here.
            for (Activity activity : activities)
            {
                GeneralUtilities.debugLine("FDOApplication","activity name = " + activity.getLocalClassName());
                activity.finish();
            }
        }
    }

    public void exit() {
        finishAll();
        // Ends the process right after asking every tracked activity to finish.
        System.exit(0);
    }
}
