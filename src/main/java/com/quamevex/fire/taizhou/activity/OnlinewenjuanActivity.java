/*
 * Runs an online questionnaire screen: it fetches the question list for the test id passed in the
 * launching intent, shows one question at a time with its choices, stores each answer on its
 * question object, and uploads all answers as JSON. The fields currentPosition and mQuestionList
 * are shared state. The previous and next buttons, the jump dialog and the answer-list click
 * handler change or read them, and setData then redraws AnswerAdapter from the current question. A
 * countdown built from the server's paper time shows the remaining time in the header and asks for
 * upload when it reaches zero. A successful upload shows a result dialog whose exit button
 * notifies the test list and closes the screen.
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
 * 投石问路
 * 
 */
public  class OnlinewenjuanActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "OnlineTestActivity";

	private ImageView imgBack;

	private TextView tvTitle;

	private TextView tvComment;

	private TextView leftHeadText;

	private TextView mTestText;

	private ListView mAnswerList;

	private TextView mCurrentText;

	private LinearLayout ll_answercommit;

	private Button mPreBtn;

	private Button mNextBtn;

	private Button mJumpBtn;

	private String testId;

	private String userId;

	private int currentPosition = 0;

	/**
	 * Filled only by responseListener, so it stays empty until the question list arrives or when
	 * loading fails; code that indexes it with currentPosition relies on it holding at least one
	 * question.
	 */
	private List<TestQuestionItem> mQuestionList = new ArrayList<>();// 题目最终集合

	private String startTime;

	private AlertDialog.Builder builder;

	private TestResultData.TestResultContent resultContent;

	private String testName;

	private UserInfo mUserInfo;

	private String paperTypedetail;

	private String catId;

	private Button btnAnswer;
	 
	List<File> mFiles = new ArrayList<File>();

	private AnswerAdapter adapter;

	private ListDialogAdapter mDialogAdapter;

	/**
	 * Formats a remaining-time span as hours:minutes:seconds; onCreate switches it to GMT so a
	 * span formats as elapsed time, e.g. 90000 ms shows 00:01:30 rather than being shifted by the
	 * device's zone offset.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss", Locale.CHINA);

	Dialog dialog;

	private CountDownTimer mCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_test_activity);
		mUserInfo = UserData.getUserInfo(this);
		userId = mUserInfo.userId;
		// The test id, display name and category id all come from the launching intent; the
		// category id later decides whether correct answers can be revealed.
		testId = getIntent().getStringExtra("extra_online_test_id");
		testName = getIntent().getStringExtra("extra_online_test_name");
		catId = getIntent().getStringExtra("extra_online_test_cat_id");
		formatter.setTimeZone (TimeZone.getTimeZone ("GMT"));
		initViews();
	}

	private void initViews() {
		ll_answercommit = (LinearLayout) findViewById(R.id.ll_answercommit);
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		leftHeadText = (TextView) findViewById(R.id.head_text_left);
		tvComment = (TextView) findViewById(R.id.tvComment);
		leftHeadText.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (StringUtils.isNotEmpty(testName)) {
			tvTitle.setText(testName);
		} else {
			tvTitle.setText("投石问路");
		}
		mTestText = (TextView) findViewById(R.id.online_test_text);
		mAnswerList = (ListView) findViewById(R.id.online_test_answer_list);
		mPreBtn = (Button) findViewById(R.id.online_test_pre_btn);
		mCurrentText = (TextView) findViewById(R.id.online_test_current_text);
		btnAnswer=(Button) findViewById(R.id.btnAnswer);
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
		// Tapping a choice updates the current question's stored answer. For type "1" the tapped
		// code replaces it. For type "2" the tapped item's isSelect flips and the answer string is
		// rebuilt from all selected items in list order, joined by commas: with A and C selected
		// it becomes "A,C", and clearing every selection leaves "", which the commit check treats
		// as unanswered. Other type values change nothing, though the list is still redrawn.
		mAnswerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TestAnswerItem item = (TestAnswerItem) parent.getItemAtPosition(position);
				try {
					if (item != null) {
						if ("1".equals(mQuestionList.get(currentPosition).questionTypeValue)) {// 单选
							mQuestionList.get(currentPosition).setChooseId(item.chooseCode);
							adapter.setChooseId(item.chooseCode);
						} else if ("2".equals(mQuestionList.get(currentPosition).questionTypeValue)) {// 多选

							List<TestAnswerItem> chooseList = mQuestionList.get(currentPosition).choose;
							if (item.isSelect == false) {
								item.isSelect = true;
							} else {
								item.isSelect = false;
							}
							chooseList.set(position, item);
							String chooseId = "";
							for (int i = 0; i < chooseList.size(); i++) {
								TestAnswerItem answerItem = chooseList.get(i);
								if (answerItem.isSelect) {
									if (chooseId == null || "".equals(chooseId)) {
										chooseId += answerItem.chooseCode;
									} else {
										chooseId += "," + answerItem.chooseCode;
									}
								}
							}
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
		
		// Both requests are queued only after the views and adapters exist; the question list
		// response fills mQuestionList and calls setData, which needs the adapter already in
		// place.
		questSave();
		loadData();
		// The reveal button appears for one category id only; AnswerAdapter.getView checks the
		// same id before drawing correct-answer marks, so the two checks must change together.
		if("4936dbebf77447b6bda9fab608ad2fd0".equals(catId)){
			btnAnswer.setVisibility(View.VISIBLE); 
		}else{
			btnAnswer.setVisibility(View.GONE); 	
		}
		// Reveals correct answers only once the current question has a non-empty answer; isAnswer
		// then stays true for that question, so the marks reappear whenever the user returns to
		// it.
		btnAnswer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//在答题时，选完答案点击查看答案按钮，在答案列表项的右边展示该题的正确答案
				if (mQuestionList.isEmpty()) return;
				 TestQuestionItem item=mQuestionList.get(currentPosition);//获取当前的这道题
				 String chooseId=mQuestionList.get(currentPosition).getChooseId();
				if(chooseId!=null && !"".equals(chooseId)){
					 item.isAnswer=true;//是否显示正确答案的标志isAnswer
					 mQuestionList.set(currentPosition, item);
					 adapter.notifyDataSetChanged();
				}
			}
		});
		
	}
   
/**********************保存投票量 ***********************************/
   private void questSave(){
	   // Sends the user id to the save endpoint; a failure shows a network error toast, and a
	   // response is handed to saveresponserListener.
	   GsonRequest<HomeData> request = new GsonRequest<HomeData>(ReadingApi.SaveHost+"?systemNumbers=tz_"+"&userId="+this.userId, HomeData.class,
				saveresponserListener(), saveerrorListener());
		executeRequest(request);
   }
	private Response.ErrorListener saveerrorListener() {
		
	     return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onErrorResponse");
				Toast.makeText(getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		};
	
	}

	private Response.Listener saveresponserListener(){
		return new Response.Listener<HomeData>() {
		@Override
		public void onResponse(HomeData response) {
			
			TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					return null;
				}

				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					
				}
			});
		}
	};
	}
	/**
	 * Asks for confirmation with the given message; OK starts uploadTest, Cancel only closes the
	 * dialog.
	 */
	public void showDialogCommit(String msg){

		new AlertDialog.Builder(OnlinewenjuanActivity.this).setTitle(R.string.dialog_prompt)
        .setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	uploadTest();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
}
	@Override
	public void onClick(View v) {
		// When questions are loaded, the loop stops at the first question whose answer is null or
		// empty and picks the warning message; either way the user must confirm before upload.
		// With no questions loaded, the commit button just closes the screen.
		if (v == ll_answercommit) {
			if(mQuestionList!=null && mQuestionList.size()>0){

				boolean flag=true;
				for (int i = 0; i < mQuestionList.size(); i++) {
					String  chooseId=mQuestionList.get(i).chooseId;
					// A null chooseId counts as unanswered. A multiple-choice question whose
					// selections were all cleared holds "", and counts as unanswered too.
					if(chooseId==null || "".equals(chooseId)){
						flag=false;
						break;
					}
				}
				if(!flag) {
					showDialogCommit("您有题目尚未作答，是否确认结束并上传本次问卷？");
					return;
				}
				showDialogCommit("是否确认结束并上传本次问卷？"); 
			}else{
				finish(); 
			}
		} else if (v == mPreBtn) {
			// Previous and next keep currentPosition within 0 to size minus 1 and show a toast at
			// either end; with an empty list, next compares 0 with -1 and only shows the toast.
			if (currentPosition != 0) {
				currentPosition--;
				setData();
			} else {
				MyToast.show("已经是第一题了");
			}
		} else if (v == mNextBtn) {// 点击下一题是引起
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
	 * Shown by the countdown's onFinish; its only button uploads the answers as they stand.
	 */
	private void showAlertDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt).setMessage("问卷时间已到，点击确认上传本次问卷。")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						uploadTest();
					}
				}).show();
	}

	/**
	 * Lists every question by number in the same order as mQuestionList, so a tapped row index is
	 * used directly as the new currentPosition; an exception from setData is swallowed and the
	 * dialog closes either way.
	 */
	private void showJumpDialog() {
		mDialogAdapter.setList(mQuestionList);
		mDialogAdapter.notifyDataSetChanged();

		View view = View.inflate(this, R.layout.list_dialog, null);
		ListView lv = (ListView) view.findViewById(R.id.dialog_lv);
		lv.setAdapter(mDialogAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.setView(view).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();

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
	 * rest is in seconds; zero starts no timer and leaves the header text unchanged. With rest
	 * 3600 the header first shows 01:00:00, then each one-second tick shows the remaining
	 * milliseconds formatted the same way, and onFinish shows 00:00:00 and the time-up dialog.
	 */
	private void showCountDown(int rest) {
		if (rest != 0) {
			Date date=new Date(rest*1000);
			leftHeadText.setText(formatter.format (date));
			mCountDownTimer = new CountDownTimer(rest * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					Date date =   new Date(millisUntilFinished );
					leftHeadText.setText(formatter.format (date));
				}

				@Override
				public void onFinish() {
					leftHeadText.setText("00:00:00");
					showAlertDialog();
				}
			}.start();
		}
	}

	/**
	 * Redraws the question text and the "question n of m" counter, points the adapter at this
	 * question's choices, and copies its stored answer into the adapter, or "" when none, so
	 * selections from the previously shown question are not carried over. currentPosition must
	 * index an existing question; mQuestionList is created with the activity, so the null check
	 * always passes.
	 */
	private void setData() {
		if (mQuestionList != null) {
			TestQuestionItem item = mQuestionList.get(currentPosition);
			mTestText.setText("问题：" + item.question);
			mCurrentText.setText("第" + (currentPosition + 1) + "题/共" + mQuestionList.size() + "题");
			List<TestAnswerItem> answerList = item.choose;
			adapter.setList(answerList);
			if (StringUtils.isNotEmpty(item.getChooseId())) {// 相当于自己的判断isnull
				adapter.setChooseId(item.getChooseId());
			} else {
				adapter.setChooseId("");
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Cancelling stops onFinish from opening the time-up dialog after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}

	}

	/**
	 * Renders the choices of the question at currentPosition. The question type and isAnswer flag
	 * are read from mQuestionList at draw time, not from state held here, so setList must receive
	 * that same question's choices before the list redraws.
	 */
	class AnswerAdapter extends BaseAdapter {
		private Context mContext;
		private List<TestAnswerItem> mList;
		/**
		 * For single choice this holds one choice code; for multiple choice it holds codes joined
		 * by commas, matching what the item click handler stores.
		 */
		private String chooseId = "";

		public AnswerAdapter(Context pContext) {
			mContext = pContext;
		}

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

		@Override
		public View getView(int position, View view, ViewGroup parent) {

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
			// On TestAnswerItem, choose is the option's display value, unlike
			// TestQuestionItem.choose, which is the list of options.
			TestAnswerItem item = mList.get(position);
     	       viewHolder.textView.setText(item.choose ); 

			// A single-choice row is checked only when its code equals the stored answer exactly;
			// the background drawable is swapped too so the icon matches the checked state.
			if ("1".equals(mQuestionList.get(currentPosition).questionTypeValue)) {// 单选

				viewHolder.radioButton.setVisibility(View.VISIBLE);
				viewHolder.cb.setVisibility(View.GONE);
				if (item.chooseCode != null && item.chooseCode.equals(chooseId)) {
					viewHolder.radioButton.setChecked(true);
					viewHolder.radioButton.setBackgroundResource(R.drawable.icon_radio_btn_selected);
				} else {
					viewHolder.radioButton.setChecked(false);
					viewHolder.radioButton.setBackgroundResource(R.drawable.icon_radio_btn_normal);
				}
			} else if ("2".equals(mQuestionList.get(currentPosition).questionTypeValue)) { // 多选
				viewHolder.radioButton.setVisibility(View.GONE);
				viewHolder.cb.setVisibility(View.VISIBLE);
				// Each row starts unchecked because recycled views keep their old state, then
				// becomes checked if its code equals any comma-separated part: with "A,C" stored,
				// the rows for A and C are checked and B is not.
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
			
			////在答题时，若点击了查看答案按钮，在答案列表项的右边展示该题的正确答案
			viewHolder.ivRight.setVisibility(View.GONE);
			if(mQuestionList.get(currentPosition).isAnswer==true&& "4936dbebf77447b6bda9fab608ad2fd0".equals(catId)){//显示正确的答案
			 if(mQuestionList.get(currentPosition).getChooseId()==null){
				 viewHolder.ivRight.setVisibility(View.GONE);
			 }else{
				String[] answerArr=mQuestionList.get(currentPosition).answerChoose.split(",");//例如：[C]
				if(answerArr!=null && answerArr.length>0){
					
					for (int i = 0; i < answerArr.length; i++) {
					  
						if (item.chooseCode != null && item.chooseCode.equals(answerArr[i])) {
							viewHolder.ivRight.setVisibility(View.VISIBLE);
						 
						}
					}
				}else{
					viewHolder.ivRight.setVisibility(View.GONE);  
				}
			 
          }
			}else{
				 viewHolder.ivRight.setVisibility(View.GONE); 
			}
		 
			return view;
		}

		/**
		 * Cached on each row view through setTag so recycled rows skip the findViewById lookups.
		 */
		final class ViewHolder {
			TextView textView;
			RadioButton radioButton;
			CheckBox cb;
			ImageView ivRight;
		}

	}

	/**
	 * Back asks before leaving; confirming closes the screen without uploading any answers.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt).setMessage("问卷尚未完成，是否退出？")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * The URL template is filled with the login cookie first and the test id second, so the
	 * argument order must match its placeholders.
	 */
	private void loadData() {
		String url = String.format(ReadingApi.TestQuestionListUrl, mUserInfo.cookie, testId);
		GsonRequest<TestQuestionItemData> request = new GsonRequest<TestQuestionItemData>(url,
				TestQuestionItemData.class, responseListener(), errorListener());
		executeRequest(request);
	}

	/**
	 * Each received question has isAnswer and every choice's isSelect reset to false, so nothing
	 * starts revealed or selected. Questions are appended to mQuestionList, not swapped in, so a
	 * repeated response would add them twice. Only a non-empty list saves startTime for upload,
	 * starts the countdown and shows the first question; a null response, null data or empty list
	 * shows a no-content toast and leaves the list empty.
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
						if (questionItem != null && questionItem.size() > 0) {
							for (int i = 0; i < questionItem.size(); i++) {
								TestQuestionItem item = questionItem.get(i);
								item.isAnswer=false;
								List<TestAnswerItem> chooseList = item.choose;
								if (chooseList != null && chooseList.size() > 0) {
									for (int j = 0; j < chooseList.size(); j++) {
										TestAnswerItem answerItem = chooseList.get(j);
										answerItem.isSelect = false;
										chooseList.set(j, answerItem);
									}
								}
								item.choose = chooseList;
								mQuestionList.add(item);
							}
							startTime = mData.startTime;
							showCountDown(mData.paperTime);
							setData();
						} else {
							MyToast.show("问卷没有内容");
						}
					} else {
						MyToast.show("问卷没有内容");
					}
				} else {
					MyToast.show("问卷没有内容");
				}

			}
		};
	}

	/**
	 * Load errors are only logged, so the list stays empty and the commit button just closes the
	 * screen.
	 */
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onError");
			}
		};
	}

	/**
	 * The progress dialog is kept in a field so both callbacks can dismiss it. mFiles is cleared
	 * so the request carries no files, and the answers are sent as the whole question list
	 * serialized with each question's stored chooseId, together with the cookie, test id and
	 * startTime from the load. Any exception thrown while building or queuing the request is
	 * swallowed.
	 */
	private void uploadTest() {
		try {
			dialog = ViewUtils.progressLoading(this, "提交中..");
			mFiles.clear();
			UploadRequest<TestResultData> request = new UploadRequest<TestResultData>(ReadingApi.TestUploadUrl + "?cookie=" + mUserInfo.cookie,
					TestResultData.class, mFiles, new Response.Listener<TestResultData>() {
						@Override
						public void onResponse(TestResultData response) {
							dialog.dismiss();
							try {
								// Success is recognised by result equal to
								// LoginData.LOGIN_SUCCESS; any other result shows the server's
								// message in a toast.
								if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
									resultContent = response.data;
									builder = new AlertDialog.Builder(OnlinewenjuanActivity.this);
									builder.setIcon(R.drawable.calendar_bg_tag);
									builder.setTitle("问卷已提交");
									View view = getLayoutInflater().inflate(R.layout.dialog_test_result, null);
									TextView mResultTitle = (TextView) view.findViewById(R.id.test_result_title);
									TextView mResultTime = (TextView) view.findViewById(R.id.test_result_time);
									TextView mResultLong = (TextView) view.findViewById(R.id.test_result_long);
									TextView mResultRightCount = (TextView) view
											.findViewById(R.id.test_result_right_count);
									TextView mResultAllCount = (TextView) view.findViewById(R.id.test_result_all_count);
									TextView mResultCorrectRate = (TextView) view
											.findViewById(R.id.test_result_correct_rate);
									builder.setView(view);
									// The right-answer count and score rows are shown only for
									// paper type "paperSJ"; for any other type they are hidden.
									if (paperTypedetail.equals("paperSJ")) {
										mResultRightCount.setVisibility(View.VISIBLE);
										mResultCorrectRate.setVisibility(View.VISIBLE);
									} else {
										mResultRightCount.setVisibility(View.GONE);
										mResultCorrectRate.setVisibility(View.GONE);
									}
									// With cancelling turned off, the exit button is the only way
									// out; it broadcasts the test-list action with ptype 1 so the
									// list can react, then closes this screen.
									builder.setCancelable(false);
									builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											Intent intent = new Intent();
											intent.setAction(OnlineTestListMyFragment.action_online_test_list);
											intent.putExtra("ptype", 1);
											sendBroadcast(intent);
											finish();
										}
									});
									// The text views belong to the inflated layout, so setting
									// their text after show still appears in the visible dialog.
									builder.show();
									mResultTitle.setText("试卷：　　" + resultContent.paperName);
									mResultTime.setText("提交时间：" + resultContent.endTime);
									mResultLong.setText("问卷时长：" + resultContent.takeTime + "秒");
									mResultRightCount.setText("答对题数：" + resultContent.rightNum);
									mResultAllCount.setText("总题数：　" + resultContent.questionCount);
									int correctRate = resultContent.rightNum * 100 / resultContent.questionCount;
									mResultCorrectRate.setText("分数：　" + resultContent.mark);
								} else {
									Toast.makeText(OnlinewenjuanActivity.this, response.message, Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							Toast.makeText(OnlinewenjuanActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT)
									.show();
						}
					});
			String answers = "";
			answers = JSONUtil.fromList(mQuestionList);
			Log.i("i", answers);
			request.setTestUpload(mUserInfo.cookie, testId, answers, startTime);
			executeRequest(request);
		} catch (Exception e) {
		}
	}

	/**
	 * Receives the same list object as mQuestionList, so its row positions match question indexes;
	 * rows show only the question number, not the text.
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

		class ViewHolder {
			TextView itemName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(OnlinewenjuanActivity.this).inflate(R.layout.list_dialog_item, null);
				vh = new ViewHolder();
				vh.itemName = (TextView) convertView.findViewById(R.id.jump_item_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.itemName.setText("第" + (position + 1) + "题");
			return convertView;

		}

	}
}
