package com.quamevex.fire.taizhou.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.download.DownloadConfig;
import com.quamevex.fire.taizhou.download.DownloadManager;
import com.quamevex.fire.taizhou.download.entity.DownloadEntry;
import com.quamevex.fire.taizhou.download.notify.DataWatcher;
import com.quamevex.fire.taizhou.fragment.BaseFragment;
import com.quamevex.fire.taizhou.fragment.HomeFragment;
import com.quamevex.fire.taizhou.fragment.MeFragment;
import com.quamevex.fire.taizhou.fragment.NoticeFragment;
import com.quamevex.fire.taizhou.fragment.OnlineTestFragment;
import com.quamevex.fire.taizhou.model.MessageNumber;
import com.quamevex.fire.taizhou.model.MessageNumberData;
import com.quamevex.fire.taizhou.model.UpdateResult;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.PATH;
import com.quamevex.fire.taizhou.util.Utils;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.AppUpdateDialog;
import com.quamevex.fire.taizhou.view.DragPointView;
import com.quamevex.fire.taizhou.view.GlideCircleTransform;
import com.quamevex.fire.taizhou.view.ListButton;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class MainActivity extends ObserverActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static String action_notice_number = "action_notice_number";
    UserInfo mUserInfo;
    private LinearLayout layoutSign;
    private ListButton layoutTop;
    private ListButton layoutUs;
    private ListButton layoutVersion;
    private TextView tvUser;
    private TextView tvPoints;
    private DragPointView mUnreadCount;
    private ImageView imgHead;
    LinearLayout layoutClear;
    LinearLayout layoutLast;
    private LinearLayout layoutOut;
    private LinearLayout layoutCircle;
    private LinearLayout layoutPoints;

    public App app;
    private RadioGroup menuGroup;

    private RadioButton rb_home, rb_discover, rb_history, rb_me;
    private HomeFragment homeFragment;
    private NoticeFragment noticeFragemnt;
    private OnlineTestFragment onlineTestFragment;
    private MeFragment meFragment;
    private Fragment mFragment;
    private AppUpdateDialog updateDialog;
    Dialog dialogLoading;
    private int lastFragIdx = 0;
    String appPath = "";
    String appName = "";
    boolean bShow = false;
    public final String SP_KEY_MAIN_ACTIVITY_UPDATE = "main_activity_update";
    public final String SP_KEY_MAIN_ACTIVITY_NOTICE = "main_activity_notice";
    private String[] WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2;
    /**
     * Index order matches rb_tab1 to rb_tab4; each entry is that tab's FragmentManager tag.
     */
    private String[] fragment_tags = {"tab1", "tab2", "tab3", "tab4"};
    private int last_checked_id = R.id.rb_tab1;
    Handler handler = new Handler();
    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (App) getApplication();
        App.getInstance().addActivity(this);
        getStorgePormisee();
        getRecordPormise();
        // Everything below needs storage access, since initXutils puts the database on external
        // storage. Without the grant the activity waits for the answer to the request made above
        // (onRequestPermissionsResult) instead of running half set up.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE[0]) == PackageManager.PERMISSION_GRANTED) {
            initXutils();
            findViews();
            initTabs(savedInstanceState);
            mUserInfo = UserData.getUserInfo(this);
            appUpdate();   //升级检测
            // account must be non-null here, as isEmpty is called on it directly.
            if (!mUserInfo.account.isEmpty()) {
                onChange("com.update.login");
                loadUnNoticeNum();
            }
            regBroadcast(myBroadcastReceiver, action_notice_number);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Toast.makeText(this, "请在设置中打开本应用的数据存储权限", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The answer to the storage request of onCreate: with the grant the activity starts again and
     * sets itself up, without it it closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORGE_PERMISSION && grantResults.length > 1) {
            if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            } else {
                Toast.makeText(this, "请在设置中打开本应用的数据存储权限", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void getCameraPromise() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, BaseActivity.RECORD_PERMISSION[2]) != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission(new BaseActivity.OnPermissionListenner() {
                    @Override
                    public void onPermissionResult(int result) {
                        // A result of zero or less is treated as refusal.
                        if (result <= 0) {
                            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    private void getRecordPormise() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, BaseActivity.RECORD_PERMISSION[0]) != PackageManager.PERMISSION_GRANTED) {
                requestRecordPermission(new BaseActivity.OnPermissionListenner() {
                    @Override
                    public void onPermissionResult(int result) {
                        if (result <= 0) {
                            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    private void getStorgePormisee() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, BaseActivity.RECORD_PERMISSION[1]) != PackageManager.PERMISSION_GRANTED) {
                requestStorgePermission(new BaseActivity.OnPermissionListenner() {
                    @Override
                    public void onPermissionResult(int result) {
                        if (result <= 0) {
                            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    private void initTabs(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After a restore the FragmentManager already holds the earlier fragments; looking them up
        // by tag reuses them instead of adding new copies on top.
        if (savedInstanceState != null) {
            homeFragment = (HomeFragment) getFragment(fm, fragment_tags[0]);
            noticeFragemnt = (NoticeFragment) getFragment(fm, fragment_tags[1]);
            onlineTestFragment = (OnlineTestFragment) getFragment(fm, fragment_tags[2]);
            meFragment = (MeFragment) getFragment(fm, fragment_tags[3]);
        }

        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (homeFragment.isAdded()) {
            ft.show(homeFragment);
        } else {
            ft.add(R.id.layout_content, homeFragment, fragment_tags[0]);
        }
        // commitAllowingStateLoss avoids IllegalStateException when called after state is saved;
        // such a change may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private Fragment getFragment(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }

    @Override
    protected void onChange(String eventType) {
        // An empty account means no user is signed in: the points row is hidden and the login
        // prompt is shown.
        if ("com.update.login".equals(eventType)) {
            mUserInfo = UserData.getUserInfo(this);
            if (TextUtils.isEmpty(mUserInfo.account)) {
                layoutPoints.setVisibility(View.GONE);
                tvUser.setText(getString(R.string.click_login));
            } else {
                layoutPoints.setVisibility(View.VISIBLE);
                tvUser.setText(mUserInfo.name);
                tvPoints.setText("" + mUserInfo.points);


                Glide.with(this).load(mUserInfo.img).error(R.drawable.img_head).fitCenter().transform(new GlideCircleTransform(this))
                        .into(imgHead);

            }
        } else if ("com.update.points".equals(eventType)) {
            mUserInfo = UserData.getUserInfo(this);
            tvPoints.setText("" + mUserInfo.points);
        }
    }

    @Override
    public void finish() {
        super.finish();
        unRegBroadcast(myBroadcastReceiver);
    }

    public void initXutils() {
        x.Ext.init(app);
        x.Ext.setDebug(true);

        // The database lives on external storage, which is why write permission must already be
        // granted when this runs. Version is 1 and the upgrade listener only logs, so raising the
        // version performs no schema migration.
        App.daoConfig = new DbManager.DaoConfig()
                .setDbName("LNJZ_readingsAPP_android")
                .setDbDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LNJZ_readingsAPP_android/db"))
                .setDbVersion(1).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db,
                                          int oldVersion, int newVersion) {
                        LogUtil.e("数据库版本更新了！");
                    }
                });
        App.manager = x.getDb(App.daoConfig);
    }

    @Override
    protected String[] getObserverEventType() {

        // These are the only event types onChange handles; a new type here needs a matching branch
        // there.
        return new String[]{
                "com.update.login", "com.update.points"
        };
    }

    public static String getCurProcessName(final Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Null when no running process matches this pid.
        return null;
    }

    private void appUpdate() {
        GsonRequest request = new GsonRequest<UpdateResult>(ReadingApi.AppCheckUrl,
                UpdateResult.class, appListener(), errorAppListener());
        executeRequest(request);
    }

    private Response.Listener<UpdateResult> appListener() {
        return new Response.Listener<UpdateResult>() {
            @Override
            public void onResponse(UpdateResult response) {
                setAppUpdate(response);
            }
        };
    }

    private void setAppUpdate(UpdateResult response) {
        String versionName = Utils.getAppVersionName(this);
        App.log.d("===versisonName:" + versionName);
        // Any difference in version name, ignoring case, offers the update. This is not an
        // ordering check, so a server reporting an older version also opens the dialog.
        if (!versionName.equalsIgnoreCase(response.version)) {
            appPath = response.apkPath;
            // appName keeps the leading slash, e.g. apkPath "a/dl/app.apk" gives "/app.apk", which
            // is why it is appended straight to PATH.getWorkDir(). An apkPath without any '/'
            // makes lastIndexOf return -1 and substring throw.
            appName = appPath.substring(appPath.lastIndexOf("/"));
            showUpdateDialog(response.version, response.size, response.content);
        } else {
            // The "already latest" toast shows only when bShow is true; it starts false, so the
            // startup check stays quiet.
            if (bShow) {
                Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showUpdateDialog(String code, String size, String content) {
        // One dialog is reused across checks; its listener is replaced on every call.
        if (updateDialog == null) {
            updateDialog = new AppUpdateDialog(this);
        }

        updateDialog.setOnUpdateListener(new AppUpdateDialog.OnUpdateListener() {
            @Override
            public void onClick() {
                dialogLoading = ViewUtils.progressLoading(MainActivity.this, "新版本更新中");
                File file = new File(PATH.getWorkDir());

                if (!file.exists()) {
                    file.mkdir();
                }

                File appfile = new File(PATH.getWorkDir() + appName);
                // A leftover file from an earlier attempt is removed first; with isSupportRange
                // false the download starts from the beginning rather than resuming.
                if (appfile.exists()) {
                    appfile.delete();
                }

                DownloadEntry entry = new DownloadEntry(appPath);
                entry.isSupportRange = false;
                // DOWNLOAD_PATH is a shared static, so this also sets the target folder for any
                // download started through DownloadConfig afterwards.
                DownloadConfig.DOWNLOAD_PATH = PATH.getWorkDir();
                // The watcher is registered before the entry is queued so no status change is
                // missed.
                DownloadManager.getInstance(MainActivity.this).addObserver(dataWatcherForApp);
                DownloadManager.getInstance(MainActivity.this).add(entry);
            }
        });

        updateDialog.show();
        updateDialog.setData(code, size, content);
    }

    private DataWatcher dataWatcherForApp = new DataWatcher() {

        @Override
        public void onDataChanged(DownloadEntry data) {
            App.log.d("====dataStatus:" + data.status);
            if (data.status == DownloadEntry.DownloadStatus.done) {
                dialogLoading.dismiss();
                // The watcher is detached on success before installation starts.
                DownloadManager.getInstance(MainActivity.this).removeObserver(dataWatcherForApp);
                install();
            } else if (data.status == DownloadEntry.DownloadStatus.error) {
                dialogLoading.dismiss();
                DownloadManager.getInstance(MainActivity.this).removeObserver(dataWatcherForApp);
                Snackbar.make(layoutSign, getString(R.string.update_error), Snackbar.LENGTH_LONG).show();
            }
        }
    };

    public void install() {
        try {
            File file = new File(PATH.getWorkDir(), appName);
            file.exists();
            file.length();
            // The signer check runs before the file reaches the installer; a mismatching file is
            // deleted so a later attempt cannot pick it up.
            if (!hasSameSigner(file)) {
                file.delete();
                Snackbar.make(layoutSign, getString(R.string.update_error), Snackbar.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  // 给目标应用一个临时授权
                Uri contentUri = FileProvider.getUriForFile(this,
                        "com.quamevex.fire.taizhou.FileProvider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        } catch (Exception ex) {
            Snackbar.make(layoutSign, getString(R.string.update_error), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Accepts the downloaded APK only if it parses, carries at least one signature, declares this
     * app's package name and has exactly the same set of signers as the installed app. Sets are
     * compared, so signer order and duplicates do not matter, but one extra or missing signer
     * fails. Any exception also counts as a mismatch.
     */
    private boolean hasSameSigner(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception ex) {
            return false;
        }
    }

    protected Response.ErrorListener errorAppListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    private void findViews() {
        mUnreadCount = (DragPointView) findViewById(R.id.ss_unreadcount);
        mUnreadCount.setOnClickListener(this);

        mUnreadCount.setDragListencer(new DragPointView.OnDragListencer() {
            @Override
            public void onDragOut() {
            }
        });

        layoutClear = (LinearLayout) findViewById(R.id.layout_clear);
        layoutClear.setOnClickListener(this);

        layoutLast = (LinearLayout) findViewById(R.id.layout_last);
        layoutLast.setOnClickListener(this);

        tvUser = (TextView) findViewById(R.id.tv_user);
        tvPoints = (TextView) findViewById(R.id.tv_credits);
        layoutPoints = (LinearLayout) findViewById(R.id.layout_points);
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);

        layoutOut = (LinearLayout) findViewById(R.id.layout_out);
        layoutOut.setOnClickListener(this);

        layoutTop = (ListButton) findViewById(R.id.layout_top);
        layoutTop.setOnClickListener(this);

        layoutUs = (ListButton) findViewById(R.id.layout_us);
        layoutUs.setOnClickListener(this);

        layoutVersion = (ListButton) findViewById(R.id.layout_version);
        layoutVersion.setOnClickListener(this);

        layoutCircle = (LinearLayout) findViewById(R.id.layout_readcircle);
        layoutCircle.setOnClickListener(this);

        layoutSign = (LinearLayout) findViewById(R.id.layout_sign);
        layoutSign.setOnClickListener(this);
        menuGroup = (RadioGroup) findViewById(R.id.layout_bottom);
        menuGroup.setOnCheckedChangeListener(this);
        rb_home = (RadioButton) findViewById(R.id.rb_tab1);
        rb_discover = (RadioButton) findViewById(R.id.rb_tab2);
        rb_history = (RadioButton) findViewById(R.id.rb_tab3);
        rb_me = (RadioButton) findViewById(R.id.rb_tab4);
    }

    private void loadUnNoticeNum() {
        mUserInfo = UserData.getUserInfo(this);
        if (!TextUtils.isEmpty(mUserInfo.account)) {
            // Only signed-in users are queried; the session cookie travels as a query parameter.
            GsonRequest request = new GsonRequest<MessageNumberData>(ReadingApi.wdNumbers
                    + "?cookie=" + mUserInfo.cookie,
                    MessageNumberData.class, responseListener(), errorListener());
            executeRequest(request);
        }

    }

    private Response.Listener<MessageNumberData> responseListener() {
        return new Response.Listener<MessageNumberData>() {
            @Override
            public void onResponse(MessageNumberData response) {
                SharedPreferences.Editor updateEditor = getBaseContext()
                        .getSharedPreferences("MainActivity",
                                Context.MODE_PRIVATE).edit();
                // The reply is stored as JSON and the badge is redrawn from the stored copy, only
                // when commit() reports success. The key equals SP_KEY_MAIN_ACTIVITY_NOTICE.
                if (updateEditor.putString("main_activity_notice", GsonRequest.mGson.toJson(response)).commit()) {
                    reloadNoticeData();
                }
            }
        };
    }

    private void reloadNoticeData() {
        String noticeDataStr = getBaseContext()
                .getSharedPreferences("MainActivity",
                        Context.MODE_PRIVATE).getString("main_activity_notice", null);
        // Null until a count has been stored once.
        if (noticeDataStr != null) {
            MessageNumberData noticeData = GsonRequest.mGson.fromJson(noticeDataStr, MessageNumberData.class);
            if (noticeData != null) {
                setNoticeData(noticeData.data);
            }
        }
    }

    private void setNoticeData(MessageNumber data) {
        try {
            // A count of zero hides the badge; a null data object is absorbed by the catch and
            // leaves the badge unchanged.
            if (data.wdNumbers == 0) {
                layoutTop.setTextVisible(View.GONE);
            } else {
                layoutTop.setTextVisible(View.VISIBLE);
                layoutTop.setText("" + data.wdNumbers);
            }
        } catch (Exception ex) {
        }
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    App.log.d("===onError");
                } catch (Exception ex) {
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Entries that need a user send a signed-out user (empty account) to LoginActivity instead.
     */
    @Override
    public void onClick(View v) {
        if (v == layoutSign) {
            if (mUserInfo.account.isEmpty()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this,
                        SignActivity.class);
                startActivity(intent);
            }

        } else if (v == layoutOut) {
            // Logging out clears the stored user and closes this screen.
            UserData.clearUser(this);
            finish();

        } else if (v == layoutTop) {
            if (mUserInfo.account.isEmpty()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this,
                        MessageActivity.class);
                startActivity(intent);
            }
        } else if (v == imgHead) {
            if (mUserInfo.account.isEmpty()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this,
                        UserInfoActivity.class);
                startActivity(intent);
            }
        } else if (v == layoutCircle) {
            startActivity(new Intent(this, ReadCircleActivity.class));
        }
    }

    /**
     * Every added tab fragment is hidden, then the chosen one is shown, or created lazily and
     * added with its tag so initTabs can find it again after a restore. An unknown id leaves all
     * tabs hidden and last_checked_id unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft, homeFragment);
        hideFragment(ft, noticeFragemnt);
        hideFragment(ft, onlineTestFragment);
        hideFragment(ft, meFragment);
        if (checkedId == R.id.rb_tab1) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
            showFragment(ft, homeFragment, fragment_tags[0]);
            last_checked_id = checkedId;
        } else if (checkedId == R.id.rb_tab2) {
            if (noticeFragemnt == null) {
                noticeFragemnt = new NoticeFragment();
            }
            showFragment(ft, noticeFragemnt, fragment_tags[1]);
            last_checked_id = checkedId;
        } else if (checkedId == R.id.rb_tab3) {
            if (onlineTestFragment == null) {
                onlineTestFragment = new OnlineTestFragment();
            }
            showFragment(ft, onlineTestFragment, fragment_tags[2]);
            last_checked_id = checkedId;
        } else if (checkedId == R.id.rb_tab4) {
            if (meFragment == null) {
                meFragment = new MeFragment();
            }
            showFragment(ft, meFragment, fragment_tags[3]);
            last_checked_id = checkedId;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Tabs never opened are null or not yet added and are skipped.
     */
    private void hideFragment(FragmentTransaction ft, BaseFragment fragment) {
        if (fragment != null) {
            if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
    }

    private void showFragment(FragmentTransaction ft, final BaseFragment fragment, String tag) {
        if (fragment.isAdded()) {
            ft.show(fragment);

        } else {
            ft.add(R.id.layout_content, fragment, tag);
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ptype defaults to 0 when absent, which matches no case.
            int ptype = intent.getIntExtra("ptype", 0);
            switch (ptype) {
                case 1:
                    if (!mUserInfo.account.isEmpty()) {
                        loadUnNoticeNum();
                    }
                    break;
            }

        }
    }
}
