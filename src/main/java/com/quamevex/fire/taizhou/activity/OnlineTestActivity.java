/*
 * Runs a timed online exam. Questions load from the server into a shared list, one question shows
 * at a time, and the user's picks are stored on each question. When the user confirms or the
 * countdown ends, the answers are uploaded and a result dialog appears. The index currentPosition
 * ties the screen together: the prev/next buttons, the jump dialog and the option clicks all move
 * or read it. AnswerAdapter also reads it from the enclosing activity to decide how each option
 * row is drawn.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.fragment.OnlineTestListMyFragment;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.TestAnswerItem;
import com.quamevex.fire.taizhou.model.TestQuestionItem;
import com.quamevex.fire.taizhou.model.TestQuestionItemData;
import com.quamevex.fire.taizhou.model.TestResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.util.JSONUtil;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows one question at a time from mQuestionList. Each question's chosen answer lives on the
 * question itself as a chooseId string, so moving between questions never loses a selection.
 */
public class OnlineTestActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "OnlineTestActivity";
    private String userId;
    /**
     * Holds the data part of the last successful upload response. It fills the result dialog.
     */
    private TestResultData.TestResultContent resultContent;
    Dialog dialog;

    /**
     * Created only when the exam has a nonzero time limit. It is cancelled on a successful upload
     * and in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    private ListView mAnswerList;

    /**
     * Read from the launching intent. When it equals one fixed category id, the "show answer"
     * button and the right-answer marks are enabled.
     */
    private String catId;

    private Button mJumpBtn;
    private Button mPreBtn;
    private Button mNextBtn;

    private TextView mCurrentText;
    private TextView mTestText;

    /** 提交试卷 */
    private LinearLayout ll_answercommit;

    /** 开始时间 */
    private String startTime;

    /**
     * 选项内容适配器
     */
    private AnswerAdapter adapter;

    /**
     * 定义一个变量，用来判断当前的数目
     */
    private int currentPosition = 0;

    /**
     * Sent both in the question-list URL and in the upload request.
     */
    private String testId;
    private String testName;
    private UserInfo mUserInfo;

    private Button btnAnswer;
    private TextView tvComment;

    /**
     * Filled only by the question-list response, which appends to it. Both adapters and the upload
     * serializer read this same list.
     */
    private List<TestQuestionItem> mQuestionList = new ArrayList<TestQuestionItem>();

    private AlertDialog.Builder builder;

    private ListDialogAdapter mDialogAdapter;

    /**
     * Formats remaining milliseconds as a clock. The GMT zone set in onCreate keeps the local
     * offset out of the shown hours.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    /**
     * Cleared before each upload, so the upload request is built with an empty file list.
     */
    List<File> mFiles = new ArrayList<File>();

    /**
     * Set from the paper data. After a successful upload, the value "paperSJ" shows the
     * right-count and score rows.
     */
    private String paperTypedetail; // 试卷类型

    private TextView leftHeadText;
    private ImageView imgBack;
    private TextView tvTitle;

    /**
     * Reads the user, test id, test name and category id, then builds the screen. The formatter's
     * zone must be set before any countdown starts. Otherwise a 90-second limit would print with
     * the device's hour offset added instead of "00:01:30".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_activity);
        mUserInfo = UserData.getUserInfo(this);
        userId = mUserInfo.userId;
        testId = getIntent().getStringExtra("extra_online_test_id");
        testName = getIntent().getStringExtra("extra_online_test_name");
        catId = getIntent().getStringExtra("extra_online_test_cat_id");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        initViews();
    }

    /**
     * Binds the views and listeners, then starts both network requests. The result visibility of
     * the answer button depends on catId, which onCreate has already read.
     */
    private void initViews() {
        ll_answercommit = (LinearLayout) findViewById(R.id.ll_answercommit);

        imgBack = (ImageView) findViewById(R.id.imgOpen);
        leftHeadText = (TextView) findViewById(R.id.head_text_left);
        tvComment = (TextView) findViewById(R.id.tvComment);
        leftHeadText.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // A missing or empty test name falls back to a generic "online exam" title.
        if (StringUtils.isNotEmpty(testName))
            tvTitle.setText(testName);
        else
            tvTitle.setText("在线考试");
        mTestText = (TextView) findViewById(R.id.online_test_text);
        mAnswerList = (ListView) findViewById(R.id.online_test_answer_list);
        mPreBtn = (Button) findViewById(R.id.online_test_pre_btn);
        mCurrentText = (TextView) findViewById(R.id.online_test_current_text);

        btnAnswer = (Button) findViewById(R.id.btnAnswer);

        adapter = new AnswerAdapter(this);

        mDialogAdapter = new ListDialogAdapter();
        mAnswerList.setAdapter(adapter);
        mNextBtn = (Button) findViewById(R.id.online_test_next_btn);
        mJumpBtn = (Button) findViewById(R.id.online_test_jump_btn);
        mJumpBtn.setOnClickListener(this);
        ll_answercommit.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mPreBtn.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // Records the tapped option on the current question and pushes the same chooseId into the
        // adapter, so the list redraws at once. If the question list is still empty,
        // get(currentPosition) throws, and the catch below absorbs it.
        mAnswerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TestAnswerItem item = (TestAnswerItem) parent.getItemAtPosition(position);
                try {
                    if (item != null) {
                        // Type "1" is single choice: the tapped option's code replaces any earlier
                        // pick.
                        if ("1".equals(mQuestionList.get(currentPosition).questionTypeValue)) {
                            mQuestionList.get(currentPosition).setChooseId(item.chooseCode);
                            adapter.setChooseId(item.chooseCode);
                        } else if ("2".equals(mQuestionList.get(currentPosition).questionTypeValue)) {
                            // Type "2" is multiple choice: the tap toggles isSelect, then chooseId
                            // is rebuilt from all selected options in list order.
                            List<TestAnswerItem> chooseList = mQuestionList.get(currentPosition).choose;
                            if (!item.isSelect)
                                item.isSelect = true;
                            else
                                item.isSelect = false;
                            // The ListView position matches the index in choose, because the
                            // adapter's list is this same choose list.
                            chooseList.set(position, item);
                            String chooseId = "";
                            // For example, with options A, B, C where A and C are selected,
                            // chooseId goes from "" to "A" to "A,C". The order follows the list,
                            // not the order of the taps.
                            for (int i = 0; i < chooseList.size(); i++) {
                                TestAnswerItem answerItem = chooseList.get(i);
                                if (answerItem.isSelect) {
                                    if (chooseId != null && !"".equals(chooseId))
                                        chooseId = chooseId + "," + answerItem.chooseCode;
                                    else
                                        chooseId = chooseId + answerItem.chooseCode;
                                }
                            }
                            // Clearing every box leaves "" rather than null. The commit check
                            // treats both as unanswered.
                            mQuestionList.get(currentPosition).setChooseId(chooseId);
                            adapter.setChooseId(chooseId);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The save request and the question-list request are sent one after the other, with no
        // ordering between their responses.
        questSave();
        loadData();
        // The answer-check button appears only for the one category id that also enables the
        // right-answer marks in AnswerAdapter.
        if ("4936dbebf77447b6bda9fab608ad2fd0".equals(catId))
            btnAnswer.setVisibility(View.VISIBLE);
        else
            btnAnswer.setVisibility(View.GONE);
        // Marks the current question as revealed, but only if it already has a nonempty answer.
        // The redraw then lets AnswerAdapter show the right-answer icons.
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuestionList.isEmpty()) return;
                TestQuestionItem item = mQuestionList.get(currentPosition);
                String chooseId = mQuestionList.get(currentPosition).getChooseId();
                if (chooseId != null && !"".equals(chooseId)) {
                    item.isAnswer = true;
                    mQuestionList.set(currentPosition, item);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends a GET to SaveHost with a fixed systemNumbers value and the user id. Failures show a
     * network-error toast.
     */
    private void questSave() {
        GsonRequest<HomeData> request1 = new GsonRequest<HomeData>(ReadingApi.SaveHost + "?systemNumbers=tz_&userId="
                + userId, HomeData.class, saveresponserListener(), saveerrorListener());
        executeRequest(request1);
    }

    // 响应失败
    private Response.ErrorListener saveerrorListener()
    {
        // Logs the error and tells the user the network failed.
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                App.log.d("===onErrorResponse");
                Toast.makeText(getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    // 响应成功
    private Response.Listener saveresponserListener()
    {
        // On success, hands an async task to TaskUtils. Its background and post-execute steps
        // return without reading the response.
        return new Response.Listener<HomeData>()
        {
            @Override
            public void onResponse(final HomeData response)
            {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>()
                {
                    protected Object doInBackground(Object... params)
                    {

                        return null;
                    }

                    @Override
                    protected void onPostExecute(final Object result)
                    {
                        super.onPostExecute(result);

                    }

                });

            }
        };
    }

    /**
     * Asks the user to confirm with the given message. Only the OK button leads to uploadTest, and
     * cancel leaves the exam running.
     */
    public void showDialogCommit(String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt).setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadTest();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) { }
                }).show();
    }

    /**
     * Sends each clickable view to its action by identity. Commit checks for unanswered questions
     * first, prev/next move currentPosition within bounds, jump opens the question list, and back
     * finishes the activity without uploading.
     */
    @Override
    public void onClick(View v) {
        if (v == ll_answercommit) {
            // With no questions loaded, there is nothing to upload, so commit just closes the
            // screen.
            if (mQuestionList != null && mQuestionList.size() > 0) {
                boolean flag = true;
                // Stops at the first unanswered question. Either way a confirm dialog follows, and
                // only the message differs.
                for (int i = 0; i < mQuestionList.size(); i++) {
                    String chooseId = mQuestionList.get(i).chooseId;
                    // Null counts as unanswered. A multiple-choice question whose boxes were
                    // all cleared holds "" and counts as unanswered too.
                    if (chooseId == null || "".equals(chooseId)) {
                        flag = false;
                        break;
                    }
                }
                if (!flag) {
                    showDialogCommit("您有题目尚未作答，是否确认结束并上传本次考试？");
                } else {
                    showDialogCommit("是否确认结束并上传本次考试？");
                }
            } else {
                finish();
            }
        } else if (v == mPreBtn) {
            // The bound check keeps currentPosition at 0 or more. At the first question, a toast
            // shows instead.
            if (currentPosition != 0) {
                currentPosition--;
                setData();
            } else {
                MyToast.show("已经是第一题了");
            }
        } else if (v == mNextBtn) {
            // Stops at size - 1. For 10 questions, next from index 9 only shows the "last
            // question" toast.
            if (currentPosition < mQuestionList.size() - 1) {
                currentPosition++;
                setData();
            } else {
                MyToast.show("已经是最后一题了");
            }
        } else if (v == mJumpBtn) {
            showJumpDialog();
        } else if (v == imgBack) {
            finish();
        }
    }

    /**
     * Shown when the countdown ends. Its only button uploads, so the time-up prompt offers no
     * cancel.
     */
    private void showAlertDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt).setMessage("考试时间已到，点击确认上传本次考试。")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadTest();
                    }
                }).show();
    }

    /**
     * 动态弹框显示所有试题
     */
    private void showJumpDialog() {
        // The dialog adapter reads the shared question list itself. The refresh makes its row
        // count match the questions loaded so far.
        mDialogAdapter.setList(mQuestionList);
        mDialogAdapter.notifyDataSetChanged();
        View view = View.inflate(this, R.layout.list_dialog, null);
        ListView lv = (ListView) view.findViewById(R.id.dialog_lv);
        lv.setAdapter(mDialogAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.setView(view).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).show();
        // A tapped row position maps straight to a question index, because row N is labelled
        // question N+1. The dialog closes even if setData throws.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    currentPosition = position;
                    setData();
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts the exam clock from a limit given in seconds. A limit of 0 means no timer, so no
     * time-up dialog ever appears.
     */
    private void showCountDown(int rest) {
        if (rest == 0)
            return;
        // Shows the full time at once, before the first tick. For example, rest = 3725 becomes
        // 3,725,000 ms, which prints as "01:02:05".
        final Date date = new Date(rest * 1000);
        leftHeadText.setText(formatter.format(date));
        // Ticks every second with the remaining milliseconds. Each tick reformats the clock
        // through the same GMT formatter.
        mCountDownTimer = new CountDownTimer(rest * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                Date date = new Date(millisUntilFinished);
                leftHeadText.setText(formatter.format(date));
            }

            // Sets the clock to zero explicitly, because the last tick may fire before the timer
            // fully reaches zero. It then forces the upload prompt.
            public void onFinish() {
                leftHeadText.setText("00:00:00");
                showAlertDialog();
            }
        }.start();
    }

    /**
     * Draws the question at currentPosition. It points the answer adapter at that question's
     * options and restores its saved choice.
     */
    private void setData() {
        if (mQuestionList != null) {
            TestQuestionItem item = mQuestionList.get(currentPosition);
            mTestText.setText("问题：" + item.question);
            mCurrentText.setText("第" + (currentPosition + 1) + "题/共" + mQuestionList.size() + "题");
            List<TestAnswerItem> answerList = item.choose;
            adapter.setList(answerList);
            // An empty or missing choice becomes "". AnswerAdapter then compares option codes
            // against "" and leaves every row unchecked.
            if (StringUtils.isNotEmpty(item.getChooseId())) {
                adapter.setChooseId(item.getChooseId());
            } else {
                adapter.setChooseId("");
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancelling here keeps the timer from running on and raising the time-up dialog after the
     * activity is gone.
     */
    @Override
    public void onDestroy() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Back asks for confirmation. OK closes the screen without uploading the answers.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt).setMessage("考试尚未完成，是否退出？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Fills the question-list URL template with the user's cookie and the test id. The format call
     * depends on that argument order.
     */
    private void loadData() {
        String url = String.format(ReadingApi.TestQuestionListUrl, mUserInfo.cookie, testId);
        GsonRequest<TestQuestionItemData> request = new GsonRequest<TestQuestionItemData>(url,
                TestQuestionItemData.class, responseListener(), errorListener());
        executeRequest(request);
    }

    /**
     * Resets the state of every question and option, then appends them to mQuestionList. After
     * that it starts the countdown and shows the first question. A null response, a null data
     * block or an empty list each show the same "paper has no content" toast.
     */
    private Response.Listener<TestQuestionItemData> responseListener() {
        return new Response.Listener<TestQuestionItemData>() {
            @Override
            public void onResponse(TestQuestionItemData response) {
                if (response != null) {
                    TestQuestionItemData.TestQuestionData mData = response.data;
                    if (mData != null) {
                        paperTypedetail = mData.paperType;
                        List<TestQuestionItem> questionItem = mData.list;
                        // The countdown and the first setData run only when at least one question
                        // arrived. Otherwise setData would call get(0) on an empty list.
                        if (questionItem != null && questionItem.size() > 0) {
                            for (int i = 0; i < questionItem.size(); i++) {
                                TestQuestionItem item = questionItem.get(i);
                                // Starts each question as not revealed, so the right-answer icons
                                // stay hidden until the answer button is used.
                                item.isAnswer = false;
                                List<TestAnswerItem> chooseList = item.choose;
                                if (chooseList != null && chooseList.size() > 0) {
                                    for (int j = 0; j < chooseList.size(); j++) {
                                        TestAnswerItem answerItem = chooseList.get(j);
                                        // Clears every option's multiple-choice flag. The toggle
                                        // logic in the item click starts from this state.
                                        answerItem.isSelect = false;
                                        chooseList.set(j, answerItem);
                                    }
                                }
                                item.choose = chooseList;
                                mQuestionList.add(item);
                            }
                            // The server's start time is kept and sent back with the upload.
                            startTime = mData.startTime; // 开始时间
                            // paperTime is treated as seconds by showCountDown.
                            showCountDown(mData.paperTime);
                            setData();
                        } else {
                            MyToast.show("试卷没有内容");
                        }
                    } else {
                        MyToast.show("试卷没有内容");
                    }
                } else {
                    MyToast.show("试卷没有内容");
                }
            }
        };
    }

    /**
     * Only logs the failure, so a failed question load leaves the screen empty with no message.
     */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onError");
            }
        };
    }

    /**
     * Draws the options of the current question. It reads mQuestionList and currentPosition from
     * the enclosing activity to pick radio or checkbox rows, and to decide whether to show the
     * right-answer icon.
     */
    class AnswerAdapter extends BaseAdapter {
        private Context mContext;
        private List<TestAnswerItem> mList;
        /**
         * Holds a single code for single-choice questions, or a comma-joined list of codes for
         * multiple choice. An empty string means nothing is chosen.
         */
        private String chooseId = "";

        public AnswerAdapter(Context pContext) {
            mContext = pContext;
        }

        /**
         * The list is shared with the current question, not copied, so isSelect changes made by
         * the item click appear here directly.
         */
        public void setList(List<TestAnswerItem> mList) {
            this.mList = mList;
        }

        public void setChooseId(String chooseId) {
            this.chooseId = chooseId;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through ViewHolder. Every visible widget state is set on each call,
         * because a recycled row still carries the checks and icons of the option it showed
         * before.
         */
        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_test_answer, null);
                viewHolder.textView = (TextView) view.findViewById(R.id.test_item_text);
                viewHolder.radioButton = (RadioButton) view.findViewById(R.id.test_item_radio);
                viewHolder.ivRight = (ImageView) view.findViewById(R.id.ivRight);
                viewHolder.cb = (CheckBox) view.findViewById(R.id.cb);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Assumes setList has been called. This holds because getCount is 0 until setData
            // supplies a list.
            final TestAnswerItem item = mList.get(position);
            viewHolder.textView.setText(item.choose);
            // Single choice: the radio is checked only when the option code equals chooseId
            // exactly.
            if ("1".equals(mQuestionList.get(currentPosition).questionTypeValue)) {
                viewHolder.radioButton.setVisibility(View.VISIBLE);
                viewHolder.cb.setVisibility(View.GONE);
                if (item.chooseCode != null && item.chooseCode.equals(chooseId)) {
                    viewHolder.radioButton.setChecked(true);
                    viewHolder.radioButton.setBackgroundResource(R.drawable.icon_radio_btn_selected);
                } else {
                    viewHolder.radioButton.setChecked(false);
                    viewHolder.radioButton.setBackgroundResource(R.drawable.icon_radio_btn_normal);
                }
            } else if ("2".equals(mQuestionList.get(currentPosition).questionTypeValue)) {
                // Multiple choice: the row starts unchecked and is checked only if its code
                // matches one of the comma-separated codes. For example, chooseId "A,C" checks
                // rows A and C.
                viewHolder.radioButton.setVisibility(View.GONE);
                viewHolder.cb.setVisibility(View.VISIBLE);
                if (chooseId != null && !"".equals(chooseId)) {
                    String[] chooseIdArr = chooseId.split(",");
                    viewHolder.cb.setChecked(false);
                    viewHolder.cb.setBackgroundResource(R.drawable.icon_checkbox_btn_normal);
                    for (int i = 0; i < chooseIdArr.length; i++) {
                        if (item.chooseCode != null && item.chooseCode.equals(chooseIdArr[i])) {
                            viewHolder.cb.setChecked(true);
                            viewHolder.cb.setBackgroundResource(R.drawable.icon_checkbox_btn_selected);
                        }
                    }
                } else {
                    viewHolder.cb.setChecked(false);
                    viewHolder.cb.setBackgroundResource(R.drawable.icon_checkbox_btn_normal);
                }
            }

            // The right-answer icon is hidden first, so recycled rows never keep an old mark.
            viewHolder.ivRight.setVisibility(View.GONE);
            // Marks appear only after the answer button has revealed this question, and only for
            // the special category.
            if (mQuestionList.get(currentPosition).isAnswer
                    && "4936dbebf77447b6bda9fab608ad2fd0".equals(catId)) {
                if (mQuestionList.get(currentPosition).getChooseId() == null) {
                    viewHolder.ivRight.setVisibility(View.GONE);
                } else {
                    // answerChoose is split on commas the same way as chooseId. Each option whose
                    // code appears among the correct codes gets the icon, whatever the user
                    // picked.
                    String[] answerArr = mQuestionList.get(currentPosition).answerChoose.split(",");
                    if (answerArr != null && answerArr.length > 0) {
                        for (int i = 0; i < answerArr.length; i++) {
                            if (item.chooseCode != null && item.chooseCode.equals(answerArr[i]))
                                viewHolder.ivRight.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.ivRight.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.ivRight.setVisibility(View.GONE);
            }
            return view;
        }


        /**
         * Caches the row's widgets. Only one of the radio and the checkbox is visible, depending
         * on the question type.
         */
        final class ViewHolder {
            TextView textView;
            RadioButton radioButton;
            CheckBox cb;
            /** 正确错误题目显示 */
            ImageView ivRight;
        }
    }

    /**
     * Lists every question in the jump dialog by its number only. A tap in that dialog sets
     * currentPosition to the row position.
     */
    private class ListDialogAdapter extends BaseAdapter {

        private List<TestQuestionItem> mList;

        public void setList(List<TestQuestionItem> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(OnlineTestActivity.this).inflate(R.layout.list_dialog_item, null);
                vh = new ViewHolder();
                vh.itemName = (TextView) convertView.findViewById(R.id.jump_item_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Labels use a 1-based number. For example, position 0 shows "第1题".
            vh.itemName.setText("第" + (position + 1) + "题");
            return convertView;
        }

        class ViewHolder {
            TextView itemName;
        }
    }

    /**
     * Shows a progress dialog, then sends the serialized answers with the cookie, test id and
     * start time. On success it stops the clock and shows a result dialog that cannot be
     * cancelled. On a non-success result it toasts the server message, and on a network error it
     * toasts a generic error.
     */
    private void uploadTest() {
        try {
            dialog = ViewUtils.progressLoading(this, "提交中..");
            mFiles.clear();
            // The cookie goes in the URL query and is also passed again to setTestUpload below.
            UploadRequest<TestResultData> uRequest = new UploadRequest<TestResultData>(ReadingApi.TestUploadUrl +
                    "?cookie=" + mUserInfo.cookie, TestResultData.class, mFiles,
                    new Response.Listener<TestResultData>() {
                        @Override
                        public void onResponse(TestResultData response) {
                            // The progress dialog is dismissed before the response is examined, so
                            // the user is never left with it on screen.
                            dialog.dismiss();
                            try {
                                // Success is decided by comparing result with
                                // LoginData.LOGIN_SUCCESS. Any exception while building the dialog
                                // is caught and printed.
                                if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                                    // Stopping the timer here keeps the time-up dialog from
                                    // starting a second upload after this one succeeds.
                                    if (mCountDownTimer != null)
                                        mCountDownTimer.cancel();
                                    resultContent = response.data;
                                    builder = new AlertDialog.Builder(OnlineTestActivity.this);
                                    builder.setIcon(R.drawable.calendar_bg_tag);
                                    builder.setTitle("考试已提交");
                                    View view = getLayoutInflater().inflate(R.layout.dialog_test_result, null);

                                    TextView mResultTitle = (TextView) view.findViewById(R.id.test_result_title);
                                    TextView mResultTime = (TextView) view.findViewById(R.id.test_result_time);
                                    TextView mResultLong = (TextView) view.findViewById(R.id.test_result_long);
                                    TextView mResultRightCount = (TextView) view.findViewById(R.id.test_result_right_count);
                                    TextView mResultAllCount = (TextView) view.findViewById(R.id.test_result_all_count);
                                    TextView mResultCorrectRate = (TextView) view.findViewById(R.id.test_result_correct_rate);

                                    builder.setView(view);
                                    // Only papers of type "paperSJ" show the right-answer count
                                    // and the score rows.
                                    if (paperTypedetail.equals("paperSJ")) {
                                        mResultRightCount.setVisibility(View.VISIBLE);
                                        mResultCorrectRate.setVisibility(View.VISIBLE);
                                    } else {
                                        mResultRightCount.setVisibility(View.GONE);
                                        mResultCorrectRate.setVisibility(View.GONE);
                                    }
                                    // The result dialog cannot be dismissed with back, so "exit"
                                    // is the only way out.
                                    builder.setCancelable(false);
                                    builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // Broadcasts the online-test list action with ptype 1
                                            // before closing, which lets a listening list screen
                                            // react to the finished exam.
                                            Intent intent = new Intent();
                                            intent.setAction(OnlineTestListMyFragment.action_online_test_list);
                                            intent.putExtra("ptype", 1);
                                            sendBroadcast(intent);
                                            finish();
                                        }
                                    });
                                    builder.show();

                                    // The text views belong to the view already given to the
                                    // dialog, so filling them after show() still updates what is
                                    // on screen.
                                    mResultTitle.setText("试卷：　　" + resultContent.paperName);
                                    mResultTime.setText("提交时间：" + resultContent.endTime);
                                    // takeTime is shown with a seconds suffix, as the server
                                    // returns it.
                                    mResultLong.setText("考试时长：" + resultContent.takeTime + "秒");
                                    mResultRightCount.setText("答对题数：" + resultContent.rightNum);
                                    mResultAllCount.setText("总题数：　" + resultContent.questionCount);
                                    int correctRate = resultContent.rightNum * 100 / resultContent.questionCount;
                                    mResultCorrectRate.setText("分数：　" + resultContent.mark);

                                } else {
                                    Toast.makeText(OnlineTestActivity.this,
                                            response.message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                // On a network failure the exam screen stays open with its answers intact, so the
                // user can commit again.
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    Toast.makeText(OnlineTestActivity.this, getString(R.string.net_error),
                            Toast.LENGTH_SHORT).show();
                }
            });
            // The whole question list is serialized, including each question's chooseId and its
            // option flags.
            String answers = JSONUtil.fromList(mQuestionList);
            Log.i("i", answers);
            // The start time from the question load goes into the upload. If no questions loaded,
            // it is still null here.
            uRequest.setTestUpload(mUserInfo.cookie, testId, answers, startTime);
            executeRequest(uRequest);
        } catch (Exception e) {
        }

    }
}
