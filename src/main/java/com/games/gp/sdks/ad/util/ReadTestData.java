package com.games.gp.sdks.ad.util;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

public class ReadTestData {

	/**
	 * The ad configuration used when AdSDKApi.test is set: the text of the test marker file that
	 * TestBiz.initLog looks for, "" when it is absent.
	 */
	public static String readTestData() {
		try {
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.aa/aa/aa/aaa.txt");
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
