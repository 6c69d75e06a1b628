/*
 * Loads one meeting's details for the logged-in user, fills in its header fields, and builds one
 * row per subject with its vote counts and a vote button. A vote goes through showVoteDialog,
 * which maps the chosen index to a server code, and then vote, whose success callback calls
 * loadData again so the counts refresh. The refresh icon calls loadData as well. initData rebuilds
 * the subject rows from mDetail on every successful response.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.MeetingVoteAdapter;
import com.quamevex.fire.taizhou.model.AnswerSaveData;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.MeetingDetail;
import com.quamevex.fire.taizhou.model.MeetingDetailData;
import com.quamevex.fire.taizhou.model.MeetingVote;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.view.MyToast;

import java.util.ArrayList;
import java.util.List;

public class MeetingDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgBack,imgSearch;
	private TextView tvTitle;
	private ListView lv;
	private List<MeetingVote> list;
	private MeetingVoteAdapter adapter;
	private String meetingId;
	private UserInfo mUserInfo;
	private MeetingDetail mDetail;
	private TextView tvName,tvFabuTime,tvTime,tvAddress,tvPeople,tvHost,tvNote;
	private LinearLayout mAttachLayout;
	private boolean isHistory=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_detail_activity);
		mUserInfo = UserData.getUserInfo(this);
		meetingId=getIntent().getStringExtra("extra_meeting_id");
		// isHistory is read from the intent and defaults to false.
		isHistory=getIntent().getBooleanExtra("extra_meeting_is_history", false);
		initView();
	}

	private void initView() {
		   imgBack=(ImageView)findViewById(R.id.imgOpen);
		   imgSearch=(ImageView)findViewById(R.id.imgSearch);
		   imgSearch.setImageResource(R.drawable.ic_refresh);
		   imgSearch.setVisibility(View.VISIBLE);
		   imgBack.setImageResource(R.drawable.ic_back);
		   imgBack.setOnClickListener(this);
		   imgSearch.setOnClickListener(this);
    	   tvTitle=(TextView)findViewById(R.id.tvTitle);
    	   tvTitle.setText("我的会议");
		   tvName=(TextView)findViewById(R.id.meeting_detail_title);
		   tvFabuTime=(TextView)findViewById(R.id.meeting_detail_fabu_time);
		   tvTime=(TextView)findViewById(R.id.meeting_detail_time);
		   tvAddress=(TextView)findViewById(R.id.meeting_detail_addr);
		   tvPeople=(TextView)findViewById(R.id.meeting_detail_people);
		   tvHost=(TextView)findViewById(R.id.meeting_detail_host);
		   tvNote=(TextView)findViewById(R.id.meeting_detail_note);
		   mAttachLayout=(LinearLayout)findViewById(R.id.meeting_detail_attach_layout);
	    	lv=(ListView)findViewById(R.id.lv);
	    	// The ListView is hidden; subject rows are added straight into mAttachLayout instead.
	    	lv.setVisibility(View.GONE);
			loadData();
	}

	/**
	 * Runs after each successful detail response, so the header fields always show the latest copy
	 * of mDetail.
	 */
	private void initData() {
		list=new ArrayList<>();
		if(mDetail!=null){
			tvName.setText(mDetail.title);
			tvFabuTime.setText("发表时间："+mDetail.createTime);
			tvTime.setText("召开时间："+mDetail.meetingTime);
			tvAddress.setText("召开地点："+mDetail.address);
			tvPeople.setText("出席人员："+mDetail.attendanceOfficer);
			tvHost.setText("会议主持："+mDetail.moderator);
			tvNote.setText("会议记录："+mDetail.meetingRecorder);
			List<MeetingDetail.Subject> subjectList=mDetail.subjectList;
			// An empty or missing subject list returns before removeAllViews, so rows from an
			// earlier load stay on screen.
			if(subjectList==null||subjectList.size()==0){
				return;
			}
			// Clearing first stops a refresh or a post-vote reload from stacking a second copy of
			// the rows.
			mAttachLayout.removeAllViews();
			for (int position = 0; position < subjectList.size(); position++) {
				MeetingDetail.Subject subject = subjectList.get(position);
				mAttachLayout.addView(getAttachView(subject, position));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private View getAttachView(final MeetingDetail.Subject subject, int position) {
		View view = null;
		if (subject != null) {
			view = View.inflate(this, R.layout.meeting_detail_subject_item, null);
			RelativeLayout main = (RelativeLayout) view.findViewById(R.id.meeting_detail_main);
			TextView text = (TextView) view.findViewById(R.id.meeting_detail_subject_text);
			TextView text_like = (TextView) view.findViewById(R.id.meeting_detail_subject_like);
			ImageView vote = (ImageView) view.findViewById(R.id.meeting_detail_subject_vote);
			// Rows alternate in colour: positions 0 and 2 are white, and 1 and 3 are lightwhite.
			if (position % 2 == 0) {
				main.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				main.setBackgroundColor(getResources().getColor(R.color.lightwhite));
			}
			text.setText(subject.subject);
			// Shows the agree/disagree/abstain counts, for example 5, 2 and 0 as "5/2/0".
			text_like.setText(subject.tyCount+"/"+subject.btyCount+"/"+subject.qqCount);
			vote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The subject's subjectIds value is what the vote request sends as ids.
					showVoteDialog(subject.subjectIds);
				}
			});
		}
		return view;
	}
	/**
	 * voteText and voteId are matched by index: the dialog's which value picks the code, for
	 * example 1 (不同意) sends "agreeStatusBTY".
	 */
	private final String[] voteText={"同意","不同意","弃权"};
	final String[] voteId = { "agreeStatusTY", "agreeStatusBTY", "agreeStatusQQ" ,};
	private void showVoteDialog(final String id) {
        new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item, android.R.id.text1, voteText) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setText(voteText[position]);
                // The label is set again here only to give it a fixed 15sp size.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                return view;
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	vote(id,voteId[which]);
            }
        }).show();
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}else if(v==imgSearch){
			loadData();
		}
	}

	private void loadData() {
		// The base URL constant is followed directly by the cookie value, and no parameter is
		// URL-encoded, so the id and cookie go into the query as they are.
		GsonRequest<MeetingDetailData> request = new GsonRequest<MeetingDetailData>(ReadingApi.MeetingDetailUrl + mUserInfo.cookie + "&ids=" + meetingId+ "&systemNumbers=tz_",
				MeetingDetailData.class, responseListener(), errorListener());
		executeRequest(request);
	}

	private Response.Listener<MeetingDetailData> responseListener() {
		return new Response.Listener<MeetingDetailData>() {
			@Override
			public void onResponse(MeetingDetailData response) {
				// A null response leaves the screen as it was.
				if (response != null) {
					mDetail = response.data;
					initData();
				}
			}
		};
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are only logged, so a failed load or refresh leaves the previous content
				// unchanged and shows no message.
				App.log.d("===onError");
			}
		};
	}
	private void vote(String id,String vote) {
		GsonRequest<AnswerSaveData> request = new GsonRequest<>(ReadingApi.MeetingVoteUrl + mUserInfo.cookie + "&ids=" + id + "&agreeStatus="+vote,
				AnswerSaveData.class, responseListenerVote(), errorListenerVote());
		executeRequest(request);
	}

	private Response.Listener<AnswerSaveData> responseListenerVote() {
		return new Response.Listener<AnswerSaveData>() {
			@Override
			public void onResponse(AnswerSaveData response) {
				String result=response.result;
				// Any result other than LOGIN_SUCCESS is ignored with no message; only a success
				// reloads the details so the counts change.
				if(LoginData.LOGIN_SUCCESS.equals(result)){
					MyToast.show("投票成功");
					loadData();
				}
			}
		};
	}

	protected Response.ErrorListener errorListenerVote() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onError");
				MyToast.show("投票失败");
			}
		};
	}

}
