package com.dorvofen.phunpromo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.dorvofen.phuncore.util.helpers.HashingUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks an asset zip into destLocation, but only when its MD5 differs from the hash stored in
 * preferences.
 */
class UnZipper extends Observable {

	private String zipFile;
	private String destLocation;
	private WeakReference<Context> myAppContext = null;
	protected static final String PREFS_NAME = "ZipFile";
	
	public UnZipper(WeakReference<Context> myAppContext, String zipFile, String destLocation) {
		this.zipFile = zipFile;
		this.destLocation = destLocation;
		this.myAppContext = myAppContext;
		// Passing "" creates destLocation itself, so entries can be written straight into it.
		dirChecker("");
    }
        
    /**
     * Reads the stream to the end and returns it as a single String; it returns "" for an empty
     * stream.
     */
    public String convertIstrToStr (InputStream in) throws IOException {
        StringBuffer put = new StringBuffer();
    	byte buffer[] = new byte[5069];
    	int count;
    	while((count = in.read(buffer)) != -1)
    		put.append(new String(buffer,0,count));
    	return put.toString();
    }
    
    /**
     * Returns false on an IOException, including an entry that fails to write; the hash is then
     * not stored, so the next run unpacks again. An unchanged zip is skipped and still returns true.
     */
    public boolean unzip(){
        try  {
        	AssetManager am = myAppContext.get().getAssets();
        	InputStream inputStream = am.open(zipFile);
        	
        	//Check Preferences for hash of Identified Zip in Assets, Calc hash of Assets Zip to determine if anything has changed.  
        	String hashString = HashingUtils.md5(convertIstrToStr(inputStream));
        	SharedPreferences sharedPref = myAppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        	String prefHash = sharedPref.getString(Strings.assets_zipfile_hash_size, "none");
        	inputStream.close();
        	//re-open stream as we emptied it with the Hash Calc
        	InputStream inputStream2 = am.open(zipFile);

        	// "none" is the default returned when no hash has been stored yet, so the first run
        	// always unpacks.
        	if (prefHash.equals("none") || !prefHash.equals(hashString)) {
	        	if (!startUnzip(inputStream2, hashString, sharedPref)) {
	        		inputStream2.close();
	        		return false;
	        	}
	        	//Update Hash in Settings.
	        	SharedPreferences.Editor editor = sharedPref.edit();	
	        	editor.putString(Strings.assets_zipfile_hash_size, hashString);
	        	editor.commit();
        	}
        	inputStream2.close();

        } catch(IOException ie)  {
    		Log.e("Praise-UnZipper","IOException Cannot unzip. Msg:"+ie.getMessage());	
        	return false;
        } catch(ClassCastException cce)  {
    		Log.e("Praise-UnZipper","ClassCastException Cannot unzip. Msg:"+cce.getMessage());	
        	//ignore cast exception
        } 
        return true;
    }
    
    /**
     * Writes each entry to destLocation + "/" + name, e.g. files dir +
     * "/PraisePromo_Strings/CrossPromoUIStrings.txt". The parent folder must already exist, from
     * an earlier directory entry or the constructor, or a FileNotFoundException is logged and
     * false returned.
     */
    private boolean startUnzip(InputStream inputStream, String hashString, SharedPreferences sharedPref) {
	    	ZipInputStream zin = new ZipInputStream(inputStream);
	    	try {
		        ZipEntry ze = null;
		        while ((ze = zin.getNextEntry()) != null) {
		        	// Entries whose path contains ".svn" are never extracted.
		        	if (!ze.getName().contains(".svn")) {
			            if(ze.isDirectory()) {
			            	dirChecker(ze.getName());
			            } else {
			                FileOutputStream fout = new FileOutputStream(destLocation+"/"+ze.getName());
			                // Copies one byte at a time until the entry ends.
			                for (int c = zin.read(); c != -1; c = zin.read()) {
			                    fout.write(c);
			                }
			                zin.closeEntry();
			                fout.close();
			            }
		        	}
		        }
				zin.close();
				return true;
	    	} catch (FileNotFoundException e) {
	    		Log.e("Praise-UnZipper","Cannot unzip. FileNotFoundException Msg:"+e.getMessage());	
			} catch (IOException e) {
	    		Log.e("Praise-UnZipper","Cannot unzip. IOException Msg:"+e.getMessage());	
			}
	    	return false;
    }
    /**
     * mkdirs also creates any missing parent folders.
     */
    private void dirChecker(String dir) {
        File f = new File(destLocation + "/" + dir);
        if(!f.isDirectory()) {
        	f.mkdirs();
        }
    }
}
