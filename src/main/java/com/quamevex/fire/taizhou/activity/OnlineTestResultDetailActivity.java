/*
 * Shows the graded answers of one finished online test, one question at a time. onCreate takes the
 * test id from the intent or from saved state. initView wires the header, the answer list and the
 * prev/next/jump buttons, and getData requests the results. The response fills list, and setData
 * renders the question at currentPosition. Navigation only changes currentPosition and calls
 * setData again, which rebuilds AnswerAdapter around the shared chooseCodes list and that
 * question's user and right answers. AnswerAdapter marks the user's choice with a radio button or
 * check boxes, and marks the correct choices with an image.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.TestOnlineResult;
import com.quamevex.fire.taizhou.model.TestOnlineResultChoose;
import com.quamevex.fire.taizhou.model.TestOnlineResultData;
import com.quamevex.fire.taizhou.model.TestOnlineResultRightAnswer;
import com.quamevex.fire.taizhou.model.TestOnlineResultUserAnswer;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.util.ArrayList;
import java.util.List;

public class OnlineTestResultDetailActivity extends BaseActivity {

	public final static String TAG = "OnlineTestActivity";

	private TextView mTestText;
	private ListView mAnswerList;
	private Button mPreBtn;
	private Button mNextBtn;
	/**
	 * Zero-based index into list of the question on screen; the prev, next and jump handlers
	 * change it, and both setData and AnswerAdapter.getView read it.
	 */
	private int currentPosition = 0;
	private Button mJumpBtn;
	private TextView mCurrentText;
	private ListDialogAdapter mDialogAdapter;
	private AnswerAdapter adapter;

	/**
	 * Questions from the results response, in response order; the jump dialog shows this same
	 * list.
	 */
	private List<TestOnlineResult> list = new ArrayList<TestOnlineResult>();
	private UserInfo mUserInfo;

	private String userId; // 系统userId ;
	private String testId;
	private String testName;
	/**
	 * A single list instance that setData clears and refills with the current question's choices,
	 * so each AnswerAdapter built from it sees those choices.
	 */
	private List<TestOnlineResultChoose> chooseCodes = new ArrayList<TestOnlineResultChoose>();
	/**
	 * Placeholders until setData replaces both with the current question's answer objects.
	 */
	private TestOnlineResultUserAnswer userAnswer = new TestOnlineResultUserAnswer();
	private TestOnlineResultRightAnswer rightAnswer = new TestOnlineResultRightAnswer();
	private Button headRightBtn;
	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvTitle;
	private TextView leftHeadText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_test_result_detail);
		// Loaded before initView and getData, because questSave (called from initView) uses userId
		// and getData uses the cookie.
		mUserInfo = UserData.getUserInfo(OnlineTestResultDetailActivity.this);
		userId = mUserInfo.userId;
		// 被系统销毁恢复
		if (savedInstanceState == null) {
			// 外界调用
			testId = getIntent().getStringExtra("extra_online_test_id");
		} else {
			// 保存的数据恢复
			testId = savedInstanceState.getString("extra_online_test_id");
		}
		// initView must run before getData, because the response listener calls setData, which
		// writes into the views looked up there.
		initView();
		getData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back, so a recreated activity reloads the
		// same test.
		outState.putString("extra_online_test_id", testId);
	}

	public void initView() {
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("考试详情");

		mTestText = (TextView) findViewById(R.id.online_test_text);
		mAnswerList = (ListView) findViewById(R.id.online_test_answer_list);
		mPreBtn = (Button) findViewById(R.id.online_test_pre_btn);
		mCurrentText = (TextView) findViewById(R.id.online_test_current_text);
		// Sends a separate request keyed by userId; its error listener shows a network toast, and
		// it does not touch the question list.
		questSave();

		// chooseCodes is still empty here, so the list shows no rows until the first setData.
		adapter = new AnswerAdapter(this, chooseCodes, userAnswer, rightAnswer);

		mAnswerList.setAdapter(adapter);

		mDialogAdapter = new ListDialogAdapter();
		mNextBtn = (Button) findViewById(R.id.online_test_next_btn);
		mJumpBtn = (Button) findViewById(R.id.online_test_jump_btn);
		mJumpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showJumpDialog();
			}
		});
		mNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 如果不是最后一道
				if (currentPosition != list.size() - 1) {
					// Moves forward only while not on the last index: with 5 questions (positions
					// 0 to 4), pressing next at 4 shows the last-question toast instead.
					++currentPosition;
					try {
						if (list != null && list.size() > 0)
							setData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					MyToast.show("已经是最后一题了");
				}
			}
		});

		mPreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 如果不是第一道
				if (currentPosition != 0) {
					// Mirrors the next button: at position 0 the first-question toast shows
					// instead of the index going to -1.
					--currentPosition;
					try {
						if (list != null && list.size() > 0)
							setData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					MyToast.show("已经是第一题了");
				}
			}
		});
	}

	public void getData() {
		showDialog("加载中...");

		// paperIds carries testId and cookie carries the logged-in user's cookie; the response is
		// parsed into TestOnlineResultData.
		String url = ReadingApi.getRight + "?cookie=" + mUserInfo.cookie
				+ "&paperIds=" + testId;
		GsonRequest<TestOnlineResultData> request = new GsonRequest<TestOnlineResultData>(
				url, TestOnlineResultData.class, responseListener(),
				errorListener());
		executeRequest(request);
	}

	private Response.Listener<TestOnlineResultData> responseListener() {
		return new Response.Listener<TestOnlineResultData>() {
			@Override
			public void onResponse(TestOnlineResultData response) {
				try {
					progressDialog.dismiss();

					// Items are appended to list rather than replacing it, and the question first
					// shown is the one at currentPosition, which starts at 0.
					List<TestOnlineResult> data = response.data;

					for (int i = 0; i < data.size(); i++) {
						TestOnlineResult testOnline = data.get(i);
						list.add(testOnline);
					}
					if (list != null && list.size() > 0) {
						setData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onError");
				// The loading dialog opened in getData is closed on failure as well as on success,
				// so a failed request does not leave it open; list stays as it was.
				progressDialog.dismiss();
			}
		};
	}
	private void questSave() {
		GsonRequest<HomeData> request1 = new GsonRequest<>(ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId,
				HomeData.class, saveresponserListener(), saveerrorListener());
		executeRequest(request1);

	}

	private Response.ErrorListener saveerrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onErrorResponse");
				Toast.makeText(getApplicationContext(),"网络异常，请稍候再试",Toast.LENGTH_SHORT).show();
			}

		};
	}

	private Response.Listener saveresponserListener() {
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
	 * Renders the question at currentPosition: copies its choices into chooseCodes, takes its user
	 * and right answers, sets the question text and counter, then installs a new AnswerAdapter. An
	 * index outside list makes list.get throw, and every caller catches that.
	 */
	public void setData() throws Exception {
		chooseCodes.clear();
		userAnswer = new TestOnlineResultUserAnswer();
		rightAnswer = new TestOnlineResultRightAnswer();

		List<TestOnlineResultChoose> chooseCodeList = list.get(currentPosition).chooseCodes;
		for (int i = 0; i < chooseCodeList.size(); i++) {
			TestOnlineResultChoose chooseCode = chooseCodeList.get(i);
			chooseCodes.add(chooseCode);
		}

		userAnswer = list.get(currentPosition).userAnswer;
		rightAnswer = list.get(currentPosition).rightAnswer;

		mTestText.setText("主题：" + list.get(currentPosition).question);
		// For currentPosition 2 in a 10-question test the counter reads "第3题/共10题".
		mCurrentText.setText("第" + (currentPosition + 1) + "题/共"+list.size()+"题");

		// 重新设置适配器 刷新界面
		adapter = new AnswerAdapter(this, chooseCodes, userAnswer, rightAnswer);
		// A new adapter is needed rather than notifyDataSetChanged, because AnswerAdapter keeps
		// the userAnswer and rightAnswer references it was given and would still compare against
		// the previous question's answers.
		mAnswerList.setAdapter(adapter);

	}

	private void showJumpDialog() {
		// The dialog adapter shares the same list instance, so it shows one row per loaded
		// question.
		mDialogAdapter.setList(list);
		mDialogAdapter.notifyDataSetChanged();
		View view = View.inflate(this, R.layout.list_dialog, null);
		ListView lv = (ListView) view.findViewById(R.id.dialog_lv);
		lv.setAdapter(mDialogAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder
				.setView(view)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).show();

		// The listener uses the dialog returned by show() to close it once a row is picked.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				try {
					// Row n of the dialog is question n, so the tapped position becomes the new
					// current index directly.
					currentPosition = position;
					if (list != null && list.size() > 0) {
						setData();
					}
				} catch (Exception e) {
				}

				dialog.dismiss();
			}
		});
	}

	/**
	 * Jump-dialog rows: one per question, labelled with its 1-based number. It holds whatever list
	 * setList last gave it and reports 0 rows while that list is null.
	 */
	private class ListDialogAdapter extends BaseAdapter {
		private List<TestOnlineResult> mList;

		public void setList(List<TestOnlineResult> list) {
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
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder vh = null;
			if (arg1 == null) {
				arg1 = LayoutInflater.from(
						OnlineTestResultDetailActivity.this).inflate(
						R.layout.list_dialog_item, null);
				vh = new ViewHolder();
				vh.itemName = (TextView) arg1.findViewById(R.id.jump_item_name);
				arg1.setTag(vh);
			} else {
				vh = (ViewHolder) arg1.getTag();
			}
			// Row 0 is labelled "第1题" and row 4 is labelled "第5题".
			vh.itemName.setText("第" + (arg0 + 1) + "题");
			return arg1;
		}

		class ViewHolder {
			TextView itemName;
		}

	}

	/**
	 * Renders the choices of the current question. The question type comes from the activity's
	 * list at currentPosition, not from the constructor arguments, so the adapter is only
	 * meaningful once currentPosition points at a loaded question.
	 */
	class AnswerAdapter extends BaseAdapter {

		private Context context;
		private List<TestOnlineResultChoose> list;
		private TestOnlineResultUserAnswer userAnswer;
		private TestOnlineResultRightAnswer rightAnswer;

		public AnswerAdapter(Context context,
				List<TestOnlineResultChoose> list,
				TestOnlineResultUserAnswer userAnswer,
				TestOnlineResultRightAnswer rightAnswer) {
			this.context = context;
			this.list = list;
			this.userAnswer = userAnswer;
			this.rightAnswer = rightAnswer;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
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
				view = View.inflate(context, R.layout.item_test_answer_result,
						null);
				viewHolder.textView = (TextView) view
						.findViewById(R.id.test_item_text);
				viewHolder.radioButton = (RadioButton) view
						.findViewById(R.id.test_item_radio);
				viewHolder.ivRight = (ImageView) view
						.findViewById(R.id.ivRight);
				viewHolder.cb = (CheckBox) view.findViewById(R.id.cb);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			TestOnlineResultChoose item = list.get(position);

			viewHolder.textView.setText(item.choose);

			// 单选 1、多选 2
			if ("1".equals(OnlineTestResultDetailActivity.this.list.get(currentPosition).questionTypeValue)) {
				// Type "1" shows a radio button. It is checked when this choice's code equals the
				// user's whole answer, and the right mark shows when the code equals the right
				// answer.
				viewHolder.radioButton.setVisibility(View.VISIBLE);
				viewHolder.cb.setVisibility(View.GONE);

				if (item.chooseCode != null
						&& item.chooseCode.equals(userAnswer.userContent)) {
					viewHolder.radioButton.setChecked(true);
				} else {
					viewHolder.radioButton.setChecked(false);
				}

				if (item.chooseCode != null
						&& item.chooseCode.equals(rightAnswer.answer)) {
					viewHolder.ivRight.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivRight.setVisibility(View.GONE);
				}

			} else if ("2".equals(OnlineTestResultDetailActivity.this.list.get(currentPosition).questionTypeValue)) {
				// Type "2" answers are comma-separated choice codes, so each row checks its own
				// code against every part.
				viewHolder.radioButton.setVisibility(View.GONE);
				viewHolder.cb.setVisibility(View.VISIBLE);

				if (userAnswer.userContent == null
						|| "".equals(userAnswer.userContent)) {
					// With no user answer, the check box is hidden instead of shown unchecked.
					viewHolder.cb.setVisibility(View.GONE);
				} else {
					// For userContent "A,C" the rows with codes A and C are checked, and B and D
					// stay unchecked.
					String[] userContentArr = userAnswer.userContent.split(",");
					// Reset first because rows are recycled and would otherwise keep the previous
					// row's check.
					viewHolder.cb.setChecked(false);
					for (int i = 0; i < userContentArr.length; i++) {
						if (item.chooseCode != null
								&& item.chooseCode.equals(userContentArr[i])) {
							viewHolder.cb.setChecked(true);
						}
					}
				}

				if (rightAnswer.answer == null
						|| "".equals(rightAnswer.answer)) {
					// When the correct answer is empty or null, no row shows the right mark.
					viewHolder.ivRight.setVisibility(View.GONE);
				} else {
					String[] answerArr = rightAnswer.answer.split(",");
					// Hidden first for the same recycling reason, then shown only when this code
					// is among the comma-separated right answers; for example, answer "B,D" marks
					// rows B and D.
					viewHolder.ivRight.setVisibility(View.GONE);
					for (int i = 0; i < answerArr.length; i++) {
						if (item.chooseCode != null
								&& item.chooseCode.equals(answerArr[i])) {
							viewHolder.ivRight.setVisibility(View.VISIBLE);
						}
					}
				}

			}

			return view;
		}

		final class ViewHolder {
			RadioButton radioButton;
			CheckBox cb;
			TextView textView;
			ImageView ivRight;
		}
	}
}
