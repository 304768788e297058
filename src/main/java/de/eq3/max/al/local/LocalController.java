/*
 * Implements the local communication service for one connected cube, whose parsed state is held in
 * cubeState. connect builds that state from the hello line and both payloads, and each cube
 * operation first calls connectedState, which throws while no cube is connected. Room and device
 * edits change cubeState in memory, then writeMetadata sends the whole serialized metadata in
 * blocks and marks the state changed. Settings such as credentials, locale and time zone go to the
 * cube as key-value pairs through store and read. Cube discovery, UDP network settings, firmware
 * update calls and the software check do not need a connection.
 */
package de.eq3.max.al.local;

import de.eq3.max.al.core.ValidationException;
import de.eq3.max.al.core.admin.software.ISoftwareInformation;
import de.eq3.max.al.core.admin.software.SoftwareInformation;
import de.eq3.max.al.core.command.ClientCommand;
import de.eq3.max.al.core.cubestate.AdditionalInformation;
import de.eq3.max.al.core.cubestate.DaylightSavingConfiguration;
import de.eq3.max.al.core.cubestate.Device;
import de.eq3.max.al.core.cubestate.FirmwareInfo;
import de.eq3.max.al.core.cubestate.INewDevice;
import de.eq3.max.al.core.cubestate.IRoom;
import de.eq3.max.al.core.cubestate.MaxCubeAirtimeStatus;
import de.eq3.max.al.core.cubestate.MaxCubeState;
import de.eq3.max.al.core.cubestate.NetworkConfiguration;
import de.eq3.max.al.core.cubestate.PushButtonConfiguration;
import de.eq3.max.al.core.cubestate.RawCubeState;
import de.eq3.max.al.core.cubestate.Room;
import de.eq3.max.al.core.cubestate.convert.DeviceStateSerializer;
import de.eq3.max.al.core.security.IRemoteCredentials;
import de.eq3.max.al.core.security.RemoteCredentials;
import de.eq3.max.al.core.update.IUpdateStatus;
import de.eq3.max.al.local.core.ILocalConfiguration;
import de.eq3.max.al.local.finder.CubeConnectionInfo;
import de.eq3.max.al.local.finder.CubeFinder;
import de.eq3.max.al.local.update.CubeUdpProxy;
import de.eq3.max.al.local.update.ICubeUpdateService;
import de.eq3.max.cl.dto.CubeInfo;
import de.eq3.max.il.local.CubeGateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The controller behind the local API: keeps the state of the connected cube, its rooms and devices, and talks to
 * the cube through the {@link CubeGateway} (TCP) and the {@link CubeUdpProxy} (UDP).
 */
@Component("localController")
public class LocalController implements ICommunicationService, IConnectionTimeoutHandler {

	private static final Logger log = Logger.getLogger(LocalController.class);

	/**
	 * Room id used for house-specific devices; it is also the base for new room ids, so the first
	 * room gets id 1.
	 */
	private static final int HOUSE = 0;

	@Autowired
	private CubeGateway cubeGateway;

	@Autowired
	private DeviceStateSerializer deviceStateSerializer;

	@Autowired
	private ILocalConfiguration configuration;

	@Autowired
	private ConnectionWatchDog connectionWatchDog;

	@Autowired
	private ICubeUpdateService cubeUpdateService;

	/**
	 * State of the connected cube, null while none is connected
	 */
	private MaxCubeState cubeState;

	@Override
	public boolean connect(String ip) {
		RawCubeState rawCubeState;
		try {
			// The port comes from the configuration for this address; I/O failures close the
			// gateway and return false instead of throwing.
			rawCubeState = cubeGateway.connect(ip, configuration.getConnectionPort(ip));
		} catch (IOException | UncheckedIOException e) {
			log.warn("No cube answers at " + ip + ": " + e);
			cubeGateway.close();
			return false;
		}
		// Hello field 0 is the serial number and field 2 the decimal firmware version; a hello
		// with fewer than three fields throws ArrayIndexOutOfBoundsException.
		String[] hello = rawCubeState.getHello().split(",");
		MaxCubeState state = new MaxCubeState();
		state.setSerialNumber(hello[0]);
		state.setFirmwareVersion(Integer.parseInt(hello[2]));
		// Firmware that is too old quits and closes the session and leaves cubeState untouched.
		if (state.getFirmwareVersion() < configuration.getLeastCompatibleFirmwareVersion()) {
			log.warn("Firmware " + state.getFirmwareVersion() + " of cube " + hello[0] + " is not compatible");
			cubeGateway.quit();
			cubeGateway.close();
			return false;
		}
		// Metadata is parsed first so that the device list merges into the named devices by radio
		// address instead of adding them again without names.
		deviceStateSerializer.parseMetadata(state, rawCubeState);
		deviceStateSerializer.parseDeviceList(state, rawCubeState);
		// Forced to true so that the first read after connecting reports a change even when
		// parsing added nothing.
		state.setChanged(true);
		cubeState = state;
		connectionWatchDog.setActive(true);
		return true;
	}

