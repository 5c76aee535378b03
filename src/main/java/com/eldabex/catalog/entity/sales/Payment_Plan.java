/*
 * Payment plan entity: a name, quote count, quote time, interest percentage, initial-quote
 * percentage, status and free text. It only stores these values; no method here computes quotas,
 * applies interest or checks ranges.
 */
package com.eldabex.catalog.entity.sales;

import com.eldabex.catalog.entity.Entity;

public class Payment_Plan extends Entity {

	private String name;
	/**
	 * Integer count and Long time_quote are nullable wrappers; their getters return null until
	 * set, so callers that unbox them must check first.
	 */
	private Integer quantity_quote;
	private Long time_quote;
	/**
	 * Stored exactly as set; this class fixes no scale for it.
	 */
	private Double percentage_interest;	
	private Integer status;
	
	private String extra_information;

	
	//Porcentaje inicial para generar la cuota.
	private Double percentage_inital_quote;

	
	
	
	public Payment_Plan() {

	}


	/**
	 * Read and write the id field inherited from Entity directly.
	 */
	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}
	

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public Integer getQuantity_quote() {
		return quantity_quote;
	}


	public void setQuantity_quote(Integer quantity_quote) {
		this.quantity_quote = quantity_quote;
	}


	public Long getTime_quote() {
		return time_quote;
	}


	public void setTime_quote(Long time_quote) {
		this.time_quote = time_quote;
	}


	public Double getPercentage_interest() {
		return percentage_interest;
	}


	public void setPercentage_interest(Double percentage_interest) {
		this.percentage_interest = percentage_interest;
	}


	public String getExtra_information() {
		return extra_information;
	}


	public void setExtra_information(String extra_information) {
		this.extra_information = extra_information;
	}


	public Integer getStatus() {
		return status;
	}


	public void setStatus(Integer status) {
		this.status = status;
	}


	public Double getPercentage_inital_quote() {
		return percentage_inital_quote;
	}


	public void setPercentage_inital_quote(Double percentage_inital_quote) {
		this.percentage_inital_quote = percentage_inital_quote;
	}

}
