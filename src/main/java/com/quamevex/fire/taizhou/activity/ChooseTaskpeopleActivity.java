/*
 * Loads a contact tree from the server and lets the user pick people from it, returning the picks
 * to the calling screen. The full flat node list lives in alluserList. friendsListCount holds only
 * the rows on screen, starting with the level-0 nodes, and it is the same list object the adapter
 * renders, so rows are expanded or collapsed by editing it in place and calling
 * notifyDataSetChanged. Checking a leaf row adds the user to addList, adds an avatar to the strip
 * and updates the count on the confirm button; save() then returns addList. The isListEvent flag
 * separates checkbox changes made while getView binds a row from toggles caused by a row tap.
 * Users in the static exitingMembers list are always shown checked but are never added to addList.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.model.UserTalk;
import com.quamevex.fire.taizhou.model.UserTalkData;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseTaskpeopleActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView imgBack;
    private ListView listView;
    private TreeViewAdapter contactAdapter;
    private ProgressDialog progressDialog;
    /**
     * Number of users in addList, shown in the confirm button label; showCheckImage increments it
     * and deleteImage decrements it.
     */
    int total = 0;
    private TextView tv_checked;

    /**
     * Horizontal strip with one avatar view per selected user, each tagged with its userid so
     * deleteImage can find it again.
     */
    private LinearLayout menuLinerLayout;
    private String groupname;
    private Dialog mDialog;
    private String hxid;
    private UserInfo mUserInfo;
    private String userId = null;
    /**
     * Users picked so far, returned by save(); isExist tests membership by userid.
     */
    private List<UserTalk> addList = new ArrayList<>();
    /**
     * Every node from the server, replaced when the response arrives; expanding a row searches it
     * for children by parentId.
     */
    List<UserTalk> alluserList = new ArrayList<>();
    /**
     * Rows currently shown; the adapter holds this same list instance, so adding or removing here
     * changes the display after a notify.
     */
    private List<UserTalk> friendsListCount = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this screen; userids listed here get the
     * btn_check drawable, are forced checked and are skipped by showCheckImage.
     */
    public static List<String> exitingMembers = new ArrayList<>();
    /**
     * Allocated in the response callback with the size of alluserList; getView writes one entry
     * per row position.
     */
    boolean[] isCheckedArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosetaskpeople);
        mUserInfo = UserData.getUserInfo(this);
        progressDialog = new ProgressDialog(this);
        userId = UserData.getUserInfo(this).account;
        tv_checked = (TextView) findViewById(R.id.tv_checked);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        total = 0;
        // The request is asynchronous, so both lists are still empty at the log below; the adapter
        // set up further down shares friendsListCount and is notified once the data arrives.
        getFriendList();
        App.log.d("===friendSize:" + alluserList.size());
        listView = (ListView) findViewById(R.id.list);
        menuLinerLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);

        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clearing the search text has an effect: it rebuilds the adapter over the
                // current visible rows, and any other text leaves the list unchanged.
                if (s.length() <= 0) {
                    contactAdapter = new TreeViewAdapter(ChooseTaskpeopleActivity.this, friendsListCount);
                    listView.setAdapter(contactAdapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        contactAdapter = new TreeViewAdapter(this, friendsListCount);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(onItemClick);

        tv_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Requests the contact list only when nothing has been loaded yet.
     */
    private void getFriendList() {
        if (alluserList == null || alluserList.size() == 0) {
            loadFriend();
        }
    }

    /**
     * A row tap does one of three things: a leaf toggles its checkbox, an expanded group
     * collapses, and a collapsed group expands.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                UserTalk item = (UserTalk) parent
                        .getItemAtPosition(position);
                if (item != null) {
                    if (!item.isHasChild()) {
                        // Clearing the flag before the toggle lets the checkbox listener treat the
                        // change as the user's and update the selection.
                        isListEvent = false;
                        CheckBox checkBox = (CheckBox) view
                                .findViewById(R.id.checkbox);
                        checkBox.toggle();
                    } else if (item.isExpanded()) {
                        // Collapsing removes the rows that follow with a deeper level, stopping at
                        // the first row whose level is the same or shallower. Example: a level-0
                        // row at position 2 followed by level-1 rows at 3 and 4 and a level-0 row
                        // at 5 loses rows 3 and 4.
                        friendsListCount.get(position).setExpanded(
                                false);
                        ArrayList<UserTalk> temp = new ArrayList<>();
                        for (int i = position + 1; i < friendsListCount
                                .size(); i++) {
                            if (item.getLevel() < friendsListCount.get(i).getLevel()) {
                                temp.add(friendsListCount.get(i));
                            } else {
                                break;
                            }
                        }
                        friendsListCount.removeAll(temp);
                        contactAdapter.notifyDataSetChanged();
                    } else {
                        // Expanding inserts the direct children (parentId equal to this nodeId)
                        // right after the row, in alluserList order, at level + 1 and collapsed.
                        // Example: two children of position 2 land at positions 3 and 4.
                        friendsListCount.get(position).setExpanded(
                                true);
                        int level = item.getLevel();
                        int nextLevel = level + 1;
                        int j = 1;
                        for (UserTalk usertalkElement : alluserList) {
                            if (usertalkElement.getParentId().equals(
                                    item.getNodeId())) {
                                usertalkElement.setLevel(nextLevel);
                                usertalkElement.setExpanded(false);
                                friendsListCount.add(position + j,
                                        usertalkElement);
                                j++;
                            }
                        }
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Any failure during a tap is only logged, and the list stays as it was before the
                // failing step.
                App.log.d("====ex:" + e.getMessage());
            }
        }
    };

    /**
     * True while getView binds a row, so the setChecked calls made there do not change the
     * selection; a row tap sets it to false.
     */
    boolean isListEvent = true;

    /**
     * Adds nothing for an existing member or a user already in addList. Otherwise it adds a
     * 108x108 avatar view with weight 1 and 6px margins, tagged by userid, then updates the count
     * label and appends the user.
     */
    private void showCheckImage(UserTalk user) {
        App.log.d("===0");
        if (exitingMembers.contains(user.userid)) {
            App.log.d("===1");
        } else {
            if (isExist(user)) {
                App.log.d("===2");
            } else {
                total++;
                LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(108,
                        108, 1);
                View view = LayoutInflater.from(this).inflate(
                        R.layout.item_chatroom_header_item, null);
                ImageView images = (ImageView) view
                        .findViewById(R.id.iv_avatar);
                menuLinerLayoutParames.setMargins(6, 6, 6, 6);
                view.setTag(user.userid);
                Glide.with(this).load(user.headpic)
                        .error(R.drawable.talkheart_head).fitCenter()
                        .into(images);
                menuLinerLayout.addView(view, menuLinerLayoutParames);

                tv_checked.setText("确定(" + total + ")");
                addList.add(user);
            }
        }
    }

    /**
     * Removes the avatar view tagged with the user's id, lowers the count and drops the user from
     * addList.
     */
    private void deleteImage(UserTalk user) {
        View view = menuLinerLayout.findViewWithTag(user.userid);
        menuLinerLayout.removeView(view);
        total--;
        tv_checked.setText("确定(" + total + ")");
        addList.remove(user);
    }

    /**
     * Renders the list object passed in, which is friendsListCount, indenting each row by its tree
     * level.
     */
    private class TreeViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<UserTalk> mList;

        public TreeViewAdapter(Context context, List objects) {
            mInflater = LayoutInflater.from(context);
            mList = objects;
        }

        @Override
        public int getCount() {
            // A null list shows no rows and getItem returns null.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse the child views cached in the ViewHolder tag instead of looking
            // them up again.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.talkheart_friend_item_checkbox, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView
                        .findViewById(R.id.group_name_view);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.group_arrow_view);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserTalk user = mList.get(position);
            if (user != null) {
                // Set at the start of binding so the checkbox updates below are not taken as user
                // picks.
                isListEvent = true;
                int level = user.getLevel();
                // Indent is 110px per level, so a level-2 row is padded by 220px.
                convertView.setPadding(110 * level, 0, 0, 0);
                // Only a collapsed leaf shows the name and a checkbox; group rows show the outline
                // title with the checkbox hidden.
                if (!user.isHasChild() && !user.isExpanded()) {
                    holder.text.setText(user.names);
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.text.setText(user.getOutlineTitle());
                    holder.checkBox.setVisibility(View.GONE);
                }
                // Collapsed groups get the open arrow and expanded groups get the close arrow;
                // leaves get the user's avatar, with a fallback image on load error.
                if (user.isHasChild() && !user.isExpanded()) {
                    holder.icon
                            .setImageResource(R.drawable.ic_expandable_open);
                } else if (user.isHasChild() && user.isExpanded()) {
                    holder.icon
                            .setImageResource(R.drawable.ic_expandable_close);
                } else if (!user.isHasChild()) {
                    Glide.with(parent.getContext()).load(user.headpic)
                            .error(R.drawable.talkheart_head).fitCenter().into(holder.icon);
                }
                if (exitingMembers != null && exitingMembers.contains(user.userid))
                    holder.checkBox.setButtonDrawable(R.drawable.btn_check);
                else
                    holder.checkBox
                            .setButtonDrawable(R.drawable.check_blue);

                App.log.d("====itemname:" + user.names);
                for (int i = 0; i < addList.size(); i++) {
                    App.log.d("====allname:" + addList.get(i).names + "==item:" + user.names);
                }
                // The checked state comes from membership in addList and is also recorded in
                // isCheckedArray at this position.
                if (addList != null && isExist(user)) {
                    App.log.d("====name:" + user.names);
                    holder.checkBox.setChecked(true);
                    isCheckedArray[position] = true;
                } else {
                    holder.checkBox.setChecked(false);
                    isCheckedArray[position] = false;
                }

                final int position2 = position;
                holder.checkBox.setChecked(isCheckedArray[position]);
                if (holder.checkBox != null) {
                    // The listener is attached again on every bind because recycled views would
                    // otherwise keep the previous row's user and position.
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (!isListEvent) {
                                App.log.d("=====setOnCheckedChangeListener:" + mList.get(position2).names + isChecked);
                                // An existing member cannot be unchecked: the box is forced back
                                // on, and showCheckImage skips that user.
                                if (exitingMembers.contains(user.userid)) {
                                    isChecked = true;
                                    holder.checkBox.setChecked(true);
                                }
                                isCheckedArray[position2] = isChecked;

                                // Checking adds the row's user to the selection; unchecking
                                // removes the user through deleteImage.
                                if (isChecked) {
                                    ChooseTaskpeopleActivity.this
                                            .showCheckImage(mList.get(position2));
                                } else {
                                    ChooseTaskpeopleActivity.this
                                            .deleteImage(mList.get(position2));
                                }
                            }
                        }
                    });

                    for (int i = 0; i < exitingMembers.size(); i++) {
                        App.log.d("==member:" + exitingMembers.get(i));
                    }
                    App.log.d("==user:" + user.userid);
                    // Existing members are always drawn checked; other rows take the stored state
                    // when the array is long enough for this position.
                    if (exitingMembers.contains(user.userid)) {
                        holder.checkBox.setChecked(true);
                        isCheckedArray[position] = true;
                    } else if (isCheckedArray.length > position)
                        holder.checkBox.setChecked(isCheckedArray[position]);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView icon;
            CheckBox checkBox;
        }
    }

    /**
     * With nothing picked, shows a toast and stays open; otherwise returns addList under "add"
     * with RESULT_OK and closes.
     */
    public void save() {
        if (addList.size() == 0) {
            Toast.makeText(this, "请选择用户", 1).show();
            return;
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("add", (ArrayList<? extends Parcelable>) addList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Requests the contact list from ContrctListUrl with the cookie appended. The AsyncTask does
     * no background work, so its only role is to run the list setup in onPostExecute on the main
     * thread.
     */
    private void loadFriend() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cookie", UserData.getUserInfo(this).cookie);
        map.put("status", "2");
        String url = ReadingApi.ContrctListUrl + UserData.getUserInfo(this).cookie;
        GsonRequest<UserTalkData> request = new GsonRequest<UserTalkData>(url, UserTalkData.class,
                new Response.Listener<UserTalkData>() {
                    @Override
                    public void onResponse(final UserTalkData response) {
                        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                super.onPostExecute(o);
                                // The response list may be null, so only a non-null list is
                                // scanned. Its level-0 nodes are appended to the visible rows,
                                // which getFriendList only loads when they are empty.
                                alluserList = response.list;
                                if (alluserList != null) {
                                    for (int i = 0; i < alluserList.size(); i++) {
                                        UserTalk item = alluserList.get(i);
                                        if (item.getLevel() == 0) {
                                            friendsListCount.add(item);
                                        }
                                    }
                                }
                                // The array length follows alluserList, or is 0 when the response
                                // list is null.
                                isCheckedArray = new boolean[alluserList != null ? alluserList.size() : 0];
                                if (contactAdapter != null)
                                    contactAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast, and the list stays empty.
                Toast.makeText(ChooseTaskpeopleActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
        executeRequest(request);
    }

    /**
     * Scans addList in order and returns true at the first entry whose userid equals the item's
     * userid.
     */
    private boolean isExist(UserTalk item) {
        boolean isExist = false;
        for (UserTalk userTalk : addList) {
            if (userTalk.userid.equals(item.userid)) {
                return true;
            }
        }
        return isExist;
    }

}
