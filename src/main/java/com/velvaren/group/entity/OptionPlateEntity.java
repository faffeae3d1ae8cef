package com.velvaren.group.entity;

import java.util.List;

/**
 * 板块列表 (api/WsData/GetMarketCategory).
 * Gson maps the whole response envelope onto it; only ReturnValue is read.
 */
public class OptionPlateEntity {
	private List<OptionPlate> ReturnValue;

	public List<OptionPlate> getReturnValue() {
		return ReturnValue;
	}
}
