/*
 * Static publish/subscribe hub. RegisterObserver appends an observer to one shared queue and
 * unRegisterObserver removes it. notifyObservers calls each observer's OnDataChange synchronously
 * on the caller's thread, in registration order.
 */
package com.cytetec.clear.memory.datacenter;

import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataCenter {
	private static ConcurrentLinkedQueue<IDataObserver> _notifyObservers = new ConcurrentLinkedQueue<IDataObserver>();
	public static final String LOG_TAG = "DataCenter";

	public static void RegisterObserver(IDataObserver observer) {
		Log.d(LOG_TAG, "RegisterObserver:" + observer);
		if ((_notifyObservers == null) || (observer == null)) {
			Log.d(LOG_TAG, "RegisterObserver _notifyObservers == null");
			return;
		}
		synchronized (_notifyObservers) {
			_notifyObservers.add(observer);
			return;
		}
	}

	/**
	 * Holds the queue lock for the whole delivery, so registrations from other threads wait until
	 * every observer has returned. An empty queue delivers nothing.
	 */
	public static void notifyObservers(int eventType, long arg,
			Object data) {
		if (_notifyObservers == null)
			return;
		synchronized (_notifyObservers) {
			if (!_notifyObservers.isEmpty()) {
				Iterator<IDataObserver> ite = _notifyObservers.iterator();
				while (ite.hasNext()) {
					IDataObserver observer = ite.next();
					observer.OnDataChange(eventType, arg, data);
				}
			}
		}
	}

	/**
	 * Removes a single matching occurrence, so an observer registered twice stays registered once.
	 */
	public static void unRegisterObserver(IDataObserver observer) {
		Log.d(LOG_TAG, "unRegisterObserver:" + observer);
		if ((_notifyObservers == null) || (observer == null)) {
			Log.d(LOG_TAG, "unRegisterObserver _notifyObservers == null");
			return;
		}
		synchronized (_notifyObservers) {
			_notifyObservers.remove(observer);
			return;
		}
	}
}
