/*
 * Runs a timed on-site quiz: it fetches a paper's questions for the logged-in user and shows one
 * question at a time with its options. It records the user's picks on each question and uploads
 * all answers when the user ends the quiz or the timer runs out. The screen hangs on mQuestionList
 * and currentPosition: the load callback fills the list and starts the countdown, while the
 * navigation buttons and the jump dialog move currentPosition and call setData. AnswerAdapter
 * reads the current question to decide how to draw each option. Picks are stored on the question
 * objects themselves as a chooseId string, so the list serialized for upload is the same one the
 * screen edits. For one fixed category id, an extra button reveals the correct options of the
 * current question.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.fragment.OnlineTestListMyFragment;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.TestAnswerItem;
import com.quamevex.fire.taizhou.model.TestQuestionItem;
import com.quamevex.fire.taizhou.model.TestQuestionItemData;
import com.quamevex.fire.taizhou.model.TestQuestionItemData.TestQuestionData;
import com.quamevex.fire.taizhou.model.TestResultData;
import com.quamevex.fire.taizhou.model.TestResultData.TestResultContent;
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
 * 现场答题
 *
 */
public class OnlineAnswerActivity extends BaseActivity implements OnClickListener {
    public static final String TAG = "OnlineTestActivity";
	private ListView mAnswerList;
	private Button mPreBtn, mNextBtn, mJumpBtn;
	private ImageView imgBack;
	private TextView mCurrentText;
	private TextView mTestText;
	private TextView tvTitle;
	private UserInfo mUserInfo;
	private String userId;
	private String testId;
	private String testName;
	private String catId;
	private String paperTypedetail;
	/**
	 * Index into mQuestionList of the question on screen; AnswerAdapter reads it as well, so it
	 * should change only together with a setData call that rebinds the adapter.
	 */
	private int currentPosition = 0;
	private AnswerAdapter adapter;
	/**
	 * Questions of the loaded paper, empty until the load response arrives; each item keeps the
	 * user's pick in chooseId and the whole list is serialized on upload.
	 */
	private List<TestQuestionItem> mQuestionList = new ArrayList<TestQuestionItem>();
	private TextView leftHeadText;
	/**
	 * Formats remaining durations; onCreate switches it to GMT so that a Date built from a
	 * millisecond count prints as that count, e.g. 3661 seconds gives 01:01:01, rather than being
	 * shifted by the device time zone.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
			Locale.CHINA);
	/**
	 * Start time taken from the load response and sent back with the upload.
	 */
	private String startTime;
	private TextView tvComment;

