/*
 * Placeholder provider that answers code 0 and type "unknown"; ApmFacade starts with it as its
 * provider.
 */
package com.cn21.ued.apm;

import java.util.concurrent.locks.ReentrantLock;

public final class NoopApmProvider implements ApmProvider {

	static {

		new NoopApmProvider();
	}

	public NoopApmProvider() {

		new ReentrantLock();
	}

	@Override
	public final int getCode() {

		return 0;
	}

	@Override
	public final String getType() {

		return "unknown";
	}
}
