package com.jalnotor.sdk.logs;

/**
 * The kinds of log events: the envelope's type, subtype and extend.
 */
public class LogsConstant {

	public enum Type {
		TERMINAL("terminal");

		private final String value;

		Type(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum SubType {
		ACTION("action"), EXCEPTION("exception"), STATISTICS("statistics");

		private final String value;

		SubType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum Extend {
		ACTION_LOGIN("login"), ACTION_UPGRADE("upgrade"), ACTION_PLAY("play"), ACTION_STOP("stop"),
		EXCEPTION_BLOCK("block"), EXCEPTION_PLAY_FAIL("play_fail"), EXCEPTION_EPG_FAIL("epg_fail"),
		STATISTICS_LIVE("live"), STATISTICS_VOD("vod"), STATISTICS_PLAYBACK("playback");

		private final String value;

		Extend(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
