/*
 * Checks room and device management: adding, renaming, reordering and removing rooms, pairing and
 * placing devices in rooms or house-wide, renaming and moving devices, and the limits. The limits
 * are the three rooms and two devices that CubeTestBase sets. Several results are read after a
 * reconnect, so they must come from the cube.
 */
package de.eq3.max.al.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.eq3.max.cl.dto.Device;
import de.eq3.max.cl.dto.MaxCubeState;
import de.eq3.max.cl.dto.NewDevice;
import de.eq3.max.cl.exception.ClientException;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class RoomsAndDevicesTest extends CubeTestBase {

	@Test
	public void roomsAreAddedRenamedReorderedAndRemoved() throws Exception {
		maxLocal.connect(CUBE);
		// Room ids are expected to count from 1 in order of creation.
		assertEquals(1, maxLocal.addRoom("Living room"));
		assertEquals(2, maxLocal.addRoom("Bath"));
		assertTrue(maxLocal.changeRoomName(1, "Kitchen"));
		assertEquals("Kitchen", maxLocal.getRoom(1).getName());
		// The array gives the new order by id, so Bath (2) moves to the front.
		maxLocal.rearrangeRoomOrder(new int[] { 2, 1 });
		assertEquals("Bath", maxLocal.getMaxCubeState().getRooms().get(0).getName());
		maxLocal.getNewDevices();
		maxLocal.arrangeNewDevice(THERMOSTAT, "Radiator", "Bath");
		assertTrue(maxLocal.removeRoom(2, false));
		// Removing Bath must also drop the radiator placed there from the cube's own device list.
		assertTrue(cube.devices.isEmpty());
		maxLocal.disconnect();
		maxLocal.connect(CUBE);
		MaxCubeState state = maxLocal.getMaxCubeState();
		assertEquals(1, state.getRooms().size());
		assertEquals("Kitchen", state.getRooms().get(0).getName());
		assertTrue(state.getDevices().isEmpty());
	}

	@Test
	public void newDevicesArePairedAndArranged() throws Exception {
		maxLocal.connect(CUBE);
		// The test cube answers n: with each waiting device as rf address, type and a 10-character
		// serial, then moves it into its device list with raw byte 0.
		List<NewDevice> found = maxLocal.getNewDevices();
		assertEquals(1, found.size());
		assertEquals(THERMOSTAT, found.get(0).getRadioAddress());
		assertEquals(1, found.get(0).getType());
		assertEquals("KEQ1234567", found.get(0).getSerialNumber());
		maxLocal.cancelGetNewDevices();
		// Placing answers the room id used, Bath becoming room 1; a house-wide device answers 0
		// because it belongs to no room.
		assertEquals(1, maxLocal.arrangeNewDevice(THERMOSTAT, "Radiator", "Bath"));
		assertEquals(0, maxLocal.arrangeNewHouseSpecificDevice(0x0D0E0F, "Eco button"));
		maxLocal.disconnect();
		maxLocal.connect(CUBE);
		MaxCubeState state = maxLocal.getMaxCubeState();
		assertEquals("Bath", state.getRooms().get(0).getName());
		Device radiator = state.getDevices().get(0);
		assertEquals("Radiator", radiator.getName());
		assertEquals(1, radiator.getRoomId());
		assertEquals(1, radiator.getType());
		assertEquals("Eco button", state.getDevices().get(1).getName());
		assertEquals(0, state.getDevices().get(1).getRoomId());
	}

	@Test
	public void devicesAreRenamedRearrangedAndRemoved() throws Exception {
		maxLocal.connect(CUBE);
		maxLocal.getNewDevices();
		maxLocal.arrangeNewDevice(THERMOSTAT, "Radiator", "Bath");
		maxLocal.arrangeNewHouseSpecificDevice(0x0D0E0F, "Eco button");
		// The device is named by rf address together with its current room id 1.
		assertTrue(maxLocal.changeDeviceName(THERMOSTAT, 1, "Towel radiator"));
		// Moving into the new room Kitchen creates it as room 2, and the name passed here replaces
		// the one just set.
		assertEquals(2, maxLocal.reArrangeDevice("Radiator", THERMOSTAT, "Kitchen"));
		Device radiator = maxLocal.getMaxCubeState().getDevices().get(1);
		assertEquals("Radiator", radiator.getName());
		assertEquals(2, radiator.getRoomId());
		assertTrue(maxLocal.removeHouseSpecificDevices(new int[] { 0x0D0E0F }));
		assertTrue(maxLocal.removeDevices(new int[] { THERMOSTAT }, true));
		maxLocal.disconnect();
		maxLocal.connect(CUBE);
		assertTrue(maxLocal.getMaxCubeState().getDevices().isEmpty());
	}

	@Test
	public void roomAndDeviceRulesAreKept() throws Exception {
		maxLocal.connect(CUBE);
		// A 41-character name is over the 32-character limit the text names.
		assertRefused(() -> maxLocal.addRoom("A name of more than thirty-two characters"));
		assertRefused(() -> maxLocal.getRoom(7));
		assertRefused(() -> maxLocal.changeRoomName(7, "Bath"));
		assertRefused(() -> maxLocal.removeRoom(7, false));
		// THERMOSTAT is not paired yet here, so renaming it must fail.
		assertRefused(() -> maxLocal.changeDeviceName(THERMOSTAT, 0, "Radiator"));
		maxLocal.addRoom("Bath");
		maxLocal.addRoom("Kitchen");
		maxLocal.addRoom("Hall");
		// Bath, Kitchen and Hall fill maxRoomCount 3, so placing a device in a fourth room must
		// fail.
		assertRefused(() -> maxLocal.arrangeNewDevice(THERMOSTAT, "Radiator", "Attic"));
		maxLocal.arrangeNewDevice(THERMOSTAT, "Radiator", "Bath");
		maxLocal.arrangeNewHouseSpecificDevice(0x0D0E0F, "Eco button");
		// The radiator and the eco button reach maxDeviceCount 2, so a third device is refused and
		// the count stays 2.
		assertRefused(() -> maxLocal.arrangeNewHouseSpecificDevice(0x0D0E10, "Window"));
		assertEquals(2, maxLocal.getMaxCubeState().getDevices().size());
	}

	/**
	 * Passes only when the call throws ClientException; any other exception propagates and fails
	 * the test.
	 */
	private static void assertRefused(Callable<?> call) throws Exception {
		try {
			call.call();
			fail("refused");
		} catch (ClientException expected) {
		}
	}
}
