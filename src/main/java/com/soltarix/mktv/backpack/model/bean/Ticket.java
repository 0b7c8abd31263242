/*
 * Carries one ticket record as a Serializable bean, made of descriptive strings, a duration,
 * expired and used flags, two timestamps kept as strings, and an object id. Only duration,
 * objectId, use and createdAt have setters; every other field is exposed through a getter alone.
 */
package com.soltarix.mktv.backpack.model.bean;

import java.io.Serializable;

public class Ticket implements Serializable{

	String type;

	String info;

	String code;

	String name;

	/**
	 * The duration is a raw long whose unit is not set by this class.
	 */
	long duration;

	boolean expired;

	String createdAt;

	String updatedAt;

	String objectId;

	boolean use;

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isExpired() {
		return expired;
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public String getCreatedAt() {
		return createdAt;
	}

}
