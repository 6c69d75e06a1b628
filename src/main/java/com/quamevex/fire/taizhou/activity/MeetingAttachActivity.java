/*
 * Shows one meeting attachment page in a WebView and lets the user give an agree or disagree
 * verdict, with an optional handwritten pad image and voice recording. onCreate reads the
 * attachment item and meeting id from the intent, then initView sets up the web page and buttons,
 * and initPaint places a PaintView into the pad frame. onClick drives the flow: it toggles the
 * pad, starts or stops recording through MediaService, and on agree or disagree saves the pad
 * bitmap, stops any recording and calls uploadContent. uploadContent sends whichever audio and
 * image files exist, and a successful reply finishes the activity. The override of finish stops
 * any recording still running.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.MeetingDetail;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.util.MediaService;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 5个附件材料详情内容
 */
public class MeetingAttachActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Required: onCreate closes the screen when this extra is missing, and later code reads its
     * title, url and ids.
     */
    private MeetingDetail.Subsidiary mSubsidiary;
    private WebView webView;
    String url, title;
    private ImageView imgBack, imgSearch, recordView;
    private TextView tvTitle;

    private String meetingId;
    /**
     * Shared output folder for recordings and pad images; initView creates it if absent.
     */
    String folderPath = Environment.getExternalStorageDirectory() + "/QDN/meeting/";

    private RelativeLayout tabletViewLayout;
    private ImageView tabletViewLine;
    private RelativeLayout showTabletView;
    private FrameLayout tabletView;
    private Button mCloseBtn, mClearBtn;
    private ImageView agreeView, disagreeView;
    /**
     * True while the pad is shown; only then does agree or disagree snapshot the pad into a file.
     */
    private boolean hasTablet = false;

    /**
     * Keeps the last saved pad image path. When the pad is hidden on a later verdict, this earlier
     * path is still sent if the file exists.
     */
    private String imagePath;
    private MediaService mediaService = new MediaService();
    private boolean isRecording = false;
    private boolean isCancelRecord = false;
    /**
     * Recording starts only while this is true; stopRecord and finish always set it back to true
     * at the end.
     */
    private boolean isPrepared = true;
    private UserInfo mUserInfo;
    /**
     * Last recording file. It stays set after recording stops, so uploadContent attaches it on any
     * later verdict while the file exists.
     */
    private File audioFie;
    List<File> mFiles = new ArrayList<File>();
    Dialog dialog;
    PaintView mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested for this window before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.meeting_attach_activity);
        mUserInfo = UserData.getUserInfo(this);
        meetingId = getIntent().getStringExtra("extra_meeting_id");
        mSubsidiary = (MeetingDetail.Subsidiary) getIntent().getSerializableExtra("extra_meeting_attach_item");
        // Calls super.finish instead of the override, because webView is not yet bound and the
        // override calls webView.onPause.
        if (mSubsidiary == null) {
            super.finish();
            return;
        }
        initView();

        initPaint();
    }

    private void initView() {
        // mkdirs also creates any missing parent folders under external storage.
        File destDir = new File(folderPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("在线会议");
        webView = (WebView) findViewById(R.id.webView);

        tabletViewLayout = (RelativeLayout) findViewById(R.id.tablet_layout);
        tabletView = (FrameLayout) findViewById(R.id.tablet_view);
        mCloseBtn = (Button) findViewById(R.id.tablet_view_close);
        mClearBtn = (Button) findViewById(R.id.tablet_view_clear);
        tabletViewLine = (ImageView) findViewById(R.id.show_tablet_view_line);
        showTabletView = (RelativeLayout) findViewById(R.id.show_tablet_view);
        agreeView = (ImageView) findViewById(R.id.agree_img);
        disagreeView = (ImageView) findViewById(R.id.disagree_img);
        recordView = (ImageView) findViewById(R.id.record_image);

        showTabletView.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
        recordView.setOnClickListener(this);

        title = mSubsidiary.title;
        url = mSubsidiary.url;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // The attachment page is loaded with JavaScript, plugins, popup windows and file access
        // enabled, and it is laid out to fit its wide viewport.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of passing it to
                // another app.
                return false;
            }
        });
        webView.loadUrl(url);
    }


    private void initPaint() {
        // PaintView builds its bitmap from the display metrics in its constructor, so the pad has
        // content before it is first laid out.
        mView = new PaintView(this);

        FrameLayout framelayout = (FrameLayout) findViewById(R.id.tablet_view);
        framelayout.addView(mView);
        mView.requestFocus();
    }


    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == showTabletView) {
            tabletViewLayout.setVisibility(View.VISIBLE);
            tabletViewLine.setVisibility(View.VISIBLE);
            showTabletView.setVisibility(View.GONE);
            hasTablet = true;
        } else if (v == mCloseBtn) {
            tabletViewLayout.setVisibility(View.GONE);
            tabletViewLine.setVisibility(View.GONE);
            showTabletView.setVisibility(View.VISIBLE);
            hasTablet = false;
        } else if (v == mClearBtn) {
            if (mView != null) {
                mView.clear();
            }
        } else if (v == agreeView) {
            if (hasTablet) {
                // Both verdict branches snapshot the pad before stopping the recording, then
                // upload. Only the state string passed to uploadContent differs.
                Bitmap bitmap = mView.getCachebBitmap();
                imagePath = createFile(bitmap);
            }
            if (isRecording) {
                // Stopping first makes the recording file complete before uploadContent checks
                // whether it exists.
                stopRecord();
            }
            uploadContent("agreeStatusTY");
        } else if (v == disagreeView) {
            if (hasTablet) {
                Bitmap bitmap = mView.getCachebBitmap();
                imagePath = createFile(bitmap);
            }
            if (isRecording) {
                stopRecord();
            }
            uploadContent("agreeStatusBTY");
        } else if (v == recordView) {
            // The record icon toggles: a tap while recording stops it, any other tap tries to
            // start it.
            if (isRecording) {
                stopRecord();
            } else {
                startRecord();
            }
        }
    }

    private void stopRecord() {
        MyToast.show("录音结束");
        recordView.setImageResource(R.drawable.meeting_record_img);
        try {
            // The flags are cleared before the stop call, so a throw still leaves the screen not
            // recording. The catch block retries stopping and resets the cancel flag.
            isRecording = false;
            isPrepared = false;
            mediaService.stopRecord();
            audioFie.exists();
        } catch (Exception e) {
            isRecording = false;
            isPrepared = true;
            isCancelRecord = false;
            mediaService.stopRecord();
        }
        // Always runs, so a later startRecord passes the isPrepared check.
        isPrepared = true;
    }

    private void startRecord() {
        recordView.setImageResource(R.drawable.meeting_record_img_active);
        MyToast.show("录音开始，再次点击停止录音");
        // A new recording starts only when isCancelRecord is false and isPrepared is true. If
        // isPrepared is false, the tap only sets isCancelRecord. The icon and toast change in
        // every case.
        if (!isCancelRecord) {
            if (isPrepared == false) {
                isCancelRecord = true;
            } else {
                try {
                    if (isRecording) {
                        mediaService.stopPlay();
                    }
                    // Stops any earlier recorder before starting a new one, so only one recording
                    // runs at a time.
                    mediaService.stopRecord();
                    isRecording = true;
                    // Each recording gets a new .amr file named with the current millisecond time,
                    // so earlier recordings are not overwritten.
                    audioFie = new File(folderPath, System.currentTimeMillis() + ".amr");
                    mediaService.startRecord(audioFie);
                } catch (Exception e) {
                    // On failure the flags and icon go back to the idle state, so the next tap can
                    // try again.
                    isRecording = false;
                    isPrepared = true;
                    mediaService.stopRecord();
                    recordView.setImageResource(R.drawable.meeting_record_img);
                    MyToast.show("录音失败");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // WebView.onPause exists only from API 11, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        // Same shutdown steps as stopRecord without the toast. This covers both the back button
        // and a successful upload.
        if (isRecording) {
            recordView.setImageResource(R.drawable.meeting_record_img);
            try {
                isRecording = false;
                isPrepared = false;
                mediaService.stopRecord();
                audioFie.exists();
            } catch (Exception e) {
                isRecording = false;
                isPrepared = true;
                isCancelRecord = false;
                mediaService.stopRecord();
            }
            isPrepared = true;
        }
        super.finish();
    }

    private void uploadContent(String state) {
        // The progress dialog is dismissed in both the success and the error callbacks.
        dialog = ViewUtils.progressLoading(MeetingAttachActivity.this, "提交中..");
        // The list is rebuilt on each upload, so it holds zero, one or two files: audio first,
        // then the pad image.
        mFiles.clear();
        String path = "";
        if (audioFie != null && audioFie.exists()) {
            path = audioFie.getAbsolutePath();
        }
        if (!TextUtils.isEmpty(path)) {
            mFiles.add(new File(path));
        }
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            mFiles.add(new File(imagePath));
        }
        UploadRequest request = new UploadRequest<ResultData>(ReadingApi.MeetingUploadUrl,
                ResultData.class, mFiles, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                dialog.dismiss();
                // The server replies with the same result code that login uses to mean success.
                // Any other result shows the server's message and keeps the screen open.
                if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                    MyToast.show("上传成功");
                    finish();
                } else {
                    Toast.makeText(MeetingAttachActivity.this, response.message, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(MeetingAttachActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
        // Besides the files, the request carries the user cookie, the attachment ids, the verdict
        // state and the fixed "jz_" value.
        request.setMeetingUpload(mUserInfo.cookie, mSubsidiary.ids, state, "jz_");
        executeRequest(request);
    }


    /**
     * 将手写板位图保存为 JPG 文件，返回文件路径
     */
    private String createFile(Bitmap bitmap) {
        // Returns null when writing fails. uploadContent then skips the image, because
        // TextUtils.isEmpty treats null as empty.
        String filePath = null;
        ByteArrayOutputStream baos = null;
        try {
            filePath = folderPath + System.currentTimeMillis() + ".jpg";
            baos = new ByteArrayOutputStream();
            // JPEG quality is 100, the highest setting, and the image is encoded in memory before
            // any file is created.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(filePath));
                try {
                    fos.write(photoBytes);
                } finally {
                    // Closing in finally releases the file handle even when the write throws.
                    fos.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Deletes any partly written file so a broken image is never uploaded.
            if (filePath != null) {
                new File(filePath).delete();
            }
            filePath = null;
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * Handwriting surface: finished strokes are kept in an off-screen bitmap, and the stroke in
     * progress is held in a Path until the finger lifts.
     */
    class PaintView extends View {
        private Paint paint;
        private Canvas cacheCanvas;
        /**
         * This bitmap is what a verdict saves as the pad image. It holds only finished strokes,
         * not the one still being drawn.
         */
        private Bitmap cachebBitmap;
        private Path path;
        private float cur_x, cur_y;

        public Bitmap getCachebBitmap() {
            return cachebBitmap;
        }

        public PaintView(Context context) {
            super(context);
            init();
        }

        @SuppressWarnings("deprecation")
        private void init() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            path = new Path();
            DisplayMetrics dm = App.getDisplayMetrics();
            //屏幕高度的一半
            int sWidth = dm.heightPixels / 2;
            int behindWidth = dm.widthPixels;
            // Width is the full screen width and height is 80% of half the screen height. For
            // example, a 1080x1920 display gives 1920/2 = 960 and 960*0.8 = 768, so the bitmap is
            // 1080x768.
            cachebBitmap = Bitmap.createBitmap(behindWidth, (int) (sWidth * 0.80), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cachebBitmap);
            cacheCanvas.drawColor(Color.WHITE);
        }


        public void clear() {
            if (cacheCanvas != null) {
                // White is painted over the whole cache bitmap, then the stroke colour is set back
                // to black so new strokes stay visible.
                paint.setColor(Color.WHITE);
                cacheCanvas.drawPaint(paint);
                paint.setColor(Color.BLACK);
                cacheCanvas.drawColor(Color.WHITE);
                invalidate();

            }

        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The cached strokes are drawn first, then the live path on top, so the stroke in
            // progress shows before it is committed.
            canvas.drawBitmap(cachebBitmap, 0, 0, null);
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            int curW = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
            int curH = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
            // The bitmap only grows and never shrinks. Each side is raised to at least the view
            // size, and the old content is copied to the top-left corner.
            if (curW < w || curH < h) {
                if (curW < w)
                    curW = w;
                if (curH < h)
                    curH = h;

                Bitmap newBmp = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas();
                newCanvas.setBitmap(newBmp);
                if (cachebBitmap != null) {
                    newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
                }
                cachebBitmap = newBmp;
                cacheCanvas = newCanvas;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cur_x = x;
                    cur_y = y;
                    path.moveTo(cur_x, cur_y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The previous touch point acts as the control point of a quadratic curve,
                    // which smooths the line between move events.
                    path.quadTo(cur_x, cur_y, x, y);
                    cur_x = x;
                    cur_y = y;
                    break;

                case MotionEvent.ACTION_UP:
                    // Lifting the finger commits the stroke to the cache bitmap and resets the
                    // path. Without this the stroke would be lost on the next touch-down.
                    cacheCanvas.drawPath(path, paint);
                    path.reset();
                    break;
            }
            invalidate();
            // Returning true takes the whole gesture, so move and up events keep coming to this
            // view.
            return true;
        }
    }
}
