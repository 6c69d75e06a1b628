/*
 * Shows one task's detail and, in the editable mode, lets the user attach up to four photos and a
 * description and submit them. The "po" mode from the intent or restored state decides the layout:
 * 0 shows photo slots, text box and commit button; 1 hides them and fills pictures and description
 * from the server; 2 leaves the layout as inflated. onCreate restores state, initView binds views,
 * initData sizes the slots and wires clicks, then loadData fetches the detail with the user's
 * cookie. Picked photos are copied into a temp folder and uploadContent sends those copies.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.fragment.PingZhanCombineFragment;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.PingZhanDetailData;
import com.quamevex.fire.taizhou.model.PingZhanDetailEntity;
import com.quamevex.fire.taizhou.model.PingZhanEntity;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.net.UploadRequest;
import com.quamevex.fire.taizhou.observer.Notify;
import com.quamevex.fire.taizhou.util.ImageUtils;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PingZhanCombineDetailActivity extends BaseActivity {
	private ImageView imgBack, imgSearch;
	private TextView tvTitle, tvDate, tvOrganization, tvPeople, tvHost,
			tvContent, tvDescription;
	private ImageView iv1, iv2, iv3, iv4;
	private EditText edt;
	private Button btnCommit;
	/**
	 * Task from the "pingZhan" extra; its ids select both the detail fetched and the task the
	 * upload is sent for.
	 */
	private PingZhanEntity pingZhan; 
	private PingZhanDetailEntity pingZhanDetailEntity;
	private Intent intent;
	List<File> mFiles = new ArrayList<File>();// 上传图片的列表
	/**
	 * Request codes 1001 to 1004 route each picker result back to slot iv1 to iv4 in
	 * onActivityResult.
	 */
	private static final int REQUEST_IMAGE1 = 1000 + 1;
	private static final int REQUEST_IMAGE2 = 1000 + 2;
	private static final int REQUEST_IMAGE3 = 1000 + 3;
	private static final int REQUEST_IMAGE4 = 1000 + 4;
	/**
	 * Folder for the copied photos; uploads read from here and onDestroy clears it.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory() + "/QDN_HMEX_readingsAPP/image/temp";
	private UserInfo mUserInfo;

	/**
	 * Read only by mode 1, where it is sent as userIds to the history detail endpoint.
	 */
	private String userIds;

	/**
	 * Path of the saved copy for each slot, null until a photo is picked; uploadContent skips
	 * empty ones.
	 */
	private String picPath1, picPath2, picPath3, picPath4;
	Dialog dialog;
	private String description;
	/**
	 * Screen mode: 0 editable with photo slots and commit, 1 read-only with server pictures, 2
	 * neither.
	 */
	private int po;
	public LinearLayout.LayoutParams lp;
	public int heightDisplay;
	public int widthDisplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingzhan_detail);
		mUserInfo = UserData.getUserInfo(this);
		// Restored state takes priority over the intent, so a recreated activity keeps the same
		// task, mode and user ids; the keys match onSaveInstanceState.
		if (savedInstanceState == null) {
			pingZhan = (PingZhanEntity) getIntent().getSerializableExtra(
					"pingZhan");
			// The default is the field's initial value 0, so a missing extra opens the editable
			// mode.
			po = getIntent().getIntExtra("po", po);
			userIds = getIntent().getStringExtra("userIds");
		} else {
			pingZhan = (PingZhanEntity) savedInstanceState
					.getSerializable("pingZhan");
			po = savedInstanceState.getInt("po");
			userIds = savedInstanceState.getString("userIds");
		}
		// Views must be bound first because initData sizes and toggles them and may start the
		// network load.
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("pingZhan", pingZhan);
		outState.putInt("po", po);
		outState.putString("userIds", userIds);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker (result not OK) leaves the slot as it was.
		switch (requestCode) {
		case REQUEST_IMAGE1:
			if (resultCode == RESULT_OK) {
				// 获取返回的图片列表
				selectPhotoResult(data, iv1, 1);
			}
			break;
		case REQUEST_IMAGE2:
			if (resultCode == RESULT_OK) {
				// 获取返回的图片列表
				selectPhotoResult(data, iv2, 2);
			}
			break;
		case REQUEST_IMAGE3:
			if (resultCode == RESULT_OK) {
				// 获取返回的图片列表
				selectPhotoResult(data, iv3, 3);
			}
			break;
		case REQUEST_IMAGE4:
			if (resultCode == RESULT_OK) {
				// 获取返回的图片列表
				selectPhotoResult(data, iv4, 4);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 删除临时照片
		ImageUtils.delAllFile(PATH);
	}

	public void initView() {
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("任务详情");
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvOrganization = (TextView) findViewById(R.id.tvOrganization);
		tvPeople = (TextView) findViewById(R.id.tvPeople);
		tvHost = (TextView) findViewById(R.id.tvHost);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);

		edt = (EditText) findViewById(R.id.edt);
		btnCommit = (Button) findViewById(R.id.btnCommit);

	}

	public void initData() {
		pingZhanDetailEntity = new PingZhanDetailEntity();
		readDisplaySize();
		// All four slots share this one LayoutParams object, so they end up as equal squares of
		// the computed width.
		lp = (LinearLayout.LayoutParams) iv1.getLayoutParams();
		// One slot's width is the screen width minus 15dp on each side and 20dp for each of four
		// gaps, split four ways; e.g. 1080px at density 3 gives (1080 - 90 - 240) / 4 = 187px
		// after integer division.
		int width = (widthDisplay - dip2px(this, 15) * 2 - dip2px(this, 20) * 4) / 4;
		lp.width = width;
		lp.height = width;
		iv1.setLayoutParams(lp);
		iv2.setLayoutParams(lp);
		iv3.setLayoutParams(lp);
		iv4.setLayoutParams(lp);
		iv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Photo picking works only in mode 0; in other modes the slots are display-only.
				if (po == 0) {
					selectPhoto(REQUEST_IMAGE1);
				}
			}
		});

		iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (po == 0) {
					selectPhoto(REQUEST_IMAGE2);
				}
			}
		});
		iv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (po == 0) {
					selectPhoto(REQUEST_IMAGE3);
				}
			}
		});
		iv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (po == 0) {
					selectPhoto(REQUEST_IMAGE4);
				}
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without user info there is no cookie to send, so the tap does nothing.
				if (mUserInfo != null) {
					// Read at tap time and kept in a field because uploadContent takes the
					// description from there.
					description = edt.getText().toString();
					uploadContent();
				}
			}
		});
		// Mode 1 clears the slot backgrounds and hides all four; responseListener later shows only
		// as many slots as the server sends pictures.
		switch (po) {
		case 0:
			tvDescription.setVisibility(View.GONE);// 处理情况
			edt.setVisibility(View.VISIBLE);
			btnCommit.setVisibility(View.VISIBLE);
			break;
		case 1:
			tvDescription.setVisibility(View.VISIBLE);// 处理情况
			edt.setVisibility(View.GONE);
			btnCommit.setVisibility(View.GONE);
			iv1.setBackgroundResource(0);
			iv2.setBackgroundResource(0);
			iv3.setBackgroundResource(0);
			iv4.setBackgroundResource(0);
			iv1.setVisibility(View.INVISIBLE);
			iv2.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			iv4.setVisibility(View.INVISIBLE);
			break;
		case 2:
			break;
		}
		// The detail is fetched only with a non-empty cookie; otherwise the fields stay empty and
		// a login prompt appears.
		if (mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.cookie)) {
			loadData(true);
		} else {
			MyToast.show("请先登录");
		}
	}

	private void loadData(boolean isRefresh) {
		String url = "";
		// Mode 0 queries the current-task endpoint, while mode 1 queries the history endpoint,
		// which also takes userIds.
		switch (po) {
		case 0:
			url = ReadingApi.appPingzhanInfo + "?cookie=" + mUserInfo.cookie
					+ "&ids=" + pingZhan.getIds();
			break;
		case 1:
			url = ReadingApi.appPingzhanHistoryInfo + "?cookie="
					+ mUserInfo.cookie + "&ids=" + pingZhan.getIds()
					+ "&userIds=" + userIds;
		case 2:
			break;
		}

		GsonRequest<PingZhanDetailData> request = new GsonRequest<PingZhanDetailData>(
				url, PingZhanDetailData.class, responseListener(isRefresh),
				errorListener());
		executeRequest(request);
	}

	private Response.Listener<PingZhanDetailData> responseListener(
			final boolean isRefresh) {
		return new Response.Listener<PingZhanDetailData>() {
			@Override
			public void onResponse(PingZhanDetailData response) {
				try {
					// The returned entity replaces the blank one made in initData; any exception
					// while filling views is caught below, leaving the fields already set in
					// place.
					pingZhanDetailEntity = response.data;
					tvDate.setText(pingZhanDetailEntity.getTime());// 时间
					tvOrganization
							.setText(pingZhanDetailEntity.getOrganizationmode());// 组织方式
					tvPeople
							.setText(pingZhanDetailEntity.getParticipants());// 参演人员
					tvHost.setText(pingZhanDetailEntity.getLecturer());// 主演人员
					tvContent.setText(pingZhanDetailEntity.getContent());// 演练内容
					if (po == 1) {
						// Pictures arrive as one semicolon-separated string; e.g. "a;b;c" gives
						// three entries, so slots 1 to 3 are shown and loaded in order. Trailing
						// empty entries are dropped by split, and five or more entries match no
						// case, so every slot stays hidden.
						String[] picArr = pingZhanDetailEntity.getPic().split(
								";");
						switch (picArr.length) {
						case 1:
							iv1.setVisibility(View.VISIBLE);
							Glide.with(PingZhanCombineDetailActivity.this)
									.load(picArr[0]).fitCenter()
									.into(iv1);
							break;
						case 2:
							iv1.setVisibility(View.VISIBLE);
							iv2.setVisibility(View.VISIBLE);
							Glide.with(PingZhanCombineDetailActivity.this)
									.load(picArr[0]).fitCenter()
									.into(iv1);
							Glide.with(PingZhanCombineDetailActivity.this)
									.load(picArr[1]).fitCenter()
									.into(iv2);
							break;
						case 3:
							iv1.setVisibility(View.VISIBLE);
							iv2.setVisibility(View.VISIBLE);
							iv3.setVisibility(View.VISIBLE);
							Glide.with(PingZhanCombineDetailActivity.this)
									.load(picArr[0]).fitCenter()
									.into(iv1);
							Glide.with(PingZhanCombineDetailActivity.this)
									.load(picArr[1]).fitCenter()
									.into(iv2);
							Glide.with(PingZhanCombineDetailActivity.this)
									.load(picArr[2]).fitCenter()
									.into(iv3);
							break;
						case 4:
							iv1.setVisibility(View.VISIBLE);
							iv2.setVisibility(View.VISIBLE);
							iv3.setVisibility(View.VISIBLE);
							iv4.setVisibility(View.VISIBLE);
							Glide.with(PingZhanCombineDetailActivity.this)
									.load(picArr[0]).fitCenter()
									.into(iv1);
							Glide.with(PingZhanCombineDetailActivity.this)
									.load(picArr[1]).fitCenter()
									.into(iv2);
							Glide.with(PingZhanCombineDetailActivity.this)
									.load(picArr[2]).fitCenter()
									.into(iv3);
							Glide.with(PingZhanCombineDetailActivity.this)
									.load(picArr[3]).fitCenter()
									.into(iv4);
							break;
						}
						tvDescription
								.setText(pingZhanDetailEntity.getDescription());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged; the user gets no message and the fields stay empty.
				App.log.d("===onError");
			}
		};
	}


	public void readDisplaySize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Pixel width of the display, read by initData to size the photo slots.
		widthDisplay = dm.widthPixels;
		heightDisplay = dm.heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Converts dp to pixels rounding to nearest: adding 0.5 before truncation turns 15dp at
		// density 1.5 (22.5) into 23 instead of 22.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 选择图片
	 * 
	 * @param requestCode
	 */
	public void selectPhoto(int requestCode) {
		// Each picker call yields at most one image, so every slot is filled on its own under its
		// request code.
		intent = new Intent(this, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 最大图片选择数量
		intent.putExtra("max_select_count", 1);
		// 设置模式
		intent.putExtra("select_count_mode", 1);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 选择图片返回
	 * 
	 * @param data
	 * @param iv
	 * @param index
	 */
	public void selectPhotoResult(Intent data, ImageView iv, int index) {
		try {
			// Only the first selected path is used, matching the one-image limit set in
			// selectPhoto.
			String picPathTemp = data
					.getStringArrayListExtra("select_result")
					.get(0);
			String picNameTemp = ImageUtils.getPhotoFileName(picPathTemp);
			// The slot keeps the path of the copy under PATH, not the picked file; if saving fails
			// this is null and uploadContent later skips the slot.
			picPathTemp = saveImage(picPathTemp, PATH, picNameTemp);
			Log.i("i", "" + picPathTemp);
			switch (index) {
			case 1:
				picPath1 = picPathTemp;
				break;
			case 2:
				picPath2 = picPathTemp;
				break;
			case 3:
				picPath3 = picPathTemp;
				break;
			case 4:
				picPath4 = picPathTemp;
				break;
			}

			Bitmap bitmap = ImageUtils.getLoacalBitmap(picPathTemp);
			iv.setImageBitmap(bitmap);
		} catch (Exception e) {
			// The exception is swallowed with no message; a failure before the slot is assigned,
			// such as missing result data, leaves that slot unchanged.
			return;
		}
	}

	public void uploadContent() {
		// 提交
		dialog = ViewUtils.progressLoading(PingZhanCombineDetailActivity.this,
				"提交中..");
		// Rebuilt on each commit so a retry doesn't send a file twice; files go in slot order with
		// unset slots skipped, e.g. photos in slots 2 and 4 give a two-file list.
		mFiles.clear();
		if (!TextUtils.isEmpty(picPath1)) {
			mFiles.add(new File(picPath1));
			Log.i("i", picPath1);
		}
		if (!TextUtils.isEmpty(picPath2)) {
			mFiles.add(new File(picPath2));
			Log.i("i", picPath2);
		}
		if (!TextUtils.isEmpty(picPath3)) {
			mFiles.add(new File(picPath3));
			Log.i("i", picPath3);
		}
		if (!TextUtils.isEmpty(picPath4)) {
			mFiles.add(new File(picPath4));
			Log.i("i", picPath4);
		}
		UploadRequest<ResultData> request = new UploadRequest<ResultData>(
				ReadingApi.appPingzhanUpload, ResultData.class, mFiles,
				new Response.Listener<ResultData>() {
					@Override
					public void onResponse(ResultData response) {
						// Dismissed in both callbacks so the progress dialog shown above closes
						// however the request ends.
						dialog.dismiss();
						// Success means result equals LoginData.LOGIN_SUCCESS; any other value
						// shows the server's message and keeps the screen open for another try.
						if (response.result
								.equals(LoginData.LOGIN_SUCCESS)) {
							// 提交成功
							MyToast.show("上传成功");
							intent = new Intent();
							intent.setAction(PingZhanCombineFragment.action_pingzhan_combine);
							intent.putExtra("ptype", 1);
							Notify.getInstance().NotifyActivity(
									"com.update.tasknew");
							Notify.getInstance().NotifyActivity(
									"com.update.taskhistory");
							finish();
						} else {
							// 提交失败
							Toast.makeText(
									PingZhanCombineDetailActivity.this,
									response.message, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dialog.dismiss();
						Toast.makeText(
								PingZhanCombineDetailActivity.this,
								PingZhanCombineDetailActivity.this
										.getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}
				});
		request.setPingZhanUpload(mUserInfo.cookie, pingZhan.ids, description);
		executeRequest(request);
	}

	/**
	 * 保存图片
	 * 
	 * @param url
	 * @param path
	 * @param picName
	 * @return
	 */
	public String saveImage(String url, String path, String picName) {
		Bitmap bitmap = ImageUtils.getSmallBitmap(url);
		File file;
		String picPathTemp = null;
		try {
			file = ImageUtils.saveMyBitmap(path, picName, bitmap);
			picPathTemp = file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null when writing throws IOException, which callers treat as an empty slot.
		return picPathTemp;
	}
}
