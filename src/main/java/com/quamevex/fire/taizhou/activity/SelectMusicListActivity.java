/*
 * Shows the device's local songs in a list that the search box filters as the user types. Tapping
 * a song stores it in the collection database, opens SelectMusicActivity and closes this screen.
 * allSongs holds the full local list. fittlerSongs is the same list object the adapter displays,
 * so filterData refills it in place and then notifies the adapter. When the screen is created it
 * also sends one save request tagged with the user's id; a failed request only shows a toast.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.MusicAdapter;
import com.quamevex.fire.taizhou.adapter.MusicAdapter.OnItemSelecteListener;
import com.quamevex.fire.taizhou.db.CollectMusicDBHelper;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.Song;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.MusicUtils;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener for the back icon and its own item listener for the
 * adapter.
 */
public class SelectMusicListActivity extends BaseActivity implements OnClickListener,OnItemSelecteListener{
	private ImageView imgBack;
	private RecyclerView recycler_music;
	private EditText et_search_title;
	private ImageView img_search;
	private MusicAdapter mAdapter;
	/**
	 * Full unfiltered song list, filled once in initData and used as the source for every filter
	 * pass.
	 */
	private List<Song> allSongs  = new ArrayList<>();
	/**
	 * List the adapter displays; it must stay the same instance, because MusicAdapter receives
	 * this reference once and is refreshed only through notifyDataSetChanged.
	 */
	private List<Song> fittlerSongs = new ArrayList<>();
	private  UserInfo mUserInfo;
	private String userId;
	/**
	 * Current search text, kept up to date by the text watcher.
	 */
	private String searchContent = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_music_list);
		// The user id is read here before questSave, because the request URL is built from it.
		mUserInfo = UserData.getUserInfo(this);
		userId = mUserInfo.userId;
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		recycler_music=(RecyclerView)findViewById(R.id.recycler_music);
		et_search_title=(EditText)findViewById(R.id.et_search_title);
		img_search=(ImageView)findViewById(R.id.img_search);
		// The save request goes out before the list is built; its callbacks arrive later on the
		// main thread and do not touch the song lists.
		questSave();
		initData();
	}
	private void initData() {
		allSongs.addAll(MusicUtils.getMusicData(this));  //本地歌曲
		// Starts with every song visible, matching an empty search box.
		fittlerSongs.addAll(allSongs);
		mAdapter = new MusicAdapter(this, fittlerSongs,this);
		recycler_music.setAdapter(mAdapter);
		recycler_music.setLayoutManager(new LinearLayoutManager(this));
		
		et_search_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every keystroke, so the list always reflects the current box
				// contents, including after deletions.
				searchContent = s.toString();
				filterData(searchContent);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_search_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or Next on the keyboard only hides the keyboard; the search itself has
				// already run in onTextChanged.
				if( actionId==EditorInfo.IME_ACTION_DONE||actionId==EditorInfo.IME_ACTION_NEXT) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm!=null && getCurrentFocus()!=null)
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
	}
	
	private void questSave() {
		// Builds a GET URL from SaveHost with a fixed systemNumbers value and the user id, and
		// parses the reply as HomeData.
		GsonRequest<HomeData> request = new GsonRequest<HomeData>(ReadingApi.SaveHost + "?systemNumbers="+ "tz_"+ "&userId=" + userId, HomeData.class, saveresponserListener(), saveerrorListener());
		executeRequest(request);
	}
	
	private Response.ErrorListener saveerrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onErrorResponse");
				Toast.makeText(getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	 private Response.Listener<HomeData> saveresponserListener() {
	        return new Response.Listener<HomeData>() {
	            @Override
	            public void onResponse(HomeData response) {
					// The success path starts an async task that does nothing in the background,
					// and the response itself is never read.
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
	 * Rebuilds fittlerSongs from allSongs. The text is quoted, so characters such as "." or "("
	 * match literally, and matching is a case-insensitive substring search. For example, "love"
	 * keeps "Lovely Day" and drops "Hello".
	 */
	private void filterData(String filterStr) {
		fittlerSongs.clear();
		Pattern pattern = Pattern.compile(Pattern.quote(filterStr), Pattern.CASE_INSENSITIVE);
		// An empty filter restores the full list instead of running the pattern.
		if (StringUtils.isEmpty(filterStr)) {
			fittlerSongs.addAll(allSongs);
		} else {
			if (allSongs != null) {
				Matcher matcher;
				String name;
				for (Song songmode : allSongs) {
					name = songmode.song;
					matcher = pattern.matcher(name);
					if (matcher.find()) {
						fittlerSongs.add(songmode);
					}
				}
			}
		}
		// The adapter holds fittlerSongs, so this one notify is what redraws the list after it is
		// cleared and refilled.
		mAdapter.notifyDataSetChanged();;
	}
	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}
	}
	@Override
	public void onMusicItemClick(View v,int position) {
		// position indexes the filtered list that is on screen, not allSongs, so the song saved is
		// the one the user tapped.
		CollectMusicDBHelper.getInstance(this).insertSong(fittlerSongs.get(position));
		Intent intent=new Intent(this,SelectMusicActivity.class);
		// The flag "2" is passed to SelectMusicActivity, and this screen finishes so that Back
		// does not return to it.
		intent.putExtra("key_flag","2");
		startActivity(intent);
		finish();
	}

}
