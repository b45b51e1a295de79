/*
 * Stores one string, the client logo image path, in a private file named by FILE_NAME under the
 * app's files directory, and reads it back. Writing replaces the whole content. Reading joins all
 * lines with no separators, and it returns an empty string when the file is missing or cannot be
 * read.
 */
package com.ss.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileOperation {

	public static String FILE_NAME = "clientLogo";

	public static void writeToFile(Context context, String imagePathValue) {
		try {
			String filepath = context.getFilesDir() + File.separator
					+ FILE_NAME;
			// FileWriter opens without append, so any earlier path is truncated.
			FileWriter fWriter = new FileWriter(new File(filepath));
			BufferedWriter bWriter = new BufferedWriter(fWriter);
			bWriter.write(imagePathValue);
			bWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readClientLogoImagePath(Context context) {

		String filepath = "";
		try {
			filepath = context.getFilesDir() + File.separator + FILE_NAME;
			FileReader fReader = new FileReader(new File(filepath));
			BufferedReader bReader = new BufferedReader(fReader);
			StringBuffer sbuffer = new StringBuffer();
			String line=bReader.readLine();
			while(line!=null){
				// readLine strips line endings, so a multi-line value comes back joined into one
				// line.
				sbuffer.append(line);
				line=bReader.readLine();
			}
			bReader.close();
			filepath=sbuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			filepath = ""; // no logo path could be read
		}
		return filepath;
	}
}
