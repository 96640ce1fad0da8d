/*
 * Polls the card-binding result on a background thread: every 5 seconds it calls boundCard2 with
 * the card, bank code and merchant order id from the starting Intent. It stops when the listener
 * reports success or failure, or after 200 calls (about 1000 seconds), then stops the service.
 */
package com.bellezo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bellezo.api.BelleZoApi;
import com.bellezo.japplication.JApplication;

public class BoundCardService extends Service implements Runnable,
        BelleZoApi.BoundCard2Listener, BelleZoApi.ApiErrorListener {

    private volatile boolean isRunning;

    private String card;

    private String bankserial;

    /**
     * Static, so only one polling thread runs per process; a second start while it runs only
     * overwrites the fields it reads.
     */
    private static Thread thread;

    private String merorderid;

    @Override
    public void onCreate() {
        super.onCreate();

    }
    @Override
    public void onStart(Intent intent, int startId) {
    		card = intent.getStringExtra("card");
    		bankserial = intent.getStringExtra("bankserial");
    		merorderid = intent.getStringExtra("merorderid");
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {
        // Set true before the loop; onBoundOk and onBoundError clear it, and the loop sees this on
        // its next check after the current sleep.
        isRunning = true;
        JApplication app = (JApplication) getApplication();
        BelleZoApi api = app.getApi();

        try {
            int maxRetry = 200;
            // 每5秒查询一次绑卡结果，直到成功、失败或次数用完
            while (isRunning && maxRetry > 0) {
                api.boundCard2(app, card, bankserial, merorderid, this, this);
                maxRetry--;
                Thread.sleep(5000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // a later binding starts its own polling
        thread = null;
        stopSelf();
    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onBoundOk() {
    	isRunning = false;
    }

    @Override
    public void onBounding() {

    }

    @Override
    public void onBoundError() {
        isRunning = false;
    }

}
