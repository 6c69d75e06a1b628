/*
 * Saves and loads the reading-screen settings through PrefHelper's read-style storage, one key per
 * setting. The settings are background index, text colour, font size, night mode, brightness,
 * battery, seek bar position and chapter name. Getters return 0 or false when nothing has been
 * stored. Some pairs share a key: all four seek bar methods use "seekbar". The two brightness
 * pairs use separate keys, "screen_light" and "k", so they hold independent values.
 */
package com.quamevex.fire.taizhou.util;

public class ReadStylePf {
	/**
	 * 背景
	 */
	public static void setReadBg(int bgid) {
		// ReadUtil uses the stored value as an index into the read_bg_color array and into
		// ReadbgList, so it must stay within both ranges.
		PrefHelper.setReadStyleInt("readbg", bgid);
	}

	public static int getReadBg() {
		// Returns 0, the first background, when nothing has been saved.
		return PrefHelper.getReadStyleInt("readbg", 0);
	}

	/**
	 * 字体颜色
	 */
	public static void setReadTextColor(int bgid) {
		PrefHelper.setReadStyleInt("read_txt_color", bgid);
	}

	public static int getReadTextColor() {
		return PrefHelper.getReadStyleInt("read_txt_color", 0);
	}

	/**
	 * 字体大小
	 */
	public static void setFontsize(int fontsize) {
		PrefHelper.setReadStyleInt("fontSize", fontsize);
	}

	public static int getFontsize() {
		// A result of 0 means no size has been stored yet.
		return PrefHelper.getReadStyleInt("fontSize", 0);
	}

	/**
	 * 是否是夜间模式
	 */
	public static void setNightMode(boolean isNightMode) {
		PrefHelper.setReadStyleBoolean("is_night_mode", isNightMode);
	}

	public static boolean isNightMode() {
		return PrefHelper.getReadStyleBoolean("is_night_mode", false);
	}

	/**
	 * 屏幕亮度
	 */

	public static void setScreenLight(float light_num) {
		PrefHelper.setReadStyleFloat("screen_light", light_num);
	}

	public static float getScreenLight() {
		// Stored as a float under "screen_light". It is unrelated to the "k" value used by
		// readLight and saveLight.
		return PrefHelper.getReadStyleFloat("screen_light", 0);
	}

	/* 电池电量 */
	public static void setBattery(int battery) {
		PrefHelper.setReadStyleInt("battery", battery);
	}

	public static int getBattery() {
		return PrefHelper.getReadStyleInt("battery", 0);
	}

	/* 进度条 */
	public static void setSeekBar(int seekbar) {
		// Writes the same "seekbar" key as saveSeekbar, which getSeekBar and readSeekbar both
		// read.
		PrefHelper.setReadStyleInt("seekbar", seekbar);
	}

	public static int getSeekBar() {
		return PrefHelper.getReadStyleInt("seekbar", 0);
	}

	/* 设置章节名字 */
	public static void setChapterName(String chapterName) {
		PrefHelper.setReadStyleString("chapterName", chapterName);
	}

	public static void setFristChapterName(int first) {
		PrefHelper.setReadStyleInt("fristchapterName", first);
	}

	/* 读取保存的亮度 */
	public static float readLight() {
		// Reads key "k", which only saveLight writes, not the "screen_light" key behind
		// getScreenLight.
		return PrefHelper.getReadStyleFloat("k", 0);
	}

	public static int readSeekbar() {
		return PrefHelper.getReadStyleInt("seekbar", 0);
	}

	/* 存入亮度 */
	public static void saveLight(float light_num) {
		PrefHelper.setReadStyleFloat("k", light_num);
	}

	/* 存入进度条 */
	public static void saveSeekbar(int seekbar) {
		PrefHelper.setReadStyleInt("seekbar", seekbar);
	}

}
