/*
 * Saves, finds, decodes and deletes PNG images in the FOLDERNAME folder under the path that
 * SDCardTools.getSDCardPath returns. Files are addressed either by a save name, which becomes that
 * path plus FOLDERNAME, the name and ".png", or by a full path that the SaveUrl variants use as
 * given. Each method first checks SDCardTools.isSDCardEnable and, except for makeFolder and
 * clearFolder, a non-null argument through StringTools.isNull, then calls makeFolder before
 * touching files. saveImage returns the full path it wrote, which can later be passed to the
 * SaveUrl variants. All members are static, so the class holds no state.
 */
package com.symevia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.symevia.tools.SDCardTools;
import com.symevia.tools.StringTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class SDCardKeys implements Serializable {
	
	//SDCard存储Key，的子路径文件夹名
    public static final String FOLDERNAME = "tsy"+ File.separator;

    //新建SDCard存储Key--文件夹
    public static void makeFolder(){
        if(SDCardTools.isSDCardEnable()){
        	String sdcardPath = SDCardTools.getSDCardPath() + FOLDERNAME;
            File f = new File(sdcardPath);
            if (!f.exists()){
                // mkdir creates only the last path element and its boolean result is ignored, so a
                // failure here shows up later as a missing file.
                f.mkdir();
            }
        }
    }

    //查询SDCard存储中是否存在Key
    public static boolean hasImage(String saveName){
        boolean hasImage = false;
        if(SDCardTools.isSDCardEnable()){
        	if( !StringTools.isNull(saveName) ){
	            makeFolder();
	            String fileName = SDCardTools.getSDCardPath() + FOLDERNAME + saveName +".png";
	            File mfile = new File(fileName);
	            if (mfile.exists())
	                hasImage = true;
        	}
        }
        return hasImage;
    }

    //查询SDCard存储中是否存在Key
    //by_SaveUrl:保存的完全路径
    public static boolean hasImageBySaveUrl(String by_SaveUrl){
        boolean hasImage = false;
        if(SDCardTools.isSDCardEnable()){
        	if( !StringTools.isNull(by_SaveUrl) ){
	            makeFolder();
	            // The path is used as given and need not lie inside FOLDERNAME, although
	            // makeFolder still runs.
	            File mfile = new File(by_SaveUrl);
	            if (mfile.exists())
	                hasImage = true;
        	}
        }
        return hasImage;
    }

    //根据Key删除SD中的图片
    public static void deleteImageBySaveName(String saveName){
        if(SDCardTools.isSDCardEnable()){
			if( !StringTools.isNull(saveName) ){
	            makeFolder();
	            String fileName = SDCardTools.getSDCardPath() + FOLDERNAME + saveName +".png";
	            File mfile = new File(fileName);
	            if (mfile.exists())
	                mfile.delete();
			}
        }
    }
    
    public static void deleteImageBySaveUrl(String by_SaveUrl){
        if(SDCardTools.isSDCardEnable()){
			if( !StringTools.isNull(by_SaveUrl) ){
	            makeFolder();
	            File mfile = new File(by_SaveUrl);
	            if (mfile.exists())
	                mfile.delete();
			}
        }
    }

    //创建格式为png,百分百的 图片，返回保存路径，失败返回空串
    public static String saveImage(String saveName, Bitmap image){
    	// realPath stays "" on every path that fails, so an empty result means the image was not
    	// saved.
    	String realPath = "";
        if(SDCardTools.isSDCardEnable()){
			if( !StringTools.isNull(saveName) ){
				if (image != null){
	            makeFolder();
	        	String filePath = SDCardTools.getSDCardPath() + FOLDERNAME + saveName +".png";
	        	//判断图片是否存在，存在则删除，并重新生成
	        	if(hasImage(saveName)){
	        		deleteImageBySaveName(saveName);
	        	}
	        	//生成文件
	            File file = new File(filePath);
	            try { file.createNewFile(); } catch (IOException e){
	            	Log.e("SDCardKeys", "saveImage==>createNewFile is err");
	            	return "";
	            }
	            //写入文件
	            FileOutputStream fOut;
	            try {
	                fOut = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					Log.e("SDCardKeys", "saveImage==>FileOutputStream is err");
					return "";
				}
	            // Bitmap.compress ignores the quality value for lossless PNG. Its boolean result
	            // is not checked, so realPath is set even if encoding reports failure.
	            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	            try {
	                fOut.flush();
	                fOut.close();
	                // realPath is assigned only after both flush and close succeed.
	                realPath = filePath;
	            } catch (IOException e){
	            	Log.e("SDCardKeys", "saveImage==>flush or close is err");
	            }
        	}
		}
    }
	return realPath;
    }

    //查询SDCard中是否存在图片，若存在则返回(bitmap.png:压缩 100%)
    public static Bitmap queryImageFromSDCardSaveName(String saveName){
    	Bitmap bitmap = null;
    	if(SDCardTools.isSDCardEnable() ){
			if( !StringTools.isNull(saveName) ){
				makeFolder();
				String fileName = SDCardTools.getSDCardPath() + FOLDERNAME + saveName +".png";
				File mfile = new File(fileName);
				if (mfile.exists()){
					// decodeFile returns null for a file it cannot decode, so a null result can
					// mean a missing file, a failed check or bad data.
					bitmap = BitmapFactory.decodeFile(fileName);
				}
			}
    	}
    	return bitmap;
    }
    
    
    //查询SDCard中是否存在图片，若存在则返回(bitmap.png:压缩 100%)
    public static Bitmap queryImageFromSDCardSaveUrl(String by_SaveUrl){
    	Bitmap bitmap = null;
    	if(SDCardTools.isSDCardEnable() ){
			if( !StringTools.isNull(by_SaveUrl) ){
				makeFolder();
				File mfile = new File(by_SaveUrl);
				if (mfile.exists()){
					bitmap = BitmapFactory.decodeFile(by_SaveUrl);
				}
			}
    	}
    	return bitmap;
    }
    
    //清除SDCard存储文件夹中的所有文件
    public static void clearFolder(){
    	if(SDCardTools.isSDCardEnable()){
        	makeFolder();
        	String sdcardPath = SDCardTools.getSDCardPath() + FOLDERNAME;
            File folder = new File(sdcardPath);
            if (folder.exists() && folder.isDirectory()){
          	  // Only direct children are deleted and the folder itself is kept; a subfolder that
          	  // still holds files is not removed by delete.
          	  File[] files = folder.listFiles();
                for (File file : files){
                    file.delete();
                }
            }
    	}
    }
}
