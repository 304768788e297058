package de.eq3.max.al.local;

/**
 * ConnectionWatchDog calls this at most once per activation, after it has already marked itself
 * inactive.
 */
public interface IConnectionTimeoutHandler {

	/**
	 * Called on connection timeout
	 */
	void onConnectionTimeout();
}
