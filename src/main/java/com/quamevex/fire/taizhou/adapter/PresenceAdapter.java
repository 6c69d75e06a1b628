/*
 * Binds PresenceItem posts to rows that show a circular avatar, an optional picture, like and
 * comment counts, and the names of users who liked the post. The like control runs initZan, which
 * picks a dialog message from the item's current state and stores the entity type in a field. It
 * then calls zan, which queues a request carrying the cookie and ids in its URL. The reply is not
 * applied to the list here. responseZanListener broadcasts it with the row position under
 * PresenceListFragment.action_presence_list, so a receiver updates the data. The comment control
 * opens either the login screen or the comment screen, depending on whether the account is empty.
 */
package com.quamevex.fire.taizhou.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.CommentActivity;
import com.quamevex.fire.taizhou.activity.LoginActivity;
import com.quamevex.fire.taizhou.activity.PhotoActivity;
import com.quamevex.fire.taizhou.fragment.PresenceListFragment;
import com.quamevex.fire.taizhou.model.PresenceItem;
import com.quamevex.fire.taizhou.model.Thumbsup;
import com.quamevex.fire.taizhou.model.ThumbsupData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.RequestManager;
import com.quamevex.fire.taizhou.view.GlideCircleTransform;

import java.util.List;

public class PresenceAdapter extends BaseAdapter {
    /**
     * Used to start activities, build the progress dialog, show toasts and send the like
     * broadcast.
     */
    private Context context;
    private List<PresenceItem> list;
    /**
     * Supplies the account tested by the comment button and the cookie placed in the like request
     * URL.
     */
    private UserInfo mUserInfo;
    /**
     * Reassigned by the comment click and by the like response; each assignment is used within the
     * same method that makes it.
     */
    private Intent intent;
    /**
     * One dialog shared by initZan and both like listeners: initZan creates and shows it, and
     * whichever listener runs dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by initZan to thumbsup or cancelthumbsup, depending on the item's bFavored value.
     */
    private String thumbsUpStatus;
    /**
     * Written by initZan just before it calls zan, which reads it; calling zan on its own uses
     * whatever the last initZan stored.
     */
    private String entityType;

