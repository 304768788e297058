/*
 * Wraps another IMaxLocal and forwards every call to it with the same arguments, returning its
 * result and letting its exceptions propagate. It holds no state besides the wrapped instance and
 * adds no behaviour of its own. Because the class is not final, a subclass can override single
 * operations while the rest keep forwarding.
 */
package de.eq3.max.al.local;

import de.eq3.max.cl.IMaxLocal;
import de.eq3.max.cl.dto.AdditionalInformation;
import de.eq3.max.cl.dto.CubeInfo;
import de.eq3.max.cl.dto.DaylightSavingConfiguration;
import de.eq3.max.cl.dto.FirmwareInfo;
import de.eq3.max.cl.dto.MaxCubeAirtimeStatus;
import de.eq3.max.cl.dto.MaxCubeState;
import de.eq3.max.cl.dto.NetworkConfiguration;
import de.eq3.max.cl.dto.NewDevice;
import de.eq3.max.cl.dto.PushButtonConfiguration;
import de.eq3.max.cl.dto.RemoteCredentials;
import de.eq3.max.cl.dto.Room;
import de.eq3.max.cl.dto.SoftwareInformation;
import de.eq3.max.cl.dto.UpdateStatus;
import de.eq3.max.cl.dto.command.ClientCommand;
import de.eq3.max.cl.exception.ClientException;

import java.util.List;

public class MaxLocalDelegate implements IMaxLocal {
	/**
	 * Final, so every call made over the life of this object goes to the same target.
	 */
	private final IMaxLocal delegate;

	/**
	 * Stores the target as given; all real work happens in the wrapped object.
	 */
	public MaxLocalDelegate(IMaxLocal delegate) {
		this.delegate = delegate;
	}

	@Override
	public MaxCubeState getMaxCubeState() throws ClientException {
		// No copying or conversion happens here; callers get exactly the object the target
		// produced.
		return delegate.getMaxCubeState();
	}

	@Override
	public List<NewDevice> getNewDevices() throws ClientException {
		// The list returned is the target's own list instance.
		return delegate.getNewDevices();
	}

	@Override
	public void cancelGetNewDevices() throws ClientException {
		delegate.cancelGetNewDevices();
	}

	@Override
	public int addRoom(String roomName) throws ClientException {
		return delegate.addRoom(roomName);
	}
	
	@Override
	public Room getRoom(int roomId) throws ClientException {
		return delegate.getRoom(roomId);
	}

	@Override
	public int arrangeNewHouseSpecificDevice(int radioAddress, String deviceName) throws ClientException {
		return delegate.arrangeNewHouseSpecificDevice(radioAddress, deviceName);
	}

	@Override
	public int arrangeNewDevice(int radioAddress, String deviceName, String roomName) throws ClientException {
		return delegate.arrangeNewDevice(radioAddress, deviceName, roomName);
	}

	@Override
	public boolean changeRoomName(int roomId, String roomName) throws ClientException {
		return delegate.changeRoomName(roomId, roomName);
	}

	@Override
	public boolean changeDeviceName(int radioAddress, int roomId, String deviceName) throws ClientException {
		return delegate.changeDeviceName(radioAddress, roomId, deviceName);
	}

	@Override
	public boolean removeDevices(int[] radioAddress, boolean deviceFactoryReset) throws ClientException {
		// The target decides how the radio address array and the factory-reset flag are handled.
		return delegate.removeDevices(radioAddress, deviceFactoryReset);
	}

	@Override
	public boolean removeRoom(int roomId, boolean deviceFactoryReset) throws ClientException {
		return delegate.removeRoom(roomId, deviceFactoryReset);
	}
	
	@Override
	public FirmwareInfo getLatestFirmwareVersion() throws ClientException {
		return delegate.getLatestFirmwareVersion();
	}

	@Override
	public void setClientCommands(List<ClientCommand> clientCommands) throws ClientException {
		// Client commands pass through untouched; any conversion to other command types is up to
		// the target.
		delegate.setClientCommands(clientCommands);
	}

	@Override
	public MaxCubeAirtimeStatus stillAlivePing() throws ClientException {
		// A null status from the target comes back as null.
		return delegate.stillAlivePing();
	}

	@Override
	public boolean connect(String ip) throws ClientException {
		return delegate.connect(ip);
	}

