/*
 * Declares what a client can ask of the local software. This covers connecting to a cube and
 * listing the cubes on the network, and managing rooms and devices. It also covers remote
 * credentials and remote user data, and network, time, time zone and NTP settings. The rest are
 * push buttons, firmware and software updates, and the locale. Every method except
 * setRemoteAccess, setLocale and getLocale declares the checked ClientException, so callers of all
 * the others must handle it.
 */
package de.eq3.max.cl;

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

/**
 * The public API of the local MAX! software: the client's access to a MAX! Cube.
 */
public interface IMaxLocal {

	MaxCubeState getMaxCubeState() throws ClientException;

	List<NewDevice> getNewDevices() throws ClientException;

	void cancelGetNewDevices() throws ClientException;

	int addRoom(String roomName) throws ClientException;

	Room getRoom(int roomId) throws ClientException;

	int arrangeNewHouseSpecificDevice(int radioAddress, String deviceName) throws ClientException;

	int arrangeNewDevice(int radioAddress, String deviceName, String roomName) throws ClientException;

	boolean changeRoomName(int roomId, String roomName) throws ClientException;

	boolean changeDeviceName(int radioAddress, int roomId, String deviceName) throws ClientException;

	/**
	 * A single call removes every device in the array, and the flag states whether the removed
	 * devices are also reset to factory settings.
	 */
	boolean removeDevices(int[] radioAddress, boolean deviceFactoryReset) throws ClientException;

	boolean removeRoom(int roomId, boolean deviceFactoryReset) throws ClientException;

	FirmwareInfo getLatestFirmwareVersion() throws ClientException;

	void setClientCommands(List<ClientCommand> clientCommands) throws ClientException;

	MaxCubeAirtimeStatus stillAlivePing() throws ClientException;

	boolean connect(String ip) throws ClientException;

	boolean disconnect() throws ClientException;

	boolean setRemoteCredentials(String userName, String password, boolean isRemoteAccessEnabled) throws ClientException;

	RemoteCredentials getRemoteCredentials() throws ClientException;

	void resetMaxCube() throws ClientException;

	/**
	 * Each CubeInfo holds only a serial number and an IP address.
	 */
	List<CubeInfo> listAvailableMaxCubes() throws ClientException;

	/**
	 * This method and performFirmwareUpdate return the client UpdateStatus, which copies status
	 * info and progress once when it is built, so a returned object does not track later progress.
	 */
	UpdateStatus checkFirmwareUpdateStatus() throws ClientException;

	SoftwareInformation getCurrentAvailableSoftware() throws ClientException;

	UpdateStatus performFirmwareUpdate(String serialNumber) throws ClientException;

	boolean removeHouseSpecificDevices(int[] radioAddresses) throws ClientException;

	boolean rearrangeRoomOrder(int[] roomIds) throws ClientException;

	boolean setRemoteUserData(String key, String value) throws ClientException;

	String getRemoteUserData(String key) throws ClientException;

	int reArrangeDevice(String newDeviceName, int radioAddress, String roomName) throws ClientException;

	NetworkConfiguration getNetworkConfiguration(String ip) throws ClientException;

	boolean setNetworkConfiguration(String ip, NetworkConfiguration networkConfiguration) throws ClientException;

	boolean setPushButtonConfiguration(PushButtonConfiguration configuration) throws ClientException;

	void adjustTimeZoneConfiguration(DaylightSavingConfiguration summerTime, DaylightSavingConfiguration winterTime)
			throws ClientException;

	/**
	 * Takes the same two daylight saving configurations as adjustTimeZoneConfiguration, plus a
	 * time given in seconds.
	 */
	void setCubeTime(DaylightSavingConfiguration summerTime, DaylightSavingConfiguration winterTime, int timeSeconds)
			throws ClientException;

	void setNTPServer(String ntpServer1, String ntpServer2) throws ClientException;

	String queryNTPServer() throws ClientException;

	/**
	 * Declares no ClientException and reports its outcome only through the boolean.
	 */
	boolean setRemoteAccess(boolean enabled);

	AdditionalInformation getAdditionalInformation() throws ClientException;

	void setLocale(String locale);

	String getLocale();
}
