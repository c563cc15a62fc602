/*
 * Gets the SIM subscriber ID once READ_PHONE_STATE is granted and hands it to a static delegate.
 * requestIMSI stores the delegate and starts this activity. onCreate either answers at once when
 * the permission is already held or asks for it. onRequestPermissionsResult calls back only when
 * the permission is granted and finishes the activity in every case.
 */
package com.games.gp.sdks.ad.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

public class PermissionActivityUtils extends Activity {

	/**
	 * Static, so only one request can be pending; a second requestIMSI replaces the earlier
	 * delegate.
	 */
	public static Delegate delegate;
    /**
     * Never assigned, so it stays 0, which is both the code sent with the request and the code
     * matched in the result.
     */
    static int imsiRequestCode;

    public static void requestIMSI(Activity mActivity,Delegate delegate) {
    	PermissionActivityUtils.delegate = delegate;
        Intent intent = new Intent(mActivity, PermissionActivityUtils.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},imsiRequestCode);
        }else{
	        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId can return null, for example with no SIM, and that null goes to the
			// callback unchanged.
			delegate.callback(tm.getSubscriberId());
	        this.finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == imsiRequestCode){
            // On denial or a cancelled dialog, where grantResults is empty, no callback is made,
            // so the delegate never hears back.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
				delegate.callback(tm.getSubscriberId());
            }
        }
        this.finish();
    }
}
