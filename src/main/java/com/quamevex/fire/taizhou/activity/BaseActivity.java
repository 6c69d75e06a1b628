/*
 * Base activity that other activities extend for shared helpers: runtime permission requests with
 * one pending callback, Volley dispatch through RequestManager with cancellation on destroy,
 * keyboard hiding, broadcast registration, and a reusable progress dialog and toast. Each
 * permission helper checks one entry of RECORD_PERMISSION. If that entry is already granted, it
 * calls back at once with 1; otherwise it stores the listener and asks for the whole array under
 * its own request code. onRequestPermissionsResult then reads the entry at that helper's index and
 * reports 1 for granted or -1 for denied to the stored listener.
 */
package com.quamevex.fire.taizhou.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.net.RequestManager;

public class BaseActivity extends AppCompatActivity {
    /**
     * Only one listener slot exists: a second request issued before the first result arrives
     * replaces it, and the first caller never hears back.
     */
    private OnPermissionListenner onPermissionListenner;
    /**
     * Index order matters: 0 is audio, 1 is storage and 2 is camera, and each helper and its
     * matching result branch use the same index.
     */
    public static final String[] RECORD_PERMISSION = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public static final int REQUEST_CODE_RECORD_PERMISSION = 1010;
    public static final int REQUEST_CODE_STORGE_PERMISSION = 1011;
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 1012;

    /**
     * requestPermissions is an API 23 method, hence the TargetApi annotation; the granted check
     * itself goes through ContextCompat.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestRecordPermission(OnPermissionListenner listenner) {
        if (ContextCompat.checkSelfPermission(this, RECORD_PERMISSION[0]) == PackageManager.PERMISSION_GRANTED) {
            listenner.onPermissionResult(1);
        } else {
            this.onPermissionListenner = listenner;
            // Asks for all three permissions even though only index 0 was checked, so the system
            // dialog may list storage and camera too.
            requestPermissions(RECORD_PERMISSION, REQUEST_CODE_RECORD_PERMISSION);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestStorgePermission(OnPermissionListenner listenner) {
        if (ContextCompat.checkSelfPermission(this, RECORD_PERMISSION[1]) == PackageManager.PERMISSION_GRANTED) {
            listenner.onPermissionResult(1);
        } else {
            this.onPermissionListenner = listenner;
            // This is the same full-array request; the result branch for code 1011 looks only at
            // index 1.
            requestPermissions(RECORD_PERMISSION, REQUEST_CODE_STORGE_PERMISSION);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestCameraPermission(OnPermissionListenner listenner) {
        if (ContextCompat.checkSelfPermission(this, RECORD_PERMISSION[2]) == PackageManager.PERMISSION_GRANTED) {
            listenner.onPermissionResult(1);
        } else {
            this.onPermissionListenner = listenner;
            requestPermissions(RECORD_PERMISSION, REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    // Empty arrays mean the request was interrupted; they are skipped.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_CAMERA_PERMISSION:
                // Worked case: requestCameraPermission sends code 1012, the arrays come back with
                // three entries, and grantResults[2] decides between 1 and -1; the length checks
                // guard against arrays shorter than three.
                if (permissions!=null && permissions.length > 2 && permissions[2].equals(RECORD_PERMISSION[2])){
                    if (grantResults!=null && grantResults.length > 2){
                        if (grantResults[2] == PackageManager.PERMISSION_GRANTED){
                            onPermissionListenner.onPermissionResult(1);
                        }else {
                            onPermissionListenner.onPermissionResult(-1);
                        }
                    }
                }
                break;
            case REQUEST_CODE_STORGE_PERMISSION:
                if (permissions!=null && permissions.length > 1 && permissions[1].equals(RECORD_PERMISSION[1])){
                    if (grantResults!=null && grantResults.length > 1){
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED){
                            onPermissionListenner.onPermissionResult(1);
                        }else {
                            onPermissionListenner.onPermissionResult(-1);
                        }
                    }
                }
                break;
            case REQUEST_CODE_RECORD_PERMISSION:
                if (permissions!=null && permissions.length > 0 && permissions[0].equals(RECORD_PERMISSION[0])){
                    if (grantResults!=null && grantResults.length > 0){
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                            onPermissionListenner.onPermissionResult(1);
                        }else {
                            onPermissionListenner.onPermissionResult(-1);
                        }
                    }
                }
                break;
        }
    }

    public interface OnPermissionListenner{
        void onPermissionResult(int flag);
    }
	public AlertDialog.Builder builder;
	public ProgressDialog progressDialog;
	private Toast toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Overload taking a String; it does nothing when the theme provides no support action bar.
	 */
	protected void setTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// The toolbar's up arrow behaves like the back key.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the same activity object that executeRequest hands to RequestManager.addRequest,
		// so the cancel is keyed to the object the requests were added with.
		RequestManager.cancelAll(this);
	}

	protected void executeRequest(Request request) {
		RequestManager.addRequest(request, this);

		App.log.debug("url", request.getUrl());
	}

	public void setInputMethod() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// When no view has focus, getCurrentFocus returns null; the resulting exception is
			// caught and only printed.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void regBroadcast(BroadcastReceiver receiver, String msg) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(msg);
			// Exceptions from registration are swallowed, so a failed register gives the caller no
			// sign.
			registerReceiver(receiver, filter);
		} catch (Exception e) {

		}
	}
	public void unRegBroadcast(BroadcastReceiver receiver) {
		try {
			// unregisterReceiver throws for a receiver that is not registered; swallowing the
			// exception makes repeated or unmatched calls silent.
			unregisterReceiver(receiver);
		} catch (Exception e) {

		}
	}
	public void showDialog(String msg) {
		// The ProgressDialog is created once and reused, and each call only replaces its message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	public void showToast( String text) {
		// Reusing one Toast means new text replaces the current message instead of queueing
		// another toast.
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}
}
