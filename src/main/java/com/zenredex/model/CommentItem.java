/*
 * Holds one hotel comment as parsed from the comments reply in the hotel details screen, with
 * plain getters and setters and no checks.
 */
package com.zenredex.model;

/**
 * A guest's comment on a hotel; RecommendType 0 good, 1 middle, 2 bad.
 */
public class CommentItem {

	private String Content;
	private String UserName;
	private String CommentDateTime;
	/**
	 * Stored as given; values outside 0 to 2 are not rejected.
	 */
	private int RecommendType;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getCommentDateTime() {
		return CommentDateTime;
	}

	public void setCommentDateTime(String commentDateTime) {
		CommentDateTime = commentDateTime;
	}

	public int getRecommendType() {
		return RecommendType;
	}

	public void setRecommendType(int recommendType) {
		RecommendType = recommendType;
	}
}
