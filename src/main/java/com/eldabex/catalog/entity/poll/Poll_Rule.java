/*
 * Poll rule entity tied to a poll by poll_id, holding an integer range from minValue to maxValue_,
 * a description and a notification_result id; the class stores these without checking that min is
 * not above max.
 */
package com.eldabex.catalog.entity.poll;

import com.eldabex.catalog.entity.Entity;

public class Poll_Rule extends Entity {

	private Long notification_result; 
	private Long poll_id;
	private Integer minValue;
	/**
	 * The trailing underscore carries into the accessor names, getMaxValue_ and setMaxValue_.
	 */
	private Integer maxValue_;

	
	private String description;

	
	public Poll_Rule()
	{
		
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getMinValue() {
		return minValue;
	}
	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}
	public Integer getMaxValue_() {
		return maxValue_;
	}
	public void setMaxValue_(Integer maxValue_) {
		this.maxValue_ = maxValue_;
	}
	
	
	public Long getPoll_id() {
		return poll_id;
	}


	public void setPoll_id(Long poll_id) {
		this.poll_id = poll_id;
	}


	public Long getNotification_result() {
		return notification_result;
	}


	public void setNotification_result(Long notification_result) {
		this.notification_result = notification_result;
	}


}
