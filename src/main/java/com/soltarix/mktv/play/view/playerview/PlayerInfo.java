/*
 * Holds a title, a URL and a list of integer indices, each with a plain getter and setter.
 */
package com.soltarix.mktv.play.view.playerview;

import java.util.ArrayList;

public class PlayerInfo {

	private String title;
	private String url;
	/**
	 * The list is stored and returned as the same reference, so changes made by a caller show
	 * through this object.
	 */
	private ArrayList<Integer> indices;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<Integer> getIndices() {
		return indices;
	}

	public void setIndices(ArrayList<Integer> indices) {
		this.indices = indices;
	}
}
