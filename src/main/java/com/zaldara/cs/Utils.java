/*
 * Static helpers for plain file I/O. One reads flightDataWithHandover.txt from the external
 * storage root as UTF-8 text, returning "" on an IOException. The other writes a string to a given
 * path and only prints the stack trace when that fails.
 */
package com.zaldara.cs;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class Utils {
	
	public static String getTestResult(){
		String res = "";
		StringBuffer buffer = new StringBuffer();
		try{
			
			FileInputStream fis = new FileInputStream(
					Environment.getExternalStorageDirectory() + "/flightDataWithHandover.txt");
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");

			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char) ch);
			}
			in.close();
			res = buffer.toString();
		}catch(IOException ioe){
		}
		return res;
	}
	/**
	 * 写入文件到手机卡
	 * @param filename
	 * @param content
	 */
	public static void writeFileSDcard(String filename, String content) {

		try {
			FileOutputStream fout = new FileOutputStream(filename);
			try {
				// getBytes() uses the platform default charset, not the UTF-8 that getTestResult
				// reads with.
				byte[] bytes = content.getBytes();
				fout.write(bytes);
			} finally {
				fout.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
