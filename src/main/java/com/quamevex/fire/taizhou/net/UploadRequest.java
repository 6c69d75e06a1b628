/*
 * Builds a Volley request that sends a multipart form body and turns the JSON reply into an object
 * of a caller-chosen class. The constructors set a 60-second, no-retry policy and add file parts
 * to one shared MultipartEntity, named according to FILE_TYPE. The public setters append more text
 * or file parts to that same entity. Volley then reads the content type and the serialized body
 * from it. Every part accumulates in that one entity, so all setters must run before the request
 * is queued, and repeating a setter adds another part with the same name rather than replacing it.
 */
package com.quamevex.fire.taizhou.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * T is the type Gson builds from the response body, and it is what the success listener receives.
 */
public class UploadRequest<T> extends Request<T> {

	private final Response.Listener<T> mListener;
	/**
	 * Target class handed to Gson in parseNetworkResponse; it must match the JSON shape or parsing
	 * yields a ParseError.
	 */
	private final Class<T> mClazz;
	private List<File> mListFiles;
	/**
	 * Secondary file list; setEntity() adds each of its files under the fixed name "bgm", whatever
	 * file_type is.
	 */
	private List<File> mListFiles1;
	/**
	 * Single body holder for the whole request: constructors and setters only append to it, and
	 * getBody and getBodyContentType both read from it.
	 */
	private MultipartEntity entity = new MultipartEntity(
			HttpMultipartMode.STRICT);

	/**
	 * Default used by the constructor that takes no FILE_TYPE, so its files are sent as myfile0,
	 * myfile1, and so on.
	 */
	private FILE_TYPE file_type = FILE_TYPE.FILE_MY_FILE;

	/**
	 * When null, getHeaders falls back to Volley's default headers.
	 */
	private final Map<String, String> mHeaders;

	public enum FILE_TYPE {
		FILE_MY_FILE, FILE_PICES, FILE_RECORD,FILE_MP3
	}

	/**
	 * Base constructor: it adds no files and keeps Volley's default retry policy, so the body
	 * holds only what the setters add later.
	 */
	public UploadRequest(int method, String url, Class<T> clazz,
			Map<String, String> headers, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mClazz = clazz;
		this.mHeaders = headers;
		this.mListener = listener;
	}

