/*
 * Shows the comments on one entity, named by an id and an entityType, and lets a signed-in user
 * post a new comment, with an emoji picker for the text field. A load request fills the shared
 * list that the CommentAdapter draws. Each response only appends, so every refresh clears the list
 * first. After a post succeeds, the list is reloaded and two broadcasts carry the entity's
 * position back to the list screens. A receiver registered in onCreate removes an entry when told
 * a comment was deleted, and finish unregisters it.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.CommentAdapter;
import com.quamevex.fire.taizhou.fragment.MyPresenceListFragment;
import com.quamevex.fire.taizhou.fragment.PresenceListFragment;
import com.quamevex.fire.taizhou.model.Comment;
import com.quamevex.fire.taizhou.model.CommentData;
import com.quamevex.fire.taizhou.model.CommitSave;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.view.MyToast;
import com.quamevex.fire.taizhou.view.OnLoadNextListener;
import com.quamevex.fire.taizhou.view.PageListView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both emoji callbacks so that the EmojiconsFragment placed in the emojicons container
 * can pass picked emoji and backspace presses back to this screen's text field.
 */
public class CommentActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Action this screen's receiver listens on; a sender must use this string to reach
     * MyBroadcastReceiver.
     */
    public static String action_comment = "action_comment";

    private SwipeRefreshLayout mSwipeLayout;

    private ImageView imgBack, imgSearch;
    private TextView tvTitle;

    private PageListView listView;

    /**
     * Created once in initDataand shared with the adapter. It is only changed in place (clear,
     * add, remove) and then notifyDataSetChanged is called. Assigning a new list would leave the
     * adapter drawing the old one.
     */
    private List<Comment> list;

    private CommentAdapter adapter;

    /**
     * Together with entityType, it names what is being commented on; both go into the load query
     * and the post query.
     */
    private String id;
    private String entityType;
    /**
     * The text read by initCommit and then sent by commit.
     */
    private String content;

    private UserInfo mUserInfo;

    private EmojiconEditText edtComment;
    private Button btnCommit;
    private ImageView ivEmoji;

    private FrameLayout emojicons;
    private LinearLayout root;
    /**
     * Kept in step with the emoji panel's visibility and the emoji icon; every place that changes
     * one changes all three.
     */
    private Boolean isEmojiShow = false;
    /**
     * Integer.MIN_VALUE marks the root's bottom edge as not yet measured. The first layout pass
     * stores the real value, and later passes compare against it.
     */
    private int rootBottom = Integer.MIN_VALUE;

    /**
     * Index of the commented entity in the screen that opened this one; it is sent back in the
     * broadcasts after a successful post.
     */
    private int position;

    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);

        mUserInfo = UserData.getUserInfo(this);

        // A fresh launch reads the intent. A recreated screen reads the keys saved in
        // onSaveInstanceState. A missing position becomes 0.
        if (savedInstanceState == null) {
            id = getIntent().getStringExtra("id");
            entityType = getIntent().getStringExtra("entityType");
            position = getIntent().getIntExtra("position", 0);
        } else {
            id = savedInstanceState.getString("id");
            entityType = savedInstanceState.getString("entityType");
            position = savedInstanceState.getInt("position");
        }

        myBroadcastReceiver = new MyBroadcastReceiver();

        // initView must run first, because initData attaches listeners to the views initView looks
        // up.
        initView();

        initData();

        // This registration is undone in finish.
        regBroadcast(myBroadcastReceiver, action_comment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("id", id);
        outState.putString("entityType", entityType);
        outState.putInt("position", position);
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistering here pairs with the registration in onCreate.
        unRegBroadcast(myBroadcastReceiver);
    }

    public void initView() {
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        // INVISIBLE rather than GONE, so the hidden icon still takes up its space in the title
        // bar.
        imgSearch.setVisibility(View.INVISIBLE);

        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("评论");

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.list_container);

        listView = (PageListView) findViewById(R.id.lv);

        edtComment = (EmojiconEditText) findViewById(R.id.edtComment);
        btnCommit = (Button) findViewById(R.id.btnCommit);
        emojicons = (FrameLayout) findViewById(R.id.emojicons);
        ivEmoji = (ImageView) findViewById(R.id.ivEmoji);

        root = (LinearLayout) findViewById(R.id.root);
    }

    public void initData() {

        list = new ArrayList<Comment>();

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh clears the list before loading, because the response listener appends
                // to whatever the list already holds.
                if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
                    list.clear();
                    loadData(true);
                } else {
                    MyToast.show("请先登录");
                }

            }
        });
        mSwipeLayout.setColorSchemeResources(R.color.red);

        // Comments are not paged; a next-page request just ends the loading state at once.
        listView.setLoadNextListener(new OnLoadNextListener() {
            public void onLoadNext() {
                listView.loadComplete();
            }
        });

        adapter = new CommentAdapter(this, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Without a user cookie, nothing is loaded and the list stays empty.
        if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
            loadData(true);
        } else {
            MyToast.show("请先登录");
        }

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user info is read again on each click, so a login done in the LoginActivity
                // opened below takes effect on the next tap.
                mUserInfo = UserData.getUserInfo(CommentActivity.this);
                if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
                    initCommit();
                } else {
                    Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 布局底部上移（软键盘弹出）时收起表情面板
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The first pass stores the root's bottom edge; a later, smaller bottom means the
                // visible area shrank. Example: a first bottom of 1920 and a later one of 1100
                // gives 1100 < 1920, so the panel is hidden.
                Rect r = new Rect();
                root.getGlobalVisibleRect(r);
                if (rootBottom == Integer.MIN_VALUE) {
                    rootBottom = r.bottom;
                } else {
                    if (r.bottom < rootBottom) {
                        isEmojiShow = false;
                        emojicons.setVisibility(View.GONE);
                        ivEmoji.setImageResource(R.drawable.emoji1);
                    }
                }
            }
        });
        // Passing false keeps the library's own emoji images rather than the system emoji font.
        setEmojiconFragment(false);
        // The panel starts hidden to match isEmojiShow being false.
        emojicons.setVisibility(View.GONE);
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInputMethod();
                // Each tap flips the panel, the flag and the icon together.
                if (!isEmojiShow) {// 点击出现表情键盘
                    isEmojiShow = true;
                    emojicons.setVisibility(View.VISIBLE);
                    ivEmoji.setImageResource(R.drawable.emoji2);
                } else { // 再次点击表情键盘消失
                    isEmojiShow = false;
                    emojicons.setVisibility(View.GONE);
                    ivEmoji.setImageResource(R.drawable.emoji1);
                }
            }
        });
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault ))
                .commit();
    }

    /**
     * Requests the comments for id and entityType with the current cookie. Because results are
     * appended to list, callers clear it first when a full reload is wanted.
     */
    private void loadData(final boolean isRefresh) {

        mUserInfo = UserData.getUserInfo(this);

        // Skips showing the spinner when a swipe gesture has already started it.
        if (!mSwipeLayout.isRefreshing()) {
            setRefresh(true);
        }

        GsonRequest<CommentData> request = new GsonRequest<CommentData>(ReadingApi.comment + "?entityIds=" +
                id + "&entityType=" + entityType+"&systemNumbers=tz_&cookie=" +
            mUserInfo.cookie, CommentData.class, responseListener(isRefresh), errorListener());

        executeRequest(request);
    }

    /**
     * Appends each returned comment in server order, then notifies the adapter once for the whole
     * batch.
     */
    private Response.Listener<CommentData> responseListener(final boolean isRefresh) {
        return new Response.Listener<CommentData>() {
            public void onResponse(CommentData response) {
                // The spinner and the paging footer are stopped before the data is handled.
                setRefresh(false);
                listView.loadComplete();

                List<Comment> commentList = response.data.data;

                for (int i = 0; i < commentList.size(); i++) {
                    Comment comment = commentList.get(i);
                    list.add(comment);
                }
                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * A failed load only ends the loading indicators; the list keeps whatever it held.
     */
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                setRefresh(false);
                listView.loadComplete();
                App.log.d("===onError");
            }
        };
    }

    private void setRefresh(final boolean bRefresh) {
        // Posted through the view, so the change runs on its message queue after any pending
        // layout work rather than at once.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(bRefresh);
            }
        });
    }


    /**
     * Closes the emoji panel and reads the text. Text that trims to nothing, such as "   ", only
     * sets an error on the field and sends no request. Otherwise a progress dialog opens and
     * commit runs.
     */
    public void initCommit() {
        setInputMethod();
        isEmojiShow = false;
        emojicons.setVisibility(View.GONE);
        ivEmoji.setImageResource(R.drawable.emoji1);
        content = edtComment.getText().toString();
        if (content == null || "".equals(content.trim())) {
            edtComment.setError("请输入评论内容");
            return;
        }
        // Either commit listener dismisses this dialog.
        progressDialog = new ProgressDialog(CommentActivity.this);
        progressDialog.setMessage("正在评论...");
        progressDialog.show();
        commit(true);
    }


    public void commit(final boolean isRefresh) {

        // 评论内容需编码后再拼入URL
        String encodedContent = content;
        // UTF-8 encoding keeps the comment a single query value. For example, "a&b c" becomes
        // "a%26b+c", so the "&" cannot start a new parameter. If the encoding fails, the raw text
        // is used.
        if (content != null) {
            try {
                encodedContent = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodedContent = content;
            }
        }

        // The cookie comes from the user info that the commit button's handler just read again.
        GsonRequest<CommitSave> request = new GsonRequest<CommitSave>(ReadingApi.commentNews
                + "?cookie=" + mUserInfo.cookie + "&entityIds=" + id + "&entityType=" + entityType +
                "&content=" + encodedContent+"&systemNumbers=tz_", CommitSave.class, responseCommitListener(isRefresh), errorCommitListener());

        executeRequest(request);
    }

    /**
     * On success: shows the server's message, empties the field, reloads the comments in full and
     * broadcasts to both list screens.
     */
    private Response.Listener<CommitSave> responseCommitListener(final boolean isRefresh) {
        return new Response.Listener<CommitSave>() {
            public void onResponse(CommitSave response) {
                progressDialog.dismiss();
                // Concatenating with "" turns the message into a String; a null message shows as
                // "null".
                Toast.makeText(CommentActivity.this, "" + response.message, Toast.LENGTH_SHORT).show();
                edtComment.setText("");
                // Cleared first because loadData's listener appends.
                list.clear();
                loadData(true);

                Intent intent = new Intent();
                // ptype 3, together with the saved position, tells listeners on each action which
                // entry received a comment.
                intent.setAction(PresenceListFragment.action_presence_list);
                intent.putExtra("ptype", 3);
                intent.putExtra("position", position);
                sendBroadcast(intent);

                Intent intent4 = new Intent();
                intent4.setAction(MyPresenceListFragment.action_mypresence_list);
                intent4.putExtra("ptype", 3);
                intent4.putExtra("position", position);
                sendBroadcast(intent4);
            }
        };
    }

    /**
     * Only the dialog is closed; the typed text stays in the field.
     */
    protected Response.ErrorListener errorCommitListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                App.log.d("===onError");
            }
        };
    }

    /**
     * Appends twenty comments with fixed text to the shared list and returns that same list, not a
     * copy.
     */
    public List<Comment> getComments() {
        Comment comment;
        for (int i = 0; i < 20; i++) {
            comment = new Comment();
            comment.nickName = "ggg";
            comment.createDate = "2016";
            comment.content = "ffdsdssd";
            list.add(comment);
        }

        return list;
    }


    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Hands the picked emoji to the library helper, which puts it into edtComment.
        EmojiconsFragment.input(edtComment, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(edtComment);
    }

    /**
     * Reacts only to ptype 1, which removes one comment and redraws the list; any other ptype is
     * ignored.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int ptype = intent.getIntExtra("ptype", 0);
            switch (ptype) {
                // 删除评论
                case 1:
                    // This local position shadows the activity's field. A missing extra gives 0,
                    // which removes the first comment. The index must lie within list, or remove
                    // throws.
                    int position = intent.getIntExtra("position", 0);
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    }
}
