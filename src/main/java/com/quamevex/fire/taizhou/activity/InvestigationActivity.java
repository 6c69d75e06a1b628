/*
 * Runs a questionnaire one question at a time and uploads the answers. onCreate reads the
 * questionnaire id and name from intent extras, then initViews wires the controls and calls
 * loadData. The response stores the question list and start time and shows the first question
 * through setData. Tapping an answer records its code on the current question and in
 * AnswerAdapter, and the previous and next buttons move currentPosition. The end button confirms,
 * warning if any question is unanswered, then uploadTest sends the serialized question list with
 * the cookie, id and start time, and closes the screen on success.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.TestAnswerItem;
import com.quamevex.fire.taizhou.model.TestQuestionItem;
import com.quamevex.fire.taizhou.model.TestQuestionItemData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.util.JSONUtil;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InvestigationActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "InvestigationActivity";
	
	private Button headRightBtn;
	private ListView mAnswerList;
	private AnswerAdapter adapter;
	private TextView mTestText;

	private TextView mCurrentText;
	private Button mNextBtn;
	private Button mPreBtn;
	/**
	 * Index of the shown question. The previous and next guards keep it between 0 and size-1 once
	 * questions exist.
	 */
	private int currentPosition = 0;
	/**
	 * Starts empty so the button handlers work before loading finishes, then is replaced by the
	 * server's list.
	 */
	private List<TestQuestionItem> mQuestionList = new ArrayList<TestQuestionItem>();
	private TextView leftHeadText;
	private UserInfo mUserInfo;

	private String investId;
	private String investName;
	/**
	 * Taken from the question response and sent back unchanged with the upload; it stays null if
	 * the load never succeeded.
	 */
	private String startTime;
	List<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investigation_activity);
		mUserInfo = UserData.getUserInfo(this);
		investId = getIntent().getStringExtra("extra_investigation_id");
	    investName = getIntent().getStringExtra("extra_investigation_name");
		initViews();
	}

	private ImageView imgBack;
	private ImageView imgSearch;

	private TextView tvTitle;

	private void initViews() {
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		headRightBtn = (Button) findViewById(R.id.head_right_btn);
		headRightBtn.setText("结 束");
		imgSearch.setVisibility(View.GONE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);

		headRightBtn.setVisibility(View.VISIBLE);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		// An empty or missing name extra falls back to the default title.
		if (StringUtils.isNotEmpty(investName)) {
			tvTitle.setText(investName);
		} else {
			tvTitle.setText("在线考试");
		}
		mTestText = (TextView) findViewById(R.id.online_test_text);
		mAnswerList = (ListView) findViewById(R.id.online_test_answer_list);
		mPreBtn = (Button) findViewById(R.id.online_test_pre_btn);
		mCurrentText = (TextView) findViewById(R.id.online_test_current_text);
		
		adapter = new AnswerAdapter(this);
		mAnswerList.setAdapter(adapter);
		mNextBtn = (Button) findViewById(R.id.online_test_next_btn);
		headRightBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mPreBtn.setOnClickListener(this);

		mAnswerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TestAnswerItem item = (TestAnswerItem) parent
						.getItemAtPosition(position);
				if (item != null) {
					try {
						// The choice is stored on the question model so it survives paging away
						// and back, and the adapter copy redraws the radios. Any exception here,
						// such as from an empty question list, is ignored and the tap does
						// nothing.
						mQuestionList.get(currentPosition).setChooseId(item.chooseCode);
						adapter.setChooseId(item.chooseCode);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {

					}
				}
			}
		});
		loadData();
	}

	/**
	 * Only the OK button starts uploadTest. Cancel just closes the dialog and keeps the user on
	 * the current question.
	 */
	public void showDialogCommit(String title) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_prompt)
				.setMessage(title)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								uploadTest();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
	}

	@Override
	public void onClick(View v) {

		if (v == headRightBtn) {
			// Checks every question: a single null chooseId switches to the warning text, so with
			// 10 questions and 9 answered the user sees the warning. With no questions loaded, the
			// screen closes without any prompt.
			if(mQuestionList!=null && mQuestionList.size() > 0){
				boolean flag = true;
				for(int i =0;i<mQuestionList.size();i++){
					TestQuestionItem item = mQuestionList.get(i);
					String chooseId = item.chooseId;
					if(chooseId == null){
						flag = false;
						break;
					}
				}
			
				if(!flag){
					showDialogCommit("您有问卷尚未作答，是否确认结束并上传本次问卷？");
				}else{
					showDialogCommit("是否确认结束并上传本次问卷？");
				}
			}else{
				finish();
			}

		} else if (v == mPreBtn) {
			// On the first question (position 0) the button shows a toast instead of moving.
			if (currentPosition != 0) {
				currentPosition--;
				setData();
			}
			else
				MyToast.show("已经是第一题了");
		} else if (v == mNextBtn) {
			// With an empty list, size()-1 is -1, so this shows the last-question toast and never
			// moves.
			if (currentPosition < mQuestionList.size() - 1) {
				currentPosition++;
				setData();
			}  else
				MyToast.show("已经是最后一题了");
		} else if (v == imgBack) {
			this.finish();
		}

	}

	private void setData() {
		// Renders the question at currentPosition and a counter of position+1 over the total, so
		// position 2 of 10 reads as question 3 of 10.
		if (null != mQuestionList && currentPosition < mQuestionList.size()) {
			TestQuestionItem item = mQuestionList.get(currentPosition);
			mTestText.setText(item.question);
			mCurrentText.setText("第" + (currentPosition + 1) + "题/共"
					+ mQuestionList.size() + "题");
			List<TestAnswerItem> answerList = item.choose;
			adapter.setList(answerList);
			// Each question's choice is set on the adapter explicitly, so the previous question's
			// chooseId is never left in the adapter.
			if(StringUtils.isNotEmpty(item.getChooseId())){
				adapter.setChooseId(item.getChooseId());
			}else{
				adapter.setChooseId("");
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Lists the answer choices of the current question and checks the radio whose chooseCode
	 * equals chooseId. Rows are recycled through ViewHolder tags.
	 */
	class AnswerAdapter extends BaseAdapter {

		private Context mContext;
		private List<TestAnswerItem> mList;
		private String chooseId = "";

		public AnswerAdapter(Context pContext) {
			this.mContext = pContext;
		}

		public void setList(List<TestAnswerItem> list) {
			this.mList = list;
		}
		
		public void setChooseId(String id){
			chooseId = id;
		}

		@Override
		public int getCount() {
			// Before the first setList, mList is null and the list shows no rows.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_test_answer, null);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.test_item_text);
				viewHolder.radioButton = (RadioButton) convertView
						.findViewById(R.id.test_item_radio);
				viewHolder.cb = (CheckBox)convertView.findViewById(R.id.cb);
				viewHolder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			TestAnswerItem item = mList.get(position);
			// The check box and ivRight are hidden on every row, so only the radio and the text
			// are visible.
			viewHolder.cb.setVisibility(View.GONE);
			viewHolder.ivRight.setVisibility(View.GONE);
			viewHolder.textView.setText(item.choose);
	
			// The radio is set in both branches because a recycled row still carries the checked
			// state of its previous use.
			if(item.chooseCode!=null && item.chooseCode.equals(chooseId)){
				viewHolder.radioButton.setChecked(true);
			}else{
				viewHolder.radioButton.setChecked(false);
			}
			
			return convertView;
		}

		final class ViewHolder {
			TextView textView;
			RadioButton radioButton;
			CheckBox cb;
			ImageView ivRight;
		}
	}

	Dialog dialog;

	private void uploadTest() {
		try {
			dialog = ViewUtils.progressLoading(InvestigationActivity.this,
					"提交中..");
			// The file list is emptied before each upload, so the request carries no files, and
			// the answers travel through setTestUpload.
			mFiles.clear();

			UploadRequest<ResultData> requestUpload = new UploadRequest<ResultData>(
					ReadingApi.TestUploadUrl + "?cookie=" + mUserInfo.cookie,
					ResultData.class, mFiles,
					new Response.Listener<ResultData>() {
						@Override
						public void onResponse(ResultData response) {
							// 加载中进度退出条
							dialog.dismiss();
							if (response.result.equals(LoginData.LOGIN_SUCCESS)) {

								MyToast.show("上传成功");
								InvestigationActivity.this.finish();
							} else {
								Toast.makeText(InvestigationActivity.this,
										response.message, Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 加载中进度退出条
							dialog.dismiss();
							Toast.makeText(InvestigationActivity.this,
									getString(R.string.net_error),
									Toast.LENGTH_SHORT).show();
						}
					});

			// Serializes the whole question list, whose items carry the chosen codes stored by
			// setChooseId.
			String answers = JSONUtil.fromList(mQuestionList);
			
			requestUpload.setTestUpload(mUserInfo.cookie, investId,
					answers,startTime);

			executeRequest(requestUpload);
		} catch (Exception ex) {

		}
	}

	private void loadData() {
		// TestQuestionListUrl is filled by String.format with the cookie first and the
		// questionnaire id second.
		GsonRequest<TestQuestionItemData> request = new GsonRequest<TestQuestionItemData>(String.format(ReadingApi.TestQuestionListUrl, mUserInfo.cookie,investId),
				TestQuestionItemData.class, responseListener(),
				errorListener());
		executeRequest(request);
	}

	private Response.Listener<TestQuestionItemData> responseListener() {

		return new Response.Listener<TestQuestionItemData>() {

			@Override
			public void onResponse(TestQuestionItemData response) {
				// A null response or null data leaves the list empty and shows nothing.
				if (null != response) {
					TestQuestionItemData.TestQuestionData mData = response.data;
					if (null != mData) {
						// currentPosition is still 0 here because loadData runs only once, from
						// initViews, so setData shows the first question.
						mQuestionList = mData.list;
						startTime = mData.startTime;
						setData();
					}
				}
			}

		};
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed load is only logged, and the user sees no message.
				App.log.d("===onError");
			}
		};
	}
}
