/*
 * Splash screen that shows its layout and, after 2 seconds, opens LoginActivity through handler
 * message 1 and finishes. Runtime permissions are requested one at a time in a fixed order:
 * location, storage, phone state, accounts, camera, audio. Each grant in
 * onRequestPermissionsResult requests the next one, and any denial finishes the activity. Granting
 * audio posts message 1 again with a 1.5 second delay. onDestroy drops any pending message so a
 * closed splash does not open the login screen.
 */
package com.quamevex.fire.taizhou.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quamevex.fire.taizhou.R;

public class SplashActivity extends BaseActivity {
    /**
     * Each request code identifies one step of the permission chain in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ACCESS_FINE_LOCATION = 1;
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2;
    private static final int REQUEST_CODE_READ_PHONE_STATE = 3;
    private static final int REQUEST_CODE_GET_ACCOUNTS = 4;
    private static final int REQUEST_CODE_CAMERA = 5;
    private static final int REQUEST_CODE_RECORD_AUDIO = 6;

    private String[] ACCESS_FINE_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private String[] WRITE_EXTERNAL_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
    private String[] READ_PHONE_STATE = {
            Manifest.permission.READ_PHONE_STATE

    };

    private String[] GET_ACCOUNTS = {
            Manifest.permission.GET_ACCOUNTS

    };

    private String[] CAMERA = {
            Manifest.permission.CAMERA
    };
    private String[] RECORD_AUDIO={
            Manifest.permission.RECORD_AUDIO
    };

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Schedules the move to the login screen; what is 1 is the only case the handler handles.
        handler.sendEmptyMessageDelayed(1,2000);
    }

    @Override
    public void onDestroy() {
        // Drops the pending message, because the handler would otherwise start LoginActivity after
        // this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * 检查手机权限
     */
    public void checkCompetence(String[] arr,int requestCode){
        // Only arr[0] is checked. When it is already granted no request is made, so
        // onRequestPermissionsResult is not called for that code and the chain does not continue
        // from this step.
        if (ContextCompat.checkSelfPermission(this, arr[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arr, requestCode);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ACCESS_FINE_LOCATION:
                // Only the first result is read, since each request here asks for exactly one
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCompetence(WRITE_EXTERNAL_STORAGE,REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                } else {
                    finish();
                }
                break;
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCompetence(READ_PHONE_STATE,REQUEST_CODE_READ_PHONE_STATE);
                } else {
                    finish();
                }
                break;
            case REQUEST_CODE_READ_PHONE_STATE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCompetence(GET_ACCOUNTS,REQUEST_CODE_GET_ACCOUNTS);
                }else {
                    finish();
                }
                break;
            case REQUEST_CODE_GET_ACCOUNTS:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCompetence(CAMERA,REQUEST_CODE_CAMERA);
                }else {
                    finish();
                }
                break;
            case REQUEST_CODE_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCompetence(RECORD_AUDIO,REQUEST_CODE_RECORD_AUDIO);
                } else {
                    finish();
                }
                break;
            case REQUEST_CODE_RECORD_AUDIO:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Last step of the chain: leaves for the login screen after a shorter delay.
                    handler.sendEmptyMessageDelayed(1,1500);
                }else {
                    finish();
                }
                break;
        }
    }
    /**
     * The handler is created while the activity is being constructed, so it runs handleMessage on
     * the main thread, where starting an activity is allowed.
     */
    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;

            }
        }
    };

}
