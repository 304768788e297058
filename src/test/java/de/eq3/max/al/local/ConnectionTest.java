/*
 * Exercises connect and disconnect, logging of API calls, refusal of an absent cube or old
 * firmware, the merge of the cube's metadata with its device list into a state snapshot, the idle
 * watchdog and the hello data. Every test runs against a fresh cube at CUBE. The watchdog test
 * depends on the 3000 ms idle time that CubeTestBase sets.
 */
package de.eq3.max.al.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.eq3.max.cl.dto.AdditionalInformation;
import de.eq3.max.cl.dto.Device;
import de.eq3.max.cl.dto.MaxCubeAirtimeStatus;
import de.eq3.max.cl.dto.MaxCubeState;
import de.eq3.max.cl.exception.ClientException;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import stubs.CubeStandIn;

public class ConnectionTest extends CubeTestBase {

	@Test
	public void connectAndDisconnect() throws Exception {
		assertTrue(maxLocal.connect(CUBE));
		assertTrue(maxLocal.disconnect());
		// Once disconnected, any state query must fail with exactly this message.
		try {
			maxLocal.getMaxCubeState();
			fail("no cube is connected");
		} catch (ClientException e) {
			assertEquals("No cube is connected", e.getMessage());
		}
	}

	@Test
	public void callsAreLoggedButNotThoseMarkedIgnoreLogging() throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		// The root logger collects output from every logger; removing the appender in finally
		// keeps later tests from writing into this StringWriter.
		Logger.getRootLogger().addAppender(appender);
		try {
			maxLocal.connect(CUBE);
			maxLocal.stillAlivePing();
			maxLocal.getAdditionalInformation();
		} finally {
			Logger.getRootLogger().removeAppender(appender);
		}
		assertTrue(log.toString(), log.toString().contains("MaxLocalApi.getAdditionalInformation"));
		// The connect must log the gateway's hello, while a call marked to skip logging must leave
		// no trace at all.
		assertTrue(log.toString().contains("CubeGateway.hello"));
		assertFalse(log.toString().contains("stillAlivePing"));
	}

	@Test
	public void connectRefusesNoCubeAndOldFirmware() throws Exception {
		assertFalse(maxLocal.connect("127.0.0.3"));
		cube.stop();
		// The replacement cube reports firmware 100 instead of 113 in its hello, and connect must
		// refuse it too; stopCube stops this new one.
		cube = new CubeStandIn(CUBE, 100);
		cube.start();
		assertFalse(maxLocal.connect(CUBE));
	}

	@Test
	public void cubeStateMergesMetadataAndDeviceList() throws Exception {
		// The metadata names room 1 and places device 1A2B3C in it as Window, while 0x0D0E0F
		// appears only in the device list.
		cube.metadata = base64("R,1,Living room\nD,1A2B3C,1,Window\n");
		cube.devices.put(THERMOSTAT, new int[] { 1, 41 });
		cube.devices.put(0x0D0E0F, new int[] { 3, 0 });
		maxLocal.connect(CUBE);
		MaxCubeState state = maxLocal.getMaxCubeState();
		assertEquals("KEQ0000001", state.getSerialNumber());
		assertEquals(113, state.getFirmwareVersion());
		assertEquals("Living room", state.getRooms().get(0).getName());
		Device window = state.getDevices().get(0);
		assertEquals("Window", window.getName());
		assertEquals(20.5, window.getTemperature(), 0);
		// A device known only from the list still appears, after the described one, with room id
		// 0.
		assertEquals(0x0D0E0F, state.getDevices().get(1).getRadioAddress());
		assertEquals(0, state.getDevices().get(1).getRoomId());
		// The first snapshot after connect counts as changed; an immediate second one, with
		// nothing new on the cube, must not.
		assertTrue(state.isChanged());
		assertFalse(maxLocal.getMaxCubeState().isChanged());
		// Changing the raw byte in the cube's own map to 44 must mark the next snapshot changed
		// and show 22.
		cube.devices.get(THERMOSTAT)[1] = 44;
		state = maxLocal.getMaxCubeState();
		assertTrue(state.isChanged());
		assertEquals(22, state.getDevices().get(0).getTemperature(), 0);
		// Expected file layout per device is rf address in three bytes, type, then raw byte, all
		// in hex: 1A2B3C, type 1, byte 44 gives 1A 2B 3C 01 2C.
		String devices = Files.readString(Path.of(System.getProperty("user.home"), ".MAX", "devices.txt"));
		assertTrue(devices, devices.startsWith("1A 2B 3C 01 2C\n0D 0E 0F 03 00"));
	}

	@Test
	public void pingKeepsTheConnectionWhichTimesOutWithout() throws Exception {
		maxLocal.connect(CUBE);
		Thread.sleep(2000);
		MaxCubeAirtimeStatus status = maxLocal.stillAlivePing();
		assertTrue(status.isCubeConnected());
		// This fresh cube has served no s: request, the only thing that raises its duty cycle, so
		// it is 0.
		assertEquals(0, status.getDutyCycle());
		assertTrue(status.getResponseTime() >= 0);
		Thread.sleep(2000);
		maxLocal.getMaxCubeState();
		Thread.sleep(2500);
		try {
			maxLocal.getMaxCubeState();
			fail("the watch dog should have disconnected");
		} catch (ClientException e) {
			assertEquals("No cube is connected", e.getMessage());
		}
	}

	@Test
	public void additionalInformationComesFromTheHello() throws Exception {
		maxLocal.connect(CUBE);
		AdditionalInformation information = maxLocal.getAdditionalInformation();
		assertEquals(0x0A1B2C, information.getRfAddress());
		assertEquals(0, information.getDutyCycle());
		assertEquals(50, information.getFreeMemorySlots());
	}
}
