/*
 * Shows one vote's details from the VoteItem in the launching intent, loads that vote's options
 * from the vote server, and lets the user pick options and submit them. onCreate fills the header
 * through setData, then starts a token refresh, the option list request and a save request side by
 * side. When listOptions succeeds, getOptionsData stores the options and swaps one of four
 * inflated panels into flDetailParent: text or picture, selecting or results. The choice depends
 * on status, type, hasVoted and rate. Selection panels share selectedItems and MAX_COUNT with
 * doVoteAction, and both vote requests retry once after refreshToken when the server answers
 * errNum -1.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.fragment.BaseFragment;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.RefreshTokenData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.model.VoteListItem;
import com.quamevex.fire.taizhou.model.VoteOptionListItem;
import com.quamevex.fire.taizhou.model.VoteResultData;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.OnTokenListener;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.Utils;
import com.quamevex.fire.taizhou.view.AdaptableTextView;
import com.quamevex.fire.taizhou.view.NoScrollGridView;
import com.quamevex.fire.taizhou.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity that keeps all vote state in fields; the four static adapters below draw the option
 * rows for each panel.
 */
public class VoteDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * hasVoted comes from the launching intent and, while a vote runs, picks the results panel
     * over the selection panel. statusArr entries are compared in order with voteItem.status in
     * getOptionsData: index 0 adds no panel, index 1 allows voting, index 2 shows results only.
     * The two rate codes match the literal "1" that setData and getOptionsData test for one vote
     * per person.
     */
    private boolean hasVoted=false;public final String VOTE_PER_PERSON="1";public final String VOTE_PER_DAY="2";public final String[] statusArr={"未开始","进行中","已结束"};
    private ImageView imgBack;
    private TextView tvTitle,tvVoteTitle,tvSelectOption,tvSelectRate,tvTimeStart,tvTimeEnd,tvStatus,tvPeople;
    /**
     * voteItem is the only source of the vote's own data. It is read in onCreate from the
     * "extra_vote_item" extra, and getOptionsData, doVoteAction and refreshToken use it without
     * null checks, so the intent must carry it.
     */
    private ImageView ivPic;private VoteListItem.VoteItem voteItem;private AdaptableTextView tvAboutContent;
    private FrameLayout flDetailParent;
    /**
     * userId is read once at creation and used only by questSave. The vote calls reread UserData
     * on each call so they see a token saved by refreshToken.
     */
    private UserInfo mUserInfo;private String userId;
    private BaseFragment baseFragment;
    /**
     * Maximum number of options the user may select. It is Integer.MAX_VALUE when option_setting
     * is "0" and the parsed number otherwise. It stays 0 when parsing fails, and then the
     * selection click handlers ignore every tap.
     */
    private int MAX_COUNT=0;
    /**
     * voteDetailOptionItems stays null until listOptions returns errNum 0, which is why each panel
     * builder checks it first. selectedItems is created once with the activity and is what
     * doVoteAction sends. The click handlers add and remove its entries in step with each panel's
     * selectedIds flags.
     */
    private List<VoteOptionListItem.VoteDetailOptionItem> voteDetailOptionItems,selectedItems=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        // getUserInfo must return an object here, since userId is read from it directly.
        mUserInfo=UserData.getUserInfo(this);
        userId =mUserInfo.userId;
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("投票详情");
        ivPic=(ImageView)findViewById(R.id.ivPic);
        tvStatus=(TextView)findViewById(R.id.tvStatus);
        tvAboutContent=(AdaptableTextView)findViewById(R.id.tvAboutContent);
        tvVoteTitle=(TextView)findViewById(R.id.tvVoteTitle);
        tvSelectOption=(TextView)findViewById(R.id.tvSelectOption);
        tvSelectRate=(TextView)findViewById(R.id.tvSelectRate);
        tvTimeStart=(TextView)findViewById(R.id.tvTimeStart);
        tvTimeEnd=(TextView)findViewById(R.id.tvTimeEnd);
        tvPeople=(TextView)findViewById(R.id.tvPeople);
        flDetailParent=(FrameLayout)findViewById(R.id.flDetailParent);
        // hasVoted defaults to false when the extra is absent, so the selection panel is shown.
        hasVoted=getIntent().getBooleanExtra("extra_vote_has_voted",false);
        voteItem=(VoteListItem.VoteItem) getIntent().getSerializableExtra("extra_vote_item");
        // Fills the header from voteItem before any request returns; refreshToken calls it again
        // after a successful refresh.
        setData(null,null);
        // Started with no listener, so a failed refresh here is silent. getOptionsData starts
        // right after without waiting, so listOptions may go out with the old token and then
        // depend on its own errNum -1 retry.
        refreshToken(VoteDetailActivity.this, null, null);
        getOptionsData(voteItem.id, true);
        questSave();
    }

    private void questSave() {
        // GET request to ReadingApi.SaveHost with systemNumbers and the userId read in onCreate,
        // queued through executeRequest.
        GsonRequest<HomeData> request1 = new GsonRequest<HomeData>(ReadingApi.SaveHost + "?systemNumbers=tz_"+"&userId="+userId,
                HomeData.class, saveresponserListener(), saveerrorListener());
        executeRequest(request1);
    }

    /**
     * Error path for questSave: it logs the failure and shows a short network-error toast.
     */
    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                App.log.d("===onErrorResponse");
                Toast.makeText(getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Success path for questSave; it schedules a background task through
     * TaskUtils.executeAsyncTask.
     */
    private Response.Listener saveresponserListener() {
        return new Response.Listener<HomeData>() {

            @Override
            public void onResponse(HomeData homeData) {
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
     * Copies voteItem's fields into the header views and does nothing when voteItem is null.
     * MAX_COUNT is set here before any selection panel exists, so the click handlers see the final
     * limit.
     */
    public void setData(String imgUrl,String title){
        if (voteItem!=null) {
            tvVoteTitle.setText(voteItem.title);
            // option_setting "0" means no limit. It maps to Integer.MAX_VALUE, so the count check
            // in the click handlers can never match it.
            if("0".equals(voteItem.option_setting)){MAX_COUNT=Integer.MAX_VALUE;
            }else{
                try {MAX_COUNT=Integer.parseInt(voteItem.option_setting);}catch (Exception e){}
            }
            // Glide loads title_pic into ivPic and shows vote_img_def if the load fails.
            Glide.with(this).load(voteItem.title_pic)
                    .error(R.drawable.vote_img_def).fitCenter().into(ivPic);
            tvPeople.setText(voteItem.vote_num);
            tvAboutContent.setText(voteItem.about);tvAboutContent.invalidate();
            // start_time and end_time are passed to Utils.timestampsToDate with the pattern given
            // here.
            tvTimeStart.setText(Utils.timestampsToDate(voteItem.start_time,"yyy-MM-dd"));
            tvTimeEnd.setText(Utils.timestampsToDate(voteItem.end_time,"yyy-MM-dd"));
            tvStatus.setText(voteItem.status);
            // The label follows MAX_COUNT. "1" gives the single-choice text and "3" gives the
            // multi-choice text naming 3. A parsed value of 0 or below leaves the text as it was,
            // and a non-number clears it.
            if("0".equals(voteItem.option_setting)) {MAX_COUNT = Integer.MAX_VALUE;tvSelectOption.setText("多选");}
            else{
                try{
                    MAX_COUNT=Integer.parseInt(voteItem.option_setting);
                    if (MAX_COUNT ==1) tvSelectOption.setText("单选");
                    else if(MAX_COUNT >1)tvSelectOption.setText("多选，最多选"+MAX_COUNT+"项");
                }catch(Exception e){
                    tvSelectOption.setText("");
                }
            }
            // rate "1" is shown as one vote per person; any other value, null included, is shown
            // as one vote per day.
            if("1".equals(voteItem.rate)) tvSelectRate.setText("一人一票");
            else tvSelectRate.setText("一天一票");
        }

    }

    /**
     * 显示文字投票结果
     * @param hasRate 有多次投票机会
     */
    public void addVoteTextDoneView(boolean hasRate){
        // Builds the text results panel; hasRate shows the button that reopens the selection
        // panel. Nothing happens before the options arrive.
        if(voteDetailOptionItems!=null){
            View v=getLayoutInflater().inflate(R.layout.child_vote_text_done, null);
            NoScrollListView noScrollListView=(NoScrollListView)v.findViewById(R.id.noScrollListView);
            VoteTextDoneAdp voteTextDoneAdp=new VoteTextDoneAdp(voteDetailOptionItems,VoteDetailActivity.this);
            noScrollListView.setAdapter(voteTextDoneAdp);
            TextView tvVoteJoin=(TextView)v.findViewById(R.id.tvVoteJoin);
            tvVoteJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue voting rebuilds the text selection panel with all flags false;
                    // entries already in selectedItems stay there.
                    addVoteTextIngView();
                }
            });
            if (hasRate)  tvVoteJoin.setVisibility(View.VISIBLE);//继续投票按钮
            else tvVoteJoin.setVisibility(View.GONE);
            // NoScrollListView gets an explicit height of one voteTextDoneItemHeight per option.
            // For example, 4 options at 60px give 240px, truncated to int.
            LinearLayout.LayoutParams llSvLp=(LinearLayout.LayoutParams)noScrollListView.getLayoutParams();
            llSvLp.height=(int)(getResources().getDimension(R.dimen.voteTextDoneItemHeight)*voteDetailOptionItems.size());
            noScrollListView.setLayoutParams(llSvLp);
            // The old panel is removed first, so flDetailParent holds one panel at a time.
            flDetailParent.removeAllViews();
            flDetailParent.addView(v);
            // The container matches the list height, plus the button height and its top and bottom
            // margins when hasRate is set. With a 240px list, a 40px button and 10px margins, that
            // is 300px.
            LinearLayout.LayoutParams llFlLp=(LinearLayout.LayoutParams)flDetailParent.getLayoutParams();
            llFlLp.height=llSvLp.height;
            if (hasRate){
                llFlLp.height+=(int)(getResources().getDimension(R.dimen.voteTextIngItemBtnHeight)
                        +getResources().getDimension(R.dimen.voteTextIngItemBtnMtMbH)*2);
            }
            flDetailParent.setLayoutParams(llFlLp);
        }
    }

    /**
     * 添加文字投票界面，未点过继续投票按钮的
     */
    public void addVoteTextIngView(){
        // Builds the text selection panel. selectedIds is a fresh list of false flags, one per
        // option, shared by the adapter for drawing and by the click handler for toggling.
        if(voteDetailOptionItems!=null) {
            final List<Boolean> selectedIds=new ArrayList<>();
            for(int i=0;i<voteDetailOptionItems.size();i++){
                selectedIds.add(false);
            }
            View v=getLayoutInflater().inflate(R.layout.child_vote_text_ing, null);
            TextView tvVoteJoin=(TextView)v.findViewById(R.id.tvVoteJoin);
            tvVoteJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submit button; passing true allows one token refresh and retry inside
                    // doVoteAction.
                    doVoteAction(true);
                }
            });
            final NoScrollListView noScrollListView=(NoScrollListView)v.findViewById(R.id.noScrollListView);
            final VoteTextIngAdp voteTextIngAdp=new VoteTextIngAdp(voteDetailOptionItems,VoteDetailActivity.this,selectedIds);
            noScrollListView.setAdapter(voteTextIngAdp);
            noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // MAX_COUNT 0 means the limit could not be parsed, so taps change nothing.
                    if(MAX_COUNT !=0){
                        // Tapping a selected option clears its flag and removes from selectedItems
                        // the same object that was added from voteDetailOptionItems.
                        if(selectedIds.get(i)){//已选变未选
                            selectedItems.remove(voteDetailOptionItems.get(i));
                            selectedIds.set(i,false);voteTextIngAdp.notifyDataSetChanged();
                        }else{//未选
                            // Counts the flagged options. With MAX_COUNT 2 and two options
                            // flagged, a third tap shows the limit toast and selects nothing. With
                            // Integer.MAX_VALUE the count never reaches the limit.
                            int canSelectCount=0;for(int j=0;j<selectedIds.size();j++){if(selectedIds.get(j)){canSelectCount++;}}
                            if (canSelectCount==MAX_COUNT){
                                showToast("最多选择"+MAX_COUNT+"个");
                            }else{selectedIds.set(i,true);selectedItems.add(voteDetailOptionItems.get(i));voteTextIngAdp.notifyDataSetChanged();}
                        }
                    }
                }
            });
            // List height is the option count times voteTextIngItemHeight. The container always
            // adds one button height and two margins, since the submit button is always present
            // here.
            LinearLayout.LayoutParams llSvLp=(LinearLayout.LayoutParams)noScrollListView.getLayoutParams();
            llSvLp.height=(int)(getResources().getDimension(R.dimen.voteTextIngItemHeight)*voteDetailOptionItems.size());
            noScrollListView.setLayoutParams(llSvLp);
            flDetailParent.removeAllViews();
            LinearLayout.LayoutParams llFlLp=(LinearLayout.LayoutParams)flDetailParent.getLayoutParams();
            llFlLp.height=(int)(llSvLp.height+getResources().getDimension(R.dimen.voteTextIngItemBtnHeight)
                    +getResources().getDimension(R.dimen.voteTextIngItemBtnMtMbH)*2);
            flDetailParent.setLayoutParams(llFlLp);
            flDetailParent.addView(v);
        }
    }

    /**
     * 显示图片投票结果
     * @param hasRate 有多次机会
     */
    public void addVotePicDoneView(boolean hasRate){
        // Picture results panel, with the same button and height rules as the text results panel
        // but votePicDoneItemHeight per row.
        if(voteDetailOptionItems!=null) {
            View v=getLayoutInflater().inflate(R.layout.child_vote_pic_done, null);
            TextView tvVoteJoin=(TextView)v.findViewById(R.id.tvVoteJoin);
            tvVoteJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue voting rebuilds the picture selection grid with all flags false.
                    addVotePicIngView();
                }
            });
            if (hasRate) tvVoteJoin.setVisibility(View.VISIBLE);
            else tvVoteJoin.setVisibility(View.GONE);
            //以上有無繼續投票///////////////////
            NoScrollListView noScrollListView=(NoScrollListView)v.findViewById(R.id.noScrollListView);
            VotePicDoneAdp votePicDoneAdp=new VotePicDoneAdp(voteDetailOptionItems,VoteDetailActivity.this);
            noScrollListView.setAdapter(votePicDoneAdp);
            //以上设置listView
            LinearLayout.LayoutParams llSvLp=(LinearLayout.LayoutParams)noScrollListView.getLayoutParams();
            // For example, 3 options at 120px give a 360px list.
            llSvLp.height=(int)(getResources().getDimension(R.dimen.votePicDoneItemHeight)*voteDetailOptionItems.size());
            noScrollListView.setLayoutParams(llSvLp);
            //以上拉大listView位置
            flDetailParent.removeAllViews();
            LinearLayout.LayoutParams llFlLp=(LinearLayout.LayoutParams)flDetailParent.getLayoutParams();
            llFlLp.height=llSvLp.height;
            // Button space is added only when the button is visible, reusing the text panel's
            // button dimensions.
            if (hasRate){//继续投票按钮、有多次投票机会
                llFlLp.height+=(int)(getResources().getDimension(R.dimen.voteTextIngItemBtnHeight)
                        +getResources().getDimension(R.dimen.voteTextIngItemBtnMtMbH)*2);
            }
            flDetailParent.setLayoutParams(llFlLp);
            flDetailParent.addView(v);
        }
    }

    /**
     * 添加图片未点击继续投票时，为投票前状态
     */
    public void addVotePicIngView(){
        // Picture selection grid. Selection works as in addVoteTextIngView, with a fresh all-false
        // selectedIds and the shared selectedItems.
        if(voteDetailOptionItems!=null) {
            final List<Boolean> selectedIds=new ArrayList<>();
            for(int i=0;i<voteDetailOptionItems.size();i++){
                selectedIds.add(false);
            }
            View v=getLayoutInflater().inflate(R.layout.child_vote_pic_ing, null);
            TextView tvVoteJoin=(TextView)v.findViewById(R.id.tvVoteJoin);
            tvVoteJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doVoteAction(true);
                }
            });
            final NoScrollGridView noScrollGridView=(NoScrollGridView)v.findViewById(R.id.noScrollGridView);
            final VotePicIngAdp votePicIngAdp=new VotePicIngAdp(voteDetailOptionItems,VoteDetailActivity.this,selectedIds);
            noScrollGridView.setAdapter(votePicIngAdp);
            noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Same toggle and limit rules as the text selection list.
                    if(MAX_COUNT !=0){
                        if(selectedIds.get(i)){
                            selectedIds.set(i,false);
                            selectedItems.remove(voteDetailOptionItems.get(i));
                            votePicIngAdp.notifyDataSetChanged();
                        }else{
                            int canSelectCount=0;for(int j=0;j<selectedIds.size();j++){if(selectedIds.get(j)){canSelectCount++;}}
                            if (canSelectCount==MAX_COUNT) {
                                showToast("最多选择"+MAX_COUNT+"个");
                            }else{
                                selectedIds.set(i,true);
                                selectedItems.add(voteDetailOptionItems.get(i));
                                votePicIngAdp.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
            // Rows for a two-column grid, i.e. the option count divided by 2 and rounded up. 5
            // options give 5/2+1 = 3 rows, 4 give 2, and 0 to 2 options give 1 row.
            int numClumn=2;int rows;
            if (voteDetailOptionItems.size()<=numClumn){
                rows=1;
            }else if(voteDetailOptionItems.size()%numClumn>0){
                rows=(voteDetailOptionItems.size())/numClumn+1;
            }else{
                rows=voteDetailOptionItems.size()/numClumn;
            }
            LinearLayout.LayoutParams llSvLp=(LinearLayout.LayoutParams)noScrollGridView.getLayoutParams();
            // Grid height is rows times votePicIngItemHeight; the container always adds the submit
            // button and its two margins.
            llSvLp.height=(int)(getResources().getDimension(R.dimen.votePicIngItemHeight)*rows);
            noScrollGridView.setLayoutParams(llSvLp);
            flDetailParent.removeAllViews();
            LinearLayout.LayoutParams llFlLp=(LinearLayout.LayoutParams)flDetailParent.getLayoutParams();
            llFlLp.height=(int)(llSvLp.height+getResources().getDimension(R.dimen.voteTextIngItemBtnMtMbH)*2
                    +getResources().getDimension(R.dimen.voteTextIngItemBtnHeight));
            flDetailParent.setLayoutParams(llFlLp);
            flDetailParent.addView(v);
        }
    }

    /**
     * Sends the current selection as a vote. shouldRequestToken is true from the submit buttons
     * and false on the retry after a refresh. A second errNum -1 therefore ends without another
     * refresh.
     */
    public void doVoteAction(final boolean shouldRequestToken){
        // User data is reread on each call, so the retry uses the token stored by refreshToken.
        // uid comes from userInfo.ids, not from the userId read in onCreate.
        UserInfo userInfo = UserData.getUserInfo(this);String uid = userInfo.ids;String token = userInfo.token;String qiye_id = userInfo.orgid;
        if(TextUtils.isEmpty(uid)){
            showToast("用户id错误");
        }else{
            if (selectedItems.size()==0){
                showToast("请先选择选项");
            }else{
                // Joins option ids with commas in selection order. For example, ids 12 and 15
                // picked in that order give "12,15".
                StringBuilder sb=new StringBuilder();
                for(int i=0;i<selectedItems.size();i++){
                    if(sb.length()>0) sb.append(',');
                    sb.append(selectedItems.get(i).id);
                }//sb选的几项们id
                // token and qiye_id go in the query string; the vote fields go in the map passed
                // to GsonRequest.
                String url = "http://vote-api.example:81/vote/voteServer/selectOption?token=" + token+"&qiye_id="+ qiye_id;
                Map<String, String> hMap = new HashMap<String, String>();
                hMap.put("vote_id", voteItem.id);hMap.put("qiye_id",voteItem.qiye_id);hMap.put("option_id", sb.toString());hMap.put("uid",uid);
                GsonRequest<VoteResultData> request = new GsonRequest<VoteResultData>(url, VoteResultData.class, hMap,
                        new Response.Listener<VoteResultData>() {
                            @Override
                            public void onResponse(VoteResultData voteResultData) {
                                // errNum "0" and any code other than "-1" both just show errMsg.
                                // hasVoted, the panel and selectedItems are left unchanged.
                                if ("0".equals(voteResultData.errNum)){
                                    showToast(voteResultData.errMsg);
                                }else if ("-1".equals(voteResultData.errNum)){//-1:验证token失败，刷新token后重试
                                    // Refresh only on the first attempt; onSuccess resends the
                                    // same selection with false.
                                    if (shouldRequestToken){
                                        refreshToken(VoteDetailActivity.this, new OnTokenListener() {
                                            @Override
                                            public void onSuccess(String s) {
                                                doVoteAction(false);
                                            }
                                            @Override
                                            public void onError(String s) {
                                                showToast("刷新失败");
                                            }
                                        }, null);
                                    }
                                }else{
                                    showToast(voteResultData.errMsg);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport failures show a generic failure toast and are not retried.
                        showToast("操作失败");
                    }
                });
                executeRequest(request);
            }
        }
    }

    /**
     * Loads the option list for vote_id and picks which panel to show. getTockenIfErr works like
     * shouldRequestToken in doVoteAction: true allows one refresh and reload on errNum -1.
     */
    public void getOptionsData(final String vote_id , final boolean getTockenIfErr){
        UserInfo userInfo = UserData.getUserInfo(this);String token = userInfo.token;String qiye_id = userInfo.orgid;
        // The parameters are concatenated into the query string as given.
        final String url = "http://vote-api.example:81/vote/voteServer/listOptions?vote_id="+vote_id+"&qiye_id="+ qiye_id+"&token="+token;
        GsonRequest<VoteOptionListItem> request = new GsonRequest<VoteOptionListItem>(url, VoteOptionListItem.class,
                new Response.Listener<VoteOptionListItem>() {
                    @Override
                    public void onResponse(VoteOptionListItem voteOptionListItem) {
                        try {
                        if (voteOptionListItem!=null){
                            // errNum is parsed as an int. A missing or non-numeric value throws
                            // and is swallowed by the catch below, leaving flDetailParent empty.
                            int errNum=Integer.parseInt(voteOptionListItem.errNum);
                            if(errNum==0) {
                                // Replaces the list that the panels and adapters read.
                                voteDetailOptionItems = voteOptionListItem.retData;
                                //以上拿到其他这个vote的数据
                                if(statusArr[0].equals(voteItem.status)){//未开始

                                }else if (statusArr[1].equals(voteItem.status)){//进行中
                                    if("1".equals(voteItem.type)){//文字
                                        if (hasVoted){//已投过票
                                            if("1".equals(voteItem.rate)){
                                                addVoteTextDoneView(false);//无继续投票
                                            }else{
                                                addVoteTextDoneView(true);//有继续投票按钮
                                            }
                                        }else {//未投过票才可以投
                                            addVoteTextIngView();
                                        }
                                    }else{
                                        if (hasVoted){//已投过票
                                            if("1".equals(voteItem.rate)){
                                                addVotePicDoneView(false);//无继续投票
                                            }else{
                                                addVotePicDoneView(true);//有继续投票按钮
                                            }
                                        }else{//未投过票
                                            addVotePicIngView();
                                        }
                                    }
                                }else if (statusArr[2].equals(voteItem.status)){//已结束
                                    if("1".equals(voteItem.type)){//文字
                                        addVoteTextDoneView(false);
                                    }else{
                                        addVotePicDoneView(false);
                                    }
                                }
                            }else if(errNum==-1){
                                if (getTockenIfErr) {
                                    refreshToken(VoteDetailActivity.this, new OnTokenListener() {
                                        @Override
                                        public void onSuccess(String s) {
                                            getOptionsData(vote_id,false);
                                        }

                                        @Override
                                        public void onError(String s) {
                                            showToast("刷新失败");
                                        }
                                    }, null);
                                }
                            }
                        }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only logged; the panel area stays empty.
                App.log.d("===onError");
            }
        });
        executeRequest(request);
    }

    /**
     * Fetches a fresh token, saves it through UserData.refreshToken, then reports back to
     * onTokenListener with tag. The listener may be null, as in onCreate, so every callback is
     * guarded.
     */
    public void refreshToken(final Context context, final OnTokenListener onTokenListener, final String tag){
        // The URL is ReadingApi.UPDATE_TOKEN formatted with the stored cookie and voteItem.uid, in
        // that order.
        UserInfo userInfo = UserData.getUserInfo(context);String cookie = userInfo.cookie;String ids=voteItem.uid;
        String url_get_token = String.format(ReadingApi.UPDATE_TOKEN, cookie, ids);
        GsonRequest<RefreshTokenData> request = new GsonRequest<RefreshTokenData>(url_get_token, RefreshTokenData.class,
                new Response.Listener<RefreshTokenData>() {
                    @Override
                    public void onResponse(RefreshTokenData response) {
                        // err "0" marks success; any other value reports onError.
                        if ("0".equals(response.err)){
                            try {
                                // response.token is itself JSON text, and its retData field is the
                                // value stored. optString does not throw when retData is missing.
                                JSONTokener jsonTokener = new JSONTokener(response.token);
                                JSONObject user = new JSONObject(jsonTokener);
                                final String retData = user.optString("retData");
                                UserData.refreshToken(context, retData);
                                // Redraws the header. A null des_userinfo or des_user throws here,
                                // and the call ends in onError although the token was already
                                // saved.
                                setData(response.des_userinfo.img,response.des_user.username);
                                if(onTokenListener!=null) onTokenListener.onSuccess(tag);
                            }catch (Exception e){
                                if(onTokenListener!=null) onTokenListener.onError(tag);
                            }
                        }else{
                            if(onTokenListener!=null) onTokenListener.onError(tag);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors also go to onError, so a waiting caller gets its refresh-failed
                // toast.
                if(onTokenListener!=null) onTokenListener.onError(tag);
            }
        });
        executeRequest(request);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener.
        if (view == imgBack) {
            finish();
        }
    }

    /**
     * Adapter for the text selection list. It reads selectedIds by position, so selectedIds needs
     * one entry per option, as the panel builders provide.
     */
    public static class VoteTextIngAdp extends BaseAdapter{
        private List<VoteOptionListItem.VoteDetailOptionItem> voteDetailOptionItems;private Context context;private List<Boolean> selectedIds;

        public VoteTextIngAdp(List<VoteOptionListItem.VoteDetailOptionItem> voteDetailOptionItems, Context context, List<Boolean> selectedIds) {
            this.voteDetailOptionItems = voteDetailOptionItems;
            this.context = context;
            this.selectedIds=selectedIds;
        }

        @Override
        public int getCount() {
            return voteDetailOptionItems ==null?0: voteDetailOptionItems.size();
        }

        @Override
        public Object getItem(int i) {
            return voteDetailOptionItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a row and shows the option title with the checked or unchecked
            // image for position i.
            TextIngVh textIngVh=new TextIngVh();
            View v=LayoutInflater.from(context).inflate(R.layout.item_vote_option_text_ing,null);
            textIngVh.tvContent=(TextView)v.findViewById(R.id.tvContent);
            textIngVh.ivStatusImg=(ImageView)v.findViewById(R.id.ivStatusImg);
            textIngVh.tvContent.setText(voteDetailOptionItems.get(i).option_title);
            if(selectedIds.get(i)) {
                textIngVh.ivStatusImg.setImageResource(R.drawable.vote_ok_check);
            }else{
                textIngVh.ivStatusImg.setImageResource(R.drawable.vote_no_check);
            }
            return v;
        }
    }

    /**
     * Holds the views of one text selection row.
     */
    public static class TextIngVh{
        TextView tvContent;ImageView ivStatusImg;
    }

    /**
     * Adapter for text results. Each row shows a bar and a label with the option's votes and its
     * share of cCount.
     */
    public static class VoteTextDoneAdp extends BaseAdapter{
        /**
         * cCount is the vote total across options. allW is the row width in pixels: screen width
         * minus two item paddings and two outer paddings.
         */
        private int cCount=100;private List<VoteOptionListItem.VoteDetailOptionItem> voteDetailOptionItems;private Context context;
        private int allW;
        public VoteTextDoneAdp(List<VoteOptionListItem.VoteDetailOptionItem> voteDetailOptionItems, Context context) {
            this.voteDetailOptionItems = voteDetailOptionItems;
            this.context = context;
            allW=context.getResources().getDisplayMetrics().widthPixels
                    -(int)context.getResources().getDimension(R.dimen.voteDetailItemPadding)*2
                    -(int)context.getResources().getDimension(R.dimen.voteDetailPadding)*2;
            resetAllcount();
        }

        @Override
        public void notifyDataSetChanged() {
            resetAllcount();
            super.notifyDataSetChanged();
        }

        /**
         * Sums the votes and skips values that fail to parse; "3", "5", "x" and "2" give 10. A
         * total of 0 becomes 100, so the division stays valid and every row shows 0%.
         */
        public void resetAllcount(){
            cCount =0;
            if(voteDetailOptionItems!=null) {
                for (int i = 0; i < voteDetailOptionItems.size(); i++) {
                    try {
                        cCount += Integer.parseInt(voteDetailOptionItems.get(i).votes);
                    } catch (Exception e) {
                    }
                }
            }
            if (cCount==0) cCount=100;//避免除以0
        }

        @Override
        public int getCount() {
            return voteDetailOptionItems ==null?0: voteDetailOptionItems.size();
        }

        @Override
        public Object getItem(int i) {
            return voteDetailOptionItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextDoneVh textDoneVh=new TextDoneVh();
            View v=LayoutInflater.from(context).inflate(R.layout.item_vote_option_text_done,null);
            textDoneVh.tvNotice=(TextView)v.findViewById(R.id.tvNotice);
            textDoneVh.tvVotePercent=(TextView)v.findViewById(R.id.tvVotePercent);
            textDoneVh.pbVoteOptions=(ProgressBar)v.findViewById(R.id.pbVoteOptions);
            //以上拿view
            //以下赋值
            VoteOptionListItem.VoteDetailOptionItem item=voteDetailOptionItems.get(i);
            // A votes value that fails to parse counts as 0 for this row.
            int curC=0;try{curC=Integer.parseInt(item.votes);}catch(Exception e){}
            textDoneVh.tvNotice.setText(item.option_title);
            if(cCount!=0){
                textDoneVh.pbVoteOptions.setMax(cCount);textDoneVh.pbVoteOptions.setProgress(curC);
                // Integer percentage, rounded down: 5 of 10 votes gives 50, and 1 of 3 gives 33.
                int curI=curC*100/cCount;textDoneVh.tvVotePercent.setText(curC+"票，"+curI+"%");
                textDoneVh.pbVoteOptions.setMax(cCount);
                textDoneVh.tvVotePercent.setTag(i);
                // Above 35%, the label is given its share of allW as width and is right-aligned,
                // so its text ends at that share of the row. At 50% of a 1000px allW it is 500px
                // wide. Smaller shares get a centered, wrap-content label.
                if (curI>35){
                    textDoneVh.tvVotePercent.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                    textDoneVh.tvVotePercent.setTextColor(ContextCompat.getColor(context,R.color.white));
                    RelativeLayout.LayoutParams rlLp=(RelativeLayout.LayoutParams)textDoneVh.tvVotePercent.getLayoutParams();
                    rlLp.width=allW*curI/100;
                    rlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    textDoneVh.tvVotePercent.setLayoutParams(rlLp);//这里不需要刷新了
                }else{
                    textDoneVh.tvVotePercent.setGravity(Gravity.CENTER);
                    textDoneVh.tvVotePercent.setTextColor(ContextCompat.getColor(context,R.color.white));
                    RelativeLayout.LayoutParams rlLp=(RelativeLayout.LayoutParams)textDoneVh.tvVotePercent.getLayoutParams();
                    rlLp.width= ViewGroup.LayoutParams.WRAP_CONTENT;
                    rlLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    textDoneVh.tvVotePercent.setLayoutParams(rlLp);//这里不需要刷新了
                }
            }else{
                textDoneVh.pbVoteOptions.setMax(100);textDoneVh.pbVoteOptions.setProgress(0);textDoneVh.tvVotePercent.setText("");
            }
            return v;
        }

    }

    /**
     * Holds the views of one text results row.
     */
    public static class TextDoneVh{
        TextView tvNotice,tvVotePercent;ProgressBar pbVoteOptions;
    }

    /**
     * Holds the views of one picture selection cell.
     */
    public static class PicIngVh{
        TextView tvContent,tvChooseContent;ImageView ivStatusImg,ivPic;
    }

    /**
     * Holds the views of one picture results row.
     */
    public static class PicDoneVh{
        TextView tvContent,tvVotePercent;ProgressBar pbVoteOptions;ImageView ivPic;
    }

    /**
     * Adapter for the picture selection grid. It works like VoteTextIngAdp but also shows
     * option_text and the option picture.
     */
    public static class VotePicIngAdp extends BaseAdapter{
        private List<VoteOptionListItem.VoteDetailOptionItem> voteDetailOptionItems;private Context context;private List<Boolean> selectedIds;

        public VotePicIngAdp(List<VoteOptionListItem.VoteDetailOptionItem> voteDetailOptionItems, Context context, List<Boolean> selectedIds) {
            this.voteDetailOptionItems = voteDetailOptionItems;
            this.context = context;
            this.selectedIds=selectedIds;
        }

        @Override
        public int getCount() {
            return voteDetailOptionItems ==null?0: voteDetailOptionItems.size();
        }

        @Override
        public Object getItem(int i) {
            return voteDetailOptionItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PicIngVh picIngVh=new PicIngVh();
            View v=LayoutInflater.from(context).inflate(R.layout.item_vote_option_pic_ing,null);
            picIngVh.tvContent=(TextView)v.findViewById(R.id.tvContent);
            picIngVh.tvChooseContent=(TextView)v.findViewById(R.id.tvChooseContent);
            picIngVh.ivStatusImg=(ImageView)v.findViewById(R.id.ivStatusImg);
            picIngVh.ivPic=(ImageView)v.findViewById(R.id.ivPic);
            picIngVh.tvContent.setText(voteDetailOptionItems.get(i).option_title);
            picIngVh.tvChooseContent.setText(voteDetailOptionItems.get(i).option_text);
            if(selectedIds.get(i)) {
                picIngVh.ivStatusImg.setImageResource(R.drawable.vote_ok_check);
            }else{
                picIngVh.ivStatusImg.setImageResource(R.drawable.vote_no_check);
            }
            // Glide loads option_pic and falls back to vote_img_def when the load fails.
            Glide.with(context).load(voteDetailOptionItems.get(i).option_pic).error(R.drawable.vote_img_def).fitCenter().into(picIngVh.ivPic);
            return v;
        }
    }

    /**
     * Adapter for picture results, with the same total and percentage rules as VoteTextDoneAdp
     * plus the option picture.
     */
    public static class VotePicDoneAdp extends BaseAdapter{
        private int cCount=100;private List<VoteOptionListItem.VoteDetailOptionItem> voteDetailOptionItems;private Context context;
        private int allW;
        public VotePicDoneAdp(List<VoteOptionListItem.VoteDetailOptionItem> voteDetailOptionItems, Context context) {
            this.voteDetailOptionItems = voteDetailOptionItems;
            this.context = context;
            allW=context.getResources().getDisplayMetrics().widthPixels
                    -(int)context.getResources().getDimension(R.dimen.voteDetailItemPadding)*2
                    -(int)context.getResources().getDimension(R.dimen.voteDetailPadding)*2;
            resetAllcount();
        }

        @Override
        public void notifyDataSetChanged() {
            resetAllcount();
            super.notifyDataSetChanged();
        }

        /**
         * Same summing as VoteTextDoneAdp.resetAllcount: unparsable values are skipped and a total
         * of 0 is replaced by 100.
         */
        public void resetAllcount(){
            cCount =0;
            if(voteDetailOptionItems!=null) {
                for (int i = 0; i < voteDetailOptionItems.size(); i++) {
                    try {
                        cCount += Integer.parseInt(voteDetailOptionItems.get(i).votes);
                    } catch (Exception e) {
                    }
                }
            }
            if (cCount==0) cCount=100;//避免除以0
        }

        @Override
        public int getCount() {
            return voteDetailOptionItems ==null?0: voteDetailOptionItems.size();
        }

        @Override
        public Object getItem(int i) {
            return voteDetailOptionItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PicDoneVh picDoneVh=new PicDoneVh();
            View v=LayoutInflater.from(context).inflate(R.layout.item_vote_option_pic_done,null);
            picDoneVh.tvContent=(TextView)v.findViewById(R.id.tvContent);
            picDoneVh.tvVotePercent=(TextView)v.findViewById(R.id.tvVotePercent);
            picDoneVh.pbVoteOptions=(ProgressBar)v.findViewById(R.id.pbVoteOptions);
            picDoneVh.ivPic=(ImageView)v.findViewById(R.id.ivPic);
            picDoneVh.tvContent.setText(voteDetailOptionItems.get(i).option_title);
            Glide.with(context).load(voteDetailOptionItems.get(i).option_pic).error(R.drawable.vote_img_def).fitCenter().into(picDoneVh.ivPic);

            VoteOptionListItem.VoteDetailOptionItem item=voteDetailOptionItems.get(i);
            int curC=0;try{curC=Integer.parseInt(item.votes);}catch(Exception e){}
            picDoneVh.tvContent.setText(item.option_title);
            if(cCount!=0){
                picDoneVh.pbVoteOptions.setMax(cCount);picDoneVh.pbVoteOptions.setProgress(curC);
                // For example, 7 votes out of 20 gives 35, which takes the centered branch because
                // the test requires more than 35.
                int curI=curC*100/cCount;picDoneVh.tvVotePercent.setText(curC+"票，"+curI+"%");
                picDoneVh.pbVoteOptions.setMax(cCount);
                if(curI>35){//线右对齐
                    picDoneVh.tvVotePercent.setTextColor(ContextCompat.getColor(context,R.color.white));
                    RelativeLayout.LayoutParams rlLp=(RelativeLayout.LayoutParams)picDoneVh.tvVotePercent.getLayoutParams();
                    rlLp.width=allW*curI/100;rlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);picDoneVh.tvVotePercent.setLayoutParams(rlLp);
                    picDoneVh.tvVotePercent.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                }else{
                    picDoneVh.tvVotePercent.setTextColor(ContextCompat.getColor(context,R.color.white));
                    RelativeLayout.LayoutParams rlLp=(RelativeLayout.LayoutParams)picDoneVh.tvVotePercent.getLayoutParams();
                    rlLp.width= ViewGroup.LayoutParams.WRAP_CONTENT;rlLp.addRule(RelativeLayout.CENTER_IN_PARENT);picDoneVh.tvVotePercent.setLayoutParams(rlLp);
                    picDoneVh.tvVotePercent.setGravity(Gravity.CENTER);
                }//不用notifyChane了
            }else{
                picDoneVh.pbVoteOptions.setMax(100);picDoneVh.pbVoteOptions.setProgress(0);picDoneVh.tvVotePercent.setText("");
            }
            return v;
        }
    }


}
