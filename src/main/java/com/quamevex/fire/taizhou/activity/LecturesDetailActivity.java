package com.quamevex.fire.taizhou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.LecturesChooseRadioAdapter;
import com.quamevex.fire.taizhou.adapter.LecturesDetailAdapter;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.LecturesDetailChoose;
import com.quamevex.fire.taizhou.model.LecturesDetailData;
import com.quamevex.fire.taizhou.model.LecturesDetailList;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.TestResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.util.JSONUtil;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 听课 评课
 */
public class LecturesDetailActivity extends BaseActivity {

    private ImageView imgBack;    //返回
    private ImageView imgSearch;  //搜索

    private TextView tvDetailTitle, tvTeachingPerpon, tvUnit, tvTime, tvOnlinePerpon, tvRealPerpon;
    private ListView listViewSee, listViewHear, listViewJudge;
    /**
     * Rows for the three sections, filled in response order. A row's position in its list is both
     * the map key and the row number that uploadTest uses to pick the wording.
     */
    private ArrayList<LecturesDetailList> seelist, hearlist, judgelist;
    /**
     * Holds every question from the latest load response, including items that fit no section, and
     * uploadTest scans it for type value "4". onCreate replaces it with an empty list, so a submit
     * made before the load finishes adds no such entries.
     */
    public static List<LecturesDetailList> list = null;
    /**
     * Progress dialog created by uploadTest; the upload's success callback and its error callback
     * both dismiss it.
     */
    Dialog dialog;
    /**
     * 得分
     */
    private static TextView tv_score;
    /**
     * These three totals are static, so they outlive this screen and carry into the next instance
     * unless cleared. That is why the back button, a successful submit and onDestroy each
     * reset them to 0.
     */
    private static int seeSocre;//看课得分
    private static int hearSocre;//听课得分
    private static int judgeSocre;//评课得分

    /**
     * 提交按钮
     */
    private Button btnCommit;

    /**
     * 总分数
     */
    private static int totalScore;

    /**
     * The adapters are static so that updateAdapter can refresh them without an activity
     * reference. They point to this instance's lists until a later load replaces them or this
     * screen is destroyed.
     */
    private static LecturesDetailAdapter seeAdapter;
    private static LecturesDetailAdapter hearAdapter;
    private static LecturesDetailAdapter judgeAdapter;

    private int seeLecturesPosition;//看课选中position
    private int hearLecturesPosition;//听课选中position
    private int judegLecturesPosition;//评课选中position

    /**
     * Keys are row positions within the section list (the lecturesPosition from the radio
     * callback) and values are "A", "B" or "C". Deselecting stores null instead of removing the
     * key, and get returns null either way, so uploadTest skips that row. Example: choosing B on
     * row 2 of the see section gives {2="B"}.
     */
    private HashMap<Integer, String> seeLecturesMap = new HashMap<>();//看课选项
    private HashMap<Integer, String> hearLecturesMap = new HashMap<>();//听课选项
    private HashMap<Integer, String> judgeLecturesMap = new HashMap<>();//评课选项

    private String time; //开课时间
    private String unit;//单位名称
    private String userName;
    private String paperName;
    private String pageId;
    private String userId;
    private String existNumbers;//在线人数
    private String numbers;//实到人数


