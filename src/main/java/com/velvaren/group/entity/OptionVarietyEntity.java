package com.velvaren.group.entity;

import java.util.List;

/**
 * 品种行情列表.
 * Gson maps the whole response envelope onto it; only ReturnValue is read.
 */
public class OptionVarietyEntity {
	private List<OptionVariety> ReturnValue;

	public List<OptionVariety> getReturnValue() {
		return ReturnValue;
	}
}
