/*
 * Copies bundled book content from the app's assets onto storage. initInnerBooks walks each folder
 * under the assets "books" directory. It copies that folder's chapterInfo.json into the book
 * directory from PATH when no local copy exists or when the bundled one is larger. It also writes
 * an empty "ok" marker there when the asset folder holds more than one entry. CopyAssets mirrors
 * an asset folder into a target directory recursively, treating names that contain a dot as files
 * and the rest as folders. Both methods catch their I/O errors and log them instead of throwing.
 */
package com.quamevex.fire.taizhou.ebook;

import android.app.Activity;
import android.content.Context;

import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.util.FileUtils;
import com.quamevex.fire.taizhou.util.PATH;
import com.quamevex.fire.taizhou.util.SDCARD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashUtil {
    public static void initInnerBooks(Activity act) {
        // Without free space on external storage, nothing is copied and no marker is written.
        if (!SDCARD.hasFreeSpace())
            return;
        InputStream inputJson = null;
        InputStream inputImg = null;

        try {
            String[] files = act.getAssets().list("books");
            for (String file : files) {
                String book_name = file;
                String localBookDir = PATH.getBookDir() + book_name;
                // Closes the stream left open by the previous book before a new one is opened, so
                // only one asset stream is held at a time; the finally block closes the last one.
                if (inputJson != null)
                    inputJson.close();
                inputJson = act.getAssets().open("books/" + book_name + "/chapterInfo.json");
                String localCover = PATH.getCoverDir() + book_name + "/cover.jpg";
                String localChapterInfo = localBookDir + "/chapterInfo.json";
                File decompressedChapterInfo = new File(localChapterInfo);
                if (decompressedChapterInfo.exists()) {
                	inputJson.close();
                	// The bundled file replaces the local copy only when the asset stream reports
                	// more bytes than the local file holds; e.g. 5000 against 4000 copies, while
                	// 4000 against 5000 keeps the local file.
                	inputJson = act.getAssets().open("books/" + book_name + "/chapterInfo.json");
                	//如果比小，则复制；如果大，则不复制
                	if(inputJson.available()>decompressedChapterInfo.length()){
                		FileUtils.copy(inputJson, localChapterInfo);
                	}
                }else {
                    inputJson.close();
                    inputJson = act.getAssets().open("books/" + book_name + "/chapterInfo.json");
                    // With no local chapter info yet, the file is copied unconditionally.
                    FileUtils.copy(inputJson, localChapterInfo);
				}
                //判断是否解压完成
                String[] bookLength = act.getAssets().list("books/" +book_name);
                App.log.d("====bookLength:" + bookLength.length);
                // A book folder with more than one entry, e.g. chapterInfo.json plus a chapter
                // file, gets the "ok" marker under its local directory; a folder holding only
                // chapterInfo.json gets none.
                if(bookLength!=null&&bookLength.length>1){
                	File f = new File(localBookDir, "ok");
                	if (!f.exists()) {
                		File fp = f.getParentFile();
                		// Parent directories are created first because createNewFile throws when
                		// they are missing.
                		if (!fp.exists())
                			fp.mkdirs();
                		f.createNewFile();
                	}
                	try {
                		// the book's asset list is read again; the result is not used
                		act.getAssets().list("books/" + book_name);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                	continue;
                }
            }
            App.log.d("=====book init ok");
        } catch (IOException e) {
            // An I/O error on any book ends the whole loop, so later books are not processed.
            e.printStackTrace();
            App.log.d("=====book init failed");
        } finally {
            try {
                // Closing here releases a stream even when an exception left the loop early.
                if (inputJson != null)
                    inputJson.close();
                if (inputImg != null)
                    inputImg.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
    
    
    /**
     *
     * @param context
     * @param ASSETS_NAME 要拷贝的assets下一级目录
     * @param path 目标文件夹
     */
    public static void CopyAssets(Context context, String ASSETS_NAME, String path) {
        // An empty ASSETS_NAME lists the asset root. If listing fails, the method returns without
        // creating the target folder.
        String fileNames[];
        try {
            fileNames = context.getResources().getAssets().list(ASSETS_NAME);// 获取assets目录下的所有文件及目录名
        } catch (IOException e1) {
            return;
        }

        File mWorkingPath = new File(path);
        //如果文件路径不存在
        if (!mWorkingPath.exists()) {
            // The mkdirs result is ignored; if the folder cannot be made, each file open below
            // fails and is logged.
            if (!mWorkingPath.mkdirs()) {//创建文件夹
            }
        }

        for (int i = 0; i < fileNames.length; i++) {
            try {
                String fileName = fileNames[i];
                // 判断是否是文件，这点没办法，只能通过扩展名判断
                if (fileName.contains(".")) {//文件

                    File outFile = new File(mWorkingPath, fileName);
                    // An existing target file is removed first, so each run overwrites earlier
                    // copies.
                    if(outFile.exists()){//存在文件就删除
                        outFile.delete();
                    }
                    InputStream in;
                    //拼获路径,第一次传过来的路径是类似 databases 所以加上"/"用于以后的递归
                    String childPath;
                    if (ASSETS_NAME.length() != 0) {
                        childPath = ASSETS_NAME + "/" + fileName;
                    } else {
                        childPath = fileName;
                    }
                    in = context.getAssets().open(childPath);
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(outFile);

                        byte[] buf = new byte[1024];
                        int len;

                        // Copies in 1 KB chunks until read returns no more bytes.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        // The nested finally blocks close the output stream even if closing the
                        // input throws.
                        try {
                            in.close();
                        } finally {
                            if (out != null)
                                out.close();
                        }
                    }
                }else{//文件夹
                    // Recursion example: with ASSETS_NAME "db" and path "/x", the entry "sub"
                    // recurses with "db/sub" and "/x/sub/", and a file "a.db" inside it is read
                    // from "db/sub/a.db".
                    if(ASSETS_NAME.length() == 0){
                        CopyAssets(context, fileName, path + fileName + "/");
                    }else {
                        CopyAssets(context, ASSETS_NAME + "/" + fileName, path + "/" + fileName + "/");
                    }
                }
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
}
