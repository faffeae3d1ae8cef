/*
 * Serializable board category with an id, a name and a string-keyed map for any other values.
 */
package com.velvaren.group.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 板块列表信息
 * */
@SuppressWarnings("serial")
public class OptionPlate implements Serializable {
	
	private Integer CatogeryId;
	private String CategoryName;
	/**
	 * Created with each instance and returned live by getAdditionalProperties, so edits made by
	 * the caller change this object; putting a name that already exists replaces its value.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * 
	 * @return The CatogeryId
	 */
	public Integer getCatogeryId() {
		return CatogeryId;
	}

	/**
	 * 
	 * @param CatogeryId
	 *            The CatogeryId
	 */
	public void setCatogeryId(Integer CatogeryId) {
		// The parameter and the field share a name, so this is required to assign the field rather
		// than the parameter.
		this.CatogeryId = CatogeryId;
	}

	/**
	 * 
	 * @return The CategoryName
	 */
	public String getCategoryName() {
		return CategoryName;
	}

	/**
	 * 
	 * @param CategoryName
	 *            The CategoryName
	 */
	public void setCategoryName(String CategoryName) {
		this.CategoryName = CategoryName;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
	
}
