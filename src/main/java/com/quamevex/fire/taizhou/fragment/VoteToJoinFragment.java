/*
 * Shows a paged, pull-to-refresh list of votes from the vote list endpoint. It first paints the
 * copy of page one cached in SharedPreferences and then replaces it with the server's answer.
 * Page-one responses are written to that cache and read back through reloadData, while later pages
 * are appended directly by setData. Request listeners capture mPage when they are built, so a
 * failed request can roll the page counter back only if no newer load has moved it. A Timer sends
 * a message to the Handler every second, and the Handler redraws the rows so each remaining-time
 * countdown stays current.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.VoteDetailActivity;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.model.VoteListItem;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.Utils;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 投票列表Fragment，包括进行中、已结束
 */
public class VoteToJoinFragment extends BaseFragment {

    /**
     * Read once in onCreateView; only its userId is kept, for the request sent by questSave.
     */
    private UserInfo mUserInfo;
    private String userId;

    //显示数据的下拉列表
    private PageListView listView;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * The adapter holds this same list object, so clearing or appending here changes the rows once
     * notifyDataSetChanged runs; clicks also index it by position.
     */
    private List<VoteListItem.VoteItem> voteItemSerializables = new ArrayList<>();
    private VoteToJoinAdp adapter;
    /**
     * Starts at 1; loadNext raises it before the request is sent, and errorListener may step it
     * back on failure.
     */
    private int mPage = 1;
    /**
     * Page size, sent as result_num on every list request.
     */
    private final int RESULT_NUM = 15;

    /**
     * Holder of the row most recently bound in getView, overwritten on each call.
     */
    VoteToJoinAdp.ViewHolder holder;
    private Date date;
    private String nowtime;
    private VoteListItem.VoteItem voteItem;

