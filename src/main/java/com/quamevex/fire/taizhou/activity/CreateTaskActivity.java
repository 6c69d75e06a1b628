/*
 * Collects a new task and posts it to the task-creation endpoint: its text, a date no earlier than
 * today, one of two spinner types and a member list. Members are added through
 * ChooseTaskpeopleActivity. Before it is launched, the current member ids are copied into its
 * static exitingMembers list, and the members it returns under "add" are appended to list, which
 * the grid adapter shows. On a success reply the activity notifies the "com.update.tasknew" and
 * "com.update.taskmine" observers and closes.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.AddMemberAdapter;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.model.UserTalk;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.observer.Notify;
import com.quamevex.fire.taizhou.view.DateTimePickDialogUtil;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateTaskActivity extends BaseActivity implements View.OnClickListener {

	ImageView imgBack;
	ImageView imgSearch;
	TextView tvTitle;
	private EditText edt;
	private TextView tvTime;
	private Button btnCreate;
	List<UserTalk> list;
	AddMemberAdapter adapter;
	private NoScrollGridView gridView;
	private RelativeLayout ll_time;
	/**
	 * Last date accepted by the picker, formatted yyyy-MM-dd; it is both the picker's starting
	 * value and the fallback when an earlier date is chosen.
	 */
	private String initEndDateTime;
	/**
	 * Today's date in the same format, fixed when the screen is built and used as the lower bound
	 * for picked dates.
	 */
	private String todayTime;
	private Spinner spn;
	/**
	 * The selected entry's text is sent as-is in the "type" field, so the server receives the
	 * label itself rather than a position.
	 */
	private List<String> spnList = new ArrayList<String>();
	private ArrayAdapter spnAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createtask);

		findViews();
	}

	private void findViews() {
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setImageResource(R.drawable.ic_add);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("创建任务");
		
		edt = (EditText) findViewById(R.id.edtText);

		ll_time = (RelativeLayout) findViewById(R.id.layout_time);
		ll_time.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_time);

		gridView = (NoScrollGridView) findViewById(R.id.gridview);
		
		spn = (Spinner) findViewById(R.id.spn);
		spnList.add("教育计划");
		spnList.add("党日活动");
		
		spnAdapter = new ArrayAdapter<String>(CreateTaskActivity.this, android.R.layout.simple_spinner_item, spnList);
		spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn.setAdapter(spnAdapter);
		spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		list = new ArrayList<UserTalk>();
		adapter = new AddMemberAdapter(this,list);
		gridView.setAdapter(adapter);
		adapter.setOnAddClickListener(new AddMemberAdapter.onAddClickListener() {

			@Override
			public void onAdd() {
				Intent intent = new Intent(CreateTaskActivity.this, ChooseTaskpeopleActivity.class);
				// The static list is cleared first so ids left over from an earlier launch are not
				// carried into this one.
				ChooseTaskpeopleActivity.exitingMembers.clear();
				for(UserTalk user:list){
					ChooseTaskpeopleActivity.exitingMembers.add(user.userid);
				}
				// 1001 is the request code checked in onActivityResult; with any other code the
				// returned members would be ignored.
				startActivityForResult(intent, 1001);
			}
		});
		
		// Both date fields start as today, so the default date is the creation day itself.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		initEndDateTime = formatter.format(date);
		todayTime = formatter.format(date);
		tvTime.setText(initEndDateTime);

		btnCreate = (Button) findViewById(R.id.btnCommit);
		btnCreate.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser or a null intent leaves the member list unchanged; otherwise the
		// returned members are appended after the existing ones.
		if(1001 == requestCode && RESULT_OK == resultCode ){
    		if(data != null){
    			List<UserTalk> addList = data.getParcelableArrayListExtra("add");
    			list.addAll((addList));
    			adapter.notifyDataSetChanged();
    		}
    	}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if(v == ll_time){
			showDatePicker();
		}else if(v == btnCreate){
			createTask();
		}
	}
	
	private void createTask(){
		Map<String,String> map = new HashMap<String,String>();
		UserInfo info = UserData.getUserInfo(CreateTaskActivity.this);
		map.put("cookie", info.cookie);
		// Content is sent as typed, even when empty, and the date is read back from the label
		// rather than from the picker.
		map.put("content", edt.getText().toString());
		map.put("time", tvTime.getText().toString());
		map.put("type", spn.getSelectedItem().toString());
		StringBuilder sb = new StringBuilder();
		// Ids are joined with commas and no trailing comma, so ids 5, 8, 12 give "5,8,12"; an
		// empty member list sends an empty string.
		for(int i=0;i< list.size();i++){
			if(i == list.size()-1){
				sb.append(list.get(i).userid);
			}else{
				sb.append(list.get(i).userid);
				sb.append(",");
			}
			App.log.d("==userid:" + list.get(i).userid);
		}
		map.put("participants", sb.toString());
		GsonRequest request = new GsonRequest<ResultData>(ReadingApi.createTakUrl,ResultData.class,map,

				new Response.Listener<ResultData>(){
					@Override
					public void onResponse(ResultData response) {
						// Any result other than LOGIN_SUCCESS is ignored without a message,
						// leaving the form open.
						if(response.result.equals(LoginData.LOGIN_SUCCESS)){
							MyToast.show("创建成功");
							Notify.getInstance().NotifyActivity("com.update.tasknew");
							Notify.getInstance().NotifyActivity("com.update.taskmine");
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse errors only show a toast; the entered data stays in
						// place.
						Toast.makeText(CreateTaskActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}
				});
		executeRequest(request);
	}
	
	// 弹出日期时间选择框方法
	private void showDatePicker() {
		// The dialog opens at the last accepted date rather than at today.
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
				CreateTaskActivity.this, initEndDateTime);
		dateTimePicKDialog.dateTimePicKDialog(
				new DateTimePickDialogUtil.OnTimeClickListener() {
					@Override
					public void onSetClick(String time) {
						App.log.d("===time:" + time);
						// A time string that fails to parse ends in the empty catch, so the label
						// keeps its previous value.
						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							// Both strings are parsed with the same pattern, so the comparison
							// works on whole days. Choosing a day before today puts
							// initEndDateTime back in the label, while today or later is shown and
							// becomes the new starting value.
							Date dateTime1 = sdf.parse(time);
							Date dateTime2 = sdf.parse(todayTime);
							if (dateTime1.getTime() < dateTime2.getTime()) {
								tvTime.setText(initEndDateTime);
							} else {
								tvTime.setText(time);
								initEndDateTime = time;
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onCancel() {

					}
				});
	}
}
