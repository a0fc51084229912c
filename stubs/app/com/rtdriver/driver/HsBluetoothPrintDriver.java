package com.rtdriver.driver;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the Bluetooth receipt printer's driver, whose vendor jar no registry serves. It
 * answers the app's handlers as a connected printer would (flag 32 with state 17 or 16, flag 34,
 * and state 0x80 to a status inquiry) and "prints" by writing each job to standard output, keeping
 * the last one where a test can read it. It talks to no device.
 */
public class HsBluetoothPrintDriver {
    private static HsBluetoothPrintDriver sInstance;
    private Handler mHandler;
    private boolean mConnected = false;
    private String mLastPrintJob = null;

    public static synchronized HsBluetoothPrintDriver getInstance() {
        if (sInstance == null) {
            sInstance = new HsBluetoothPrintDriver();
        }
        return sInstance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void start() {
        mConnected = false;
    }

    public void connect(BluetoothDevice device) {
        mConnected = true;
        send(mHandler, 32, 17);
        send(mHandler, 34, 0);
    }

    public void stop() {
        mConnected = false;
        send(mHandler, 32, 16);
    }

    public void StatusInquiryFinish(int flag, Handler handler) {
        send(handler, flag, 0x80);
    }

    /** Prints the text when connected; returns whether it was printed. */
    public boolean printText(String text) {
        if (!mConnected) {
            return false;
        }
        System.out.println(text);
        mLastPrintJob = (mLastPrintJob == null ? "" : mLastPrintJob) + text;
        return true;
    }

    /** Prints the image when connected (written as its size); returns whether it was printed. */
    public boolean printImage(Bitmap image) {
        return printText("[image " + image.getWidth() + "x" + image.getHeight() + "]\n");
    }

    /** Everything printed since the last call, or null when nothing was. */
    public String takeLastPrintJob() {
        String job = mLastPrintJob;
        mLastPrintJob = null;
        return job;
    }

    private static void send(Handler handler, int flag, int state) {
        if (handler == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putInt("flag", flag);
        data.putInt("state", state);
        Message msg = handler.obtainMessage();
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
