/*
 * Shows the signed-in user's profile (avatar, account, name, sex, address, birth date, points) and
 * lets the user change sex, birth date and avatar through server requests, saving accepted values
 * back through UserData. Name and address edits open separate screens, and onResume rereads the
 * stored profile so their results appear on return. Changing the avatar is a chain of activity
 * results: a camera shot or gallery pick, then the system crop writing to a file named by
 * imageName in the work directory, then an upload of that file. imageName is set before the crop
 * starts because both the crop output and the upload path are built from it.
 */
package com.quamevex.fire.taizhou.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.GetmyPointsData;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.observer.Notify;
import com.quamevex.fire.taizhou.util.PATH;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.DateTimePickDialogUtil;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgHead;
    private ImageView imgSearch;
    private Context context;
    private TextView tvPoints;
    /**
     * 返回
     */
    private ImageView imgBack;
    /**
     * 标题
     */
    private TextView tvTitle;
    private LinearLayout layoutAddress;
    private LinearLayout layoutSex;
    private LinearLayout layoutBirth;
    private LinearLayout layoutName;

    private TextView tvAccount, tvName, tvSex, tvAddress, tvBirth;
    private LinearLayout layoutHead;
    /**
     * Compared in showSexDialog so that picking the value it already holds sends no request; the
     * updataSex parameter of the same name hides this field inside that method.
     */
    private String sex = "";
    /*
      * 当前设备版本
      */
    private int currentapiVersion;

    /**
     * Timestamp file name shared by the camera intent, the crop output and the upload path; it
     * must not change between those steps.
     */
    private String imageName;
    UserInfo userInfo;
    /**
     * Upload list handed to UploadRequest; updataHead clears it before each upload so it never
     * holds more than one file.
     */
    List<File> mFiles = new ArrayList<>();
    Dialog dialog;
    /**
     * Request codes that onActivityResult matches to move the avatar flow to its next step.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * 拍照产生的图片文件
     */
    private File tempFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开启硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_userinfo);
        context = getBaseContext();
        // The profile must be loaded before loadPointData, which builds its URL from
        // userInfo.userId.
        userInfo = UserData.getUserInfo(this);
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("个人信息");

        layoutHead = (LinearLayout) findViewById(R.id.layout_head);
        layoutName = (LinearLayout) findViewById(R.id.layout_name);
        layoutSex = (LinearLayout) findViewById(R.id.layout_sex);
        layoutAddress = (LinearLayout) findViewById(R.id.layout_address);
        layoutBirth = (LinearLayout) findViewById(R.id.layout_birth);
        layoutHead.setOnClickListener(this);
        layoutName.setOnClickListener(this);
        layoutSex.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        layoutBirth.setOnClickListener(this);

        imgHead = (ImageView) findViewById(R.id.img_head);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPoints=(TextView)findViewById(R.id.tv_points);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvBirth = (TextView) findViewById(R.id.tv_birth);
        // Runs after all views are bound, because its response writes into tvPoints.
        loadPointData();
        initData();
        App.getInstance().addActivity(this);
    }

     //加载积分
    private void loadPointData() {
        // The query pair is appended with no separator, so ReadingApi.GetMyPoints has to end with
        // its own '?' or '&'.
        String url = ReadingApi.GetMyPoints + "userId=" +  userInfo.userId;
        GsonRequest<GetmyPointsData> request = new GsonRequest<>(url, GetmyPointsData.class, new Response.Listener<GetmyPointsData>() {
            @Override
            public void onResponse(GetmyPointsData response) {
                // A missing body or data object leaves the points text as it is, with no error
                // toast; only a transport failure shows load_failed.
                if (response!= null&&response.data!=null) {
                    tvPoints.setText(response.data.userScore);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyToast.show(getString(R.string.load_failed));
            }
        });
        executeRequest(request);
    }
    private void initData() {
        // img may hold a remote address or, after an avatar upload here, the local path of the
        // cropped file; Glide loads either.
        Glide.with(this).load(userInfo.img).fitCenter().into(imgHead);
        tvAccount.setText(userInfo.account);
        tvName.setText(userInfo.name);
        tvSex.setText(userInfo.sex);
        // Empty or null address and birth show the placeholder text instead of a blank field.
        if (TextUtils.isEmpty(userInfo.address)) {
            tvAddress.setText("未绑定");
        } else {
            tvAddress.setText(userInfo.address);
        }
        if (TextUtils.isEmpty(userInfo.birth)) {
            tvBirth.setText("未绑定");
        } else {
            // A stored birth date becomes the date picker's starting value; otherwise the picker
            // opens on the field's default literal.
            initEndDateTime = userInfo.birth;
            tvBirth.setText(userInfo.birth);
    }
    }

    /**
     * Runs after onCreate as well, so initData runs twice on first start; on later returns it
     * shows values saved while this screen was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userInfo = UserData.getUserInfo(this);
        initData();
    }

    /**
     * Starting date for the picker, replaced by the stored birth in initData and by the new date
     * after a successful update.
     */
    private String initEndDateTime = "2014-8-23";

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == layoutHead) {
            // The permission request is asynchronous, so the source dialog opens at once without
            // waiting for the user's answer.
            getCameraPromise();
            showCamera();
        } else if (v == layoutSex) {
            showSexDialog();
        } else if (v == layoutName) {
            Intent intent = new Intent(this, UpdateNickActivity.class);
            startActivity(intent);
        } else if (v == layoutAddress) {
            Intent intent = new Intent(this, UpdateAddressActivity.class);
            startActivity(intent);
        } else if (v == layoutBirth) {
            showDatePicker();
        }
    }

    /**
     * On API 23 and above, checks the third entry of RECORD_PERMISSION and requests it when
     * missing; a result of zero or less counts as denied and shows a toast. Below API 23 it does
     * nothing.
     */
    private void getCameraPromise() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat
                    .checkSelfPermission(this, RECORD_PERMISSION[2]);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                this.requestCameraPermission(new OnPermissionListenner() {

                    @Override
                    public void onPermissionResult(int result) {
                        if (result <= 0) {
                            Toast.makeText(getApplicationContext(),
                                    "授权失败", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }

        }
    }


    /**
     * Holds the picked date between the picker callback and updateBirth's response handler.
     */
    String birth;

    /**
     * Opens the picker preset to initEndDateTime and sends an update when no birth is stored or
     * when the picked value differs from the stored one.
     */
    private void showDatePicker() {
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                UserInfoActivity.this, initEndDateTime);
        dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.OnTimeClickListener() {
            @Override
            public void onSetClick(String time) {
                if (TextUtils.isEmpty(userInfo.birth)) {
                    birth = time;
                    updateBirth();
                } else {
                    //修改时
                    if (!time.equals(userInfo.birth)) {
                        birth = time;
                        updateBirth();
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * UpdataBirthUrl is formatted with birth, account and cookie in that order, so its
     * placeholders must follow the same order.
     */
    private void updateBirth() {
        dialog = ViewUtils.progressLoading(this, "提交中..");
        executeRequest(new GsonRequest<ResultData>(String.format(ReadingApi.UpdataBirthUrl, birth, userInfo.account, userInfo.cookie),
                ResultData.class, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                dialog.dismiss();
                if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                    // Saves a fresh UserInfo whose only field set here is birth, not the loaded
                    // userInfo object.
                    UserInfo userInfo = new UserInfo();
                    userInfo.birth = birth;
                    UserData.saveUserInfo(UserInfoActivity.this, userInfo);
                    tvBirth.setText(birth);
                    // The next picker opens on the newly saved date.
                    initEndDateTime = birth;
                } else {
                    //更新失败
                    Toast.makeText(UserInfoActivity.this, response.message, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is dismissed on both the success and the error path.
                dialog.dismiss();
                Toast.makeText(UserInfoActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    // 选择头像来源：拍照或相册
    private void showCamera() {
        // 获取当前手机版本号
        currentapiVersion = Build.VERSION.SDK_INT;
        // Builds the source chooser on the shared alertdialog layout, using its two text rows as
        // the camera and gallery options.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alertdialog);
        TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
        tv_paizhao.setText("拍照");
        tv_paizhao.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SdCardPath")
            public void onClick(View v) {
                // A new name for each shot; onActivityResult rebuilds the same File from it to
                // locate the photo.
                imageName = getNowTime() + ".png";
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                tempFile = new File(PATH.getWorkDir(), imageName);
                if (currentapiVersion < 24) {
                    // 从文件中创建uri
                    Uri uri = Uri.fromFile(tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                } else {

                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                    // 设置好内容后就可以插入数据集
                    Uri uri = App.getContext().getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                UserInfoActivity.this.startActivityForResult(
                        intent, PHOTO_REQUEST_TAKEPHOTO);
                dlg.cancel();
            }

        });
        TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
        tv_xiangce.setText("相册");
        tv_xiangce.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getNowTime();
                // For a gallery pick this name is used only for the crop output, not for the
                // picked image.
                imageName = getNowTime() + ".png";
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                UserInfoActivity.this.startActivityForResult(intent,
                        PHOTO_REQUEST_GALLERY);
                dlg.cancel();
            }
        });
    }

    /**
     * Formats month, day, hour, minute, second and milliseconds with no year, so two calls in the
     * same millisecond return the same name.
     */
    private String getNowTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
        return dateFormat.format(date);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and super.onActivityResult is called only when
        // the result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // Rebuilt from imageName with the same directory and name that tempFile used
                    // when the camera was launched.
                    File picture = new File(PATH.getWorkDir(), imageName);
                    startPhotoZoom(Uri.fromFile(picture), 480);
                    break;
                case PHOTO_REQUEST_GALLERY:
                    // The gallery result carries the picked image's Uri in data; without data
                    // nothing is cropped.
                    if (data != null) {
                        startPhotoZoom(data.getData(), 480);
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    App.log.d("=====PHOTO_REQUEST_CUT");
                    // The crop wrote its output to the imageName file, which is uploaded here.
                    updataHead(PATH.getWorkDir() + imageName);
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 调用系统的裁剪
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int size) {

        // Sends the image to the system crop action with a 1:1 ratio, output of size by size
        // pixels (480 from both callers), and PNG output written to the imageName file in the work
        // directory.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size); // aspect + cut 达到截屏框的效果
        intent.putExtra("outputY", size);
        // Sending the image back through a file keeps a large bitmap out of the result Intent,
        // where it could exceed the Binder transaction size limit.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                PATH.getWorkDir(), imageName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Reuses the chooser layout with its title row made visible; each option sends an update only
     * when it differs from the sex field.
     */
    private void showSexDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alertdialog);
        LinearLayout linearLayout = (LinearLayout) window
                .findViewById(R.id.ll_title);
        linearLayout.setVisibility(View.VISIBLE);
        TextView title = (TextView) window.findViewById(R.id.tv_title);
        title.setText("性别");
        TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
        tv_paizhao.setText("男");
        tv_paizhao.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SdCardPath")
            public void onClick(View v) {
                if (!sex.equals("男")) {
                    updataSex("男");
                }
                dlg.cancel();
            }

        });
        TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
        tv_xiangce.setText("女");
        tv_xiangce.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!sex.equals("女")) {
                    updataSex("女");
                }
                dlg.cancel();
            }
        });
    }

    /**
     * On success it updates the label, the loaded userInfo and the stored profile; on a server
     * refusal it toasts the server message.
     */
    private void updataSex(final String sex) {
        dialog = ViewUtils.progressLoading(this, "提交中..");
        executeRequest(new GsonRequest<ResultData>(String.format(ReadingApi.UpdataSexUrl, sex, userInfo.account, userInfo.cookie),
                ResultData.class, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                dialog.dismiss();
                if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                    tvSex.setText(sex);
                    userInfo.sex = sex;
                    UserData.saveUserInfo(UserInfoActivity.this, userInfo);
                } else {
                    //更新失败
                    Toast.makeText(UserInfoActivity.this, response.message, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(UserInfoActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Uploads the cropped file with the cookie in the query string, so UpdataHeadUrl must not
     * already contain a query. An empty path sends an empty file list.
     */
    private void updataHead(final String path) {
        dialog = ViewUtils.progressLoading(this, "提交中..");
        mFiles.clear();
        if (!TextUtils.isEmpty(path))
            mFiles.add(new File(path));
        UploadRequest<ResultData> imageRequest = new UploadRequest<ResultData>(ReadingApi.UpdataHeadUrl + "?cookie=" + userInfo.cookie
                , ResultData.class, mFiles,
                new Response.Listener<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        dialog.dismiss();
                        if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                            /**得到图片Bitmap*/
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            imgHead.setImageBitmap(bitmap);
                            userInfo.img = path;
                            UserData.saveUserInfo(UserInfoActivity.this, userInfo);
                            //发送登录信息更新通知
                            Notify.getInstance().NotifyActivity("com.update.login");
                        }else {
                            Toast.makeText(UserInfoActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(UserInfoActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
        // The account is set before executeRequest so it goes out with the upload.
        imageRequest.setMobile(userInfo.account);
        executeRequest(imageRequest);
    }
}
