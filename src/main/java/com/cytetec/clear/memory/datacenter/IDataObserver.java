/*
 * Callback that DataCenter.notifyObservers invokes with an event code, a numeric argument and a
 * payload object.
 */
package com.cytetec.clear.memory.datacenter;

public interface IDataObserver {
	public void OnDataChange(int eventType, long arg,
			Object data);
}
