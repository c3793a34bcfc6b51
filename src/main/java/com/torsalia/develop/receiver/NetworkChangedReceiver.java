/*
 * Shows a toast when connectivity changes: a failure message when the network can't be reached,
 * and a recovery message when it can be reached and Wi-Fi is enabled. The isFirst flag belongs to
 * each receiver instance, so the first broadcast an instance gets is always ignored and only later
 * ones are checked.
 */
package com.torsalia.develop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ToastUtils;

public class NetworkChangedReceiver extends BroadcastReceiver {

    /**
     * Per-instance flag; it is cleared by the first broadcast, which is otherwise dropped without
     * any check.
     */
    boolean isFirst = true;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (isFirst) {
            isFirst = false;
        } else {
            // Only connectivity broadcasts are handled; any other action delivered to this
            // receiver is ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))  
            {
                // Regaining the network over mobile data with Wi-Fi off matches neither branch, so
                // no toast is shown.
                if(!NetUtil.isAccessNetwork(ctx)){
                	ToastUtils.showToast(ctx, "T_T网络连接异常");
                }else if(NetUtil.isWifiEnabled(ctx)){
                	ToastUtils.showToast(ctx, "网络连接已经恢复");
                }
            }

        }
    }
}
