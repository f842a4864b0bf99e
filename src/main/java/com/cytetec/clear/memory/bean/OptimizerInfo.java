/*
 * Keeps package lists from the optimizer.dat asset in a single shared instance. loadData parses
 * the file as one JSON object into a version number and seven string lists. getWhitePackageList
 * calls loadData again each time and returns all seven lists concatenated. The list fields stay
 * null until loadData has assigned them.
 */
package com.cytetec.clear.memory.bean;

import android.content.Context;

import com.cytetec.clear.memory.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class OptimizerInfo {

	public int version;

	public ArrayList<String> mNoClear1List;
	public ArrayList<String> mNoClear2List;
	public ArrayList<String> mCriticalPackageList;
	public ArrayList<String> mCriticalUidList;
	public ArrayList<String> mGroupList;
	public ArrayList<String> mNonCriticalPackage;
	public ArrayList<String> mMusicPkgList;

	/**
	 * Concatenates the lists in a fixed order, music packages first, keeping duplicates; a fresh
	 * list is built on every call.
	 */
	public ArrayList<String> getWhitePackageList(Context context) {
		loadData(context);
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(mMusicPkgList);
		list.addAll(mNoClear1List);
		list.addAll(mNoClear2List);
		list.addAll(mCriticalPackageList);
		list.addAll(mCriticalUidList);
		list.addAll(mGroupList);
		list.addAll(mNonCriticalPackage);
		return list;
	}

	private static OptimizerInfo mInstance;

	private OptimizerInfo() {

	}

	/**
	 * Creates the instance lazily on first call; later calls return the same object.
	 */
	public static OptimizerInfo getInstance() {
		if (mInstance == null) {
			mInstance = new OptimizerInfo();
		}
		return mInstance;
	}

	/**
	 * Lines are joined without separators before parsing. If reading or parsing throws, the error
	 * is printed, and fields assigned before the failure keep their new values.
	 */
	public void loadData(Context context) {
		try {
			InputStream asset = context.getAssets().open("optimizer.dat");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					asset));
			String json = "";
			String line;
			while ((line = reader.readLine()) != null) {
				json += line;
			}
			reader.close();
			JSONObject jsonObject = new JSONObject(json);
			version = jsonObject.getInt("version");
			mMusicPkgList = Util.arrayToList(jsonObject.getJSONArray("music"));
			mNoClear1List = Util.arrayToList(jsonObject.getJSONArray("nc1"));
			mNoClear2List = Util.arrayToList(jsonObject.getJSONArray("nc2"));
			mCriticalPackageList = Util.arrayToList(jsonObject
					.getJSONArray("criticalPackage"));
			mCriticalUidList = Util.arrayToList(jsonObject
					.getJSONArray("criticalUid"));
			mGroupList = Util
					.arrayToList(jsonObject.getJSONArray("group"));
			mNonCriticalPackage = Util.arrayToList(jsonObject
					.getJSONArray("nonCriticalPackage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