	/**
	 * Handed to UploadRequest; uploadTest empties it before each upload.
	 */
	List<File> mFiles = new ArrayList<File>();
	private ListDialogAdapter mDialogAdapter;
	/**
	 * Data of the last successful upload, used to fill the result dialog.
	 */
	private TestResultContent resultContent;
	private Button btnAnswer;
	/**
	 * Kept so a successful upload and onDestroy can cancel the countdown before it reaches
	 * onFinish.
	 */
	private CountDownTimer mCountDownTimer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.online_test_activity);
		// userId from this object goes into the save request, and its cookie goes into the load
		// and upload requests.
		mUserInfo = UserData.getUserInfo(this);
		userId=mUserInfo.userId;
		// testId selects which questions are loaded and is sent again with the answers.
		testId = getIntent().getStringExtra("extra_online_test_id");
		testName = getIntent().getStringExtra("extra_online_test_name");
		catId = getIntent().getStringExtra("extra_online_test_cat_id");
		// Required by showCountDown; see the formatter field.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		initViews();
		
	}

	/**
	 * Binds views and listeners, then starts the save and load requests; the option list stays
	 * empty until the load response calls setData.
	 */
	private void initViews() {
		imgBack=(ImageView)this.findViewById(R.id.imgOpen);
		leftHeadText = (TextView) this.findViewById(R.id.head_text_left);
		tvComment = (TextView) this.findViewById(R.id.tvComment);
		leftHeadText.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// 设置标题
		if (StringUtils.isNotEmpty(testName)) {
			tvTitle.setText(testName);
		} else {
			tvTitle.setText("现场答题");
		}
		mTestText = (TextView) findViewById(R.id.online_test_text);
		mAnswerList = (ListView) findViewById(R.id.online_test_answer_list);
		mPreBtn = (Button) findViewById(R.id.online_test_pre_btn);
		mCurrentText = (TextView) findViewById(R.id.online_test_current_text);
		btnAnswer=(Button)this.findViewById(R.id.btnAnswer);
		adapter = new AnswerAdapter(this);
		mDialogAdapter = new ListDialogAdapter();
		mAnswerList.setAdapter(adapter);
		mNextBtn = (Button) findViewById(R.id.online_test_next_btn);
		mJumpBtn = (Button) findViewById(R.id.online_test_jump_btn);
		mJumpBtn.setOnClickListener(this);
		tvComment.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mPreBtn.setOnClickListener(this);	
		imgBack.setOnClickListener(this);	
		// Tapping an option records it on the current question and copies it into the adapter, so
		// the redraw shows the new pick.
		mAnswerList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TestAnswerItem item = (TestAnswerItem) parent.getItemAtPosition(position);
				try {
					if(item != null) {
						// Type "1" is single choice: the tapped code replaces any earlier pick, so
						// chooseId holds one code.
						if("1".equals(mQuestionList.get(currentPosition).questionTypeValue)) {
							//设置选的答案
							mQuestionList.get(currentPosition).setChooseId(item.chooseCode);
							adapter.setChooseId(item.chooseCode);								
						}else if("2".equals(mQuestionList.get(currentPosition).questionTypeValue)) {
							List<TestAnswerItem> chooseList = mQuestionList.get(currentPosition).choose;
							if (!item.isSelect) {
								item.isSelect = true;
							} else {
								item.isSelect = false;
							}
							chooseList.set(position, item);	
							String chooseId = "";
							for(int i = 0; i < chooseList.size(); i++) {
								TestAnswerItem answerItem = chooseList.get(i);
								if(answerItem.isSelect) {
									if(chooseId == null || "".equals(chooseId)) {
										chooseId += answerItem.chooseCode;
									}else 
										chooseId += "," + answerItem.chooseCode;
								}
							}
							//设置选的答案
							mQuestionList.get(currentPosition).setChooseId(chooseId);
							adapter.setChooseId(chooseId);
						}
						// Other question types record nothing, but the list is still redrawn.
						adapter.notifyDataSetChanged();				
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		 questSave();
		loadData();
		// The reveal button appears only for this one category; AnswerAdapter checks the same id
		// before drawing correct-answer marks.
		if("4936dbebf77447b6bda9fab608ad2fd0".equals(catId)){		
		 btnAnswer.setVisibility(View.VISIBLE);	
		}
		else
		{
			btnAnswer.setVisibility(View.GONE);	
		}	 
		// Marks the current question as revealed once it has a pick; the redraw then lets
		// AnswerAdapter show ivRight on its correct options.
		btnAnswer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Guards a tap that comes before the questions have loaded.
				if (mQuestionList.isEmpty()) return;
				TestQuestionItem List = mQuestionList.get(currentPosition);
				String chooseId = mQuestionList.get(currentPosition).getChooseId();		
				if(chooseId == null || "".equals(chooseId)) 
					return ;
				List.isAnswer=true;
				mQuestionList.set(currentPosition, List);
				adapter.notifyDataSetChanged();
			}
		});
	}
	

	/**
	 * Sends a GET to SaveHost carrying the user id; on failure a network-error toast is shown.
	 */
	private void questSave() {
		String url = null;
		url = ReadingApi.SaveHost + "?systemNumbers=tz_" + "&userId="+userId ;
		GsonRequest<HomeData> request = new GsonRequest<HomeData>(url,
				HomeData.class, saveresponserListener(),
				saveerrorListener());
		executeRequest(request);
	}
	private ErrorListener saveerrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				App.log.d("===onErrorResponse");
				Toast.makeText(getApplicationContext(),
						"网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		};
	}
	private Listener saveresponserListener() {
		return new Listener<HomeData>() {

			@Override
			public void onResponse(final HomeData response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					
					@Override
					protected Object doInBackground(Object... params) {

						return null;
					}
					
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);

					}
				});
			}

		};
	}
	
	/**
	 * Asks for confirmation; only OK starts uploadTest, and Cancel just closes the dialog.
	 */
	public void showDialogCommit(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_prompt)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								uploadTest();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();

	}
	@Override
	public void onClick(View v) {
		// Ending with no questions simply closes the screen; otherwise the prompt text depends on
		// whether any question is still unanswered, and both prompts lead to uploadTest.
		if(v == tvComment) {
			if(mQuestionList != null && mQuestionList.size() > 0) {
				boolean flag = true;
				for(int i = 0; i < mQuestionList.size(); i++) {
					// A null chooseId counts as unanswered. A multiple-choice question whose
					// boxes were all cleared holds "" and counts as unanswered too.
					String chooseId = mQuestionList.get(i).chooseId;
					if(chooseId == null || "".equals(chooseId)) {
						flag = false;
						break;
					}
				}
				if(!flag) 
					showDialogCommit("您有题目尚未作答，是否确认结束并上传本次答题？");				
				else
					showDialogCommit("是否确认结束并上传本次答题？");
			}else finish();
		}else if(v == mPreBtn) {
			// These bounds keep currentPosition in 0..size-1; with an empty list both checks fail
			// (0 < -1 is false), so setData is not reached from here.
			if(currentPosition != 0) {
				currentPosition--;
				setData();				
			}else {
				MyToast.show("已经是第一题了");
			}
		}else if(v == mNextBtn) {
			if(currentPosition < mQuestionList.size() - 1) {
				currentPosition++;
				setData();	
			}else {
				MyToast.show("已经是最后一题了");
			}
		}else if(v == mJumpBtn) {
			showJumpDialog();
		}else if (v == imgBack) {
			finish();
		}
	}
	
	/**
	 * 考试时间到
	 */
	private void showAlertDialog() {
		// Shown when the countdown ends; it offers only OK, which uploads the answers.
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_prompt)
				.setMessage("答题时间已到，点击确认上传本答题。")
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								uploadTest();
							}
						}).show();
	}
	
	/**
	 * 跳转下拉框
	 */
	private void showJumpDialog() {
		// The dialog adapter is pointed at the shared question list on each opening, so its row
		// count matches the paper.
		mDialogAdapter.setList(mQuestionList);
		mDialogAdapter.notifyDataSetChanged();
		View view = View.inflate(this, R.layout.list_dialog, null);
		ListView lv = (ListView) view.findViewById(R.id.dialog_lv);
		lv.setAdapter(mDialogAdapter);

		AlertDialog.Builder builder = new Builder(this);
		 AlertDialog dialog = builder.setView(view)
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
					}
				}).show();
		// Picking row n jumps straight to question n; any exception from setData is caught, so the
		// dialog still closes.
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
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
	 * 倒计时
	 * 
	 * @param rest
	 */
	private void showCountDown(int rest) {
		// A zero duration starts no timer, so the time-up dialog never appears for such a paper.
		if (rest == 0)
			return;
		// Shows the full duration at once, before the first tick arrives.
		Date t = new Date(rest * 1000);
		leftHeadText.setText(formatter.format(t));

		// Ticks once per second; onTick receives the remaining milliseconds and formats them the
		// same way.
		mCountDownTimer = new CountDownTimer(rest * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				Date d = new Date(millisUntilFinished);
				leftHeadText.setText(formatter.format(d));

			}

			@Override
			public void onFinish() {
				leftHeadText.setText("00:00:00");
				showAlertDialog();
			}
		}.start();

	}
	
	/**
	 * 设置题目
	 */
	private void setData() {
		if (mQuestionList != null) {

			TestQuestionItem item = mQuestionList.get(currentPosition);
			mTestText.setText("问题：" + item.question);
			// With currentPosition 2 and 10 questions this reads 第3题/共10题.
			mCurrentText.setText("第" + (currentPosition + 1) + "题/"
					+ "共" + mQuestionList.size() + "题");
			List<TestAnswerItem> answerList = item.choose;
			adapter.setList(answerList);
			if (StringUtils.isNotEmpty(item.getChooseId()))
				adapter.setChooseId(item.getChooseId());
			else
				adapter.setChooseId("");
			adapter.notifyDataSetChanged();
			
		}
	}

	/**
	 * Cancels the countdown so onFinish cannot raise the time-up dialog after the screen is gone.
	 */
	@Override
	public void onDestroy() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		super.onDestroy();
	}
    
	/**
	 * Back asks before leaving; confirming finishes the screen without uploading anything.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_prompt)
				.setMessage("答题尚未完成，是否退出？")
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	/**
	 * Fills the URL template with the user's cookie and testId; the result arrives in
	 * responseListener.
	 */
	private void loadData() {
		
		String url = String.format(ReadingApi.TestQuestionListUrl, mUserInfo.cookie,
				testId);
		GsonRequest<TestQuestionItemData> request = new GsonRequest<TestQuestionItemData>(
				url, TestQuestionItemData.class, responseListener(),
				errorListener());
		executeRequest(request);
	   
	}
	
	/**
	 * For a non-empty paper, clears each question's isAnswer and each option's isSelect so nothing
	 * starts revealed or ticked, then appends the questions to mQuestionList. It saves startTime,
	 * starts the countdown from paperTime seconds and shows the first question. A null response,
	 * null data or empty list only shows a toast.
	 */
	private Listener<TestQuestionItemData> responseListener() {
		return new Listener<TestQuestionItemData>() {

			@Override
			public void onResponse(TestQuestionItemData response) {
				if(response != null) {
					TestQuestionData mData =  response.data;
					if(mData != null) {
						paperTypedetail = mData.paperType;
						List<TestQuestionItem> questionItem = mData.list;
						if(questionItem != null && questionItem.size() > 0) {
							for(int i = 0;i < questionItem.size();i++){
								TestQuestionItem item = questionItem.get(i);
								item.isAnswer = false;
								List<TestAnswerItem> chooseList = item.choose;
								if(chooseList != null && chooseList.size() > 0) {
									for(int j = 0; j < chooseList.size(); j++) {
										TestAnswerItem  answerItem = chooseList.get(j);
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
							
						}else
							MyToast.show("试卷没有内容");
					}else {
						MyToast.show("试卷没有内容");
					}
				}else {
					MyToast.show("试卷没有内容");
				}
			}
		};
	}
	
	/**
	 * Load failures are only logged, and the screen stays without questions.
	 */
	protected ErrorListener errorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				App.log.d("===onError");
			}
		};
	}
	Dialog dialog;
	/**
	 * Shows a progress dialog, then posts the answers as JSON together with the cookie, testId and
	 * startTime; both callbacks dismiss the progress dialog first.
	 */
	private void uploadTest() {
		try {
			dialog = ViewUtils.progressLoading(this, "提交中..");
			mFiles.clear();
			UploadRequest request = new UploadRequest<TestResultData>(
					ReadingApi.TestUploadUrl +"?cookie="+mUserInfo.cookie,TestResultData.class, mFiles,new Listener<TestResultData>() {
				@Override
				public void onResponse(TestResultData response) {
					dialog.dismiss();
					try {
						// Success means result equals LoginData.LOGIN_SUCCESS; any other result
						// shows the server's message in a toast.
						if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
							// Stops the timer so that a later onFinish cannot ask to upload again.
							if (mCountDownTimer != null)
								mCountDownTimer.cancel();
							resultContent = response.data;
		                    builder = new Builder(OnlineAnswerActivity.this);
		                    builder.setIcon(R.drawable.calendar_bg_tag);
		                    builder.setTitle("答题已提交");								
							View view = getLayoutInflater().inflate(R.layout.dialog_test_result, null);
							TextView mResultTitle = (TextView) view.findViewById(R.id.test_result_title);
							TextView mResultTime = (TextView) view.findViewById(R.id.test_result_time);
							TextView mResultLong = (TextView) view.findViewById(R.id.test_result_long);
							TextView mResultRightCount = (TextView) view.findViewById(R.id.test_result_right_count);
							TextView mResultAllCount = (TextView) view.findViewById(R.id.test_result_all_count);
							TextView mResultCorrectRate = (TextView) view.findViewById(R.id.test_result_correct_rate);
							builder.setView(view);
							
							// The right-count and score rows are shown only for papers whose type
							// from the load response is paperXCDT.
							if(paperTypedetail.equals("paperXCDT")){
								mResultRightCount.setVisibility(View.VISIBLE);
								mResultCorrectRate.setVisibility(View.VISIBLE);
							}else{
								mResultRightCount.setVisibility(View.GONE);
								mResultCorrectRate.setVisibility(View.GONE);
							}
							
							// The result dialog cannot be dismissed with back; its only way out is
							// the 退出 button.
							builder.setCancelable(false);
		                    builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// Broadcasts OnlineTestListMyFragment's list action with ptype
									// 1, then closes this screen.
									Intent intent = new Intent();
									intent.setAction(OnlineTestListMyFragment.action_online_test_list);
									intent.putExtra("ptype", 1);
									sendBroadcast(intent);
									finish();
								}
							});
		                    builder.show();
		                    
		                    // These views were found before show(), so filling them afterwards
		                    // still updates the visible dialog.
		                    mResultTitle.setText("试卷：　　" + resultContent.paperName);
		                    mResultTime.setText("提交时间：" + resultContent.endTime);
		                    mResultLong.setText("考试时长：" + resultContent.takeTime + "秒");
		                    mResultRightCount.setText("答对题数：" + resultContent.rightNum);
		                    mResultAllCount.setText("总题数：　" + resultContent.questionCount);
		                    int rate = (resultContent.rightNum * 100) / resultContent.questionCount;
		                    mResultCorrectRate.setText("分数：　" + resultContent.mark);
						} else {
							Toast.makeText(OnlineAnswerActivity.this, response.message, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					Toast.makeText(OnlineAnswerActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				}
			});
			
			// Built from the whole question list, which holds each pick in chooseId.
			String answers = JSONUtil.fromList(mQuestionList);
			Log.i("i", answers);
			request.setTestUpload(mUserInfo.cookie, testId, answers, startTime);
			executeRequest(request);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Draws the options of the question at currentPosition. Its chooseId mirrors that question's
	 * pick: one code for type "1" and comma-separated codes for type "2".
	 */
	class AnswerAdapter extends BaseAdapter {
		private List<TestAnswerItem> mList;
		private String chooseId = "";
		private Context mContext;
		
		public AnswerAdapter(Context pContext) {
			this.mContext = pContext;
		}
		
		public void setList(List<TestAnswerItem> pList) {
			this.mList = pList;
		}
		
		public void setChooseId(String pChooseId) {
			this.chooseId = pChooseId;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so nothing is drawn before the first setData.
			return mList != null ?  mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ?  mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows keep their last state, so every branch below sets the checked state
			// and background explicitly.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_test_answer, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.test_item_text);
				viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.test_item_radio);
				viewHolder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(viewHolder);
			}else
				viewHolder = (ViewHolder) convertView.getTag();
			TestAnswerItem item = mList.get(position);
			viewHolder.textView.setText(item.choose);
			if("1".equals(mQuestionList.get(currentPosition).questionTypeValue)) {
				viewHolder.radioButton.setVisibility(View.VISIBLE);
				viewHolder.cb.setVisibility(View.GONE);					
				// Single choice: only the option whose code equals chooseId is checked; with
				// chooseId "A", option A is checked and the rest look normal.
				if(item.chooseCode != null && item.chooseCode.equals(this.chooseId)) {
					viewHolder.radioButton.setChecked(true);
					viewHolder.radioButton.setBackgroundResource(R.drawable.icon_radio_btn_selected);
				}else {
					viewHolder.radioButton.setChecked(false);
					viewHolder.radioButton.setBackgroundResource(R.drawable.icon_radio_btn_normal);
				}
			}else if("2".equals(mQuestionList.get(currentPosition).questionTypeValue)) {
				viewHolder.radioButton.setVisibility(View.GONE);
				viewHolder.cb.setVisibility(View.VISIBLE);
				// Multiple choice: each box is first cleared, then checked if its code is among
				// the split codes; with "B,D", options B and D are checked.
				if(this.chooseId == null || "".equals(this.chooseId)) {
					viewHolder.cb.setChecked(false);
					viewHolder.cb.setBackgroundResource(R.drawable.icon_checkbox_btn_normal);
				}else {
					String[] chooseIdArr = this.chooseId.split(",");
					viewHolder.cb.setChecked(false);
					viewHolder.cb.setBackgroundResource(R.drawable.icon_checkbox_btn_normal);
					for(int i = 0; i < chooseIdArr.length; i++) {
						if(item.chooseCode != null && item.chooseCode.equals(chooseIdArr[i])) {
							viewHolder.cb.setChecked(true);
							viewHolder.cb.setBackgroundResource(R.drawable.icon_checkbox_btn_selected);
						}
					}
				}
			}
			// ivRight marks correct options; it is shown only after the reveal button set isAnswer
			// on this question, and only for the same category id.
			viewHolder.ivRight.setVisibility(View.GONE);
			if(mQuestionList.get(currentPosition).isAnswer&&"4936dbebf77447b6bda9fab608ad2fd0".equals(catId)){	
						if((mQuestionList.get(currentPosition).getChooseId())==null){
							viewHolder.ivRight.setVisibility(View.GONE);
						}else{
						// answerChoose is split on commas like chooseId, and every option whose
						// code is listed gets the mark; "A,C" marks A and C.
						String[] answerArr = mQuestionList.get(currentPosition).answerChoose.split(",");
						if(answerArr != null && answerArr.length > 0) {
							for(int i = 0; i < answerArr.length; i++) {
								if(item.chooseCode != null && item.chooseCode.equals(answerArr[i])) {
									viewHolder.ivRight.setVisibility(View.VISIBLE);
								}
							}
						}else {
							viewHolder.ivRight.setVisibility(View.GONE);
						}
						}
			}else{
				viewHolder.ivRight.setVisibility(View.GONE);}
			return convertView;
		}
		
		final class ViewHolder {
			RadioButton radioButton;
			CheckBox cb;
			TextView textView;
			ImageView ivRight;
        }
	   
	}
	
	/**
	 * Rows of the jump dialog, one per question, labelled by position only; row 0 reads 第1题.
	 */
	private class ListDialogAdapter extends BaseAdapter {
		private List<TestQuestionItem> mList;

		public void setList(List<TestQuestionItem> list) {
			mList = list;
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
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(OnlineAnswerActivity.this).inflate(
						R.layout.list_dialog_item, null);
				vh = new ViewHolder();
				vh.itemName = (TextView) convertView
						.findViewById(R.id.jump_item_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.itemName.setText("第" + (position + 1) + "题");
			
			return convertView;
		}

		class ViewHolder {
			TextView itemName;
		}
	}	
	
}
