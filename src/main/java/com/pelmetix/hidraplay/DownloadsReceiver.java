/*
 * Receives a broadcast and hands the context, the pending result from goAsync and the code 4 to a
 * DispatchTask on a new thread named hidra-downloads; that task must finish the pending result.
 */
package com.pelmetix.hidraplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bridge.DispatchTask;

public class DownloadsReceiver extends BroadcastReceiver {


    public static final int DEFAULT_CODE = 0;


    //  O trabalho roda numa thread própria; goAsync() mantém o broadcast vivo até ela terminar.
    @Override
    public final void onReceive(Context context, Intent intent) {
        PendingResult pendingResult = goAsync();
        new Thread(new DispatchTask(context, pendingResult, 4), "hidra-downloads").start();
    }
}
