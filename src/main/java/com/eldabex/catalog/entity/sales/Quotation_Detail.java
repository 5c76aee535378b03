/*
 * One line of a quotation, tied to its quotation by quotation_id and to an item by entity_id, with
 * quantity, unit price, unit-of-measure code and price-list code. The item object itself sits in
 * an Entity_ field marked @Ignore, set apart from entity_id. equals and hashCode both key on
 * entity_id, so hash-based collections treat lines for the same item as one.
 */
package com.eldabex.catalog.entity.sales;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;
import com.eldabex.catalog.entity.base.Entity_;

public class Quotation_Detail extends Entity {


	/**
	 * Its only constant, entity, matches the name of the Entity_ field.
	 */
	public enum relaciones{entity}	

	private Long quotation_id;

	private Long entity_id;
	private Double quantity;
	
	/**
	 * setEntity and setEntity_id are independent; nothing here keeps this object's id in step with
	 * entity_id.
	 */
	@Ignore
	private Entity_ entity;
	
	private Double price_unit;
	private Long code_unit_measure;
	private String code_price_list;
	
	/**
	 * Equal when entity_id matches, not id, so two lines for the same entity compare equal
	 * whatever their quantity or price. A null entity_id on either side just yields false.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj==null?false:(obj instanceof Quotation_Detail)?(((Quotation_Detail)obj).getEntity_id()!=null&&((Quotation_Detail)obj).getEntity_id().equals(this.getEntity_id())):false;
	}

	@Override
	public int hashCode() {
		// Matches equals: lines with entity_id 7 but quantities 2 and 5 hash alike and compare
		// equal, so a HashSet keeps only the first added; a null entity_id hashes to 0.
		return entity_id != null ? entity_id.hashCode() : 0;
	}
	

	public Quotation_Detail() 
	{
		
	}


	public Double getPrice_unit() {
		return price_unit;
	}


	public void setPrice_unit(Double price_unit) {
		this.price_unit = price_unit;
	}


	public Long getCode_unit_measure() {
		return code_unit_measure;
	}


	public void setCode_unit_measure(Long code_unit_measure) {
		this.code_unit_measure = code_unit_measure;
	}


	public String getCode_price_list() {
		return code_price_list;
	}


	public void setCode_price_list(String code_price_list) {
		this.code_price_list = code_price_list;
	}

	
	
	public Long getId() {
		return id;
	}



	public void setId(Long id) {
		this.id = id;
	}



	public Long getQuotation_id() {
		return quotation_id;
	}



	public void setQuotation_id(Long quotation_id) {
		this.quotation_id = quotation_id;
	}



	public Long getEntity_id() {
		return entity_id;
	}



	public void setEntity_id(Long entity_id) {
		this.entity_id = entity_id;
	}



	public Double getQuantity() {
		return quantity;
	}



	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}



	public Entity_ getEntity() {
		return entity;
	}



	public void setEntity(Entity_ entity) {
		this.entity = entity;
	}


	
	@Override
	public String toString() {
		// Prints ids and quantity only; price, unit, price list and entity are left out.
		return "Quotation_Detail [id=" + id + ", quotation_id=" + quotation_id + ", entity_id=" + entity_id
				+ ", quantity=" + quantity + "]";
	}
	
}
