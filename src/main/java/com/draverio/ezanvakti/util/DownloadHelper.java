/*
 * Picks an image directory and a sound directory from a stored setting, reports which .gif and
 * .mp3 files are missing from them, fetches files over HTTP into them and builds full local paths.
 * The constructor fixes both directories once. Every check, download and path method then joins
 * them with a file name, and the sound methods add a subfolder chosen by okuyan: 2 and 3 each map
 * to one subfolder, and any other value maps to none. generateName produces the base names the
 * check and path methods expect, since those methods append .gif or .mp3 themselves.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadHelper {
	/**
	 * Set only when the setting selects external storage; getIsexternal reports it.
	 */
	private Boolean isExternal = false; 
	private String IMAGEPATH;
	private String SOUNDPATH;
	private SharedPreferences settings;
	private final String BASEURL = "http://www.prayer-app.example/kuran/";
	public DownloadHelper(Context ctx)
    {
		// Setting kuranyer picks the base directory. 0, which is also the value when the key is
		// unset, uses the app's data directory. 1 uses the same relative tree under external
		// storage. Any other value leaves both paths null.
		settings = ctx.getSharedPreferences("AYARLAR", 0);
		int yer =settings.getInt("kuranyer", 0);
		switch (yer) {
		case 0:
			IMAGEPATH = "/data/data/"+ctx.getPackageName()+"/ayet/";
			SOUNDPATH = "/data/data/"+ctx.getPackageName()+"/ses/";
			break;
		case 1:
			IMAGEPATH = Environment.getExternalStorageDirectory().getPath()+"/data/data/"+ctx.getPackageName()+"/ayet/";
			SOUNDPATH = Environment.getExternalStorageDirectory().getPath()+"/data/data/"+ctx.getPackageName()+"/ses/";
			isExternal = true;
			break;
		default:
			break;
		}
    }
	/**
	 * tip 0 fetches from the image host into IMAGEPATH. tip 1 fetches from the sound host into
	 * SOUNDPATH plus the okuyan subfolder, adding an okuyan-specific segment to the request path
	 * for 2 or 3. Any other tip keeps BASEURL as the URL, and the file still goes under the sound
	 * directory. Returns false on any IOException and true otherwise.
	 */
	public Boolean downloadFile(int tip,String fileName,int okuyan) {
        try {
        	String ekPath ="";
        	if(okuyan == 2)
        		ekPath ="sudais/";
        	if(okuyan == 3)
        		ekPath ="satiri/";
        	URL url = new URL(BASEURL);
        	if(tip==0)
        		url = new URL("http://resim.prayer-app.example/"+fileName);
        	if(tip==1)
        	{
        		// For okuyan 2 and the name 1001.mp3, the request path becomes
        		// sudais/sudais/1001.mp3 on the sound host and the file lands in SOUNDPATH +
        		// sudais/1001.mp3.
        		String burl="http://ses.prayer-app.example/";
        		if(okuyan == 2)
        			burl +="sudais/sudais/";
        		if(okuyan == 3)
        			burl +="shateri/shateri/";
        		url = new URL(burl+fileName);

        	}
            File file = new File(fileName);
            
            String PATH ;
            if(tip==0)
            PATH = IMAGEPATH;
            else
            PATH = SOUNDPATH +ekPath;

    
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // The whole response is read byte by byte into memory before anything is written, so a
            // failure while reading leaves no file behind. 50 is only the initial capacity; the
            // buffer grows as needed.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            try {
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                bis.close();
            }
            // The target directory is created only after the download succeeds. mkdirs also
            // creates missing parents, such as ses/ when writing into ses/sudais/.
            if(!filePath(PATH)){
    			File wallpaperDirectory = new File(PATH);
    			wallpaperDirectory.mkdirs();
    			Log.d("yoktu","yaptim ");
    		}
            Log.d("dosya",PATH+file);
            // new File(fileName) prints as the name itself, so PATH must end with a separator;
            // both configured paths and every subfolder do.
            FileOutputStream fos = new FileOutputStream(PATH + file);
            try {
                fos.write(baf.toByteArray());
            } finally {
                fos.close();
            }
            
        } catch (IOException e) {
            Log.d("downloadManager", "Error: " + e);
            return false;
        }
		return true;

    }

	/**
	 * Same in-memory download for any URL, written to path + fileName. It does not create the
	 * directory, so a missing directory makes FileOutputStream throw and the method returns false.
	 * path must end with a separator.
	 */
	public Boolean downloadRawFile(String path,String fileName,String Url) {
        try {
        	
        	URL url = new URL(Url);
        	
            File file = new File(fileName);
            
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            try {
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                bis.close();
            }
            
            FileOutputStream fos = new FileOutputStream(path + file);
            try {
                fos.write(baf.toByteArray());
            } finally {
                fos.close();
            }
            
        } catch (IOException e) {
            Log.d("downloadManager", "Error: " + e);
            return false;
        }
		return true;

    }
	/**
	 * File joins path and name itself, so path needs no trailing separator here.
	 */
	public Boolean fileExist(String path,String f){
		File file = new File(path,f);
		if(file.exists())
			return true;
		else
			return false;
	}
	public Boolean getIsexternal() {
		return isExternal;
	}
	/**
	 * True when the path exists as either a file or a directory; fileVar performs the identical
	 * check.
	 */
	public Boolean filePath(String path){
		File file = new File(path);
			if(file.exists())
				return true;
			else
				return false;
	}
	public Boolean fileVar(String path){
		File file = new File(path);
			if(file.exists())
				return true;
			else
				return false;
	}
	 /**
	  * Returns the names, with .gif appended, that are absent from IMAGEPATH, in input order; an
	  * empty list means all are present. Any exception ends the scan and returns what was
	  * collected so far.
	  */
	 public ArrayList<String> sureAyetKontrol(String[] names)
	 {
		 ArrayList<String> dosyalar = new ArrayList<String>();
		 try {
		 for (int i = 0; i < names.length; i++) {
			if(!fileExist(IMAGEPATH,names[i]+".gif"))
				dosyalar.add(names[i]+".gif");
		}
		 } catch (Exception e) {}
		 return dosyalar;

	 }
	 /**
	  * List form of the array version, with the same result rules.
	  */
	 public ArrayList<String> sureAyetKontrol(ArrayList<String> names)
	 {	
		 ArrayList<String> dosyalar = new ArrayList<String>();
		 try {
		 for (int i = 0; i < names.size(); i++) {
			if(!fileExist(IMAGEPATH,names.get(i)+".gif"))
				dosyalar.add(names.get(i)+".gif");
		 	}
		 } catch (Exception e) {}
		 return dosyalar;

	 }
	 /**
	  * Returns 1001.mp3 when that file is absent from the sound root and an empty string
	  * otherwise; it never looks in a subfolder.
	  */
	 public String besmeleSesKontrol()
	 {	
		 String dosyalar = "";
		 if(!fileExist(SOUNDPATH,"1001.mp3"))
				dosyalar = "1001.mp3";
		 return dosyalar;

	 }
	 /**
	  * Uses the same okuyan-to-subfolder rule as downloadFile, so each returned name is one that
	  * downloadFile(1, name, okuyan) would place exactly where this check looks.
	  */
	 public ArrayList<String> sureSesKontrol(String[] names,int okuyan)
	 {	
		 ArrayList<String> dosyalar = new ArrayList<String>();
		 String ekPath ="";
		 if(okuyan == 2)
				ekPath ="sudais/";
		 try {
			if(okuyan == 3)
				ekPath ="satiri/";
		 for (int i = 0; i < names.length; i++) {
			if(!fileExist(SOUNDPATH+ekPath,names[i]+".mp3"))
				dosyalar.add(names[i]+".mp3");
		}
		 } catch (Exception e) {}
		 return dosyalar;

	 }
	 public ArrayList<String> sureSesKontrol(ArrayList<String> names,int okuyan)
	 {	
		ArrayList<String> dosyalar = new ArrayList<String>();
		 String ekPath ="";
		 if(okuyan == 2)
				ekPath ="sudais/";
		 try {
			if(okuyan == 3)
				ekPath ="satiri/";
		 for (int i = 0; i < names.size(); i++) {
			if(!fileExist(SOUNDPATH+ekPath,names.get(i)+".mp3"))
				dosyalar.add(names.get(i)+".mp3");
		 	}
		 } catch (Exception e) {}

		 return dosyalar;

	 }
	 /**
	  * Builds full image paths without checking that the files exist.
	  */
	 public ArrayList<String> getImageUri(ArrayList<String> names)
	 {
		 ArrayList<String> dosyalar = new ArrayList<String>();
		 for (int i = 0; i < names.size(); i++) {
			 dosyalar.add(IMAGEPATH+names.get(i)+".gif");
		}
		
		 return dosyalar;

	 }
	 public ArrayList<String> getVoiceUri(ArrayList<String> names,int okuyan)
	 {
		 ArrayList<String> dosyalar = new ArrayList<String>();
		 String ekPath ="";
		 if(okuyan == 2)
				ekPath ="sudais/";
		 if(okuyan == 3)
				ekPath ="satiri/";			
		 for (int i = 0; i < names.size(); i++) {
			 dosyalar.add(SOUNDPATH+ekPath+names.get(i)+".mp3");
		}
		return dosyalar;
		
	 }
	public String getBesmeleUri() {
			 return SOUNDPATH+"1001.mp3";
	 }
	 /**
	  * Each name is (sure+1) followed by the verse number zero-padded to three digits; sure is
	  * zero-based and verses run from 1 to ayet. generateName(1, 12) gives 2001 through 2012, and
	  * verse 100 of sure 0 gives 1100. ayet 0 yields an empty array.
	  */
	 public String[] generateName(int sure,int ayet){
		 String[] donen = new String[ayet];
		 	for (int i = 0; i < ayet; i++) {
		 		String ayah="";
		 		 if ((i+1)<10) {
		 			 ayah="00";
		 		 }
		 		 else if ((i+1)<100) {
		 			 ayah="0";
		 		 }
				ayah = (sure+1)  + ayah + (i+1);
				donen[i] = ayah;
		 }
		 
	 return donen;

	 }
	public String getImagePath(){
		return IMAGEPATH;
	}
	/**
	 * Same subfolder rule as the download and check methods; the result ends with a separator.
	 */
	public String getSoundPath(int okuyan){
		String ekPath ="";
		 if(okuyan == 2)
				ekPath ="sudais/";
		 if(okuyan == 3)
				ekPath ="satiri/";		
		return SOUNDPATH+ekPath;
	}
	 
}
