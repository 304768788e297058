package de.eq3.max.al.local;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Watches for a local connection that has gone idle for longer than connectionTimeout ms while
 * active. When it has, it notifies timeoutHandler once and then stays inactive until setActive is
 * called again.
 */
@Component("connectionWatchDog")
public class ConnectionWatchDog {

	private static final Logger log = Logger.getLogger(ConnectionWatchDog.class);

	@Autowired
	private IConnectionTimeoutHandler timeoutHandler;

	/**
	 * Connection Inactivity in ms
	 */
	@Value("${max.idleTimeBeforeLocalAppDisconnect}")
	private int connectionTimeout;

	/**
	 * Whether WatchDog is active
	 */
	private boolean isActive = false;

	/**
	 * Timestamp of last access
	 */
	private long lastAccessTimestamp;

	/**
	 * Whether WatchDog is active
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Sets the state of the WatchDog
	 * 
	 * @param isActive
	 *            to set
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
		// Restarting the clock here keeps a newly activated watchdog from timing out at once
		// against an old timestamp, or against 0 before the first reset.
		reset();
	}

	/**
	 * Resets the WatchDog to notice new access
	 */
	public void reset() {
		lastAccessTimestamp = System.currentTimeMillis();
	}

	/**
	 * Checks for timeout
	 */
	public void checkConnection() {
		long duration = System.currentTimeMillis() - lastAccessTimestamp;

		// The limit is exceeded only when strictly greater: with 60000 ms, a gap of exactly 60000
		// ms does not fire.
		if (isActive && duration > connectionTimeout) {

			log.info("Connection Timeout exceeded: " + connectionTimeout);

			// Clearing the flag before calling the handler means later checks do nothing, so the
			// handler runs at most once per activation.
			isActive = false;

			timeoutHandler.onConnectionTimeout();
		}
	}
}
