package com.games.gp.sdks.ad.util;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ReadTestData {

	/**
	 * The ad configuration used when AdSDKApi.test is set: the text of the test marker file that
	 * TestBiz.initLog looks for, "" when it is absent.
	 */
	public static String readTestData() {
		try {
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.aa/aa/aa/aaa.txt");
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
