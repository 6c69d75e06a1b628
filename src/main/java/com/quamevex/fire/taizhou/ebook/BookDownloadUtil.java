/*
 * Parses a chapter response through BookProtocolUtil and reads its content path when code is 1;
 * downChapter returns false on every path.
 */
package com.quamevex.fire.taizhou.ebook;

import com.quamevex.fire.taizhou.model.BookDownChapterBean;

public class BookDownloadUtil {

	/**
	 * 下载章节内容
	 * @param book_id
	 * @param chapter
	 * @return
	 */
	@SuppressWarnings("all")
	public static boolean downChapter(int book_id,int chapter){
		String json = "";
		BookDownChapterBean mBookDownChapterBean = BookProtocolUtil.parserJson2ChapterBean(json);
		if(mBookDownChapterBean != null && mBookDownChapterBean.code == 1){
			String contentPath = mBookDownChapterBean.contentPath;
			
		}
		return false;
	}
	
}
