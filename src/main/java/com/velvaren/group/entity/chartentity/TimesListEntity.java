package com.velvaren.group.entity.chartentity;

import java.util.List;

/**
 * 分时/K线列表. Gson maps the whole response envelope onto it; only ReturnValue is read.
 */
public class TimesListEntity {
	private List<TimesList> ReturnValue;

	public List<TimesList> getReturnValue() {
		return ReturnValue;
	}
}