	@Override
	public boolean disconnect() {
		// quit is sent only while a cube is connected; close runs in any case and the result is
		// always true.
		connectionWatchDog.setActive(false);
		if (cubeState != null) {
			cubeGateway.quit();
		}
		cubeGateway.close();
		cubeState = null;
		return true;
	}

	@Override
	public void onConnectionTimeout() {
		// Clears cubeState, so later cube operations throw until connect succeeds again.
		disconnect();
	}

	@Override
	public MaxCubeState getMaxCubeState() {
		MaxCubeState state = connectedState();
		// Fetches the live device list on each call and merges it into the same state object, so a
		// reference held by a caller reflects later calls too.
		deviceStateSerializer.parseDeviceList(state, new RawCubeState(null, null, cubeGateway.deviceList()));
		return state;
	}

	@Override
	public MaxCubeAirtimeStatus stillAlivePing() {
		// Returns null instead of throwing when no cube is connected. The response time covers the
		// hello round trip, so a start of 1000 and an end of 1042 give 42.
		if (cubeState == null) {
			return null;
		}
		long start = System.currentTimeMillis();
		String[] hello = cubeGateway.hello().split(",");
		MaxCubeAirtimeStatus status = new MaxCubeAirtimeStatus();
		status.setCubeConnected(true);
		status.setDutyCycle(Integer.parseInt(hello[3]));
		status.setResponseTime(System.currentTimeMillis() - start);
		// Reached only if the reply parsed, so a reply that cannot be parsed does not reset the
		// watchdog.
		connectionWatchDog.reset();
		return status;
	}

	@Override
	public AdditionalInformation getAdditionalInformation() {
		connectedState();
		String[] hello = cubeGateway.hello().split(",");
		AdditionalInformation information = new AdditionalInformation();
		information.setRfAddress(Integer.parseInt(hello[1], 16));
		information.setDutyCycle(Integer.parseInt(hello[3]));
		information.setFreeMemorySlots(Integer.parseInt(hello[4]));
		return information;
	}

	@Override
	public int addRoom(String roomName) {
		Room room = createRoom(connectedState(), roomName);
		writeMetadata();
		return room.getId();
	}

	@Override
	public IRoom getRoom(int roomId) {
		return room(connectedState(), roomId);
	}

	@Override
	public boolean changeRoomName(int roomId, String name) {
		checkName(name);
		room(connectedState(), roomId).setName(name);
		writeMetadata();
		return true;
	}

	@Override
	public boolean rearrangeRoomOrder(int[] roomIds) {
		MaxCubeState state = connectedState();
		// Moves the listed rooms to the front, walking backwards so that they end up in the given
		// order while the other rooms keep their order behind them: rooms [1,2,3,4] with ids {3,1}
		// become [3,1,2,4].
		for (int i = roomIds.length - 1; i >= 0; i--) {
			Room room = room(state, roomIds[i]);
			state.getRooms().remove(room);
			state.getRooms().add(0, room);
		}
		writeMetadata();
		return true;
	}

	@Override
	public boolean removeRoom(int roomId, boolean doFactoryReset) {
		MaxCubeState state = connectedState();
		Room room = room(state, roomId);
		// Collects the room's devices before anything is removed so that the cube is told to drop
		// them; an empty room skips the gateway call.
		int[] radioAddresses = state.getDevices().stream().filter(device -> device.getRoomId() == roomId)
				.mapToInt(Device::getRadioAddress).toArray();
		if (radioAddresses.length > 0) {
			cubeGateway.removeDevices(doFactoryReset, radioAddresses);
		}
		state.getDevices().removeIf(device -> device.getRoomId() == roomId);
		state.getRooms().remove(room);
		writeMetadata();
		return true;
	}

