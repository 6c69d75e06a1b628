/*
 * Drives the login screen: it enables the login button once both fields have text, obtains the
 * phone-state and storage runtime permissions one at a time, then sends the credentials to the
 * login endpoint. Startup skips straight to the main screen when stored user info already has an
 * account. On success the returned user info and a hash of the password are saved before moving
 * on. A debug dialog lets the server base address be picked or typed, checked, kept in the "debug"
 * preferences and applied through ReadingApi.resetUrl.
 */
package com.quamevex.fire.taizhou.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.PrefHelper;
import com.quamevex.fire.taizhou.util.Utils;
import com.quamevex.fire.taizhou.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two request codes differ so onRequestPermissionsResult can tell which single permission
     * a result belongs to.
     */
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2;
    private static final int REQUEST_CODE_READ_PHONE_STATE = 3;
    private String[] WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] READ_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
    private AlertDialog debugDialog;
    private View debugDialogView;
    private TextView tvSetting;
    private ArrayAdapter arrayAdapter;
    private TextView tvVersion;
    private List<String> itemList = new ArrayList<>();
    private AutoCompleteTextView tvAutoComplete;
    private TextView tvRegister;
    private TextView tvCodeLogin;
    private EditText et_usertel;
    private EditText et_password;
    private Button btn_login;
    private TextView tvTitle;
    private ImageView imgBack;
    private ImageView imgSearch;
    private TextView tv_changepassword;
    private Dialog dialog;
    private UserInfo mUserInfo;
    private TextView tvOnline81;
    private TextView tvOnline91;
    private long firstUpMs;
    private long secondUpMs;
    private final int MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        imgBack.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.action_sign_in));
        et_usertel = (EditText) findViewById(R.id.et_usertel);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        et_usertel.addTextChangedListener(new TextChange());
        et_password.addTextChangedListener(new TextChange());
        btn_login.setOnClickListener(this);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);

        tvCodeLogin = (TextView) findViewById(R.id.tv_codelogin);
        tvCodeLogin.setOnClickListener(this);

        // Runs after the views are bound, so when the user is not yet logged in the screen is
        // already fully set up.
        checkUserInfo();
    }

    /**
     * A non-empty saved account counts as already logged in: this opens MainActivity and finishes
     * this screen so Back does not return to the login form.
     */
    private void checkUserInfo() {
        mUserInfo = UserData.getUserInfo(this);
        if (!TextUtils.isEmpty(mUserInfo.account)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                // An empty grantResults array, as when the request is interrupted, is handled the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE[0]) == PackageManager.PERMISSION_GRANTED) {
                        // 已有读取手机识别码权限，开始登录
                        login();
                    } else {
                        ActivityCompat.requestPermissions(LoginActivity.this, READ_PHONE_STATE, REQUEST_CODE_READ_PHONE_STATE);
                    }
                } else {
                    showToast("请允许本应用使用数据存储的权限");
                }
                break;

            case REQUEST_CODE_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE[0]) == PackageManager.PERMISSION_GRANTED) {
                        // 已有数据存储权限，开始登录
                        login();
                    } else {
                        ActivityCompat.requestPermissions(LoginActivity.this, WRITE_EXTERNAL_STORAGE, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    showToast("请允许本应用使用手机识别码的权限");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, then the App-wide exit, so leaving the login screen
        // closes the whole application.
        super.onBackPressed();
        App.getInstance().exit();
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == btn_login) {
            // Login proceeds only when both permissions are held; otherwise a single one is
            // requested, phone state first. The result callback then handles the other one.
            if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE[0]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE[0]) == PackageManager.PERMISSION_GRANTED) {
                login();
            } else {
                if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE[0]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginActivity.this, READ_PHONE_STATE, REQUEST_CODE_READ_PHONE_STATE);
                } else {
                    if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE[0]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(LoginActivity.this, WRITE_EXTERNAL_STORAGE, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        } else if (v == tvRegister) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            // The activity is registered with the App instance and not finished, so it stays
            // underneath the register screen.
            App.getInstance().addActivity(this);
        } else if (v == tvCodeLogin) {
            Intent intent = new Intent(this, CodeLoginActivity.class);
            startActivity(intent);
            App.getInstance().addActivity(this);
        }
    }

    /**
     * The progress dialog is stored in a field so both response callbacks can close it. Both
     * fields are trimmed and URL-encoded before being placed into ReadingApi.LoginUrl; the device
     * UDID is inserted as is.
     */
    private void login() {
        dialog = ViewUtils.progressLoading(this, "登录中..");
        String UDID = App.getInstance().getUDID();
        String url = String.format(ReadingApi.LoginUrl, encodeParam(et_usertel.getText().toString().trim()), encodeParam(et_password.getText().toString().trim()), UDID);

        executeRequest(new GsonRequest<LoginData>(url, LoginData.class, new Response.Listener<LoginData>() {
            @Override
            public void onResponse(LoginData response) {
                dialog.dismiss();
                // Only a result equal to LOGIN_SUCCESS counts as a login; any other result shows
                // the server-supplied message and stays on this screen.
                if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                    UserData.saveUserInfo(LoginActivity.this, response.userInfo);
                    // Only a hash of the password is stored, under "key_id", together with the
                    // user info that checkUserInfo reads on the next start.
                    PrefHelper.setString("key_id", Utils.hashPassword(et_password.getText().toString()));
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, response.message, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport or parse failure the dialog is closed and a generic network-error
                // string is shown, whatever the cause.
                dialog.dismiss();
                Toast.makeText(LoginActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Encodes as UTF-8 form data, so "a b&c" becomes "a+b%26c". If the encoding were unavailable,
     * the raw value is returned rather than throwing.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The dialog and its views are built only on the first call and reused afterwards. Every call
     * re-reads the "debug" preferences, applies the last saved host and merges the saved host list
     * into the suggestions.
     */
    public void showDebugDialog() {
        if (debugDialog == null) {
            debugDialogView = getLayoutInflater().inflate(R.layout.dialog_debug_view, null);
            tvSetting = (TextView) debugDialogView.findViewById(R.id.tvSetting);
            tvVersion = (TextView) debugDialogView.findViewById(R.id.tvVersion);
            tvOnline81 = (TextView) debugDialogView.findViewById(R.id.tvOnline81);
            // These click handlers use tvAutoComplete, which is assigned a few lines later in this
            // block; they can only fire after the dialog is shown, by which time it is set.
            tvOnline81.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvAutoComplete.setText("http://app.portal.example:81/readings_platform");
                    setDebugDialogViewText();
                }
            });
            tvOnline91 = (TextView) debugDialogView.findViewById(R.id.tvOnline91);
            tvOnline91.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvAutoComplete.setText("http://app.portal.example:91/readings_platform");
                    setDebugDialogViewText();
                }
            });
            tvAutoComplete = (AutoCompleteTextView) debugDialogView.findViewById(R.id.tvAutoComplete);
            // The current host is the first suggestion and is added only once, because this block
            // runs only while debugDialog is null.
            itemList.add(ReadingApi.Host);
            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemList);
            tvAutoComplete.setAdapter(arrayAdapter);
            debugDialog = new AlertDialog.Builder(this).setView(debugDialogView).create();
            tvSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDebugDialogViewText();
                }
            });
        }
        debugDialog.show();
        String debugHosts = getSharedPreferences("debug", 0).getString("debug_hosts", null);
        String lastHost = getSharedPreferences("debug", 0).getString("debug_lastHost", null);
        if (lastHost != null) {
            // Applying the saved last host here means ReadingApi.Host, shown in the version line
            // below, reflects what was chosen in an earlier session.
            ReadingApi.resetUrl(lastHost);
        }
        if (debugHosts != null) {
            // The saved hosts form one string joined by '|'. The pipe is escaped because split
            // takes a regular expression.
            String[] arr = debugHosts.split("\\|");
            if (arr != null && arr.length > 0) {
                for (String tmp : arr) {
                    if (!TextUtils.isEmpty(tmp)) {
                        if (tmp.startsWith("http://") && tmp.indexOf(':', 7) != -1 && !itemList.contains(tmp)) {
                            itemList.add(tmp);
                        }
                    }
                }
            }
        }
        arrayAdapter.notifyDataSetChanged();
        StringBuilder version = new StringBuilder();
        version.append("版本号:").append(Utils.getAppVersionName(this)).append("\t当前地址：").append(ReadingApi.Host);
        tvVersion.setText(version.toString());
    }

    /**
     * Applies the address typed or pre-filled in the dialog, after the same http-and-port check
     * used when loading saved hosts.
     */
    public void setDebugDialogViewText() {
        String inputPath = tvAutoComplete.getText().toString();
        if (!TextUtils.isEmpty(inputPath) && inputPath.startsWith("http://") && inputPath.indexOf(':', 7) != -1) {
            Toast.makeText(LoginActivity.this, "设置成功", Toast.LENGTH_LONG).show();
            // A new address is appended to the '|'-joined "debug_hosts" value, or starts that
            // value when none exists, and is added to the suggestions. Addresses already listed
            // are not stored twice.
            if (!itemList.contains(inputPath)) {
                String debugHosts = getSharedPreferences("debug", 0).getString("debug_hosts", null);
                if (debugHosts != null) {
                    debugHosts = debugHosts + "|" + inputPath;
                    getSharedPreferences("debug", 0).edit().putString("debug_hosts", debugHosts).commit();
                } else {
                    getSharedPreferences("debug", 0).edit().putString("debug_hosts", inputPath).commit();
                }
                itemList.add(inputPath);
                arrayAdapter.add(inputPath);
            }
            // The address is saved as the last host with a synchronous commit before
            // ReadingApi.resetUrl switches to it, so the next showDebugDialog restores it.
            getSharedPreferences("debug", 0).edit().putString("debug_lastHost", inputPath).commit();
            ReadingApi.resetUrl(inputPath);
            StringBuilder version = new StringBuilder();
            version.append("版本号:").append(Utils.getAppVersionName(this)).append("\\n当前地址：").append(ReadingApi.Host);
            tvVersion.setText(version.toString());
            debugDialog.dismiss();
        } else {
            // Invalid input leaves the dialog open and the current host unchanged; the toast shows
            // an example of the expected form.
            Toast.makeText(LoginActivity.this, "地址错误，正确示例:http://city.portal.example:91/readings_platform", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * One class serves both fields, and each change re-reads both of them, so it does not matter
     * which field fired.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only when both the account and the password are non-empty;
            // clearing either one disables it again.
            Boolean hasPhone = et_usertel.getText().length() > 0;
            Boolean hasPassword = et_password.getText().length() > 0;
            if (hasPhone & hasPassword) {
                btn_login.setEnabled(true);
            } else {
                btn_login.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
