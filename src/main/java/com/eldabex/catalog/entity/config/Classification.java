/*
 * Configuration entry with a type id, description, value, base and status, plus a
 * Type_Classification object held beside the type id in a field marked @Ignore. Equality compares
 * only the id inherited from Entity.
 */
package com.eldabex.catalog.entity.config;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

public class Classification extends Entity{

	private Long id_type_classification;
	private String description;
	private String value;
	private Integer base;
	private Integer status;
	
	/**
	 * Built eagerly, so getTypeClassification returns an empty object rather than null until a
	 * setter replaces it; nothing here keeps it in step with id_type_classification.
	 */
	@Ignore
	private Type_Classification typeClassification = new Type_Classification();
	
	public Classification()
	{
		
	}
	
	public Classification(Long id)
	{
		this.id=id;
	}	
	
	/**
	 * Leaves id null, so an object made here equals no other Classification until an id is set.
	 */
	public Classification(Long id_type_classification, String description, String value, Integer base, Integer status) {
		this.id_type_classification = id_type_classification;
		this.description = description;
		this.value = value;
		this.base = base;
		this.status = status;
	}
	
	/**
	 * A null id on either side just yields false.
	 */
	@Override
	public boolean equals(Object obj) {
		// Other fields play no part: new Classification(5L) equals another new Classification(5L)
		// even if their descriptions differ.
		return obj==null?false:(obj instanceof Classification)?(((Classification)obj).getId()!=null&&((Classification)obj).getId().equals(this.getId())):false;
	}
	
	public Long getId_type_classification() {
		return id_type_classification;
	}
	public void setId_type_classification(Long id_type_classification) {
		this.id_type_classification = id_type_classification;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public Integer getBase() {
		return base;
	}
	public void setBase(Integer base) {
		this.base = base;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}

	public Type_Classification getTypeClassification() {
		return typeClassification;
	}

	public void setTypeClassification(Type_Classification typeClassification) {
		this.typeClassification = typeClassification;
	}
	
	
}
