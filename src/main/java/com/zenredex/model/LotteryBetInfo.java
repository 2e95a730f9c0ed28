/*
 * Bean for one bet period, holding the period string, an award flag, a state string, an int count
 * and a list of LotteryNoteInfo entries.
 */
package com.zenredex.model;

import java.util.List;

public class LotteryBetInfo {
	private String BetPeriod;

	private boolean IsAward;

	private String BetState;

	/**
	 * Set independently of NoteInfo, so it need not equal that list's size.
	 */
	private int SumCount;

	/**
	 * Stored and returned by reference, and null until setNoteInfo is called.
	 */
	private List<LotteryNoteInfo> NoteInfo;

	public String getBetPeriod() {
		return BetPeriod;
	}

	public void setBetPeriod(String betPeriod) {
		BetPeriod = betPeriod;
	}

	public boolean isIsAward() {
		return IsAward;
	}

	public void setIsAward(boolean isAward) {
		IsAward = isAward;
	}

	public int getSumCount() {
		return SumCount;
	}

	public void setSumCount(int sumCount) {
		SumCount = sumCount;
	}

	public String getBetState() {
		return BetState;
	}

	public void setBetState(String betState) {
		BetState = betState;
	}

	public List<LotteryNoteInfo> getNoteInfo() {
		return NoteInfo;
	}

	public void setNoteInfo(List<LotteryNoteInfo> noteInfo) {
		NoteInfo = noteInfo;
	}

}
