package com.velvaren.group.entity.chartentity;

import java.util.ArrayList;
import java.util.List;

/**
 * MACD(12, 26, 9) of the closes. The bars come newest first (index 0), so the averages are run
 * from the last bar to the first and each value is stored at its bar's index.
 * DIF = EMA12 - EMA26, DEA = EMA9(DIF), MACD = 2 * (DIF - DEA).
 */
public class MACDEntity {

	private List<Double> DEAs;
	private List<Double> DIFs;
	private List<Double> MACDs;

	public MACDEntity(List<OHLCEntity> OHLCData) {
		DEAs = new ArrayList<Double>();
		DIFs = new ArrayList<Double>();
		MACDs = new ArrayList<Double>();
		if (OHLCData == null || OHLCData.size() <= 0) {
			return;
		}
		double ema12 = 0;
		double ema26 = 0;
		double dif = 0;
		double dea = 0;
		List<Double> difList = new ArrayList<Double>();
		List<Double> deaList = new ArrayList<Double>();
		List<Double> macdList = new ArrayList<Double>();
		for (int i = OHLCData.size() - 1; i >= 0; i--) {
			double close = OHLCData.get(i).getClose();
			if (i == OHLCData.size() - 1) {
				// 第一根K线: 以收盘价为初值
				ema12 = close;
				ema26 = close;
			} else {
				ema12 = ema12 * 11 / 13 + close * 2 / 13;
				ema26 = ema26 * 25 / 27 + close * 2 / 27;
			}
			dif = ema12 - ema26;
			dea = dea * 8 / 10 + dif * 2 / 10;
			difList.add(dif);
			deaList.add(dea);
			macdList.add((dif - dea) * 2);
		}
		// 倒序回来, get(i) 对应 OHLCData.get(i)
		for (int j = difList.size() - 1; j >= 0; j--) {
			DIFs.add(difList.get(j));
			DEAs.add(deaList.get(j));
			MACDs.add(macdList.get(j));
		}
	}

	public List<Double> getDEA() {
		return DEAs;
	}

	public List<Double> getDIF() {
		return DIFs;
	}

	public List<Double> getMACD() {
		return MACDs;
	}
}
