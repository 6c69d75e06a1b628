/*
 * Lists songs in a RecyclerView, each row with an audition button and a single-choice select
 * button, and all rows share one MyMediaPlayer. Two indices drive the icons drawn in
 * onBindViewHolder: playingIdx and selectedIdx, where -1 means none. Click handlers change these
 * indices and call notifyDataSetChanged so every visible row redraws. Selecting a song stops any
 * audition and reports the position through OnItemSelecteListener.
 */
package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.Song;
import com.quamevex.fire.taizhou.util.MusicUtils;
import com.quamevex.fire.taizhou.util.MyMediaPlayer;

import java.io.IOException;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MyViewHolder> {
	private Context mContext;
	private MyMediaPlayer mediaPlayer = new MyMediaPlayer();
	private int selectedIdx=-1;
	private int playingIdx = -1;
	private List<Song> mSongs;
	private OnItemSelecteListener onItemSelecteListener;

	public MusicAdapter(Context context, List<Song> songs, OnItemSelecteListener onItemSelecteListener) {
		mContext = context;
		mSongs = songs;
		this.onItemSelecteListener=onItemSelecteListener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false));
		return holder;
	}

	/**
	 * Stops and resets the player only while it is playing. The completion and error paths reset
	 * the player themselves, so the next setDataSource call finds it reset.
	 */
	public void setopMediaplayer() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		final Song song = mSongs.get(position);
		holder.nameTv.setText(song.song);
		holder.timeTv.setText(MusicUtils.formatTime(song.duration));
		holder.item_music_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Handlers capture the position at bind time. Tapping the row that is already
				// playing stops it instead of restarting it.
				if (position == playingIdx) {
					setopMediaplayer();//再次点击正在播放的条目就停止
					playingIdx = -1;
					notifyDataSetChanged();
					return;
				}
				try {
					setopMediaplayer();
					// playingIdx is set only after start returns, so an IOException leaves no row
					// marked as playing.
					mediaPlayer.setDataSource(song.path);
					mediaPlayer.prepare();
					mediaPlayer.start();
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// When a track ends on its own, the player is reset and the row
							// goes back to its idle icon.
							mp.reset();
							playingIdx = -1;
							notifyDataSetChanged();
						}
					});
					playingIdx = position;
					notifyDataSetChanged();
				} catch (IOException e) {
					e.printStackTrace();
					mediaPlayer.reset();
					playingIdx = -1;
					notifyDataSetChanged();
				}

			}
		});
		holder.collectRb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the already selected row clears the choice and repaints only that row.
				// The listener is not told.
				if(selectedIdx==position){
					selectedIdx=-1;
					holder.collectRb.setBackgroundResource(R.drawable.icon_radio_btn_normal);
				}else{
					// Choosing a row stops any audition and redraws all rows, so the previous
					// choice loses its icon. For example, with row 2 chosen, tapping row 5 sets
					// selectedIdx to 5 and row 2 rebinds with the normal icon. The listener is
					// called with a null view.
					selectedIdx = position;
					holder.collectRb.setBackgroundResource(R.drawable.icon_read_choose_icon);
					if(onItemSelecteListener!=null){
						setopMediaplayer();//停止 播放的音乐
						playingIdx = -1;
						onItemSelecteListener.onMusicItemClick(null,position);
					}
					notifyDataSetChanged();
				}
			}
		});
		// Both icons are set from the indices on every bind, so a recycled holder never keeps
		// another row's state.
		if(playingIdx==position){
			holder.item_music_play.setBackgroundResource(R.drawable.suspended);
		}else {
			holder.item_music_play.setBackgroundResource(R.drawable.icon_read_audition_btn);
		}
		if(selectedIdx==position){
			holder.collectRb.setBackgroundResource(R.drawable.icon_read_choose_icon);
		}else {
			holder.collectRb.setBackgroundResource(R.drawable.icon_radio_btn_normal);
		}
	}

	public interface OnItemSelecteListener{
		public void  onMusicItemClick(View view, int position);
	}
	@Override
	public int getItemCount() {
		return mSongs.size();
	}

	public static class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView nameTv, timeTv;
		private ImageView collectRb, item_music_play;
		private View view;
		public MyViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			nameTv = (TextView) itemView.findViewById(R.id.item_music_center_name);
			timeTv = (TextView) itemView.findViewById(R.id.item_music_time);
			collectRb = (ImageView) itemView.findViewById(R.id.item_music_collect);
			item_music_play = (ImageView) itemView.findViewById(R.id.item_music_play);
		}
	}
	
}
