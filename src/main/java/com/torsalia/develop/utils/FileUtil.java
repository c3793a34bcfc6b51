/*
 * File and folder helpers for external storage: writing text files, reading a file into a string
 * or a CrashEntity list, creating and cleaning folders, requesting a media scan, and listing .mp4
 * videos. The write helpers share the same steps: check arguments, check free space through
 * PhoneUtil, re-encode the text, create the folder, and return a success flag instead of throwing.
 * cleanUpFolder hands its work to a background thread and returns at once.
 */
package com.torsalia.develop.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.torsalia.gov.cdgs.entity.CrashEntity;
import com.torsalia.gov.cdgs.entity.LocalVideoEntity;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/** 
 * 文件、目录操作工具类
 */
public class FileUtil {
    //得到SD卡路径
    public static String getSDPath(){ 
        // Returns null when external storage isn't mounted, so callers must check for null before
        // building paths.
        boolean sdCardExist=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        String sdDir = null;
        if(sdCardExist){ 
            File sdDirFile = Environment.getExternalStorageDirectory();//获取跟目录
            Log.i("Log","sd路径是："+sdDirFile.toString()); 
            sdDir = sdDirFile.toString(); 
        } 
        return sdDir; 
    }
    
    /**
     * 写文件
     * 
     * @param folder       文件夹
     * @param fileName     文件名
     * @param content      内容
     * @return             是否写入成功
     */
    public static boolean writeTxtFile(File folder, String fileName, String content) {
    	boolean isSuccess = false;
    	// Null or empty arguments, including empty content, return false before anything touches
    	// the disk.
    	if (folder == null || fileName == null || fileName.equals("") || content == null || content.equals("")) { //判断是不是合法参数
    		return isSuccess;
    	}
    	//判断sdcard是不是有1mb
    	if (!PhoneUtil.isSdCardAvailableSizeEnough(1)) {
    		return isSuccess;
    	}
    	String con = content;
    	try {
    		// The text is turned into bytes with the platform default charset and read back as
    		// UTF-8; where the default is UTF-8, the string comes out unchanged.
    		con = new String(con.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	//判断目录是否存在 
    	if (!folder.exists()) {
    		folder.mkdirs();
    	}
    	//判断文件是否存在
    	File file = new File(folder, fileName);
    	// The old file is deleted first, so even though FileWriter opens in append mode, the file
    	// ends up holding only the new content.
    	if (file.exists()) {
			file.delete();
		}
    	try {
			FileWriter fw = new FileWriter(file, true);
			fw.flush();
			fw.write(con); //写入数据

			fw.close();
			
			isSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}
    	return isSuccess;
    }

    //短信转储
    public static boolean writeSMS2File(File folder, String fileName, String content) {
        boolean isSuccess = false;
        if (folder == null || fileName == null || fileName.equals("") || content == null || content.equals("")) { //判断是不是合法参数
            return isSuccess;
        }
        //判断sdcard是不是有1mb
        if (!PhoneUtil.isSdCardAvailableSizeEnough(1)) {
            return isSuccess;
        }
        String con = content;
        try {
            con = new String(con.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        //判断目录是否存在
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            // Unlike writeTxtFile, this does not delete an existing file, so each call appends
            // content to it.
            File file = new File(folder, fileName);
            FileWriter fw = new FileWriter(file, true);
            fw.flush();
            fw.write(con); //写入数据

            fw.close();

            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }
    
    /**
     * 从文件读取CrashEntityList
     * 
     * @param folder        文件夹
     * @param fileName      文件名
     * @return              CrashEntity集合
     */
    public static List<CrashEntity> getCrashEntityListFromFile(File folder, String fileName) {
    	List<CrashEntity> crashList = new ArrayList<CrashEntity>();
    	if (folder == null || fileName == null || fileName.equals("")) { //判断是不是合法参数
    		return crashList;
    	}
    	//判断目录是否存在 
    	if (!folder.exists()) {
    		// A missing folder is created even though this method only reads. A missing file then
    		// makes readFile return null, and the result is an empty list.
    		folder.mkdirs();
    	}
    	File file = new File(folder, fileName);
    	String content = readFile(file);
    	
    	if (content != null && !content.equals("")) {
			// Runs only for non-empty content, so an empty or unreadable file gives an empty list,
			// not a JSON parse.
			crashList = JsonUtil.jsonToList(content,new TypeToken<List<CrashEntity>>(){}.getType());
		}
    	
    	return crashList;
    	
    }
    
    /**
     * 从文件读取String
     * @param file
     * @return
     */
    public static String readFile(File file) {
    	// Reads the whole file into memory in 1024-byte chunks. The bytes are decoded with the
    	// platform default charset, and null is returned on any I/O failure.
    	try{
    		FileInputStream inStream = new FileInputStream(file);
	    	ByteArrayOutputStream bos =  new ByteArrayOutputStream();
	    	byte[] buffer = new byte[1024];
	        int length=-1;
	        while((length=inStream.read(buffer))!=-1){
	        	bos.write(buffer,0,length);
	        }
	        bos.close(); 
	        inStream.close(); 
			return bos.toString();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return null;
    }

    /**
     * 扫描文件
     * 
     * @param file
     */
    public static void scanFile(Context context, File file)
    {
        if (context != null && file != null && file.exists())
        {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getPath())));
        }
    }

    /**
     * 创建一个文件夹
     * 
     * @param dirPath          文件夹路径
     * @return                       文件夹
     */
    public static File createFolder(String dirPath)
    {
        File dir = null;

        // Returns null when there is no SD card, when the path is null or empty, or when the path
        // already exists as a regular file.
        if (false == PhoneUtil.isSdCardExists() || dirPath == null || dirPath.equals(""))
        {
            return dir;
        }

        dir = new File(dirPath);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        else
        {
            // 文件存在的时候要判断创建一个文件夹的时候不是文件。
            if (!dir.isDirectory())
            {
                dir = null;
            }
        }
        return dir;
    }

    /**
     * 清理文件夹
     * 
     * @param dirFile                    目标文件夹路径
     * @param filter                     文件名过滤器
     * @param timeMills          最后更新时间(传入时间) 0为不对最后更新时间限制
     */
    public static void cleanUpFolder(File dirFile, FilenameFilter filter, long timeMills)
    {
        if (dirFile != null)
        {
            // Returns at once; deletion happens on a new thread, so callers can't tell when it has
            // finished.
            new Thread(new CleanUpFolderRunnable(dirFile, filter, timeMills)).start();
        }
    }

    private static class CleanUpFolderRunnable implements Runnable
    {
        /**
         * Minimum time spent on each file, in milliseconds; 100 files take at least about five
         * seconds.
         */
        private final long DELAY = 50;

        private FilenameFilter filter;

        private long timeMills;

        private File dirFile;

        public CleanUpFolderRunnable(File dirFile, FilenameFilter filter, long timeMills)
        {
            this.dirFile = dirFile;
            this.filter = filter;
            this.timeMills = timeMills;
        }

        @Override
        public void run()
        {
            if (PhoneUtil.isSdCardExists() && dirFile.exists() && dirFile.isDirectory())
            {
                File[] files;
                if (filter != null)
                {
                    files = dirFile.listFiles(filter);
                }
                else
                {
                    files = dirFile.listFiles();
                }
                // 全部文件
                int total = files.length;
                // 当前浏览文件
                int current = 0;
                // 删除文件
                int delete = 0;

                for (File file : files)
                {
                    long currrentTime = System.currentTimeMillis();
                    try
                    {
                        if (file.exists() && file.isFile())
                        {
                            // A positive timeMills deletes only files at least that old. For
                            // example, 86400000 removes files not modified for one day or more.
                            // Zero or a negative value deletes every matching file.
                            if (timeMills > 0)
                            {
                                if ((currrentTime - file.lastModified()) >= timeMills)
                                {
                                    file.delete();
                                    delete++;
                                }
                            }
                            else
                            {
                                file.delete();
                                delete++;
                            }
                        }
                        // 每个文件至少间隔DELAY毫秒
                        int diffTime = (int) (System.currentTimeMillis() - currrentTime);
                        // Busy-waits, yielding, until more than DELAY milliseconds have passed
                        // since this file's start time, which spreads deletions out over time.
                        while (diffTime <= DELAY)
                        {
                            diffTime = (int) (System.currentTimeMillis() - currrentTime);
                            Thread.yield();
                        }
                        current += 1;
                        Log.i("CleanUpFolder", "Total:" + total + "   Current:" + current + "   Deleted:"
                                + delete);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // This sits inside the loop, so the success line is logged once for each file.
                    Log.i("CleanUpFolder", "Clean [" + dirFile.getAbsolutePath() + "] success");
                }
            }
            else
            {
                Log.i("CleanUpFolder", "Clean [" + dirFile.getAbsolutePath() + "] failed");
            }
        }
    }

    /**
     * @param fileName
     * @return                参数为空返回空字符串，否则返回文件格式(png,pdf等)
     */
    public static String getFileFormat(String fileName)
    {
        if (StringUtil.isEmpty(fileName))
        {
            return "";
        }

        int point = fileName.lastIndexOf('.');

        // lastIndexOf gives -1 when there is no dot, so substring(0) returns the whole name.
        // "report.pdf" gives "pdf", while "README" gives "README".
        return fileName.substring(point + 1);
    }
    
    /**
     * 获取文件路径中的视频文件列表
     * @param strPath 路径
     * @return 视频列表
     */
    public static List<LocalVideoEntity> getVideoPathFromSD(String strPath)
    {
        List<LocalVideoEntity> listLocal = new ArrayList<LocalVideoEntity>();
        File f = new File(strPath);
        String[] listName = f.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Keeps names ending in ".mp4" that are not directories; the test is
                // case-sensitive, so ".MP4" is skipped.
                return filename.endsWith(".mp4") && !new File(dir.toString() + File.separator + filename).isDirectory();
            }
        });
        // list returns null when strPath is not a readable directory, which is turned into an
        // empty list.
        if (listName == null) return listLocal;
        for (int i = 0; i < listName.length; i++)
        {
            // The path is strPath joined straight to the name, so strPath must end with a
            // separator: "/sdcard/v/" plus "a.mp4" gives "/sdcard/v/a.mp4".
            listLocal.add(new LocalVideoEntity(listName[i].replace(".mp4", ""), strPath + listName[i]));
        }
        return listLocal;
    }
}
