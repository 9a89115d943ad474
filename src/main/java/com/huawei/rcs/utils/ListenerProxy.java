/*
 * Keeps a synchronized list of listeners and builds a dynamic proxy of the listener interface.
 * Every call on the proxy is forwarded to each registered listener in the order they were added.
 */
package com.huawei.rcs.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerProxy<T> {
	private final Class<T> listenerClass;
	private final List<T> listeners = Collections.synchronizedList(new ArrayList<T>());

	public ListenerProxy(Class<T> pClass) {
		listenerClass = pClass;
	}

	public void add(T listener) {
		// A listener already present, judged by equals, is not added again.
		if (null != listeners && listeners.indexOf(listener) < 0) {
			listeners.add(listener);
		}
	}

	public void remove(T listener) {
		listeners.remove(listener);
	}

	public void removeAll() {
		listeners.clear();
	}

	@SuppressWarnings("unchecked")
	public T createProxyListener() {
		return (T) Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[] { listenerClass },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Object result = null;
						// Iterates over a copy, so listeners added or removed during dispatch do
						// not affect this call; the last listener's return value is returned, or
						// null when there are none.
						ArrayList<T> aListeners = new ArrayList<T>(listeners);
						for (T aListener : aListeners) {
							result = method.invoke(aListener, args);
						}
						return result;
					}
				});
	}
}
