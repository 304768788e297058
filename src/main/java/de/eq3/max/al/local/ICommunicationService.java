package de.eq3.max.al.local;

import de.eq3.max.al.core.admin.software.ISoftwareInformation;
import de.eq3.max.al.core.command.ClientCommand;
import de.eq3.max.al.core.cubestate.AdditionalInformation;
import de.eq3.max.al.core.cubestate.DaylightSavingConfiguration;
import de.eq3.max.al.core.cubestate.FirmwareInfo;
import de.eq3.max.al.core.cubestate.IMaxCubeState;
import de.eq3.max.al.core.cubestate.INewDevice;
import de.eq3.max.al.core.cubestate.IRoom;
import de.eq3.max.al.core.cubestate.MaxCubeAirtimeStatus;
import de.eq3.max.al.core.cubestate.NetworkConfiguration;
import de.eq3.max.al.core.cubestate.PushButtonConfiguration;
import de.eq3.max.al.core.security.IRemoteCredentials;
import de.eq3.max.al.core.update.IUpdateStatus;
import de.eq3.max.cl.dto.CubeInfo;

import java.util.List;

/**
 * Service behind MaxLocalApi, which injects it under the "localController" qualifier. It works on
 * the core cubestate and command types, which MaxLocalApi converts to and from the client dto
 * types with the mapper. Most methods report success as a boolean or an int response that
 * MaxLocalApi passes back to its caller unchanged.
 */
public interface ICommunicationService {

	/**
	 * get the MaxCubeState of the service
	 * 
	 * @return the current MaxCubeState
	 */
	IMaxCubeState getMaxCubeState();

	/**
	 * get new devices found of the currently activated client
	 * 
	 * @return a collection of new devices
	 */
	List<INewDevice> getNewDevices();

	/**
	 * cancel the scanning of new devices
	 */
	void cancelGetNewDevices();

	/**
	 * add a room with the given roomName
	 * 
	 * @param roomName
	 *            the name of the room
	 * @return the response as int
	 */
	int addRoom(String roomName);

	/**
	 * get the room of the given roomId
	 * 
	 * @param roomId
	 *            the id of the room
	 * @return the room
	 */
	IRoom getRoom(int roomId);

	/**
	 * rename the device of the given radio address
	 * 
	 * @param radioAddress
	 *            the radioAddress of the device
	 * @param roomId
	 *            the roomId of the device
	 * @param deviceName
	 *            the new name of the device
	 * @return the response as boolean
	 */
	boolean changeDeviceName(int radioAddress, int roomId, String deviceName);

	/**
	 * remove the devices of the given radio addresses
	 * 
	 * @param radioAddress
	 *            the addresses of the devices to remove
	 * @param deviceFactoryReset
	 *            set to "true", if a factory reset of the device should be
	 *            performed during remove
	 * @return the response as boolean
	 */
	boolean removeDevice(int[] radioAddress, boolean deviceFactoryReset);

	/**
	 * remove the room of the given roomId
	 * 
	 * @param roomId
	 *            the id of the room to remove
	 * @param doFactoryReset
	 *            set to "true", if a factory reset of each room device should be
	 *            performed during remove
	 * @return the response as boolean
	 */
	boolean removeRoom(int roomId, boolean doFactoryReset);

	/**
	 * rename the room of the given roomId
	 * 
	 * @param roomId
	 *            the id of the room
	 * @param name
	 *            the new name of the room
	 * @return the response as boolean
	 */
	boolean changeRoomName(int roomId, String name);

	/**
	 * arranges a new device
	 * 
	 * @param radioAddress
	 *            unique radio address of the device
	 * @param deviceName
	 *            the name of the device
	 * @param roomName
	 *            the name of the room
	 * @return the response as int
	 */
	int arrangeNewDevice(int radioAddress, String deviceName, String roomName);

	/**
	 * arranges a new house specific device
	 * 
	 * @param radioAddress
	 *            unique radio address of the device
	 * @param deviceName
	 *            the name of the device
	 * @return the response as int
	 */
	int arrangeNewHouseSpecificDevice(int radioAddress, String deviceName);

	/**
	 * set commands to send
	 * 
	 * @param commands
	 *            the commands to send
	 */
	void setClientCommand(List<ClientCommand> commands);

	/**
	 * get current state of the cube and device connections and client response time
	 * 
	 * @return the state of the cube and device connections
	 */
	MaxCubeAirtimeStatus stillAlivePing();

	/**
	 * connects to the given ip address
	 * 
	 * @param ip
	 *            the given ip address
	 * @return the response as boolean, "true" is successful connection, "false"
	 *         not successful connection
	 */
	boolean connect(String ip);

	/**
	 * disconnects from the given connection
	 * 
	 * @return the response as boolean, "true" is successful disconnection, "false"
	 *         not successful disconnection
	 */
	boolean disconnect();