    /**
     * The cookie goes into the load URL and the upload; userId goes into the save request URL.
     */
    private UserInfo mUserInfo;
    private int mPage;
    private View footView;
    /**
     * Cleared at the start of every upload and passed to UploadRequest as its file list. Nothing
     * in this class adds to it, so it is empty when the request is built.
     */
    List<File> mFiles = new ArrayList();
    private TextView tvTitle;
    private TextView commitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_lectures);
        list = new ArrayList<LecturesDetailList>();
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        // INVISIBLE keeps the icon's space in the title bar, which GONE would not.
        imgSearch.setVisibility(View.INVISIBLE);

        imgBack.setImageResource(R.drawable.ic_back);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeSocre = 0;
                hearSocre = 0;
                judgeSocre = 0;
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDetailTitle = (TextView) findViewById(R.id.tvDetailTitle);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvUnit = (TextView) findViewById(R.id.tvUnit);
        tvTeachingPerpon = (TextView) findViewById(R.id.tvTeachingPerpon);
        tvRealPerpon  =(TextView)findViewById(R.id.tvRealPerpon);
        tvOnlinePerpon = (TextView)findViewById(R.id.tvOnlinePerpon);

        listViewSee = (ListView) findViewById(R.id.listViewSee);
        listViewHear = (ListView) findViewById(R.id.listViewHear);
        listViewJudge = (ListView) findViewById(R.id.listViewJudge);
        seelist = new ArrayList<LecturesDetailList>();
        hearlist = new ArrayList<LecturesDetailList>();
        judgelist = new ArrayList<LecturesDetailList>();
        tv_score = (TextView) findViewById(R.id.tv_score);
        btnCommit = (Button) findViewById(R.id.btnCommit);
        // userId is read from the result right away, so a null user info throws here before any
        // extra is read.
        mUserInfo = UserData.getUserInfo(this);
        userId = mUserInfo.userId;
        // key_id becomes pageId, which is sent with the upload; time is both shown and sent; the
        // other extras are only shown in the header views.
        pageId = getIntent().getStringExtra("key_id");
        paperName = getIntent().getStringExtra("paperName");
        userName = getIntent().getStringExtra("userName");
        unit = getIntent().getStringExtra("unit");
        numbers = getIntent().getStringExtra("numbers");
        existNumbers = getIntent().getStringExtra("existNumbers");
        time = getIntent().getStringExtra("time");

        tvTitle.setText("授课测评");
        tvDetailTitle.setText(paperName);
        tvTeachingPerpon.setText(userName);
        tvTime.setText(time);
        tvUnit.setText(unit);
        tvOnlinePerpon.setText(existNumbers);
        tvRealPerpon.setText(numbers);
        // Both requests are queued at once, and their responses arrive independently, in no fixed
        // order.
        loadData();
        questSave();

        // The button only opens a confirmation dialog; the upload starts from that dialog's OK
        // button.
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCommit();
            }
        });


    }


    private void questSave() {
        // Builds the query string by concatenation: systemNumbers is fixed, and userId comes from
        // the stored user info.
        String url = ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId;
        GsonRequest request = new GsonRequest<HomeData>(url, HomeData.class,
                saveresponserListener(), saveerrorListener());
        executeRequest(request);
    }

    /**
     * Errors from the save request only show a toast; they do not touch the form or its scores.
     */
    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                Toast.makeText(getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private Response.Listener saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(final HomeData response) {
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

    private void loadData() {
        // The user's cookie is substituted into the URL format string, and GsonRequest parses the
        // reply into LecturesDetailData.
        String url = String.format(ReadingApi.tmtkAndSktpDetailUrl, mUserInfo.cookie);
        GsonRequest<LecturesDetailData> request = new GsonRequest<LecturesDetailData>(url, LecturesDetailData.class,
                responseListener(), errorListener());
        executeRequest(request);
    }

    private Response.Listener<LecturesDetailData> responseListener() {
        return new Response.Listener<LecturesDetailData>() {
            @Override
            public void onResponse(final LecturesDetailData response) {
                // Any exception here, such as a null data, list or type, lands in the catch below.
                // The catch empties the three section lists, but list keeps whatever the response
                // assigned to it.
                try {
                    // Items are routed by an exact, case-sensitive match on type. An item with any
                    // other type appears in no section but stays in list.
                    list = response.data.list;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).type.equals("see"))
                            seelist.add(list.get(i));
                        else if (list.get(i).type.equals("listen"))
                            hearlist.add(list.get(i));
                        else if (list.get(i).type.equals("say"))
                            judgelist.add(list.get(i));
                    }
                    // The callback receives the row position inside seelist, whether the option
                    // was selected (true) or deselected (false), and the option itself. Its
                    // chooseCode maps to points: A is 10, B is 7, C is 3. Any other code leaves
                    // the total unchanged but is still stored in the map. Example: selecting B on
                    // row 0 gives seeSocre 7 and {0="B"}; if the adapter then reports B removed
                    // and A added, the total becomes 7 − 7 + 10 = 10 and the map holds {0="A"}.
                    seeAdapter = new LecturesDetailAdapter(seelist, new LecturesChooseRadioAdapter.OnRadioCheckChangeListenner() {
                        @Override
                        public void onChange(int lecturesPosition, boolean isIncreaate, int inPosition, LecturesDetailChoose lecturesDetailChoose) {
                            seeLecturesPosition = lecturesPosition;
                            if (isIncreaate){
                                int choiceIndex = -1;
                                switch (lecturesDetailChoose.chooseCode){
                                    case "A": choiceIndex = 0;
                                            break;
                                    case "B": choiceIndex = 1;
                                        break;
                                    case "C": choiceIndex = 2;
                                        break;
                                }
                                switch (choiceIndex){
                                    case 0:
                                        seeSocre += 10;
                                        break;
                                    case 1:
                                        seeSocre += 7;
                                        break;
                                    case 2:
                                        seeSocre += 3;
                                        break;
                                }
                                seeLecturesMap.put(lecturesPosition, lecturesDetailChoose.chooseCode);
                            }else {
                                int choiceIndex = -1;
                                switch (lecturesDetailChoose.chooseCode){
                                    case "A": choiceIndex = 0;
                                        break;
                                    case "B": choiceIndex = 1;
                                        break;
                                    case "C": choiceIndex = 2;
                                        break;
                                }
                                switch (choiceIndex){
                                    case 0:
                                        seeSocre -= 10;
                                        break;
                                    case 1:
                                        seeSocre -= 7;
                                        break;
                                    case 2:
                                        seeSocre -= 3;
                                        break;
                                }
                                seeLecturesMap.put(lecturesPosition, null);
                            }
                            // Recomputes the total from all three sections, not only this one.
                            setScoreText();
                        }

                    });
                    seeAdapter.notifyDataSetChanged();
                    listViewSee.setAdapter(seeAdapter);

                    // Same scoring rule as the see section, applied to hearSocre and
                    // hearLecturesMap, with row positions inside hearlist.
                    hearAdapter = new LecturesDetailAdapter(hearlist, new LecturesChooseRadioAdapter.OnRadioCheckChangeListenner() {
                        @Override
                        public void onChange(int lecturesPosition, boolean isIncreaate, int inPosition, LecturesDetailChoose lecturesDetailChoose) {
                            hearLecturesPosition = lecturesPosition;
                            if (isIncreaate){
                                int choiceIndex = -1;
                                switch (lecturesDetailChoose.chooseCode){
                                    case "A": choiceIndex = 0;
                                        break;
                                    case "B": choiceIndex = 1;
                                        break;
                                    case "C": choiceIndex = 2;
                                        break;
                                }
                                switch (choiceIndex){
                                    case 0:
                                        hearSocre += 10;
                                        break;
                                    case 1:
                                        hearSocre += 7;
                                        break;
                                    case 2:
                                        hearSocre += 3;
                                        break;
                                }
                                hearLecturesMap.put(lecturesPosition, lecturesDetailChoose.chooseCode);
                            }else {
                                int choiceIndex = -1;
                                switch (lecturesDetailChoose.chooseCode){
                                    case "A": choiceIndex = 0;
                                        break;
                                    case "B": choiceIndex = 1;
                                        break;
                                    case "C": choiceIndex = 2;
                                        break;
                                }
                                switch (choiceIndex){
                                    case 0:
                                        hearSocre -= 10;
                                        break;
                                    case 1:
                                        hearSocre -= 7;
                                        break;
                                    case 2:
                                        hearSocre -= 3;
                                        break;
                                }
                                hearLecturesMap.put(lecturesPosition, null);
                            }
                            setScoreText();

                        }
                    });
                    hearAdapter.notifyDataSetChanged();
                    listViewHear.setAdapter(hearAdapter);

                    // Same scoring rule again, applied to judgeSocre and judgeLecturesMap, with
                    // row positions inside judgelist.
                    judgeAdapter = new LecturesDetailAdapter(judgelist, new LecturesChooseRadioAdapter.OnRadioCheckChangeListenner() {
                        @Override
                        public void onChange(int lecturesPosition, boolean isIncreaate, int inPosition, LecturesDetailChoose lecturesDetailChoose) {
                            judegLecturesPosition = lecturesPosition;
                            if (isIncreaate){
                                int choiceIndex = -1;
                                switch (lecturesDetailChoose.chooseCode){
                                    case "A": choiceIndex = 0;
                                        break;
                                    case "B": choiceIndex = 1;
                                        break;
                                    case "C": choiceIndex = 2;
                                        break;
                                }
                                switch (choiceIndex){
                                    case 0:
                                        judgeSocre += 10;
                                        break;
                                    case 1:
                                        judgeSocre += 7;
                                        break;
                                    case 2:
                                        judgeSocre += 3;
                                        break;
                                }
                                judgeLecturesMap.put(lecturesPosition, lecturesDetailChoose.chooseCode);
                            }else {
                                int choiceIndex = -1;
                                switch (lecturesDetailChoose.chooseCode){
                                    case "A": choiceIndex = 0;
                                        break;
                                    case "B": choiceIndex = 1;
                                        break;
                                    case "C": choiceIndex = 2;
                                        break;
                                }
                                switch (choiceIndex){
                                    case 0:
                                        judgeSocre -= 10;
                                        break;
                                    case 1:
                                        judgeSocre -= 7;
                                        break;
                                    case 2:
                                        judgeSocre -= 3;
                                        break;
                                }
                                judgeLecturesMap.put(lecturesPosition, null);
                            }

                            setScoreText();

                        }
                    });
                    judgeAdapter.notifyDataSetChanged();
                    listViewJudge.setAdapter(judgeAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    // After a failed parse, uploadTest finds no rows in these lists and sends no
                    // section answers.
                    seelist.clear();
                    hearlist.clear();
                    judgelist.clear();
                    MyToast.show(getString(R.string.load_failed));
                }
            }
        };
    }

    /**
     * Only a toast is shown. The section lists stay empty and no adapters are set, so the form
     * shows no questions and a submit sends no section answers.
     */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyToast.show(getString(R.string.load_failed));
                App.log.d("===onError");

            }
        };
    }

    /**
     * All three adapters must already exist. A call before the first successful load, or after
     * onDestroy has cleared them, throws NullPointerException.
     */
    public static void updateAdapter() {
        seeAdapter.notifyDataSetChanged();
        hearAdapter.notifyDataSetChanged();
        judgeAdapter.notifyDataSetChanged();
    }

    /**
     * 设置分数
     */
    public void setScoreText() {
        // Example: see A (10) + listen B (7) + say C (3) gives 20.
        totalScore = seeSocre + hearSocre + judgeSocre;
        System.out.println("全部总分：    seeSocre:" + seeSocre + "    hearSocre:" + hearSocre + "    judgeSocre" + judgeSocre + "    totalScore" + totalScore);
        // tv_score is static, so the value lands in the view of the most recently created instance
        // of this screen.
        tv_score.setText(String.valueOf(totalScore));
    }

    /**
     * 提交弹出框
     */
    public void showDialogCommit() {

        // The scores are cleared only after a successful submit. Cancel leaves every selection and
        // total as it is.
        new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt).setMessage("确认提交吗？").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // uploadTest builds the request with String.valueOf(totalScore) before returning.
                uploadTest();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            // AlertDialog dismisses itself on either button, so an empty handler is enough to
            // close it.
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Builds the answer list from the three maps and from list, then sends it with the total. The
     * whole body sits in one try block, so an exception anywhere in it is only printed.
     */
    public void uploadTest() {
        try {
            // Shown first so that both callbacks below have a dialog to dismiss.
            dialog = ViewUtils.progressLoading(this, "提交中..");
            mFiles.clear();
            // The callbacks are defined now but run only after executeRequest at the end, once the
            // request body has been filled.
            UploadRequest<TestResultData> request = new UploadRequest<TestResultData>(ReadingApi.TestUploadUrl, TestResultData.class, mFiles, new Response.Listener<TestResultData>() {

                @Override
                public void onResponse(TestResultData response) {
                    dialog.dismiss();
                    try {
                        // result is compared with LoginData.LOGIN_SUCCESS. A null result throws
                        // into the catch after the dialog is already dismissed, so nothing is
                        // shown and the screen stays open.
                        if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                            MyToast.show("" + response.message);
                            seeSocre = 0;
                            hearSocre = 0;
                            judgeSocre = 0;
                            // On success the totals are cleared and the screen closes. On any
                            // other result only the message is shown, and every selection stays in
                            // place for another try.
                            finish();
                        } else {
                            MyToast.show("" + response.message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure keeps every selection and total, so the user can confirm
                    // again.
                    dialog.dismiss();
                    Toast.makeText(LecturesDetailActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });
            // Answers are collected in this order: see rows, listen rows, say rows, then every
            // type "4" question.
            List<LecturesDetailList> mQuestionList = new ArrayList<>();
            // Only rows with a non-null code are sent, each as its questionIds plus a wording for
            // the code. In this section A is worded by row (row 0 饱满, row 1 良好), while B and C
            // each have a single wording. Example: {0="A", 1="C"} gives (q0, 饱满) and (q1, 差).
            for (int i = 0; i < seelist.size(); i++) {  //看课
                String code = seeLecturesMap.get(i);
                if (code != null) {
                    LecturesDetailList lecturesDetailList = new LecturesDetailList();
                    LecturesDetailList dList = seelist.get(i);
                    lecturesDetailList.questionIds = dList.questionIds;
                    if ("A".equals(code)) {
                        if (i == 0) {
                            lecturesDetailList.chooseId = "饱满";
                        } else if (i == 1) {
                            lecturesDetailList.chooseId = "良好";
                        }
                    } else if ("B".equals(code)) {
                        lecturesDetailList.chooseId = "一般";
                    } else if ("C".equals(code)) {
                        lecturesDetailList.chooseId = "差";
                    }
                    mQuestionList.add(lecturesDetailList);
                }
            }

            // B is always 一般 here, while A and C are worded per row for rows 0 to 2. Example:
            // {1="C"} gives one entry with 不流畅.
            for (int j = 0; j < hearlist.size(); j++) {     //听课
                String code = hearLecturesMap.get(j);
                if (code != null) {
                    LecturesDetailList lecturesDetailList = new LecturesDetailList();
                    LecturesDetailList dList = hearlist.get(j);
                    lecturesDetailList.questionIds = dList.questionIds;
                    if (code.equals("A")) {
                        if (j == 0) {
                            lecturesDetailList.chooseId = "严密";
                        } else if (j == 1) {
                            lecturesDetailList.chooseId = "流畅";
                        } else if (j == 2) {
                            lecturesDetailList.chooseId = "强";
                        }
                    } else if (code.equals("B")) {
                        lecturesDetailList.chooseId = "一般";
                    } else if (code.equals("C")) {
                        if (j == 0) {
                            lecturesDetailList.chooseId = "不够严密";
                        } else if (j == 1) {
                            lecturesDetailList.chooseId = "不流畅";
                        } else if (j == 2) {
                            lecturesDetailList.chooseId = "差";
                        }
                    }
                    mQuestionList.add(lecturesDetailList);
                }
            }
            // A is worded for rows 0 and 1 and uses 是 on every later row; B is worded for rows 0
            // to 4, and C for rows 0 to 3. Example: {1="B", 4="A"} gives 有偏差 and 是.
            for (int j = 0; j < judgelist.size(); j++) {  //评课
                String code = judgeLecturesMap.get(j);
                if (code != null) {
                    LecturesDetailList lecturesDetailList = new LecturesDetailList();
                    LecturesDetailList dList = judgelist.get(j);
                    lecturesDetailList.questionIds = dList.questionIds;
                    if (code.equals("A")) {
                        if (j == 0) {
                            lecturesDetailList.chooseId = "强";
                        } else if (j == 1) {
                            lecturesDetailList.chooseId = "正确";
                        } else {
                            lecturesDetailList.chooseId = "是";
                        }
                    } else if (code.equals("B")) {
                        if (j == 0) {
                            lecturesDetailList.chooseId = "一般";
                        } else if (j == 1) {
                            lecturesDetailList.chooseId = "有偏差";
                        } else if (j == 2) {
                            lecturesDetailList.chooseId = "一般";
                        } else if (j == 3) {
                            lecturesDetailList.chooseId = "一般";
                        } else if (j == 4) {
                            lecturesDetailList.chooseId = "否";
                        }

                    } else if (code.equals("C")) {
                        if (j == 0) {
                            lecturesDetailList.chooseId = "差";
                        } else if (j == 1) {
                            lecturesDetailList.chooseId = "不正确";
                        } else if (j == 2) {
                            lecturesDetailList.chooseId = "差";
                        } else if (j == 3) {
                            lecturesDetailList.chooseId = "差";
                        }
                    }
                    mQuestionList.add(lecturesDetailList);
                }
            }
            // Scans the full list, so it includes items placed in no section, and it adds them
            // whether or not a map holds a choice for them.
            for (int i = 0; i < list.size(); i++) { //题型值为"4"的题目，提交其填写内容
                if ("4".equals(list.get(i).questionTypeValue)) {
                    LecturesDetailList lecturesDetailList = new LecturesDetailList();
                    LecturesDetailList dList = list.get(i);
                    lecturesDetailList.questionIds = dList.questionIds;
                    // A null chooseId is sent as an empty string rather than as null.
                    if (dList.chooseId != null) {
                        lecturesDetailList.chooseId = dList.chooseId;
                    } else {
                        lecturesDetailList.chooseId = "";
                    }
                    mQuestionList.add(lecturesDetailList);
                }
            }
            // fromList2 turns the collected entries into the answers string, which is also logged
            // under the tag "i".
            String answers = JSONUtil.fromList2(mQuestionList);
            Log.i("i",answers);
            // The body must be set here, before executeRequest queues the request. The cookie,
            // pageId, answers, time and total are all sent with it.
            request.setTestUploadNew(mUserInfo.cookie, pageId, answers, time, String.valueOf(totalScore));
            executeRequest(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        seeSocre = 0;
        hearSocre = 0;
        judgeSocre = 0;
        // Each static reference is cleared only if it still points to this instance's view or
        // adapter. A newer instance of this screen that has already replaced them therefore keeps
        // its own.
        if (tv_score == findViewById(R.id.tv_score)) tv_score = null;
        if (seeAdapter == listViewSee.getAdapter()) seeAdapter = null;
        if (hearAdapter == listViewHear.getAdapter()) hearAdapter = null;
        if (judgeAdapter == listViewJudge.getAdapter()) judgeAdapter = null;
        super.onDestroy();
    }
}
