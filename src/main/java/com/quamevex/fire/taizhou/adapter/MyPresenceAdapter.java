/*
 * Binds the user's own posts into rows that show an image, text, time, like and comment counts,
 * and the names of those who liked each post. Tapping the comment area opens CommentActivity, and
 * tapping delete goes to a DeleteListener. Liking runs through initZan, which picks the action,
 * and then zan, which sends the request through RequestManager. On success, the response listener
 * leaves the list alone and broadcasts the result with the row position under
 * MyPresenceListFragment.action_mypresence_list. thumbsUpStatus, entityType, intent and
 * progressDialog are shared fields that each call overwrites.
 */
package com.quamevex.fire.taizhou.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.quamevex.fire.taizhou.fragment.MyPresenceListFragment;
import com.quamevex.fire.taizhou.model.MyPresenceItem;
import com.quamevex.fire.taizhou.model.Thumbsup;
import com.quamevex.fire.taizhou.model.ThumbsupData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.RequestManager;

import java.util.List;

public class MyPresenceAdapter extends BaseAdapter {
    private Context context;
    private Intent intent;
    private ProgressDialog progressDialog;
    private UserInfo mUserInfo;
    private String thumbsUpStatus;
    private String entityType;

    public interface DeleteListener{
        void onDelete(MyPresenceItem item);
    }

    /**
     * Optional. When no listener is set, the delete button does nothing.
     */
    private DeleteListener listener;

    public void setOnDeleteListener(DeleteListener listener){
        this.listener = listener;
    }
    class ViewHolder {

        ImageView imgContent;
        TextView tvContent;
        TextView tvTime;
        TextView tvFavorCount;
        TextView tvCommentCount;
        LinearLayout llComment;
        TextView tvZanPerson;
        TextView tvDelete;
        LinearLayout ll_favor;
        LinearLayout llZanPerson;
    }


    private List<MyPresenceItem> list;
    public MyPresenceAdapter(Context context, List<MyPresenceItem> list,UserInfo mUserInfo ) {
        this.context = context;
        this.list = list;
        this.mUserInfo = mUserInfo;
    }

    @Override
    public int getCount() {
        // list must not be null, because its size is read directly.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_mypresence, null);
            holder = new ViewHolder();

            holder.imgContent = (ImageView) convertView.findViewById(R.id.img_content);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvFavorCount = (TextView) convertView.findViewById(R.id.tv_favor);
            holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.ll_favor = (LinearLayout) convertView.findViewById(R.id.ll_favor);
            holder.llZanPerson=(LinearLayout)convertView.findViewById(R.id.llZanPerson);
            holder.tvZanPerson=(TextView)convertView.findViewById(R.id.tvZanPerson);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyPresenceItem item = list.get(position);
        Glide.with(parent.getContext()).load(item.imgContent).error(R.mipmap.ic_launcher).fitCenter().into(holder.imgContent);
        holder.tvContent.setText(item.content);
        holder.tvTime.setText(item.createDate);
        // Counts are wrapped in parentheses, so a favorCount of 3 reads (3).
        holder.tvFavorCount.setText("("+item.favorCount+")");
        holder.tvCommentCount.setText("("+item.commentCount+")");
        holder.tvZanPerson.setText("♡ "+item.nickNames);

        // The liker row is hidden when nickNames is null or empty. Its text is set first either
        // way, so a null value would read ♡ null but stays hidden.
        if((item.nickNames==null)||("").equals(item.nickNames)){
            holder.llZanPerson.setVisibility(View.GONE);
        }else{
            holder.llZanPerson.setVisibility(View.VISIBLE);
        }
        // On tap, the click reads id and entityType from the list at the bound position and sends
        // the position along with them.
        holder.llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //条目点击事件
                intent=new Intent(context,CommentActivity.class);
                intent.putExtra("id",list.get(position).id);
                intent.putExtra("entityType",list.get(position).entityType);
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDelete(item);
                }
            }
        }) ;
        return convertView;
    }

//========================点赞=====================================
    public void initZan(int position){
        // This must run before zan. zan reads entityType and thumbsUpStatus from fields set here,
        // and both response listeners dismiss the dialog created here.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在点赞...");
        progressDialog.show();

        // A thumbsupStatus of 1 sends thumbsup; any other value sends cancelthumbsup.
        if(list.get(position).thumbsupStatus==1){
            thumbsUpStatus="thumbsup";
        }else{
            thumbsUpStatus="cancelthumbsup";
        }

        entityType=list.get(position).entityType;
        zan(position);
    }
    public void zan(int position){
        // The session cookie, entity id, entity type and status are concatenated into the query
        // string after sharethumbsup. The bound listeners carry the position on to the broadcast.
        GsonRequest<ThumbsupData> request = new GsonRequest<ThumbsupData>(ReadingApi.sharethumbsup+"?cookie="+mUserInfo.cookie+"&entityIds="+list.get(position).id+"&entityType="+entityType+"&thumbsUpStatus="+thumbsUpStatus,ThumbsupData.class,responseZanListener(position),errorZanListener());
        executeRequest(request);
    }
    public Response.Listener<ThumbsupData> responseZanListener(final int position){
        return new Response.Listener<ThumbsupData>() {
            @Override
            public void onResponse(ThumbsupData response) {

                // Dismisses the dialog, shows the server's message, then broadcasts ptype 1 with
                // the returned Thumbsup and the position. The adapter's own list stays unchanged.
                progressDialog.dismiss();
                Toast.makeText(context,""+response.message,Toast.LENGTH_SHORT).show();

                Thumbsup thumbsup=response.data;

                //通知列表更新条目
                intent=new Intent();
                intent.setAction(MyPresenceListFragment.action_mypresence_list);
                intent.putExtra("ptype",1);
                intent.putExtra("thumbsup",thumbsup);
                intent.putExtra("position",position);
                context.sendBroadcast(intent);

            }
        };

    }
    public Response.ErrorListener errorZanListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, only the dialog is closed and a log line written. The row keeps its
                // previous like state and the user sees no toast.
                progressDialog.dismiss();
                App.log.d("===onError");
            }
        };
    }
    public void executeRequest(Request request) {
        RequestManager.addRequest(request, this);
        // log without the query, which carries the session cookie
        String url = request.getUrl();
        // indexOf returns -1 when there is no query, so the whole URL is logged. For
        // base?cookie=x&entityIds=7, only base is logged. A null URL also yields -1, and the log
        // line prints null.
        int queryStart = url != null ? url.indexOf('?') : -1;
        App.log.d("==url:" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
    }
}
