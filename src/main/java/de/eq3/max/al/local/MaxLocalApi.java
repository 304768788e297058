/*
 * Adapts the local communication service to the IMaxLocal client interface by converting between
 * the service's core cube-state types and the client DTO classes. Most methods pass their
 * arguments straight to the injected service and return its result unchanged. Where the types
 * differ, the Dozer mapper converts results on the way out and configurations or commands on the
 * way in, while firmware and software status are wrapped through DTO constructors instead. The
 * only state is the two injected collaborators, so calls need no set order; reArrangeDevice is the
 * one method that chains two operations.
 */
package de.eq3.max.al.local;

import de.eq3.max.al.core.cubestate.IMaxCubeState;
import de.eq3.max.al.core.cubestate.INewDevice;
import de.eq3.max.al.core.cubestate.IRoom;
import de.eq3.max.al.core.security.IRemoteCredentials;
import de.eq3.max.al.core.util.IgnoreLogging;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class MaxLocalApi implements IMaxLocal {

	/**
	 * Picked among candidate beans by the qualifier. Every method reads this field at call time,
	 * so an instance passed to the setter replaces it for all later calls.
	 */
	@Autowired
	@Qualifier("localController")
	private ICommunicationService communicationService = null;

	/**
	 * One mapper instance serves both directions, core to client for results and client to core
	 * for arguments.
	 */
	@Autowired
	private Mapper mapper;

	/**
	 * Sets the communication service
	 * 
	 * @param communicationService
	 */
	public void setCommunicationService(ICommunicationService communicationService) {
		this.communicationService = communicationService;
	}

	@Override
	public MaxCubeState getMaxCubeState() throws ClientException {
		IMaxCubeState maxCubeState = communicationService.getMaxCubeState();
		// The DTO is mapped before resetChangedState runs, so the returned copy is built from the
		// state as it was read; swapping these two lines would map the state after the reset.
		MaxCubeState cubeState = mapper.map(maxCubeState, MaxCubeState.class);
		maxCubeState.resetChangedState();
		return cubeState;
	}

	@Override
	public List<NewDevice> getNewDevices() throws ClientException {
		// A fresh list is built on each call and devices are mapped one by one in the service's
		// order, so an empty service list yields an empty result.
		List<NewDevice> result = new LinkedList<>();

		List<INewDevice> newDevices = communicationService.getNewDevices();

		for (INewDevice device : newDevices) {
			result.add(mapper.map(device, NewDevice.class));
		}

		return result;
	}

	@Override
	public void cancelGetNewDevices() throws ClientException {
		communicationService.cancelGetNewDevices();

	}

	@Override
	public int addRoom(String roomName) {
		// Primitive results such as this int need no mapping and are returned as the service gives
		// them.
		return communicationService.addRoom(roomName);
	}

	@Override
	public Room getRoom(int roomId) throws ClientException {
		IRoom room = communicationService.getRoom(roomId);
		// The core room is converted to the client Room DTO; getRemoteCredentials follows the same
		// pattern.
		return mapper.map(room, Room.class);
	}

	@Override
	public int arrangeNewHouseSpecificDevice(int radioAddress, String deviceName) throws ClientException {
		return communicationService.arrangeNewHouseSpecificDevice(radioAddress, deviceName);
	}

	@Override
	public int arrangeNewDevice(int radioAddress, String deviceName, String roomName) throws ClientException {
		return communicationService.arrangeNewDevice(radioAddress, deviceName, roomName);
	}

	@Override
	public boolean changeRoomName(int roomId, String roomName) throws ClientException {
		return communicationService.changeRoomName(roomId, roomName);
	}

	@Override
	public boolean changeDeviceName(int radioAddress, int roomId, String deviceName) throws ClientException {
		return communicationService.changeDeviceName(radioAddress, roomId, deviceName);
	}

	@Override
	public boolean removeDevices(int[] radioAddress, boolean deviceFactoryReset) throws ClientException {
		return communicationService.removeDevice(radioAddress, deviceFactoryReset);
	}

	@Override
	public boolean removeRoom(int roomId, boolean deviceFactoryReset) throws ClientException {
		return communicationService.removeRoom(roomId, deviceFactoryReset);
	}

	@Override
	public void setClientCommands(List<ClientCommand> clientCommands) throws ClientException {
		// Commands are converted to core ClientCommand objects before the service sees them; see
		// mapCommands.
		communicationService.setClientCommand(mapCommands(clientCommands));
	}

	/**
	 * Carries the IgnoreLogging marker, unlike the other methods in this class.
	 */
	@IgnoreLogging
	@Override
	public MaxCubeAirtimeStatus stillAlivePing() throws ClientException {
		de.eq3.max.al.core.cubestate.MaxCubeAirtimeStatus airtimeStatus = communicationService.stillAlivePing();
		// A null airtime status from the service is returned as null instead of being handed to
		// the mapper.
		return airtimeStatus == null ? null
				: mapper.map(airtimeStatus, MaxCubeAirtimeStatus.class);
	}

	@Override
	public boolean connect(String ip) throws ClientException {
		return communicationService.connect(ip);
	}

	@Override
	public boolean disconnect() throws ClientException {
		return communicationService.disconnect();
	}

	@Override
	public boolean setRemoteCredentials(String userName, String password, boolean isRemoteAccessEnabled) throws ClientException {
		return communicationService.setRemoteCredentials(userName, password, isRemoteAccessEnabled);
	}
	
	@Override
	public RemoteCredentials getRemoteCredentials() throws ClientException {
		IRemoteCredentials credentials = communicationService.getRemoteCredentials();
		return mapper.map(credentials, RemoteCredentials.class);	
	}

	@Override
	public void resetMaxCube() throws ClientException {
		communicationService.resetMaxCube();
	}

	@Override
	public List<CubeInfo> listAvailableMaxCubes() throws ClientException {
		// CubeInfo is the same client DTO in both interfaces, so the list is returned without
		// mapping.
		return communicationService.listAvailableMaxCubes();
	}

	@Override
	public UpdateStatus performFirmwareUpdate(String serialNumber) throws ClientException {
		// The core status is wrapped by the UpdateStatus constructor, not the mapper;
		// checkFirmwareUpdateStatus does the same.
		return new UpdateStatus(communicationService.performFirmwareUpdate(serialNumber));
	}

	@Override
	public UpdateStatus checkFirmwareUpdateStatus() throws ClientException {
		return new UpdateStatus(communicationService.checkFirmwareUpdateStatus());
	}
	
	@Override
	public FirmwareInfo getLatestFirmwareVersion() throws ClientException {
		return mapper.map(communicationService.getLatestFirmwareVersion(), FirmwareInfo.class);
	}

	@Override
	public SoftwareInformation getCurrentAvailableSoftware() throws ClientException {
		// The client-side name maps onto the service's isNewSoftwareAvailable, wrapped by the
		// SoftwareInformation constructor.
		return new SoftwareInformation(communicationService.isNewSoftwareAvailable());
	}

	private List<de.eq3.max.al.core.command.ClientCommand> mapCommands(
			List<ClientCommand> commands) {
		// The output keeps the input order, and setClientCommands passes that order on to the
		// service.
		List<de.eq3.max.al.core.command.ClientCommand> result = new ArrayList<>();
		for (ClientCommand command : commands) {
			result.add(mapper.map(command, de.eq3.max.al.core.command.ClientCommand.class));
		}
		return result;
	}

	@Override
	public boolean removeHouseSpecificDevices(int[] radioAddresses) throws ClientException {
		return communicationService.removeHouseSpecificDevices(radioAddresses);
	}

	@Override
	public boolean rearrangeRoomOrder(int[] roomIds) {
		return communicationService.rearrangeRoomOrder(roomIds);
	}

	@Override
	public boolean setRemoteUserData(String key, String value) {
		return communicationService.setRemoteUserData(key, value);
	}

	@Override
	public String getRemoteUserData(String key) {
		return communicationService.getRemoteUserData(key);
	}

	@Override
	public int reArrangeDevice(String newDeviceName, int radioAddress, String roomName) throws ClientException {
		// the device is removed before it is arranged again
		int[] device = new int[] { radioAddress };
		// The boolean returned by removal is not examined, so arrangeNewDevice runs whatever it
		// returned; false requests no factory reset for the removed device. The int from
		// arrangeNewDevice becomes this method's result.
		this.removeDevices(device, false);
		return arrangeNewDevice(radioAddress, newDeviceName, roomName);
	}

	@Override
	public NetworkConfiguration getNetworkConfiguration(String ip) throws ClientException {
		// The ip parameter is passed as the service's networkInterface argument.
		return mapper.map(communicationService.getNetworkConfiguration(ip), NetworkConfiguration.class);
	}

	@Override
	public boolean setNetworkConfiguration(String ip, NetworkConfiguration networkConfiguration)
			throws ClientException {
		// The client configuration is mapped to the core type before the call, and the service's
		// boolean is returned as is.
		return communicationService.setNetworkConfiguration(ip,
				mapper.map(networkConfiguration, de.eq3.max.al.core.cubestate.NetworkConfiguration.class));
	}

	@Override
	public boolean setPushButtonConfiguration(PushButtonConfiguration configuration) throws ClientException {
		return communicationService
				.setPushButtonConfiguration(mapper.map(configuration, de.eq3.max.al.core.cubestate.PushButtonConfiguration.class));
	}

	@Override
	public void adjustTimeZoneConfiguration(DaylightSavingConfiguration summerTime, DaylightSavingConfiguration winterTime)
			throws ClientException {
		// Each daylight-saving configuration is mapped separately to the core type, then both go
		// to the two-argument overload.
		communicationService.adjustTimeZoneConfiguration(mapper.map(summerTime,
				de.eq3.max.al.core.cubestate.DaylightSavingConfiguration.class), mapper.map(winterTime,
						de.eq3.max.al.core.cubestate.DaylightSavingConfiguration.class));
	}

	@Override
	public void setCubeTime(DaylightSavingConfiguration summerTime, DaylightSavingConfiguration winterTime, int ntpUTCSeconds)
			throws ClientException {
		// Same mapping as adjustTimeZoneConfiguration, but passing ntpUTCSeconds selects the
		// three-argument overload that also sets the time.
		communicationService.adjustTimeZoneConfiguration(mapper.map(summerTime,
				de.eq3.max.al.core.cubestate.DaylightSavingConfiguration.class), mapper.map(winterTime,
						de.eq3.max.al.core.cubestate.DaylightSavingConfiguration.class), ntpUTCSeconds);
	}

	@Override
	public void setNTPServer(String ntpServer1, String ntpServer2) throws ClientException {
		communicationService.setNTPServer(ntpServer1, ntpServer2);
	}

	@Override
	public String queryNTPServer() throws ClientException {
		// The client name queryNTPServer is served by the service's queryNTPServers.
		return communicationService.queryNTPServers();
	}

	@Override
	public boolean setRemoteAccess(boolean isRemoteAccessEnabled) {
		// Declares no ClientException, like rearrangeRoomOrder, the user-data methods and the
		// locale methods.
		return communicationService.setRemoteAccess(isRemoteAccessEnabled);
	}

	@Override
	public AdditionalInformation getAdditionalInformation() throws ClientException {
		// Converts the core AdditionalInformation into the client DTO of the same simple name.
		return mapper.map(communicationService.getAdditionalInformation(), AdditionalInformation.class);
	}

	@Override
	public void setLocale(String locale) {
		communicationService.setLocale(locale);
	}

	@Override
	public String getLocale() {
		return communicationService.getLocale();
	}

}
