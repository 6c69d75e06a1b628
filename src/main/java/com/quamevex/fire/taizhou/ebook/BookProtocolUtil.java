/*
 * Converts ebook server JSON into model beans with org.json, and turns a DeleteBuildInBook back
 * into JSON. Each parser returns null for null or empty input. Missing fields fall back to opt
 * defaults: code -1, other ints 0, strings "". On a parse exception, the directory, chapter and
 * check-up parsers return null. parserJson2AppBook and parser2DeleteBuildInBook instead return
 * whatever they built before the failure.
 */
package com.quamevex.fire.taizhou.ebook;

import android.text.TextUtils;

import com.quamevex.fire.taizhou.model.AppBook;
import com.quamevex.fire.taizhou.model.AppBookInfo;
import com.quamevex.fire.taizhou.model.AppChapter;
import com.quamevex.fire.taizhou.model.BookCheckUpBean;
import com.quamevex.fire.taizhou.model.BookDownChapterBean;
import com.quamevex.fire.taizhou.model.BookDownDirectoryBean;
import com.quamevex.fire.taizhou.model.DeleteBuildInBook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于电子书服务端的json协议解析工具类 a,获取电子书目录服务
 * 
 */
public class BookProtocolUtil {

	/**
	 * 解析电子书的json字符串=================章节列表的解析
	 * 
	 * @param bookjson
	 * @return
	 */
	public static AppBook parserJson2AppBook(String bookjson) {
		AppBook mAppBook = null;
		if (!TextUtils.isEmpty(bookjson)) {
			try {
				JSONObject rootObject = new JSONObject(bookjson);
				if (rootObject != null) {
					JSONObject bookInfoObject = rootObject
							.optJSONObject("bookinfo");
					// Without a "bookinfo" object the result stays null, even when chapters are
					// present.
					if (bookInfoObject != null) {
						String author = bookInfoObject.optString("author", "");
						String desciption = bookInfoObject.optString(
								"desciption", "");
						String book_name = bookInfoObject.optString(
								"book_name", "");
						int book_id = bookInfoObject.optInt("book_id", 0);
						mAppBook = new AppBook();
						AppBookInfo mAppBookInfo = new AppBookInfo();
						mAppBookInfo.setAuthor(author);
						mAppBookInfo.setBook_id(book_id);
						mAppBookInfo.setBook_name(book_name);
						mAppBookInfo.setDesciption(desciption);
						mAppBook.setBookinfo(mAppBookInfo);
						JSONArray chapterinfoArray = rootObject
								.optJSONArray("chapterinfo");
						// If chapterinfo is missing or empty, setChapterinfo is never called.
						if (chapterinfoArray != null && chapterinfoArray.length() != 0) {
							ArrayList<AppChapter> mAppChapters = new ArrayList<AppChapter>();
							for (int i = 0; i < chapterinfoArray.length(); i++) {
								// optJSONObject yields null for a non-object element, so the next
								// line throws. The catch then returns the AppBook with bookinfo
								// but no chapter list.
								JSONObject mJSONObject = chapterinfoArray
										.optJSONObject(i);
								// An element like {"title":"Ch1"} gives id 0 and empty src and
								// url.
								int id = mJSONObject.optInt("id", 0);
								String src = mJSONObject.optString("src", "");
								String title = mJSONObject.optString("title", "");
								String url = mJSONObject.optString("url", "");
								AppChapter mAppChapter = new AppChapter();
								mAppChapter.setId(id);
								mAppChapter.setSrc(src);
								mAppChapter.setTitle(title);
								mAppChapter.setUrl(url);
								mAppChapters.add(mAppChapter);
							}
							mAppBook.setChapterinfo(mAppChapters);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mAppBook;
	}

	/**
	 * 解析电子书目录下载信息的json -- 返回有效信息封装好的bean对象
	 * @param json
	 */
	public static BookDownDirectoryBean parserJson2BookDirBean(String json) {
		BookDownDirectoryBean mBookDownDirectoryBean = null;
		if(!TextUtils.isEmpty(json)){
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(json);
				// The bean exists before fields are read, so valid JSON without "code" yields code
				// -1 and no data.
				mBookDownDirectoryBean = new BookDownDirectoryBean();
				int code = jsonObj.optInt("code", -1);
				mBookDownDirectoryBean.code = code;
				JSONArray booksUpdateInfoArray = jsonObj.optJSONArray("books_update_info");
				if(booksUpdateInfoArray != null && booksUpdateInfoArray.length() != 0){//不为空并且有内容
					// Only the first entry is kept; a three-element array fills data from index 0
					// alone. A non-object element throws JSONException, so the method returns
					// null.
					JSONObject jsonDataObject = booksUpdateInfoArray.getJSONObject(0);
					String bookId = jsonDataObject.optString("book_id", "");
					String fileName = jsonDataObject.optString("file_name", "");
					// The "directory_path" value is stored as downloadURL.
					String downloadURL = jsonDataObject.optString("directory_path", "");
					int newChapNum = jsonDataObject.optInt("new_chapter_count", 0);
					
					BookDownDirectoryBean.BookDownDirectoryData mBookDownDirectoryData = new BookDownDirectoryBean.BookDownDirectoryData();
					mBookDownDirectoryData.bookId = bookId;
					mBookDownDirectoryData.fileName = fileName;
					mBookDownDirectoryData.downloadURL = downloadURL;
					mBookDownDirectoryData.newChapNum = newChapNum;
					
					mBookDownDirectoryBean.data = mBookDownDirectoryData;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mBookDownDirectoryBean = null;
			}
		}
		return mBookDownDirectoryBean;
	}

	/**
	 * 将章节解析成为bean对象
	 */
	public static BookDownChapterBean parserJson2ChapterBean(String json) {
		BookDownChapterBean mBookDownChapterBean = null;
		if(!TextUtils.isEmpty(json)){
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(json);
				// Any parseable object gives a non-null bean, so callers must check code;
				// BookDownloadUtil requires code == 1.
				mBookDownChapterBean = new BookDownChapterBean();
				int code = jsonObj.optInt("code", -1);
				String fileName = jsonObj.optString("file_name", "");
				String contentPath = jsonObj.optString("content_path", "");
				mBookDownChapterBean.code = code;
				mBookDownChapterBean.fileName = fileName;
				mBookDownChapterBean.contentPath = contentPath;
			} catch (Exception e) {
				e.printStackTrace();
				mBookDownChapterBean = null;
			}
		}
		return mBookDownChapterBean;
	}
	
	
	/**
	 * Unlike parserJson2BookDirBean, this keeps every books_update_info entry in order, and code
	 * defaults to -1.
	 */
	public static BookCheckUpBean parserJson2BookCheckUp(String json) {
		BookCheckUpBean mBookCheckUpBean = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject rootObject = new JSONObject(json);
				mBookCheckUpBean = new BookCheckUpBean();
				int code = rootObject.optInt("code",-1);
				mBookCheckUpBean.code = code;
				JSONArray booksUpdateInfoArray = rootObject.optJSONArray("books_update_info");
				// With no update entries, BooksUpdateInfos is never assigned.
				if (booksUpdateInfoArray != null && booksUpdateInfoArray.length() != 0) {//有更新信息
					ArrayList<BookCheckUpBean.BooksUpdateInfo> BooksUpdateInfos = new ArrayList<BookCheckUpBean.BooksUpdateInfo>();
					for (int i = 0; i < booksUpdateInfoArray.length(); i++) {
						// One non-object element throws JSONException, and the whole result
						// becomes null, discarding earlier entries.
						JSONObject jsonDataObject = booksUpdateInfoArray.getJSONObject(i);
						String bookId = jsonDataObject.optString("book_id", "");
						String fileName = jsonDataObject.optString("file_name", "");
						String downloadURL = jsonDataObject.optString("directory_path", "");
						int newChapNum = jsonDataObject.optInt("new_chapter_count", 0);
						
						BookCheckUpBean.BooksUpdateInfo mBooksUpdateInfo = new BookCheckUpBean.BooksUpdateInfo();
						mBooksUpdateInfo.bookId = bookId;
						mBooksUpdateInfo.fileName = fileName;
						mBooksUpdateInfo.directoryPath = downloadURL;
						mBooksUpdateInfo.newChapterCount = newChapNum;
						BooksUpdateInfos.add(mBooksUpdateInfo);
					}
					mBookCheckUpBean.BooksUpdateInfos = BooksUpdateInfos;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mBookCheckUpBean = null;
			}
		}
		return mBookCheckUpBean;
	}
	
	public static DeleteBuildInBook parser2DeleteBuildInBook(String json){
		DeleteBuildInBook mDeleteBuildInBook = null;
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject rootObject = new JSONObject(json);
				mDeleteBuildInBook = new DeleteBuildInBook();
				// Without a "data" array the bean is still returned, with bookIds unassigned.
				JSONArray dataArray = rootObject.optJSONArray("data");
				if(dataArray != null){
					// TreeSet drops duplicate IDs and sorts them as strings, e.g. "10","2","10"
					// becomes "10","2".
					TreeSet<String> bookIds = new TreeSet<String>();
					for(int i = 0;i<dataArray.length();i++){
						JSONObject dataObject = dataArray.getJSONObject(i);
						// A missing "book" key yields null, and adding null to a naturally ordered
						// TreeSet throws NullPointerException. The catch then returns the bean
						// with bookIds unassigned.
						String bookId = dataObject.optString("book",null);
						bookIds.add(bookId);
					}
					mDeleteBuildInBook.bookIds = bookIds;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mDeleteBuildInBook;
	}
	/**
	 * 序列化成为String
	 * @param mDeleteBuildInBook
	 * @return
	 */
	public static String parserDeleteBulidInBook2String(DeleteBuildInBook mDeleteBuildInBook){
		String deleteBuildInBookStr = null;
		// A null bean or null ID set returns null.
		if(mDeleteBuildInBook != null && mDeleteBuildInBook.bookIds != null){
			JSONObject rootObject = new JSONObject();
			try {
				JSONArray dataArray = new JSONArray();
				int index = 0;
				// The array follows the set's iteration order, which is sorted order for sets
				// built by parser2DeleteBuildInBook.
				Iterator<String> iterator = mDeleteBuildInBook.bookIds.iterator();
				while(iterator.hasNext()){
					String bookId = iterator.next();
					JSONObject object = new JSONObject();
					object.put("book", bookId);
					// index counts up from 0, so each put appends the next element.
					dataArray.put(index, object);
					index++;
				}
				rootObject.put("data", dataArray);
			} catch (JSONException e) {
				e.printStackTrace();
				// On JSONException this returns null rather than partial JSON.
				return deleteBuildInBookStr;
			}
			// IDs "2" and "7" produce {"data":[{"book":"2"},{"book":"7"}]}, which
			// parser2DeleteBuildInBook reads back.
			deleteBuildInBookStr = rootObject.toString();
		}
		return deleteBuildInBookStr;
	}
}
