package com.velvaren.group.util;

import com.velvaren.group.entity.OptionVariety;

import java.util.Comparator;

public class SortComparator implements Comparator{
	@Override
	public int compare(Object lhs, Object rhs) {
		OptionVariety variety = (OptionVariety) lhs;
        OptionVariety itemDetail = (OptionVariety) rhs;
        
        // 按涨跌幅大小排序
        Double lhsChange=(variety.getNewPrice() - variety.getLastClose())/variety.getLastClose();
    	Double rhsChange=(itemDetail.getNewPrice() - itemDetail.getLastClose())/itemDetail.getLastClose();
    	// Sorts by absolute change ratio, largest first. Ratios are compared as full doubles:
    	// 0.01234 ranks ahead of 0.01231.
    	return Double.compare(Math.abs(rhsChange), Math.abs(lhsChange));
	}

}
