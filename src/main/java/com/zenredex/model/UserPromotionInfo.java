/*
 * Carries a member's points and cash balances and how much of each the current booking uses, with
 * pass-through accessors and no cross-field checks.
 */
package com.zenredex.model;

import java.io.Serializable;

public class UserPromotionInfo implements Serializable {
	private int MemberIntegral;// 京豆
	private boolean IsBet;// 是否使用京豆
	private int UnreemedBet;// 未兑换京豆
	private int ConvertBet;// 本次己用
	private boolean IsCash;// 是否使用金额
	/**
	 * The cash amounts are Strings while the point counts are ints, so arithmetic such as
	 * subtracting ConvertCash from UnreemedCash requires parsing both first.
	 */
	private String UnreemedCash;// 未兑换金额
	private String ConvertCash;// 本次己用

	public int getMemberIntegral() {
		return MemberIntegral;
	}

	public void setMemberIntegral(int memberIntegral) {
		MemberIntegral = memberIntegral;
	}

	public boolean isIsBet() {
		return IsBet;
	}

	public void setIsBet(boolean isBet) {
		IsBet = isBet;
	}

	public int getUnreemedBet() {
		return UnreemedBet;
	}

	public void setUnreemedBet(int unreemedBet) {
		UnreemedBet = unreemedBet;
	}

	public int getConvertBet() {
		return ConvertBet;
	}

	public void setConvertBet(int convertBet) {
		ConvertBet = convertBet;
	}

	public boolean isIsCash() {
		return IsCash;
	}

	public void setIsCash(boolean isCash) {
		IsCash = isCash;
	}

	public String getUnreemedCash() {
		return UnreemedCash;
	}

	public void setUnreemedCash(String unreemedCash) {
		UnreemedCash = unreemedCash;
	}

	public String getConvertCash() {
		return ConvertCash;
	}

	public void setConvertCash(String convertCash) {
		ConvertCash = convertCash;
	}

}