	@Override
	public boolean disconnect() throws ClientException {
		return delegate.disconnect();
	}
	
	@Override
	public boolean setRemoteCredentials(String userName, String password, boolean isRemoteAccessEnabled) throws ClientException {
		return delegate.setRemoteCredentials(userName, password, isRemoteAccessEnabled);
	}

	@Override
	public RemoteCredentials getRemoteCredentials() throws ClientException {
		return delegate.getRemoteCredentials();
	}
	
	@Override
	public void resetMaxCube() throws ClientException {
		delegate.resetMaxCube();
	}

	@Override
	public List<CubeInfo> listAvailableMaxCubes() throws ClientException {
		return delegate.listAvailableMaxCubes();
	}
	
	@Override
	public UpdateStatus checkFirmwareUpdateStatus() throws ClientException {
		return delegate.checkFirmwareUpdateStatus();
	}

	@Override
	public SoftwareInformation getCurrentAvailableSoftware() throws ClientException {
		return delegate.getCurrentAvailableSoftware();
	}

	@Override
	public UpdateStatus performFirmwareUpdate(String serialNumber) throws ClientException {
		// Firmware update and status checks return the target's UpdateStatus objects directly.
		return delegate.performFirmwareUpdate(serialNumber);
	}

	@Override
	public boolean removeHouseSpecificDevices(int[] radioAddresses) throws ClientException {
		return delegate.removeHouseSpecificDevices(radioAddresses);
	}

	@Override
	public boolean rearrangeRoomOrder(int[] roomIds) throws ClientException {
		return delegate.rearrangeRoomOrder(roomIds);
	}

	@Override
	public boolean setRemoteUserData(String key, String value) throws ClientException {
		return delegate.setRemoteUserData(key, value);
	}

	@Override
	public String getRemoteUserData(String key) throws ClientException {
		return delegate.getRemoteUserData(key);
	}
	
	@Override
	public int reArrangeDevice(String newDeviceName, int radioAddress, String roomName) throws ClientException {
		// Forwarded as one call, so the remove-then-arrange sequence runs inside the target and
		// not through this class's removeDevices and arrangeNewDevice; a subclass overriding those
		// two would not change this path.
		return delegate.reArrangeDevice(newDeviceName, radioAddress, roomName);
	}

	@Override
	public NetworkConfiguration getNetworkConfiguration(String ip) throws ClientException {
		return delegate.getNetworkConfiguration(ip);
	}

	@Override
	public boolean setNetworkConfiguration(String ip, NetworkConfiguration networkConfiguration) throws ClientException {
		// The network configuration stays a client DTO here; any mapping to a core type happens in
		// the target.
		return delegate.setNetworkConfiguration(ip, networkConfiguration);
	}

	@Override
	public boolean setPushButtonConfiguration(PushButtonConfiguration configuration) throws ClientException {
		return delegate.setPushButtonConfiguration(configuration);
	}

	@Override
	public void adjustTimeZoneConfiguration(DaylightSavingConfiguration summerTime, DaylightSavingConfiguration winterTime)
			throws ClientException {
		delegate.adjustTimeZoneConfiguration(summerTime, winterTime);
	}

	@Override
	public void setCubeTime(DaylightSavingConfiguration summerTime, DaylightSavingConfiguration winterTime, int timeSeconds)
			throws ClientException {
		// Forwards to the target's setCubeTime, not to adjustTimeZoneConfiguration, so the time
		// value is handled by whatever the target does with it.
		delegate.setCubeTime(summerTime,winterTime,timeSeconds);
	}
	
	@Override
    public void setNTPServer(String ntpServer1, String ntpServer2) throws ClientException {
        delegate.setNTPServer(ntpServer1, ntpServer2);
    }

	@Override
	public String queryNTPServer() throws ClientException {
		return delegate.queryNTPServer();
	}

	@Override
	public boolean setRemoteAccess(boolean enabled) {
		// Declares no ClientException, matching the interface signature; the same holds for the
		// locale methods below.
		return delegate.setRemoteAccess(enabled);
	}

	@Override
	public AdditionalInformation getAdditionalInformation() throws ClientException {
		return delegate.getAdditionalInformation();
	}

	@Override
	public void setLocale(String locale) {
		delegate.setLocale(locale);
	}

	@Override
	public String getLocale() {
		// Returns the target's locale string unchanged.
		return delegate.getLocale();
	}
	
}
