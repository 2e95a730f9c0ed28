/*
 * Pairs a draw period identifier with its draw date, both kept as unparsed strings; each stays
 * null until its setter runs.
 */
package com.zenredex.model;

public class LotteryPeriodInfo {
	private String LotteryPeriod;// 彩票期号
	private String LotteryDate;// 开奖日期

	public String getLotteryPeriod() {
		return LotteryPeriod;
	}

	public void setLotteryPeriod(String lotteryPeriod) {
		LotteryPeriod = lotteryPeriod;
	}

	public String getLotteryDate() {
		return LotteryDate;
	}

	public void setLotteryDate(String lotteryDate) {
		LotteryDate = lotteryDate;
	}

}