	/**
	 * set the remote access credentials to the cube
	 * 
	 * @param userName
	 *            the userName as String
	 * @param password
	 *            the password as String
	 * @param isRemoteAccessEnabled
	 *            set to "true" if remote access should be enabled, set to "false"
	 *            if remote access should be disabled
	 * @return the response as boolean, "true" is successful set remote access, "
	 *         false" not successful set remote access
	 */
	boolean setRemoteCredentials(String userName, String password, boolean isRemoteAccessEnabled);

	/**
	 * Returns the remote access credentials to the cube
	 * 
	 * @return the remote credentials
	 */
	IRemoteCredentials getRemoteCredentials();

	/**
	 * Takes no arguments and returns nothing, so callers get no result from the reset through this
	 * method. MaxLocalApi forwards it without any checks or follow-up calls, and only its declared
	 * ClientException can tell the caller anything about the outcome.
	 */
	void resetMaxCube();

	/**
	 * Unlike most methods here, this returns the client dto CubeInfo directly rather than a core
	 * type. MaxLocalApi therefore hands the list back to its caller unchanged, without mapping the
	 * entries or copying the list.
	 */
	List<CubeInfo> listAvailableMaxCubes();

	/**
	 * performs a firmware update of the cube
	 * 
	 * @param serialNumber
	 * @return the update status
	 */
	IUpdateStatus performFirmwareUpdate(String serialNumber);

	/**
	 * check the update status of the cube
	 * 
	 * @return the update status
	 */
	IUpdateStatus checkFirmwareUpdateStatus();

	/**
	 * Returns the core FirmwareInfo type. MaxLocalApi maps it to the client dto FirmwareInfo
	 * before returning it, so any new field must be mappable between the two types. No argument is
	 * taken, so the result is not tied to a serial number, unlike performFirmwareUpdate.
	 */
	FirmwareInfo getLatestFirmwareVersion();

	/**
	 * check whether new software is available or not
	 * 
	 * @return the information whether a new software update is available or not
	 */
	ISoftwareInformation isNewSoftwareAvailable();

	/**
	 * removes the given house specific devices
	 * 
	 * @param radioAddresses
	 *            identifiers of the devices to delete
	 * @return true if delete successful, else false
	 */
	boolean removeHouseSpecificDevices(int[] radioAddresses);

	/**
	 * Rearranges the rooms of the cube to be in the given order.
	 * 
	 * @param roomIds
	 */
	boolean rearrangeRoomOrder(int[] roomIds);

	/**
	 * Stores a key/value-pair in the cube.
	 * 
	 * @param key
	 * @param value
	 */
	boolean setRemoteUserData(String key, String value);

	/**
	 * Gets a value from the cube for the given key.
	 * 
	 * @param key
	 */
	String getRemoteUserData(String key);

	/**
	 * Get the network configuration of a network interface
	 * 
	 * @param networkInterface
	 * @return NetworkConfig
	 */
	NetworkConfiguration getNetworkConfiguration(String networkInterface);

	/**
	 * Set the network configuration of a network interface
	 * 
	 * @param networkInterface
	 * @param networkConfiguration
	 */
	boolean setNetworkConfiguration(String networkInterface, NetworkConfiguration networkConfiguration);

	/**
	 * Configure the push button of the cube
	 * 
	 * @param cfg
	 */
	boolean setPushButtonConfiguration(PushButtonConfiguration cfg);

	/**
	 * Set the time zone configuration
	 * 
	 * @param summerTime
	 * @param winterTime
	 */
	void adjustTimeZoneConfiguration(DaylightSavingConfiguration summerTime, DaylightSavingConfiguration winterTime);

	/**
	 * Set the cube time by adjusting the time zone and the time
	 * 
	 * @param summerTime
	 * @param winterTime
	 * @param timeSeconds
	 */
	void adjustTimeZoneConfiguration(DaylightSavingConfiguration summerTime, DaylightSavingConfiguration winterTime,
			int timeSeconds);

	/**
	 * Set the NTP servers of the cube
	 * 
	 * @param ntpServer1
	 * @param ntpServer2
	 */
	void setNTPServer(String ntpServer1, String ntpServer2);

	/**
	 * Query the NTP servers from the cube
	 */
	String queryNTPServers();

	/**
	 * Takes only the enabled flag. Unlike setRemoteCredentials, no user name or password is passed
	 * with it. MaxLocalApi returns the boolean result straight to its caller and declares no
	 * ClientException for this call.
	 */
	boolean setRemoteAccess(boolean enabled);

	/**
	 * Returns additional information of the cube
	 */
	AdditionalInformation getAdditionalInformation();
	
	/**
	 * Sets the locale
	 * @param locale
	 */
	void setLocale(String locale);
	
	/**
	 * Returns the locale
	 */
	String getLocale();
}
