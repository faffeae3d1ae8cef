/*
 * Reuses the sell-side five-level quote adapter unchanged for buy-side rows, passing the given
 * list to the parent.
 */
package com.velvaren.group.adapter;

import android.content.Context;

import com.velvaren.group.entity.PriceAndHand;

import java.util.List;

public class Price5BuyAdapter extends Price5SellAdapter {
	
	public Price5BuyAdapter(Context context, List<PriceAndHand> priceAndHandsSell) {
		super(context, priceAndHandsSell);
	}
	
}
