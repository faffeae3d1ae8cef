// Stand-in for the CITIC Bank CyberPay payment plugin (see CyberPay): where a payment's end is
// reported ("01" paid, "02" failed, "03" cancelled).
package com.citicbank.cyberpay.assist.main;

public interface CyberPayListener {
	void onPayEnd(String status);
}
