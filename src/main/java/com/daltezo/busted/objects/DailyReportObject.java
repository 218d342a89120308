/*
 * Holds one daily report read from the database: its time in ms and its type code, both fixed once
 * the object is built.
 */
package com.daltezo.busted.objects;

/**
 * One daily report: when it happened, in ms, and of what type.
 */
public class DailyReportObject {
	private long mTime;
	private int mType;

	public DailyReportObject(long time, int type) {
		mTime = time;
		mType = type;
	}

	public long getTime() {
		return mTime;
	}

	public int getType() {
		return mType;
	}
}
