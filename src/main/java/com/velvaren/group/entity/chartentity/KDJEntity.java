package com.velvaren.group.entity.chartentity;

import java.util.ArrayList;
import java.util.List;

/**
 * KDJ(9, 3, 3). The bars come newest first (index 0); RSV uses the highest high and lowest low of
 * the bar and the 8 older ones. K and D start at 50, K = 2/3 K' + 1/3 RSV, D = 2/3 D' + 1/3 K,
 * J = 3K - 2D. Each value is stored at its bar's index.
 */
public class KDJEntity {

	private List<Double> Ks;
	private List<Double> Ds;
	private List<Double> Js;

	public KDJEntity(List<OHLCEntity> OHLCData) {
		Ks = new ArrayList<Double>();
		Ds = new ArrayList<Double>();
		Js = new ArrayList<Double>();
		if (OHLCData == null || OHLCData.size() <= 0) {
			return;
		}
		double k = 50;
		double d = 50;
		List<Double> kList = new ArrayList<Double>();
		List<Double> dList = new ArrayList<Double>();
		List<Double> jList = new ArrayList<Double>();
		for (int i = OHLCData.size() - 1; i >= 0; i--) {
			double high = OHLCData.get(i).getHigh();
			double low = OHLCData.get(i).getLow();
			for (int n = i + 1; n < OHLCData.size() && n < i + 9; n++) {
				high = Math.max(high, OHLCData.get(n).getHigh());
				low = Math.min(low, OHLCData.get(n).getLow());
			}
			double rsv = 0;
			if (high != low) {
				rsv = (OHLCData.get(i).getClose() - low) / (high - low) * 100;
			}
			k = k * 2 / 3 + rsv / 3;
			d = d * 2 / 3 + k / 3;
			kList.add(k);
			dList.add(d);
			jList.add(3 * k - 2 * d);
		}
		// 倒序回来, get(i) 对应 OHLCData.get(i)
		for (int j = kList.size() - 1; j >= 0; j--) {
			Ks.add(kList.get(j));
			Ds.add(dList.get(j));
			Js.add(jList.get(j));
		}
	}

	public List<Double> getK() {
		return Ks;
	}

	public List<Double> getD() {
		return Ds;
	}

	public List<Double> getJ() {
		return Js;
	}
}
