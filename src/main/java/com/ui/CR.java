/*
 * Broadcast receiver that, on each PHONE_STATE broadcast, registers its PhoneStateWatcher with
 * TelephonyManager for call-state changes. A static flag with a setter and a getter lets other
 * code record whether listening is active; this class never changes the flag itself.
 */
package com.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.PhoneStateWatcher;

public class CR extends BroadcastReceiver {

    private PhoneStateListener phoneListener;
    private static boolean phoneStateListening = false;

    public CR() {
        // One watcher per receiver instance, created with a reference back to this receiver.
        this.phoneListener = new PhoneStateWatcher(this);
    }

    /**
     * Returns the value it stores, so a caller can set the flag and test it in one expression.
     */
    public static boolean setPhoneStateListening(boolean listening) {
        phoneStateListening = listening;
        return listening;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public static boolean isPhoneStateListening() {
        return phoneStateListening;
    }
}
