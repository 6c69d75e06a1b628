/*
 * Builds the personal-center tab: it shows the stored user's name, avatar and today's study time
 * and ranking, and routes taps to login, profile, study history, password change, logout or an
 * update check. onCreateView wires the views and then fires three Volley requests (profile
 * refresh, study chart and a save call) through executeRequest. The update path runs appUpdate,
 * then appListener, then showUpdateDialog, then a DownloadManager download watched by
 * dataWatcherForApp, and ends in install, which checks the APK signature before launching the
 * system installer. The fields appPath, appName, bShow and dialogLoading carry state between these
 * steps, so their writers must run before their readers.
 */
package com.quamevex.fire.taizhou.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.ChangePasswordActivity;
import com.quamevex.fire.taizhou.activity.LoginActivity;
import com.quamevex.fire.taizhou.activity.StudyTimeListActivity;
import com.quamevex.fire.taizhou.activity.UserInfoActivity;
import com.quamevex.fire.taizhou.download.DownloadConfig;
import com.quamevex.fire.taizhou.download.DownloadManager;
import com.quamevex.fire.taizhou.download.entity.DownloadEntry;
import com.quamevex.fire.taizhou.download.notify.DataWatcher;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.StudyTimeCharts;
import com.quamevex.fire.taizhou.model.StudyTimeChartsData;
import com.quamevex.fire.taizhou.model.UpdateResult;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.observer.Notify;
import com.quamevex.fire.taizhou.util.PATH;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.Utils;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.AppUpdateDialog;
import com.quamevex.fire.taizhou.view.GlideCircleTransform;
import com.quamevex.fire.taizhou.view.ListButton;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class MeFragment extends ObserverFragment implements View.OnClickListener {

    private TextView tvTitle;

    private TextView tvUser;

    private ImageView imgHead;

    private ImageView imgOpen;

    private ImageView imgSearch;

    private TextView layoutOut;

    private ListButton layoutVersion;

    private ListButton layoutChangePassword;

    private ListButton layoutLearningTime;

    /**
     * Set to true only by the version-row tap; it controls whether the "already latest" and
     * network-error toasts of the update check appear.
     */
    private boolean bShow = false;
    private Intent intent;
    private UserInfo mUserInfo;
    private TextView tv_learing_hour;
    private TextView tv_learing_min;
    private TextView tv_learing_order;
    private AppUpdateDialog updateDialog;
    private String userId;

    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded again in onCreateView and onChange, so each entry point reads the latest saved
        // user rather than this first copy.
        mUserInfo = UserData.getUserInfo(this.getActivity());
    }


    @Override
    protected void onChange(String eventType) {
        if ("com.update.login" == eventType) {
            this.mUserInfo = UserData.getUserInfo(getActivity());
            if (TextUtils.isEmpty(mUserInfo.account)) {
                tvUser.setText(getString(R.string.click_login));
            } else {
                tvUser.setText(mUserInfo.name);
                Glide.with(this.getActivity()).load(mUserInfo.img).error(R.drawable.img_head).
                        fitCenter().transform(new GlideCircleTransform(getActivity())).
                        into(imgHead);
            }
        } else if ("com.update.points".equals(eventType)) {
            this.mUserInfo = UserData.getUserInfo(getActivity());
        }
    }

    @Override
    protected String[] getObserverEventType() {
        // Event names given to the base class, and the same two strings onChange tests.
        return new String[]{"com.update.login", "com.update.points"};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, null);
        mUserInfo = UserData.getUserInfo(this.getActivity());
        // userId is captured once here and put into the study-time and save query strings. A later
        // login event does not update it.
        this.userId = mUserInfo.userId;

        imgOpen = (ImageView) view.findViewById(R.id.imgOpen);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        imgOpen.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        tvTitle.setText("个人中心");

        tvUser = (TextView) view.findViewById(R.id.tv_user);
        tv_learing_hour = (TextView) view.findViewById(R.id.tv_learing_hour);
        tv_learing_min = (TextView) view.findViewById(R.id.tv_learing_min);
        tv_learing_order = (TextView) view.findViewById(R.id.tv_learing_order);
        imgHead = (ImageView) view.findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);

        layoutOut = (TextView) view.findViewById(R.id.layout_out);
        layoutOut.setOnClickListener(this);

        layoutVersion = (ListButton) view.findViewById(R.id.layout_version);
        layoutVersion.setOnClickListener(this);

        layoutLearningTime = (ListButton) view.findViewById(R.id.layout_learningTime);
        layoutLearningTime.setOnClickListener(this);
        //修改密码;
        layoutChangePassword = (ListButton) view.findViewById(R.id.layout_changepassword);
        layoutChangePassword.setOnClickListener(this);

        // These calls write to tvUser and imgHead, so they must stay after the findViewById calls
        // above.
        checkUserInfo();
        questSave();
        getStudyData();

        return view;
    }

    private void getStudyData() {

        // Fetches today's study chart for the current user and fills the hour, minute and ranking
        // labels.
        String StudyTimeURL = ReadingApi.MeStudyTimeCharts + "?" + "userId=" + this.userId;
        GsonRequest<StudyTimeChartsData> request = new GsonRequest<StudyTimeChartsData>(
                StudyTimeURL, StudyTimeChartsData.class,
                new Response.Listener<StudyTimeChartsData>() {
                    @Override
                    public void onResponse(StudyTimeChartsData response) {
                        // Only the first chart entry is used. The labels keep their layout values
                        // when the list is empty, the entry is null, or either field is missing.
                        if (response.data.size() != 0) {
                            StudyTimeCharts item = response.data.get(0);
                            if (item != null) {
                                if ((item.todayLong != null) & (item.todayRanking != null)) {

                                    String todayLong = item.todayLong;
                                    long hour = 0;
                                    long min = 0;
                                    String totayRanking = item.todayRanking;

                                    //时间转化为小时分钟；
                                    Map<String, Long> map = Utils.dateDiff(todayLong + "000", "0");
                                    hour = map.get("hour");
                                    min = map.get("min");

                                    tv_learing_hour.setText(String.valueOf(hour));
                                    tv_learing_min.setText(String.valueOf(min));
                                    tv_learing_order.setText(totayRanking);
                                } else {
                                    App.log.d("===nodata");
                                }
                            } else {
                                App.log.d("===nodata");
                            }
                        } else {
                            App.log.d("===nodata");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                Toast.makeText(getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
        executeRequest(request);

    }

    private void questSave() {

        // Query string built as systemNumbers=tz_&userId=<id>.
        String saveHostURL = ReadingApi.SaveHost + "?" + "systemNumbers=" + "tz_";
        String urlSave = saveHostURL + "&userId=" + this.userId;

        GsonRequest<HomeData> request = new GsonRequest<HomeData>(urlSave, HomeData.class,
                saveresponserListener(), saveerrorListener());
        executeRequest(request);


    }

    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                Toast.makeText(getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private Response.Listener saveresponserListener() {
        // On success it starts an AsyncTask whose background and post-execute steps do nothing
        // with the HomeData response.
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    /**
     * An empty cookie counts as logged out. Otherwise it shows the name, puts the default head in
     * place, loads the real avatar after a 200 ms post on handler, and then asks the server for
     * fresh profile data.
     */
    private void checkUserInfo() {
        if (TextUtils.isEmpty(mUserInfo.cookie)) {
            tvUser.setText(getString(R.string.click_login));
        } else {
            tvUser.setText(mUserInfo.name);
            if (!TextUtils.isEmpty(mUserInfo.img)) {
                App.log.d("====imgH:" + mUserInfo.img);
                imgHead.setImageResource(R.drawable.img_head);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(getActivity()).load(mUserInfo.img).fitCenter().
                                transform(new GlideCircleTransform(getActivity())).
                                into(imgHead);
                    }
                }, 200);

            }
            getUserInfo();
        }
    }

    private void getUserInfo() {
        // UserInfoUrl is a format string whose placeholder takes the cookie. A response with an
        // empty account is treated as an expired login: local user data is wiped, the avatar is
        // reset, a toast is shown, LoginActivity is started and the host activity is finished.
        // Network errors are ignored, so the cached profile stays on screen.
        executeRequest(new GsonRequest<>(String.format(
                ReadingApi.UserInfoUrl, mUserInfo.cookie), UserInfo.class,
                new Response.Listener<UserInfo>() {
                    @Override
                    public void onResponse(UserInfo response) {
                        if (!TextUtils.isEmpty(response.account)) {
                            Glide.with(getActivity()).load(response.img).fitCenter().
                                    transform(new GlideCircleTransform(getActivity())).
                                    into(imgHead);
                            tvUser.setText(response.name);
                            App.log.d("===cookie:" + response.cookie);
                            // Saves the server copy as the stored user, but mUserInfo still holds
                            // the older copy until the next reload.
                            UserData.saveUserInfo(getActivity(), response);
                        } else {
                            UserData.clearUser(getActivity());
                            mUserInfo.clear();
                            tvUser.setText(getString(R.string.click_login));
                            imgHead.setImageDrawable(null);
                            Glide.with(getActivity()).load(R.drawable.img_head).fitCenter().
                                    transform(new GlideCircleTransform(getActivity())).
                                    into(imgHead);
                            Toast.makeText(MeFragment.this.getActivity(), "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Logout only clears the stored user and finishes the host activity. It does not start any
        // other screen.
        if (v == layoutOut) {
            UserData.clearUser(getActivity());
            getActivity().finish();
        } else if (v == imgHead) {
            // Uses account, not cookie, to decide between the login screen and the profile screen.
            if (mUserInfo.account.isEmpty()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        } else if (v == layoutVersion) {
            bShow = true;
            appUpdate();
        } else if (v == layoutLearningTime) {
            Intent intent = new Intent(getActivity(), StudyTimeListActivity.class);
            startActivity(intent);
        } else if (v == layoutChangePassword) {
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        }
    }

    private void clearCache() {
        // Sends the bookmark and history update events to observers and confirms with a toast.
        Notify.getInstance().NotifyActivity("com.update.bookmark");
        Notify.getInstance().NotifyActivity("com.update.history");
        Toast.makeText(getActivity(), "清除成功", Toast.LENGTH_SHORT).show();
    }

    private void appUpdate() {
        executeRequest(new GsonRequest<UpdateResult>(ReadingApi.AppCheckUrl, UpdateResult.class, appListener(), errorAppListener()));
    }

    private Response.Listener<UpdateResult> appListener() {
        return new Response.Listener<UpdateResult>() {
            @Override
            public void onResponse(UpdateResult response) {

                String versionName = Utils.getAppVersionName(getActivity());
                App.log.d("===versisonName:" + versionName);
                // Any difference in the version string, ignoring case, counts as an update,
                // including a lower server version.
                if (!versionName.equalsIgnoreCase(response.version)) {
                    appPath = response.apkPath;
                    // substring keeps the leading slash, so an apkPath ending in "a/b/app.apk"
                    // gives "/app.apk". This value is appended to the work directory when the
                    // download is cleaned up and again in install.
                    appName = appPath.substring(appPath.lastIndexOf("/"));
                    showUpdateDialog(response.version, response.size, response.content);
                } else {
                    if (bShow)
                        Toast.makeText(getActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    protected Response.ErrorListener errorAppListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                if (bShow)
                    Toast.makeText(getActivity(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }


    private void showUpdateDialog(String code, String size, String content) {
        // One dialog is reused across checks. The listener is replaced on each call, so it always
        // sees the current appPath and appName.
        if (updateDialog == null) {
            updateDialog = new AppUpdateDialog(getActivity());
        }
        updateDialog.setOnUpdateListener(new AppUpdateDialog.OnUpdateListener() {

            @Override
            public void onClick() {

                // Kept in a field so that dataWatcherForApp can dismiss it when the download
                // finishes or fails.
                dialogLoading = ViewUtils.progressLoading(getActivity(), "新版本更新中");
                File dir = new File(PATH.getWorkDir());
                if (!dir.exists()) {
                    // mkdir creates only the last directory level, so the parent of the work
                    // directory must already exist.
                    dir.mkdir();
                }
                File file = new File(PATH.getWorkDir() + appName);
                // Removes an earlier download with the same name so that install finds only the
                // new file.
                if (file.exists()) {
                    file.delete();
                }
                DownloadEntry entry = new DownloadEntry(appPath);
                entry.isSupportRange = false;
                // Sets a global download path on DownloadConfig, which affects every later
                // download, not just this one. The observer is registered before the entry is
                // added so that it can receive every status change for it.
                DownloadConfig.DOWNLOAD_PATH = PATH.getWorkDir();
                DownloadManager.getInstance(getActivity()).addObserver(dataWatcherForApp);
                DownloadManager.getInstance(getActivity()).add(entry);


            }
        });
        updateDialog.show();
        updateDialog.setData(code, size, content);
    }


    String appPath = "";
    String appName = "";
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. checkUserInfo
     * uses it to delay loading the avatar.
     */
    Handler handler = new Handler();
    Dialog dialogLoading;
    private DataWatcher dataWatcherForApp = new DataWatcher() {

        @Override
        public void onDataChanged(DownloadEntry data) {
            App.log.d("====dataStatus:" + data.status);
            // On done the watcher unregisters itself before installing; on error it closes
            // the progress dialog and unregisters itself as well.
            if (data.status == DownloadEntry.DownloadStatus.done) {
                dialogLoading.dismiss();
                DownloadManager.getInstance(getActivity()).removeObserver(dataWatcherForApp);
                install();
            } else if (data.status == DownloadEntry.DownloadStatus.error) {
                dialogLoading.dismiss();
                DownloadManager.getInstance(getActivity()).removeObserver(dataWatcherForApp);
            }
        }
    };

    /**
     * Any exception thrown while building or starting the install intent is logged and shown as an
     * "install failed" toast. When the signature check fails, it returns silently.
     */
    public void install() {
        try {
            File file = new File(PATH.getWorkDir(), appName);
            file.exists();
            file.length();
            if (!hasMatchingSignature(file)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            int sdkVersion = Build.VERSION.SDK_INT;
            // From API 24 the file is shared through the FileProvider authority with a read grant.
            // Older versions use a plain file URI with NEW_TASK. setFlags replaces any earlier
            // flags, so each branch sets only its own.
            if (sdkVersion >= 24) { //Android 7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.quamevex.fire.taizhou.fileprovider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        } catch (Exception e) {
            App.log.d("===install:" + e.getMessage());
            Toast.makeText(getActivity(), "安装失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the archive parses, carries signatures, declares this app's package
     * name, and its signature array equals the installed package's signature array element by
     * element and in the same order. A missing installed package also gives false.
     */
    private boolean hasMatchingSignature(File file) {
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
