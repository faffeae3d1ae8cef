package com.velvaren.group.entity.chartentity;

import java.io.Serializable;

/**
 * One intraday / K-line point of the quote server's ReturnValue[]: T time, O open, H high, L low,
 * C close, P price, V volume, A amount.
 */
@SuppressWarnings("serial")
public class TimesList implements Serializable {
	private String T;
	private double O;
	private double H;
	private double L;
	private double C;
	private double P;
	private long V;
	private double A;

	public String getT() {
		return T;
	}

	public double getO() {
		return O;
	}

	public double getH() {
		return H;
	}

	public double getL() {
		return L;
	}

	public double getC() {
		return C;
	}

	public double getP() {
		return P;
	}

	public long getV() {
		return V;
	}

	public double getA() {
		return A;
	}
}
