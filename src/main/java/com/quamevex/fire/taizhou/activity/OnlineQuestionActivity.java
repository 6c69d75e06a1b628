/*
 * Lets a signed-in user post a question with a title, a body and a type chosen from a spinner,
 * then tells other screens to refresh. The type entries arrive as a serializable list in the
 * launching intent and are carried across recreation through the saved state. Their titles fill
 * the spinner, whose listener records the chosen index. On commit the input is checked, the login
 * cookie is checked again, and one GsonRequest sends cookie, encoded title, the chosen entry's ids
 * and encoded body as query parameters. A success result broadcasts the my-quest action with ptype
 * 1 and closes the screen.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.fragment.MyQuestFragment;
import com.quamevex.fire.taizhou.model.AnswerSaveData;
import com.quamevex.fire.taizhou.model.AnswerTypeMenu;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OnlineQuestionActivity extends BaseActivity {
	private ImageView imgBack,imgSearch;
	private String title,content;
	private EditText edtTitle,edtContent;
	private TextView tvTitle;
	private Button btnCommit;
	private Spinner spnType;
	private UserInfo mUserInfo;
	/**
	 * Type entries in the same order as the spinner rows, so positionSpn indexes straight into
	 * this list; initData needs it non-null.
	 */
	private List<AnswerTypeMenu> list;
	private List<String>typeList;
	/**
	 * Passed to toArray only to fix the element type; since it has length zero, toArray returns a
	 * new String[] sized to typeList.
	 */
	private final String[] typeArr = {};
	/**
	 * Selected spinner row, 0 until the listener fires; loadData reads list.get(positionSpn), so
	 * list must be non-empty by the time a commit is sent.
	 */
	private int positionSpn = 0;
	private Intent intent;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_online_question);	
		mUserInfo = UserData.getUserInfo(this);
		// First launch reads the intent extra; after recreation it reads what onSaveInstanceState
		// stored under the same "list" key.
		if(savedInstanceState == null){
			list = (List<AnswerTypeMenu>)getIntent().getSerializableExtra("list");
		}else{  
			list = (List<AnswerTypeMenu>)savedInstanceState.getSerializable("list");
		} 
		initView();
		initData();
	}
	/**
	 * 保存当前Activity的状态，比如横竖屏切换，或其他情况下再次创建当前Activity，就可以从savedInstanceState获取到相应的值
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key that onCreate reads back, so the spinner can be rebuilt after recreation
		// without the original intent.
		outState.putSerializable("list", (Serializable) list);
	}
	public void initView(){
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});//返回按钮
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("在线提问");
		edtTitle = (EditText) findViewById(R.id.edtTitle);
		edtContent = (EditText) findViewById(R.id.edtContent);
		spnType = (Spinner) findViewById(R.id.spnType);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		
	}

	public void initData(){
		typeList = new ArrayList<String>();
		// Titles are added in list order, so spinner position i matches list.get(i).
		for(int i = 0;i<list.size();i++){
			typeList.add(list.get(i).getTitle());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeList.toArray(typeArr));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnType.setAdapter(adapter);
		// 添加Item选择监听
		spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				positionSpn = position;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		//提交按钮点击事件
		btnCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initCommit();//点击事件
			}
		});
		// Only a warning: the commit button is still wired, and initCommit repeats the cookie
		// check before any request.
		if(mUserInfo == null || !StringUtils.isNotEmpty(mUserInfo.cookie)){
			MyToast.show("请先登录");
		}
		setInputMethod();
	}
	public void initCommit(){
		setInputMethod();
		title = edtTitle.getText().toString();
		content = edtContent.getText().toString();
		// trim makes whitespace-only input count as empty; the title is checked first, so at most
		// one field error shows per tap.
		if(title == null || "".equals(title.trim())){
			edtTitle.setError("请输入标题");
		}else if(content == null || "".equals(content.trim())){
			edtContent.setError("请输入留言内容");
		}else{
			if(mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)){
				loadData(true);
			}else{
				MyToast.show("请先登录");
			}	
		}	
	}
	private void loadData(boolean isRefresh){
		// The ids go into the URL as they are, while title and description pass through
		// Uri.encode, so a title like "a&b" is sent as "a%26b" instead of starting a new
		// parameter.
		String typeIds = list.get(positionSpn).getIds();//获取网络请求必需参数
		GsonRequest request = new GsonRequest<AnswerSaveData>(ReadingApi.saveAnswer + "?cookie="
				+ mUserInfo.cookie + "&title=" + Uri.encode(title)+"&typeIds="+typeIds + "&description="
				+ Uri.encode(content), AnswerSaveData.class, 
				responseListener(isRefresh), errorListener());
		executeRequest(request);
	}
	private Response.Listener<AnswerSaveData> responseListener(final boolean isRefresh) {
		return new Response.Listener<AnswerSaveData>() {

			@Override
			public void onResponse(AnswerSaveData response) {
				String result = response.result;
				// Any result other than LoginData.LOGIN_SUCCESS leaves the screen open with the
				// typed text and shows nothing.
				if(LoginData.LOGIN_SUCCESS.equals(result)){
					MyToast.show("提交成功");
					intent = new Intent();
					// Receivers registered for MyQuestFragment.action_my_quest get ptype 1 in the
					// extras.
					intent.setAction(MyQuestFragment.action_my_quest);
					intent.putExtra("ptype",1);
					sendBroadcast(intent);
					finish();
				}
			}
		};
	}
	protected Response.ErrorListener errorListener(){
		return new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged; the user sees no message and can tap commit again.
				App.log.d("===onError");
			}
			
		};
	}
}
