/*
 * Holds one lottery ticket entry as plain mutable fields: the ball selections as text, a bet
 * count, and a win flag with its detail text. Setters store values unchecked.
 */
package com.zenredex.model;

public class LotteryNoteInfo {
	private String RedBall;// 红球
	private String BlueBall;// 蓝球
	/**
	 * Reads 0 until set, and the setter accepts zero or negative counts without complaint.
	 */
	private int TotalCount;// 总注数
	private boolean IsAward;// 是否中奖
	private String AwardInfo;// 中奖信息

	public String getRedBall() {
		return RedBall;
	}

	public void setRedBall(String redBall) {
		RedBall = redBall;
	}

	public String getBlueBall() {
		return BlueBall;
	}

	public void setBlueBall(String blueBall) {
		BlueBall = blueBall;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public boolean isIsAward() {
		return IsAward;
	}

	public void setIsAward(boolean isAward) {
		IsAward = isAward;
	}

	public String getAwardInfo() {
		return AwardInfo;
	}

	public void setAwardInfo(String awardInfo) {
		AwardInfo = awardInfo;
	}

}
