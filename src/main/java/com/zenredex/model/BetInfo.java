/*
 * Bean of four strings for one bet, holding the period, the number, and the red and blue ball
 * values; nothing is parsed, so the numbers stay in whatever text form the setter received.
 */
package com.zenredex.model;

public class BetInfo {
	private String BetPeriod;
	private String BetNumber;
	private String RedBall;
	private String BlueBall;

	public String getBetPeriod() {
		return BetPeriod;
	}

	public void setBetPeriod(String betPeriod) {
		BetPeriod = betPeriod;
	}

	public String getBetNumber() {
		return BetNumber;
	}

	public void setBetNumber(String betNumber) {
		BetNumber = betNumber;
	}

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

}
