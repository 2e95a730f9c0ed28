/*
 * Bean of six strings describing one lottery draw, including the red and blue numbers; every value
 * is kept as text, so using any of them as a number needs parsing.
 */
package com.zenredex.model;

public class LotteryInfoLocate {
	/**
	 * LotteryCount and LotteryFew are Strings as well, so nothing checks that a count stored here
	 * is numeric.
	 */
	private String LotteryCount;
	private String LotteryFew;
	private String LotteryBlueNum;
	/**
	 * The red and blue values are each a single String, and no splitting or validation happens
	 * here.
	 */
	private String LotteryRedNum;
	private String LotteryTime; // 开奖日期
	private String LotteryPeriod; // 期号
	public String getLotteryRedNum() {
		return LotteryRedNum;
	}
	public void setLotteryRedNum(String lotteryRedNum) {
		LotteryRedNum = lotteryRedNum;
	}
	public String getLotteryBlueNum() {
		return LotteryBlueNum;
	}
	public void setLotteryBlueNum(String lotteryBlueNum) {
		LotteryBlueNum = lotteryBlueNum;
	}
	public String getLotteryCount() {
		return LotteryCount;
	}
	public void setLotteryCount(String lotteryCount) {
		LotteryCount = lotteryCount;
	}
	public String getLotteryFew() {
		return LotteryFew;
	}
	public void setLotteryFew(String lotteryFew) {
		LotteryFew = lotteryFew;
	}
	public String getLotteryTime() {
		return LotteryTime;
	}
	public void setLotteryTime(String lotteryTime) {
		LotteryTime = lotteryTime;
	}
	public String getLotteryPeriod() {
		return LotteryPeriod;
	}
	public void setLotteryPeriod(String lotteryPeriod) {
		LotteryPeriod = lotteryPeriod;
	}

	
	
}