	@Override
	public List<INewDevice> getNewDevices() {
		connectedState();
		// Passes the configured timeout in seconds to the gateway and decodes the base64 it
		// returns into 14-byte records.
		return deviceStateSerializer
				.parseNewDevices(cubeGateway.includeDevices(configuration.getInclusionModeTimeoutSeconds()));
	}

	@Override
	public void cancelGetNewDevices() {
		connectedState();
		cubeGateway.cancelInclusion();
	}

	@Override
	public int arrangeNewDevice(int radioAddress, String deviceName, String roomName) {
		MaxCubeState state = connectedState();
		// The checks run before any change, so a name that is too long or a full device table
		// leaves the state as it was.
		checkNewDevice(state, radioAddress, deviceName);
		// Rooms are matched by exact name and the first match wins; a new room, under the same
		// name and count checks, is created only when none matches.
		IRoom room = state.getRooms().stream().filter(existing -> existing.getName().equals(roomName)).findFirst()
				.orElseGet(() -> createRoom(state, roomName));
		placeDevice(state, radioAddress, deviceName, room.getId());
		return room.getId();
	}

	@Override
	public int arrangeNewHouseSpecificDevice(int radioAddress, String deviceName) {
		MaxCubeState state = connectedState();
		checkNewDevice(state, radioAddress, deviceName);
		placeDevice(state, radioAddress, deviceName, HOUSE);
		return HOUSE;
	}

	@Override
	public boolean changeDeviceName(int radioAddress, int roomId, String deviceName) {
		checkName(deviceName);
		Device device = connectedState().findDevice(radioAddress);
		// The device must exist and already be in the given room; the room id is checked, and the
		// device is not moved.
		if (device == null || device.getRoomId() != roomId) {
			throw new ValidationException(String.format("Unknown device %06X in room %d", radioAddress, roomId));
		}
		device.setName(deviceName);
		writeMetadata();
		return true;
	}

	@Override
	public boolean removeDevice(int[] radioAddress, boolean deviceFactoryReset) {
		MaxCubeState state = connectedState();
		// The cube removal runs before the local removal, so if the gateway throws, the local
		// state keeps the devices.
		cubeGateway.removeDevices(deviceFactoryReset, radioAddress);
		state.getDevices().removeIf(device -> Arrays.stream(radioAddress).anyMatch(address -> address == device.getRadioAddress()));
		writeMetadata();
		return true;
	}

	@Override
	public boolean removeHouseSpecificDevices(int[] radioAddresses) {
		return removeDevice(radioAddresses, false);
	}

	@Override
	public void setClientCommand(List<ClientCommand> commands) {
		MaxCubeState state = connectedState();
		for (ClientCommand command : commands) {
			List<Device> devices = new ArrayList<>();
			// Radio address 0 targets the whole room: the room must exist, and every device with
			// that room id gets the command, so an empty room sends nothing.
			if (command.getRadioAddress() != 0) {
				devices.add(state.findDevice(command.getRadioAddress()));
			} else {
				room(state, command.getRoomId());
				state.getDevices().stream().filter(device -> device.getRoomId() == command.getRoomId()).forEach(devices::add);
			}
			// findDevice gives null for an unknown address, which aborts here; the devices of
			// earlier commands have already been sent their temperatures.
			if (devices.contains(null)) {
				throw new ValidationException(String.format("Unknown device %06X", command.getRadioAddress()));
			}
			for (Device device : devices) {
				// The temperature goes to the cube in half degrees, rounded: 21.3 times 2 is 42.6,
				// which becomes 43.
				String[] answer = cubeGateway.setTemperature(device.getRadioAddress(),
						(int) Math.round(command.getTemperature() * 2)).split(",");
				// Field 1 of the reply must be "0"; any other value stops the remaining devices
				// and commands.
				if (!answer[1].equals("0")) {
					throw new IllegalStateException(String.format("The cube could not send the command to %06X", device.getRadioAddress()));
				}
			}
		}
	}

	@Override
	public boolean setRemoteCredentials(String userName, String password, boolean isRemoteAccessEnabled) {
		store("remote.user", userName);
		store("remote.password", password);
		// User and password are stored before the flag; the result is the one from
		// setRemoteAccess, which is always true.
		return setRemoteAccess(isRemoteAccessEnabled);
	}

	@Override
	public IRemoteCredentials getRemoteCredentials() {
		RemoteCredentials credentials = new RemoteCredentials();
		credentials.setUserName(read("remote.user"));
		credentials.setPassword(read("remote.password"));
		credentials.setRemoteAccessEnabled(Boolean.parseBoolean(read("remote.enabled")));
		return credentials;
	}

