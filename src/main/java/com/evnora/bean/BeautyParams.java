/*
 * Holds one set of image-effect settings: an exposure value, four integer levels, a filter bitmap
 * and two path strings. They are kept as plain mutable fields behind getters and setters. No
 * method checks or clamps a value, so any range a consumer expects has to be enforced by whoever
 * fills the object.
 */
package com.evnora.bean;

import android.graphics.Bitmap;

public class BeautyParams {
	private float   mExposure = 0;    // 曝光度
	private int     mBeautyLevel = 5; // 磨皮等级
	private int     mWhiteLevel = 3;  // 美白等级
	private int     mFaceSlimLevel;   // 瘦脸等级
	private int     mBigEyeLevel;     // 大眼等级
	private Bitmap  mFilterBmp;       // 滤镜素材
	private String  mMotionTmplPath;  // 动效模板路径
	private String  mGreenFile;
	/**
	 * Each path is wrapped in single quotes, so a null path prints as 'null' inside quotes. The
	 * bitmap is printed through its own toString, not as pixel data.
	 */
	@Override
	public String toString() {
		return "BeautyParams{" +
				"mExposure=" + mExposure +
				", mBeautyLevel=" + mBeautyLevel +
				", mWhiteLevel=" + mWhiteLevel +
				", mFaceSlimLevel=" + mFaceSlimLevel +
				", mBigEyeLevel=" + mBigEyeLevel +
				", mFilterBmp=" + mFilterBmp +
				", mMotionTmplPath='" + mMotionTmplPath + '\'' +
				", mGreenFile='" + mGreenFile + '\'' +
				'}';
	}

	/**
	 * Overwrites every field, including the defaults of 5 and 3, so callers must pass each value
	 * explicitly.
	 */
	public BeautyParams(float mExposure, int mBeautyLevel, int mWhiteLevel, int mFaceSlimLevel, int mBigEyeLevel, Bitmap mFilterBmp, String mMotionTmplPath, String mGreenFile) {
		this.mExposure = mExposure;
		this.mBeautyLevel = mBeautyLevel;
		this.mWhiteLevel = mWhiteLevel;
		this.mFaceSlimLevel = mFaceSlimLevel;
		this.mBigEyeLevel = mBigEyeLevel;
		this.mFilterBmp = mFilterBmp;
		this.mMotionTmplPath = mMotionTmplPath;
		this.mGreenFile = mGreenFile;
	}
	/**
	 * Keeps the field initialisers: exposure 0, beauty level 5, white level 3, the other two
	 * levels 0, and the bitmap and both paths null.
	 */
	public BeautyParams() {
	}
	public float getmExposure() {
		return mExposure;
	}

	public void setmExposure(float mExposure) {
		this.mExposure = mExposure;
	}

	public int getmBeautyLevel() {
		return mBeautyLevel;
	}

	public void setmBeautyLevel(int mBeautyLevel) {
		this.mBeautyLevel = mBeautyLevel;
	}

	public int getmWhiteLevel() {
		return mWhiteLevel;
	}

	public void setmWhiteLevel(int mWhiteLevel) {
		this.mWhiteLevel = mWhiteLevel;
	}

	public int getmFaceSlimLevel() {
		return mFaceSlimLevel;
	}

	public void setmFaceSlimLevel(int mFaceSlimLevel) {
		this.mFaceSlimLevel = mFaceSlimLevel;
	}

	public int getmBigEyeLevel() {
		return mBigEyeLevel;
	}

	public void setmBigEyeLevel(int mBigEyeLevel) {
		this.mBigEyeLevel = mBigEyeLevel;
	}

	public Bitmap getmFilterBmp() {
		return mFilterBmp;
	}

	/**
	 * Stores the reference as given, so later changes to that bitmap object are seen through this
	 * instance.
	 */
	public void setmFilterBmp(Bitmap mFilterBmp) {
		this.mFilterBmp = mFilterBmp;
	}

	public String getmMotionTmplPath() {
		return mMotionTmplPath;
	}

	public void setmMotionTmplPath(String mMotionTmplPath) {
		this.mMotionTmplPath = mMotionTmplPath;
	}

	public String getmGreenFile() {
		return mGreenFile;
	}

	public void setmGreenFile(String mGreenFile) {
		this.mGreenFile = mGreenFile;
	}
};
