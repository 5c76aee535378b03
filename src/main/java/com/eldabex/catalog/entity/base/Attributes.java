/*
 * Describes one named attribute with an order, a status and a category id. It is built empty, from
 * a name alone, or from all four values. The accessors expose order_ twice over the same field:
 * getOrder/setOrder as int and getOrder_/setOrder_ as Integer.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

import java.util.ArrayList;
import java.util.List;

public class Attributes
        extends Entity {


	public Attributes(String name) {
		super();
		this.name = name;
	}

	public Attributes(String name, Integer order_, Integer status, Long category_id) {
		super();
		this.name = name;
		this.order_ = order_;
		this.status = status;
		this.category_id = category_id;
	}

	public Attributes() {

	}

	private String name;
	private Integer order_;
	private Integer status;
	private Long category_id;
	@Ignore
	private List<Entity_Attribute> entityAttribute = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Unboxes order_, so it throws NullPointerException when the object came from the no-argument
	 * or one-argument constructor and no order was set since.
	 */
	public int getOrder() {
		return order_;
	}

	public void setOrder(int order_) {
		this.order_ = order_;
	}

	public Long getCategory_id() {
		return category_id;
	}

	public void setCategory_id(Long category_id) {
		this.category_id = category_id;
	}

	@Override
	public String toString() {

		// Leaves status out of the text.
		return "Attributes [name=" + name + ", order_=" + order_ + ", category_id=" + category_id + "]";
	}

	public Integer getOrder_() {
		return order_;
	}

	public void setOrder_(Integer order_) {
		this.order_ = order_;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