	@Override
	public boolean setRemoteAccess(boolean enabled) {
		store("remote.enabled", String.valueOf(enabled));
		return true;
	}

	@Override
	public boolean setRemoteUserData(String key, String value) {
		// The "user." prefix keeps these keys apart from fixed keys such as "locale" and
		// "remote.user".
		store("user." + key, value);
		return true;
	}

	@Override
	public String getRemoteUserData(String key) {
		return read("user." + key);
	}

	@Override
	public void adjustTimeZoneConfiguration(DaylightSavingConfiguration summerTime, DaylightSavingConfiguration winterTime) {
		// Stored as the two rules joined by ";", each with six comma-separated fields.
		store("timezone", timeZone(summerTime) + ";" + timeZone(winterTime));
	}

	@Override
	public void adjustTimeZoneConfiguration(DaylightSavingConfiguration summerTime, DaylightSavingConfiguration winterTime,
			int timeSeconds) {
		adjustTimeZoneConfiguration(summerTime, winterTime);
		store("time", String.valueOf(timeSeconds));
	}

	@Override
	public void setNTPServer(String ntpServer1, String ntpServer2) {
		store("ntp", ntpServer1 + "," + ntpServer2);
	}

	@Override
	public String queryNTPServers() {
		return read("ntp");
	}

	@Override
	public boolean setPushButtonConfiguration(PushButtonConfiguration cfg) {
		store("pushbutton", cfg.getEcoButtonMode() + "," + cfg.getAutoButtonMode());
		return true;
	}

	@Override
	public void setLocale(String locale) {
		store("locale", locale);
	}

	@Override
	public String getLocale() {
		return read("locale");
	}

	@Override
	public void resetMaxCube() {
		MaxCubeState state = connectedState();
		// Local rooms and devices are cleared only after the gateway call returns, and the
		// connection stays in place.
		cubeGateway.factoryReset();
		state.getRooms().clear();
		state.getDevices().clear();
		state.setChanged(true);
	}

	@Override
	public List<CubeInfo> listAvailableMaxCubes() {
		List<CubeInfo> result = new ArrayList<>();
		try {
			// Scans for the configured time without needing a connection; only the serial number
			// and IP address are copied.
			for (CubeConnectionInfo info : CubeFinder.listCubes(configuration.getCubeScanTime())) {
				CubeInfo cube = new CubeInfo();
				cube.setSerialNumber(info.getSerialNumber());
				cube.setIpAddress(info.getIp());
				result.add(cube);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}

	@Override
	public NetworkConfiguration getNetworkConfiguration(String networkInterface) {
		return withUdpProxy(networkInterface, CubeUdpProxy::getNetworkConfiguration);
	}

	@Override
	public boolean setNetworkConfiguration(String networkInterface, NetworkConfiguration networkConfiguration) {
		return withUdpProxy(networkInterface, proxy -> {
			proxy.setNetworkConfiguration(networkConfiguration);
			return true;
		});
	}

	@Override
	public IUpdateStatus performFirmwareUpdate(String serialNumber) {
		return cubeUpdateService.performUpdate(serialNumber);
	}

	@Override
	public IUpdateStatus checkFirmwareUpdateStatus() {
		return cubeUpdateService.getStatus();
	}

	@Override
	public FirmwareInfo getLatestFirmwareVersion() {
		FirmwareInfo info = new FirmwareInfo();
		info.setCurrentVersion(connectedState().getFirmwareVersion());
		info.setLatestVersion(configuration.getLatestCubeFirmwareVersion());
		return info;
	}

	@Override
	public ISoftwareInformation isNewSoftwareAvailable() {
		String latestVersion;
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(configuration.getMaxSoftwareUrl().openStream(), StandardCharsets.UTF_8))) {
			// Only the first line of the fetched text, trimmed, is taken as the latest version.
			latestVersion = reader.readLine().trim();
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read the latest software version: " + e.getMessage(), e);
		}
		String currentVersion = configuration.getMaxSoftwareVersion();
		// Newer means strictly greater, so equal versions report no update.
		return new SoftwareInformation(currentVersion, latestVersion, compareVersions(latestVersion, currentVersion) > 0);
	}

	private MaxCubeState connectedState() {
		if (cubeState == null) {
			throw new IllegalStateException("No cube is connected");
		}
		return cubeState;
	}

