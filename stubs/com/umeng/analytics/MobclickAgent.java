// Stand-in for the Umeng analytics SDK, which no reachable registry serves. There is no analytics
// service here: every call is accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public enum EScenarioType {
		E_UM_NORMAL
	}

	public static class UMAnalyticsConfig {
		public UMAnalyticsConfig(Context context, String appKey, String channelId) {
		}
	}

	public static void startWithConfigure(UMAnalyticsConfig config) {
	}

	public static void setScenarioType(Context context, EScenarioType type) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onProfileSignOff() {
	}

	public static void onKillProcess(Context context) {
	}
}