    public PresenceAdapter(Context context, List<PresenceItem> list, UserInfo mUserInfo) {
        this.context = context;
        this.list = list;
        this.mUserInfo = mUserInfo;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its views in a ViewHolder stored as the tag; a
        // recycled row reads the holder back.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_presence, null);
            holder = new ViewHolder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);// 头像
            holder.imgContent = (ImageView) convertView.findViewById(R.id.img_content);// 图片
            holder.imgFavor = (ImageView) convertView.findViewById(R.id.img_favor);// 点赞按钮。
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvFavorCount = (TextView) convertView.findViewById(R.id.tv_favor);// 赞个数
            holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment);// 评论个数
            holder.llFavor = (LinearLayout) convertView.findViewById(R.id.ll_favor);
            holder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);// 评论按钮
            holder.llZanPerson = (LinearLayout) convertView.findViewById(R.id.llZanPerson);// 点赞人
            holder.tvZanPerson = (TextView) convertView.findViewById(R.id.tvZanPerson);// 点赞人名字
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PresenceItem item = list.get(position);
        Glide.with(parent.getContext()).load(item.imgHead).fitCenter()
                .transform(new GlideCircleTransform(parent.getContext()))
                .into(holder.imgHead);
        // A null or empty imgContent hides the picture; otherwise the picture is shown and loaded,
        // so a recycled row never keeps an old picture visible for an item without one.
        if (TextUtils.isEmpty(item.imgContent)) {
            holder.imgContent.setVisibility(View.GONE);
        } else {
            holder.imgContent.setVisibility(View.VISIBLE);
            Glide.with(parent.getContext()).load(item.imgContent)
                    .fitCenter()
                    .into(holder.imgContent);
        }
        // bFavored 1 shows the red like icon, and any other value shows the plain icon.
        if (item.bFavored == 1) {
            holder.imgFavor.setImageResource(R.drawable.likered);
        } else {
            holder.imgFavor.setImageResource(R.drawable.like);
        }
        // The liker row appears only when nickNames is non-null and non-empty.
        if (item.nickNames != null && !("").equals(item.nickNames)) {
            holder.llZanPerson.setVisibility(View.VISIBLE);
        } else {
            holder.llZanPerson.setVisibility(View.GONE);
        }
        holder.tvName.setText(item.name);
        holder.tvContent.setText(item.content);
        holder.tvTime.setText(item.createDate);
        // Counts are wrapped in parentheses; for example, a favorCount of 5 shows as (5).
        holder.tvFavorCount.setText("(" + item.favorCount + ")");
        holder.tvCommentCount.setText("(" + item.commentCount + ")");
        holder.tvZanPerson.setText("♡ " + item.nickNames);

        /**
         * 点赞监听
         */
        holder.llFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position, so the request targets whatever item sits at that
                // index of the list when the tap happens.
                initZan(position);
            }
        });

        /**
         * 评论按钮的监听。
         */

        holder.llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // account must be non-null. An empty account opens LoginActivity; otherwise
                // CommentActivity receives the item's id, its entityType and the row position as
                // extras.
                if (mUserInfo.account.isEmpty()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("id", list.get(position).id);
                    intent.putExtra("entityType", list.get(position).entityType);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }

            }
        });

        holder.imgContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PhotoActivity with the picture address as a Uri extra named photo. This
                // click can only fire while imgContent is visible, which means the address is
                // non-empty.
                Intent intent = new Intent(parent.getContext(), PhotoActivity.class);
                intent.putExtra("photo", Uri.parse(item.imgContent));
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }


    public void initZan(int position) {
        progressDialog = new ProgressDialog(context);
        // bFavored 0 means the post is not yet liked, so the action is to like it; any other value
        // takes the cancel path and its message.
        if (list.get(position).bFavored == 0) {
            thumbsUpStatus = "thumbsup";
            progressDialog.setMessage("正在点赞...");
        } else {
            thumbsUpStatus = "cancelthumbsup";
            progressDialog.setMessage("正在取消点赞...");
        }
        // The dialog is shown before the request is queued, and one of the two listeners dismisses
        // it.
        progressDialog.show();
        entityType = list.get(position).entityType;
        zan(position);
    }

    public void zan(int position) {
        // The URL is built by concatenation from ReadingApi.sharethumbsup, the cookie, entityIds
        // set to the item's id, entityType from the field, and operationType; for example, id 42
        // puts entityIds=42 into the query.
        GsonRequest<ThumbsupData> request = new GsonRequest<>(ReadingApi.sharethumbsup + "?cookie=" + mUserInfo.cookie + "&entityIds=" + list.get(position).id + "&entityType=" + entityType + "&operationType=" + "thumbsup", ThumbsupData.class, responseZanListener(position), errorZanListener());
        executeRequest(request);
    }

    public Response.Listener<ThumbsupData> responseZanListener(final int position) {

        return new Response.Listener<ThumbsupData>() {

            @Override
            public void onResponse(ThumbsupData response) {
                // Closes the dialog, shows the server message, and broadcasts the Thumbsup result
                // with ptype 1 and the position; the item in this adapter stays as it is until the
                // receiver acts.
                progressDialog.dismiss();
                Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
                Thumbsup thumbsup = response.data;
                intent = new Intent();
                intent.setAction(PresenceListFragment.action_presence_list);
                intent.putExtra("ptype", 1);
                intent.putExtra("thumbsup", thumbsup);
                intent.putExtra("position", position);

                context.sendBroadcast(intent);
            }
        };
    }

    public Response.ErrorListener errorZanListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the dialog is closed and a line is logged; no toast is shown, and the
                // item stays as it was.
                progressDialog.dismiss();
                App.log.d("===onError");
            }
        };
    }

    public void executeRequest(Request<?> request) {
        // Every request from this adapter goes through RequestManager with the adapter as the
        // second argument, and its URL is logged.
        RequestManager.addRequest(request, PresenceAdapter.this);
        App.log.d("==url:" + request.getUrl());
    }

    class ViewHolder {
        ImageView imgHead;
        ImageView imgContent;
        ImageView imgFavor;

        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        TextView tvFavorCount;
        TextView tvCommentCount;
        LinearLayout llFavor;
        LinearLayout llComment;
        LinearLayout llZanPerson;
        TextView tvZanPerson;
    }

}
