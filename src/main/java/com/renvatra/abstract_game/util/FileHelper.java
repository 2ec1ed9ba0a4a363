/*
 * Reads text files from the app's private files directory and downloads files over HTTPS into that
 * same directory under the same name, which is where openFileInput looks, so a downloaded file can
 * then be read with readFile. Errors are logged and swallowed: readFile returns whatever lines it
 * collected, an empty list if the file cannot be opened, and a failed download returns normally.
 * Downloads run on the calling thread.
 */
package com.renvatra.abstract_game.util;

import android.app.Activity;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FileHelper {
	
	
	
	public static ArrayList<String> readFile(String fileName,Activity context){
		ArrayList<String> strings = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(context.openFileInput(fileName)))) {
            String line;
            strings = new ArrayList<String>();
            while ((line = reader.readLine()) != null) {
            	// Empty lines are dropped, so a three-line file with a blank middle line yields
            	// two entries; lines holding only spaces are kept.
            	if(!line.equalsIgnoreCase("") && line.length() != 0)
            		strings.add(line);
            }
          Log.i("FileHelper",fileName + " read success. ");
        } catch (IOException e) {
           e.printStackTrace();
        }
        return strings;
	  }
	
	/**
	 * Blocks until the download returns, successful or not, then hands onEnd to
	 * ActivityAbstract.runIt.
	 */
	public static void dawnloadFile(String fileName, Runnable onEnd){
		dawnloadFile(fileName);
		
		ActivityAbstract.runIt(onEnd);
		
	}
	
	
	public static void dawnloadFile(String fileName){
		Log.d("FileHelper","file "+fileName+"  -start dawnload");
		long time = System.currentTimeMillis();
		InputStream input = null;
	    OutputStream output = null;
	    HttpURLConnection connection = null;
	    try {
	        // fileName is appended to the base URL as given, without escaping.
	        URL url = new URL("https://downloads.example/" + fileName);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.connect();
	        input = connection.getInputStream();
	        
	        output = new FileOutputStream(new File(ActivityAbstract.getActivity().getFilesDir()+"/"+fileName));
	        // Copies the response in 8-byte chunks until read returns -1 at end of stream.
	        byte data[] = new byte[8];
	        int count;
	        while ((count = input.read(data)) != -1) {
	            output.write(data, 0, count);
	        }
	        Log.d("FileHelper","file "+fileName+"  -dawnloaded. time="+(System.currentTimeMillis()-time));
	    } catch (MalformedURLException e) {
	    	Log.e("FileHelper","malformed url error", e);
	    } catch (IOException e) {
	    	Log.e("FileHelper","io error", e);
	    } catch (SecurityException e) {
	    	Log.e("FileHelper","security error", e);
	    }finally {
	        // An IOException while closing is ignored, and the connection is disconnected
	        // regardless of how the download ended.
	        try {
	            if (output != null)
	                output.close();
	            if (input != null)
	                input.close();
	        } catch (IOException ignored) {
	        }
	        if (connection != null)
	           connection.disconnect();
	    }
	}
	
}