    /**
     * Stores the given url under key_url in the arguments bundle.
     */
    public static VoteToJoinFragment newInstance(String url) {
        VoteToJoinFragment fragment = new VoteToJoinFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_vote_tojoinlist, null);
        mUserInfo = UserData.getUserInfo(getActivity());
        userId = mUserInfo.userId;
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_container);
        mSwipeLayout.setEnabled(true);
        mSwipeLayout.setColorSchemeResources(R.color.red);
        // Pulling down always restarts from page one.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirst();
            }
        });

        listView = (PageListView) view.findViewById(R.id.listView);
        // PageListView calls this when more rows are wanted, and it fetches the following page.
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
        adapter = new VoteToJoinAdp(voteItemSerializables);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击进入具体的投票内容
                Intent intent = new Intent(getActivity(), VoteDetailActivity.class);
                // Opens the detail screen with the tapped item passed as the extra_vote_item
                // extra.
                intent.putExtra("extra_vote_item", voteItemSerializables.get(position));
                startActivity(intent);
            }
        });
        /**
         * 计时器
         */
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        //每秒刷新一次列表
        timer.schedule(timerTask, 1000, 1000);

        // The cached page one appears at once, then loadFirst fetches fresh data and questSave
        // sends its own request.
        reloadData();
        loadFirst();
        questSave();

        return view;
    }

    /**
     * 读取缓存的投票列表数据
     */
    private void reloadData() {
        // responseListener writes to the same preferences file and key, so this reads back the
        // last page one saved there.
        SharedPreferences sp = getContext().getSharedPreferences("VotetojoinFragment", Context.MODE_PRIVATE);
        String voteDataStr = sp.getString(SP_KEY_VOTE_TO_JOIN, null);
        if (voteDataStr != null) {
            // Parsed with GsonRequest's shared Gson instance; a null result leaves the list
            // untouched.
            VoteListItem voteData = GsonRequest.mGson.fromJson(voteDataStr, VoteListItem.class);
            if (voteData != null) {
                // setData appends rather than replaces, so a caller that wants a fresh page one
                // clears the list first.
                setData(voteData.retData);
            }
        }
    }

    private void questSave() {
        // Sends the user's id with a fixed systemNumbers value to the SaveHost endpoint; the vote
        // list does not depend on its reply.
        GsonRequest<HomeData> saveRequest = new GsonRequest<>(ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId,
                HomeData.class,
                saveresponserListener(),
                saveerrorListener());
        executeRequest(saveRequest);
    }

    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only logs and shows a short toast; the list and the refresh state are
                // left as they are.
                App.log.d("===onErrorResponse");
                Toast.makeText(getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private Response.Listener<HomeData> saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData response) {
                AsyncTask<Object, Object, Object> myTask = new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }

                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }
                };
                TaskUtils.executeAsyncTask(myTask);
            }
        };
    }


    /**
     * Created in onCreateView and cancelled in onDestroyView, so each new view schedules its own
     * task on the same timer.
     */
    private TimerTask timerTask;
    /**
     * One Timer per fragment instance, cancelled only in onDestroy; once cancelled, a
     * java.util.Timer accepts no further tasks.
     */
    private Timer timer = new Timer();
    /**
     * Bound to the Looper of the thread that constructs the fragment; message 1 redraws the rows,
     * and getView recomputes each countdown from the current time.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //刷新列表
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onDestroyView() {
        // Stops the ticks when the view goes away, while the Timer itself stays alive for a later
        // view.
        if (timerTask != null) {
            timerTask.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void loadNext() {
        // The counter moves first, so errorListener can compare it with the page that failed.
        mPage = mPage + 1;
        loadData(mPage);
    }

    private void loadFirst() {
        mPage = 1;
        loadData(mPage);
    }


    /*
    * 接口：/vote/voteServer/lists
    * */
    private void loadData(int page) {
        Log.e("AAA", "列表数据获取开始--" + System.currentTimeMillis());
        UserInfo userInfo = UserData.getUserInfo(getActivity());
        String token = userInfo.token;
        String qiye_id = userInfo.orgid;
        // The spinner is turned on only for page one and only if it is not already running, as it
        // already is after a pull gesture.
        if (!mSwipeLayout.isRefreshing() && page == 1) {
            setRefresh(true);
        }
        if (page != -1) {
            String host = "http://vote-service.example:81";
            // Asks for both the doing and done flags; for example, page 3 is sent as page=3 with
            // result_num=15.
            String url = host + "/vote/voteServer/lists?token=" + token + "&qiye_id=" + qiye_id + "&flag=doing,done&page=" + page + "&result_num=" + RESULT_NUM;
            GsonRequest<VoteListItem> request = new GsonRequest<>(url, VoteListItem.class, responseListener(), errorListener());
            executeRequest(request);
        } else {
            listView.loadComplete();
        }
    }

    private Response.Listener<VoteListItem> responseListener() {
        // Captured when the request is built, not when it returns, so a reply to a page-one
        // request clears the list even if more pages have been loaded since.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<VoteListItem>() {
            @Override
            public void onResponse(VoteListItem response) {
                Log.e("AAA", "列表数据获取成功--" + System.currentTimeMillis());
                if (isRefreshFromTop) {
                    voteItemSerializables.clear();
                }
                // For page one the list was just cleared, so an empty page one always shows the
                // no-data background; for later pages this happens only if the list is also empty.
                if (response.retData.size() <= 0 && voteItemSerializables.isEmpty()) {
                    //无数据时显示空数据背景
                    mSwipeLayout.setBackgroundResource(R.drawable.no_data_img);
                }
                // Later pages are appended straight into the list and never written to the cache.
                if (!isRefreshFromTop) {
                    setData(response.retData);
                    return;
                }

                SharedPreferences sp = getContext().getSharedPreferences("VotetojoinFragment", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                //保存第一页最新一次请求下的服务器数据
                if (editor.putString(SP_KEY_VOTE_TO_JOIN, GsonRequest.mGson.toJson(response)).commit()) {
                    reloadData();
                }
            }
        };
    }

    private void setData(List<VoteListItem.VoteItem> retData) {
        // Null or empty input adds nothing and keeps any no-data background, but the spinner and
        // the list footer are still reset below.
        if (retData != null && retData.size() > 0) {
            //添加数据
            voteItemSerializables.addAll(retData);
            // Clears the no-data background once there are rows to show.
            mSwipeLayout.setBackgroundResource(0);
        }
        adapter.notifyDataSetChanged();
        setRefresh(false);
        listView.loadComplete();
    }

    protected Response.ErrorListener errorListener() {
        // Example: loadNext sends page 3 with mPage at 3; if that fails while mPage is still 3,
        // mPage drops to 2 so the next scroll asks for page 3 again. If a pull has meanwhile reset
        // mPage to 1, the check leaves it alone, and a failed page one never decrements.
        final int failedPage = mPage;
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (failedPage > 1 && mPage == failedPage) {
                    mPage = failedPage - 1;
                }
                setRefresh(false);
                listView.loadComplete();
                Log.e("AAA", "列表数据获取失败--" + System.currentTimeMillis());
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean bRefresh) {
        // Posting to the layout makes the change run on the UI thread, whichever thread calls
        // setRefresh.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(bRefresh);
            }
        });
    }

    //数据适配器
    class VoteToJoinAdp extends BaseAdapter {
        /**
         * The same object as voteItemSerializables, so the adapter sees the fragment's changes
         * without being handed a new list.
         */
        private List<VoteListItem.VoteItem> list;

        public VoteToJoinAdp(List<VoteListItem.VoteItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view and holder are built only when no old row is passed in;
            // otherwise the holder saved in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_vote_to_join, null);
                holder.ivVoteItemPic = (ImageView) convertView.findViewById(R.id.ivVoteItemPic);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.tvVoteJoinedPeopleCount = (TextView) convertView.findViewById(R.id.tvVoteJoinedPeopleCount);
                holder.tvVoteTtle = (TextView) convertView.findViewById(R.id.tvVoteTtle);
                holder.tvVoteContent = (TextView) convertView.findViewById(R.id.tvVoteContent);
                holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
                holder.tvHour = (TextView) convertView.findViewById(R.id.tvHour);
                holder.tvMin = (TextView) convertView.findViewById(R.id.tvMin);
                holder.tvVoteJoin = (TextView) convertView.findViewById(R.id.tvVoteJoin);
                holder.ll_time_last = (LinearLayout) convertView.findViewById(R.id.ll_time_last);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final VoteListItem.VoteItem voteItem = list.get(position);
            holder.tvVoteTtle.setText(voteItem.title);
            holder.tvVoteContent.setText(voteItem.about);
            date = new Date();
            // Current time in milliseconds, as text, to compare with end_time after three zeros
            // are appended.
            nowtime = Long.toString(date.getTime());
            // Only items whose status equals this literal get a countdown.
            if ("\u8fdb\u884c\u4e2d".equals(voteItem.status)) {
                // end_time gets 000 appended before the comparison, so 86400 becomes 86400000; the
                // results are read from the map under the keys day, hour and min.
                Map<String, Long> map = Utils.dateDiff(voteItem.end_time + "000", nowtime);
                long hour = map.get("hour");
                long day = map.get("day");
                long min = map.get("min");
                holder.ll_time_last.setVisibility(View.VISIBLE);
                holder.tvDay.setText(String.valueOf(day));
                holder.tvHour.setText(String.valueOf(hour));
                holder.tvMin.setText(String.valueOf(min));
            } else {
                // Because rows are recycled, the countdown's visibility must be set in both
                // branches, or a reused row would keep the previous item's state.
                holder.ll_time_last.setVisibility(View.GONE);
            }

            // Shows the default vote image when the picture fails to load.
            Glide.with(parent.getContext()).load(voteItem.title_pic).error(R.drawable.vote_img_def).into(holder.ivVoteItemPic);
            holder.tvStatus.setText(voteItem.status);
            holder.tvVoteJoinedPeopleCount.setText(voteItem.vote_num);
            // A new listener is attached on every bind, replacing the one left from the row's
            // previous position.
            holder.tvVoteJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击进入具体的投票内容
                    Intent intent = new Intent(getActivity(), VoteDetailActivity.class);
                    intent.putExtra("extra_vote_item", voteItemSerializables.get(position));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        //投票加入，Item的ViewHolder
        class ViewHolder {
            ImageView ivVoteItemPic;
            TextView tvStatus;
            TextView tvVoteJoinedPeopleCount;
            TextView tvVoteTtle;
            TextView tvVoteContent;
            TextView tvDay;
            TextView tvHour;
            TextView tvMin;
            TextView tvVoteJoin;
            LinearLayout ll_time_last;
        }
    }

    /*
       1、end_time  投票结束时间
       2、vote_num  投票人数
       3、title 标题
       4、status 状态
       5、title_pic 图片
   */
    public final String SP_KEY_VOTE_TO_JOIN = "vote_to_join";
}
