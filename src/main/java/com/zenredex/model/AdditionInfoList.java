/*
 * Serializable triple of key, description and content strings with plain accessors; despite the
 * class name, it holds one entry rather than a list.
 */
package com.zenredex.model;

import java.io.Serializable;

public class AdditionInfoList implements Serializable {
	
	private String Key;
	
	private String Desp;
	
	private String Content;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public String getDesp() {
		return Desp;
	}

	public void setDesp(String desp) {
		Desp = desp;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	

}
