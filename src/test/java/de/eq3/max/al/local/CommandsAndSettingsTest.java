/*
 * Checks against the test cube from CubeTestBase that temperature commands, remote credentials and
 * user data, time zone, NTP, push button, locale and reset reach the cube. Each test connects
 * first. Most then check either the cube's own maps (devices, values) or values read back after a
 * fresh connect, so a setting held only in the client would fail them.
 */
package de.eq3.max.al.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.eq3.max.cl.dto.DaylightSavingConfiguration;
import de.eq3.max.cl.dto.MaxCubeState;
import de.eq3.max.cl.dto.PushButtonConfiguration;
import de.eq3.max.cl.dto.RemoteCredentials;
import de.eq3.max.cl.dto.command.ClientCommand;
import de.eq3.max.cl.exception.ClientException;

import java.util.List;

import org.junit.Test;

public class CommandsAndSettingsTest extends CubeTestBase {

	@Test
	public void commandsSetTheTemperatureOfADeviceOrOfARoom() throws Exception {
		// Puts the wall thermostat straight into the cube's device list as type 1 with raw byte
		// 40, which reads as 20, so 18.5 later shows that the command took effect.
		cube.devices.put(0x0D0E0F, new int[] { 1, 40 });
		maxLocal.connect(CUBE);
		maxLocal.getNewDevices();
		maxLocal.arrangeNewDevice(THERMOSTAT, "Radiator", "Bath");
		maxLocal.arrangeNewDevice(0x0D0E0F, "Wall thermostat", "Hall");
		maxLocal.setClientCommands(List.of(command(0, 0x0D0E0F, 18.5), command(1, 0, 22)));
		MaxCubeState state = maxLocal.getMaxCubeState();
		assertEquals(18.5, state.getDevices().get(0).getTemperature(), 0);
		assertEquals(22, state.getDevices().get(1).getTemperature(), 0);
		// An unpaired radio address and room 7, when only Bath and Hall exist, must each be
		// refused with ClientException.
		for (ClientCommand unknown : List.of(command(0, 0x999999, 20), command(7, 0, 20))) {
			try {
				maxLocal.setClientCommands(List.of(unknown));
				fail("unknown device or room");
			} catch (ClientException expected) {
			}
		}
	}

	@Test
	public void remoteAccessAndUserDataAreKeptOnTheCube() throws Exception {
		maxLocal.connect(CUBE);
		// Credentials are set with access on, then access is turned off, so the read-back must
		// show the later false.
		assertTrue(maxLocal.setRemoteCredentials("anna", "secret", true));
		assertTrue(maxLocal.setRemoteAccess(false));
		assertTrue(maxLocal.setRemoteUserData("theme", "dark"));
		maxLocal.disconnect();
		// The new connection makes the checks below read what the cube kept rather than what was
		// just sent.
		maxLocal.connect(CUBE);
		RemoteCredentials credentials = maxLocal.getRemoteCredentials();
		assertEquals("anna", credentials.getUserName());
		assertEquals("secret", credentials.getPassword());
		assertFalse(credentials.isRemoteAccessEnabled());
		assertEquals("dark", maxLocal.getRemoteUserData("theme"));
		// The test cube answers a key it never stored with a bare G:, which the client must give
		// back as null.
		assertNull(maxLocal.getRemoteUserData("never set"));
	}

	@Test
	public void timeNtpPushButtonAndLocaleAreStoredOnTheCube() throws Exception {
		maxLocal.connect(CUBE);
		// With the time helper these rules store as CEST,3,5,0,2,2 and CET,10,5,0,3,1, joined by a
		// semicolon.
		maxLocal.setCubeTime(time("CEST", 3, 2), time("CET", 10, 1), 1700000000);
		maxLocal.setNTPServer("ntp1.local", "ntp2.local");
		PushButtonConfiguration pushButton = new PushButtonConfiguration();
		pushButton.setEcoButtonMode(2);
		maxLocal.setPushButtonConfiguration(pushButton);
		maxLocal.setLocale("de_DE");
		assertEquals("CEST,3,5,0,2,2;CET,10,5,0,3,1", cube.values.get("timezone"));
		assertEquals("1700000000", cube.values.get("time"));
		// Eco button mode 2 comes first, then 0 for the field not set here.
		assertEquals("2,0", cube.values.get("pushbutton"));
		// The new pair replaces the stored one entirely, so CEST is gone.
		maxLocal.adjustTimeZoneConfiguration(time("CET", 10, 1), time("CET", 10, 1));
		assertEquals("CET,10,5,0,3,1;CET,10,5,0,3,1", cube.values.get("timezone"));
		maxLocal.disconnect();
		maxLocal.connect(CUBE);
		assertEquals("ntp1.local,ntp2.local", maxLocal.queryNTPServer());
		assertEquals("de_DE", maxLocal.getLocale());
	}

	@Test
	public void resetForgetsRoomsDevicesAndValues() throws Exception {
		maxLocal.connect(CUBE);
		maxLocal.getNewDevices();
		maxLocal.arrangeNewDevice(THERMOSTAT, "Radiator", "Bath");
		maxLocal.setLocale("de_DE");
		// The test cube answers a: by clearing its metadata, device list and every stored value,
		// so rooms, devices and the locale must be gone both now and after a reconnect.
		maxLocal.resetMaxCube();
		MaxCubeState state = maxLocal.getMaxCubeState();
		assertTrue(state.getRooms().isEmpty());
		assertTrue(state.getDevices().isEmpty());
		assertNull(maxLocal.getLocale());
		maxLocal.disconnect();
		maxLocal.connect(CUBE);
		assertTrue(maxLocal.getMaxCubeState().getRooms().isEmpty());
	}

	private static ClientCommand command(int roomId, int radioAddress, double temperature) {
		ClientCommand command = new ClientCommand();
		command.setRoomId(roomId);
		command.setRadioAddress(radioAddress);
		command.setTemperature(temperature);
		return command;
	}

	/**
	 * Leaves day of week at 0, fixes week 5, and picks hour 2 for March and 3 otherwise;
	 * time("CET", 10, 1) therefore stores as CET,10,5,0,3,1.
	 */
	private static DaylightSavingConfiguration time(String name, int month, int utcOffset) {
		DaylightSavingConfiguration time = new DaylightSavingConfiguration();
		time.setName(name);
		time.setMonth(month);
		time.setWeek(5);
		time.setHour(month == 3 ? 2 : 3);
		time.setUtcOffset(utcOffset);
		return time;
	}
}