	private Room room(MaxCubeState state, int roomId) {
		Room room = state.findRoom(roomId);
		if (room == null) {
			throw new ValidationException("Unknown room " + roomId);
		}
		return room;
	}

	private void checkName(String name) {
		// A name exactly at the maximum length is accepted, and a null name throws
		// NullPointerException.
		if (name.length() > configuration.getMaxNameLength()) {
			throw new ValidationException("Name longer than " + configuration.getMaxNameLength() + " characters: " + name);
		}
	}

	private Room createRoom(MaxCubeState state, String roomName) {
		checkName(roomName);
		// The check uses >=, so with a maximum of 10 the eleventh room is rejected.
		if (state.getRooms().size() >= configuration.getMaxRoomCount()) {
			throw new ValidationException("No more than " + configuration.getMaxRoomCount() + " rooms");
		}
		Room room = new Room();
		// The new id is the highest id plus one, or 1 when there are no rooms, so ids 1, 2 and 5
		// give 6 and the gaps are not filled.
		room.setId(state.getRooms().stream().mapToInt(Room::getId).max().orElse(HOUSE) + 1);
		room.setName(roomName);
		state.getRooms().add(room);
		return room;
	}

	private void checkNewDevice(MaxCubeState state, int radioAddress, String deviceName) {
		checkName(deviceName);
		Device device = state.findDevice(radioAddress);
		// Only named devices count toward the limit, and the limit applies only when the address
		// is new or still unnamed, so an arranged device can be renamed or moved when the table is
		// full.
		long arranged = state.getDevices().stream().filter(existing -> existing.getName() != null).count();
		if ((device == null || device.getName() == null) && arranged >= configuration.getMaxDeviceCount()) {
			throw new ValidationException("No more than " + configuration.getMaxDeviceCount() + " devices");
		}
	}

	private void placeDevice(MaxCubeState state, int radioAddress, String deviceName, int roomId) {
		// The device may already exist without a name from the device list; it is then named in
		// place and not added twice.
		Device device = state.findDevice(radioAddress);
		if (device == null) {
			device = new Device();
			device.setRadioAddress(radioAddress);
			state.getDevices().add(device);
		}
		device.setName(deviceName);
		device.setRoomId(roomId);
		writeMetadata();
	}

	/**
	 * Writes the whole metadata to the cube, in blocks of the configured size.
	 */
	private void writeMetadata() {
		String metadata = deviceStateSerializer.serializeMetadata(cubeState);
		int blockSize = configuration.getMetadataBlockSize();
		// The block count is the length divided by the block size, rounded up, and at least 1, so
		// empty metadata still sends one empty block; 250 characters with blocks of 100 give
		// blocks of 100, 100 and 50.
		int count = Math.max(1, (metadata.length() + blockSize - 1) / blockSize);
		for (int index = 0; index < count; index++) {
			cubeGateway.writeMetadata(index, count,
					metadata.substring(index * blockSize, Math.min(metadata.length(), (index + 1) * blockSize)));
		}
		cubeState.setChanged(true);
	}

	private void store(String key, String value) {
		connectedState();
		cubeGateway.setValue(key, value);
	}

	private String read(String key) {
		connectedState();
		return cubeGateway.getValue(key);
	}

	private static String timeZone(DaylightSavingConfiguration time) {
		return String.join(",", time.getName(), String.valueOf(time.getMonth()), String.valueOf(time.getWeek()),
				String.valueOf(time.getDayOfWeek()), String.valueOf(time.getHour()), String.valueOf(time.getUtcOffset()));
	}

	private <T> T withUdpProxy(String ip, Function<CubeUdpProxy, T> request) {
		try {
			// The proxy is disposed in the finally block even when the request throws, and I/O
			// errors become UncheckedIOException.
			CubeUdpProxy proxy = new CubeUdpProxy(InetAddress.getByName(ip));
			try {
				return request.apply(proxy);
			} finally {
				proxy.dispose();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Compares versions such as 1.4.10 part by part as numbers.
	 */
	private static int compareVersions(String first, String second) {
		String[] firstParts = first.split("\\.");
		String[] secondParts = second.split("\\.");
		// Missing parts count as 0 and each part is compared as a number: 1.4.10 is newer than
		// 1.4.9 because 10 > 9, and 1.4 equals 1.4.0. A non-numeric part throws
		// NumberFormatException.
		for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
			int difference = Integer.compare(i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0,
					i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0);
			if (difference != 0) {
				return difference;
			}
		}
		return 0;
	}
}