	public UploadRequest(String url, Class<T> clazz, List<File> listFiles,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.POST, url, clazz, null, listener, errorListener);
		// Allows one attempt with a 60000 ms socket timeout and zero retries, so the backoff
		// multiplier never takes effect.
		setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mListFiles = listFiles;
		setEntity();
	}

	public UploadRequest(FILE_TYPE fILE_TYPE, String url, Class<T> clazz,
			List<File> listFiles, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(Method.POST, url, // POST KEY-VALUE接口
				clazz, null, listener, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// file_type must be assigned before setEntity() runs, because setEntity() switches on it
		// to name the parts.
		this.file_type = fILE_TYPE;
		mListFiles = listFiles;
		setEntity();
	}

	public UploadRequest(FILE_TYPE fILE_TYPE, String url, Class<T> clazz,
			List<File> listFiles, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.POST, url, // POST KEY-VALUE接口
				clazz, headers, listener, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mListFiles = listFiles;
		this.file_type = fILE_TYPE;
		setEntity();
	}

	/**
	 * Only this constructor fills mListFiles1, so it is the only one that adds "bgm" parts.
	 */
	public UploadRequest(FILE_TYPE fILE_TYPE, String url, Class<T> clazz,
			List<File> listFiles,List<File> listFiles1, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.POST, url, // POST KEY-VALUE接口
				clazz, headers, listener, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mListFiles = listFiles;
		mListFiles1 = listFiles1;
		this.file_type = fILE_TYPE;
		setEntity();
	}

	/**
	 * 按文件类型添加文件，背景音乐文件以 "bgm" 添加
	 */
	private void setEntity() {

		// Only FILE_MY_FILE puts the index in the part name. For example, two files with
		// FILE_MY_FILE become "myfile0" and "myfile1", while two files with FILE_PICES become two
		// parts both named "pices". A null or empty list adds nothing.
		if (mListFiles != null && mListFiles.size() > 0) {
			for (int i = 0; i < mListFiles.size(); i++) {
				switch (file_type) {
				case FILE_PICES:
					entity.addPart("pices", new FileBody(mListFiles.get(i)));
					break;
				case FILE_RECORD:
					entity.addPart("recode", new FileBody(mListFiles.get(i)));
					break;
				case FILE_MY_FILE:
					entity.addPart("myfile" + i, new FileBody(mListFiles.get(i)));
					break;
				case FILE_MP3:
					entity.addPart("record", new FileBody(mListFiles.get(i)));
					break;
				default:
					break;
				}
			}
		}
		if (mListFiles1 != null && mListFiles1.size() > 0) {
			for (int i = 0; i < mListFiles1.size(); i++) {
				entity.addPart("bgm", new FileBody(mListFiles1.get(i)));
			}
		}
	}
	

	/**
	 * Adds each file under the key plus its index, so key "img" with three files gives img0, img1
	 * and img2. It does not look at file_type and adds nothing for a null or empty list.
	 */
	public void setEntity(String key,List<File> listFiles){
		if(listFiles != null && listFiles.size() > 0){
			for(int i = 0; i < listFiles.size(); i++){
				entity.addPart(key + i, new FileBody(listFiles.get(i)));
			}
		}
	}
	
	/**
	 * Adds one UTF-8 text part per map entry, in the map's iteration order. A null map throws
	 * NullPointerException from entrySet().
	 */
	public void setData(Map<String, String> mapData) {
		Iterator<Map.Entry<String, String>> iter = mapData.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			try {
				entity.addPart(entry.getKey(),
						new StringBody(entry.getValue(), Charset
								.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				// An encoding failure on one entry is only logged, and the loop goes on with the
				// remaining entries.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike most setters here, all four parts are added without an emptiness check. The catch
	 * covers any Exception, so a failure leaves earlier parts in the entity and skips the later
	 * ones.
	 */
	public void setCommitLikeRead(String userIds, String conmrnTitle,
			String conment, String remark) {
		try {

			entity.addPart("userids",
					new StringBody(userIds, Charset.forName("UTF-8")));
			entity.addPart("memo",
					new StringBody(remark, Charset.forName("UTF-8")));
			entity.addPart("title",
					new StringBody(conmrnTitle, Charset.forName("UTF-8")));
			entity.addPart("content",
					new StringBody(conment, Charset.forName("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds four parts unconditionally, in a different order from the parameters: userId, remark,
	 * id, then originalPicturePath.
	 */
	public void setCommitRecordInput(String userId, String remarks, String id,
			String fileString) {
		try {

			entity.addPart("userId",
					new StringBody(userId, Charset.forName("UTF-8")));
			entity.addPart("remark",
					new StringBody(remarks, Charset.forName("UTF-8")));
			entity.addPart("id", new StringBody(id, Charset.forName("UTF-8")));
			entity.addPart("originalPicturePath",
					new StringBody(fileString, Charset.forName("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty name, account, password or code values are skipped, but device_type and device_id are
	 * always added. A null mUserInfo throws NullPointerException, which the
	 * UnsupportedEncodingException handler does not catch.
	 */
	public void setUserInfo(UserInfo mUserInfo, String code) {
		try {
			if (!TextUtils.isEmpty(mUserInfo.name)) {
				entity.addPart("nickName", new StringBody(mUserInfo.name,
						Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(mUserInfo.account)) {
				entity.addPart("mobile", new StringBody(mUserInfo.account,
						Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(mUserInfo.password)) {
				entity.addPart("password", new StringBody(mUserInfo.password,
						Charset.forName("UTF-8")));
			}
			if(!TextUtils.isEmpty(code)){
				entity.addPart("vcode", new StringBody(code,
						Charset.forName("UTF-8")));
			}
			entity.addPart("device_type", new StringBody("Android",
					Charset.forName("UTF-8")));

			entity.addPart("device_id", new StringBody("457688",
					Charset.forName("UTF-8")));
			App.log.d("=========name:" + mUserInfo.name);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adding a mobile here as well as through setUserInfo with a non-empty account produces two
	 * "mobile" parts.
	 */
	public void setMobile(String mobile) {
		try {
			if (!TextUtils.isEmpty(mobile)) {
				entity.addPart("mobile", new StringBody(mobile,
						Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传谈心谈话记录
	 * 
	 * @param cookie
	 * @param systemNumbers
	 * @param userId
	 * @param leaderUserIds
	 * @param talkPerson
	 * @param talkJob
	 * @param talkObject
	 * @param talkObjectJob
	 * @param talkAddress
	 * @param talkContent
	 * @param talkAdvise
	 */
	public void setTalkHeart(String cookie, String systemNumbers, String userId,
			String leaderUserIds, String talkPerson, String talkJob,
			String talkObject, String talkObjectJob, String talkAddress,
			String talkContent, String talkAdvise) {
		// Parameter names differ from the part names sent; for example, talkPerson goes out as
		// "talkOneName" and talkAdvise as "message". Empty values are omitted, and one try block
		// covers all parts, so an encoding failure skips every part after it.
		try {
			if (!TextUtils.isEmpty(cookie)) {
				entity.addPart("cookie",
						new StringBody(cookie, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(systemNumbers)) {
				entity.addPart("systemNumbers",
						new StringBody(systemNumbers, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(userId)) {
				entity.addPart("userId",
						new StringBody(userId, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(leaderUserIds)) {
				entity.addPart("leaderUserIds",
						new StringBody(leaderUserIds, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(talkPerson)) {
				entity.addPart("talkOneName",
						new StringBody(talkPerson, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(talkJob)) {
				entity.addPart("talkOnePost",
						new StringBody(talkJob, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(talkObject)) {
				entity.addPart("talkTwoName",
						new StringBody(talkObject, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(talkObjectJob)) {
				entity.addPart("talkTwoPost",
						new StringBody(talkObjectJob, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(talkAddress)) {
				entity.addPart("talkAddr",
						new StringBody(talkAddress, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(talkContent)) {
				entity.addPart("contents",
						new StringBody(talkContent, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(talkAdvise)) {
				entity.addPart("message",
						new StringBody(talkAdvise, Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传会议记录
	 * 
	 * @param cookie
	 * @param ids
	 * @param state
	 * @param systemNumbers
	 */
	public void setMeetingUpload(String cookie, String ids, String state,String systemNumbers) {
		// Each empty argument is simply omitted from the body rather than sent as an empty field.
		try {
			if (!TextUtils.isEmpty(cookie)) {
				entity.addPart("cookie", new StringBody(cookie, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(ids)) {
				entity.addPart("ids",new StringBody(ids, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(state)) {
				entity.addPart("state",	new StringBody(state, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(systemNumbers)) {
				entity.addPart("systemNumbers",	new StringBody(systemNumbers, Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传评战记录
	 * @param cookie
	 * @param ids
	 * @param description
	 */
	public void setPingZhanUpload(String cookie, String ids, String description) {
		// Same pattern as setMeetingUpload: only non-empty values are appended, under names
		// matching the parameters.
		try {
			if (!TextUtils.isEmpty(cookie)) {
				entity.addPart("cookie", new StringBody(cookie, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(ids)) {
				entity.addPart("ids", new StringBody(ids, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(description)) {
				entity.addPart("description", new StringBody(description, Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传考试记录
	 * @param cookie
	 * @param testId
	 * @param contents
	 * @param startTime
	 */
	public void setTestUpload(String cookie, String testId, String contents, String startTime) {
		// testId is sent as "paperIds" and contents as "answers".
		try {
			if (!TextUtils.isEmpty(cookie)) {
				entity.addPart("cookie", new StringBody(cookie, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(testId)) {
				entity.addPart("paperIds", new StringBody(testId, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(contents)) {
				entity.addPart("answers", new StringBody(contents, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(startTime)) {
				entity.addPart("startTime", new StringBody(startTime, Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same parts as setTestUpload, plus score sent as "mark" when it is not empty.
	 */
	public void setTestUploadNew(String cookie, String testId, String contents, String startTime,String score) {
		try {
			if (!TextUtils.isEmpty(cookie)) {
				entity.addPart("cookie", new StringBody(cookie, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(testId)) {
				entity.addPart("paperIds", new StringBody(testId, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(contents)) {
				entity.addPart("answers", new StringBody(contents, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(startTime)) {
				entity.addPart("startTime", new StringBody(startTime, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(score)) {
				entity.addPart("mark", new StringBody(score, Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The value includes the multipart boundary generated by this entity, so the header and the
	 * body from getBody always agree.
	 */
	@Override
	public String getBodyContentType() {
		App.log.d("===bodyType:" + entity.getContentType().getValue());
		return entity.getContentType().getValue();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Custom headers replace the defaults entirely rather than being merged with them.
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	/**
	 * Volley calls this when it sends the request, so all setters must run before the request is
	 * queued. If writing fails, the request fails and the error listener is notified.
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {

		// The whole multipart body, including every file, is buffered in memory before Volley
		// sends it.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			entity.writeTo(bos);
		} catch (IOException e) {
			App.log.e("IOException writing to ByteArrayOutputStream");
			// Wrapped in AuthFailureError because that is the only checked exception getBody may
			// throw.
			throw new AuthFailureError("Could not write multipart body", e);
		}
		return bos.toByteArray();
	}

	@Override
	protected void deliverResponse(T response) {
		// Reached only after parseNetworkResponse returned a success response.
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> volleyResponse;
		try {
			// The charset comes from the response's Content-Type header; Volley's parser uses
			// ISO-8859-1 when none is given.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			App.log.d("==jsonUpload:" + json);
			// Uses the Gson instance shared with GsonRequest, so both request types parse JSON the
			// same way.
			T mData = GsonRequest.mGson.fromJson(json, mClazz);
			// Cache metadata is taken from the response headers, as Volley does for its other
			// request types.
			volleyResponse = Response.success(mData,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			App.log.d("==UnsupportedEncodingException:" + e.getMessage());
			// Both failure paths become a ParseError, which Volley passes to the error listener
			// given at construction.
			volleyResponse = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			App.log.d("==JsonSyntaxException:" + e.getMessage());
			volleyResponse = Response.error(new ParseError(e));
		}
		return volleyResponse;
	}

}
