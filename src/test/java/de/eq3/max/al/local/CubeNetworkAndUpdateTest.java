/*
 * Covers the cube's UDP side (discovery, reading and writing the network configuration, firmware
 * upload through the boot loader) plus the firmware and software version checks. Most of these
 * calls run without connecting first and address the cube by IP or serial number. The software
 * test changes the shared LocalConfiguration and restores it in finally, so later tests see the
 * defaults again.
 */
package de.eq3.max.al.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.eq3.max.al.core.update.UpdateStatusInfo;
import de.eq3.max.al.local.core.LocalConfiguration;
import de.eq3.max.cl.dto.CubeInfo;
import de.eq3.max.cl.dto.FirmwareInfo;
import de.eq3.max.cl.dto.NetworkConfiguration;
import de.eq3.max.cl.dto.SoftwareInformation;
import de.eq3.max.cl.dto.UpdateStatus;
import de.eq3.max.cl.exception.ClientException;

import java.net.URL;
import java.util.List;

import org.junit.Test;

public class CubeNetworkAndUpdateTest extends CubeTestBase {

	@Test
	public void cubesThatAnswerAreListed() throws Exception {
		List<CubeInfo> cubes = maxLocal.listAvailableMaxCubes();
		assertEquals(1, cubes.size());
		assertEquals("KEQ0000001", cubes.get(0).getSerialNumber());
		assertEquals(CUBE, cubes.get(0).getIpAddress());
		// A stopped cube cannot answer, so the list must be empty; starting it again lets stopCube
		// stop it as usual.
		cube.stop();
		assertTrue(maxLocal.listAvailableMaxCubes().isEmpty());
		cube.start();
	}

	@Test
	public void networkConfigurationIsSetAndReadBack() throws Exception {
		// The expected values come from the network bytes the test cube builds from its own
		// address in its constructor.
		NetworkConfiguration configuration = maxLocal.getNetworkConfiguration(CUBE);
		assertEquals(CUBE, configuration.getIp());
		assertEquals("255.0.0.0", configuration.getSubnetMask());
		configuration.setIp("127.0.0.9");
		configuration.setDhcpEnabled(true);
		// The cube keeps the bytes it was sent, so the next read must show the new ip and DHCP
		// flag with the gateway unchanged.
		assertTrue(maxLocal.setNetworkConfiguration(CUBE, configuration));
		configuration = maxLocal.getNetworkConfiguration(CUBE);
		assertEquals("127.0.0.9", configuration.getIp());
		assertEquals("127.0.0.1", configuration.getDefaultGateway());
		assertTrue(configuration.isDhcpEnabled());
		assertFalse(configuration.isEncryptionEnabled());
		// A DNS entry that is no address must make the set fail with the message invalid ip.
		configuration.setPrimaryDns("1:2:x");
		try {
			maxLocal.setNetworkConfiguration(CUBE, configuration);
			fail("no address");
		} catch (ClientException e) {
			assertEquals("invalid ip", e.getMessage());
		}
	}

	@Test
	public void firmwareIsWrittenInFramesThroughTheBootLoader() throws Exception {
		assertEquals(UpdateStatusInfo.Invalid, maxLocal.checkFirmwareUpdateStatus().getStatusInfo());
		// The first call starts the upload and answers BeginUpdate at once; a second call while it
		// runs must throw.
		assertEquals(UpdateStatusInfo.BeginUpdate, maxLocal.performFirmwareUpdate("KEQ0000001").getStatusInfo());
		try {
			maxLocal.performFirmwareUpdate("KEQ0000001");
			fail("already in progress");
		} catch (ClientException expected) {
		}
		UpdateStatus status = maxLocal.checkFirmwareUpdateStatus();
		// Polls every 100 ms for at most 300 tries, about 30 s, until success is reported.
		for (int i = 0; i < 300 && status.getStatusInfo() != UpdateStatusInfo.UpdateSuccessful; i++) {
			Thread.sleep(100);
			status = maxLocal.checkFirmwareUpdateStatus();
		}
		assertEquals(UpdateStatusInfo.UpdateSuccessful, status.getStatusInfo());
		// The cube must hold 4096 bytes from 8 frames accepted in order and be out of boot-loader
		// mode again.
		assertEquals(4096, cube.firmware.size());
		assertEquals(8, cube.frames);
		assertFalse(cube.bootloader);
	}

	@Test
	public void firmwareVersionsOfTheConnectedCube() throws Exception {
		maxLocal.connect(CUBE);
		// Both versions are 113, the firmware this cube reports in its hello.
		FirmwareInfo firmware = maxLocal.getLatestFirmwareVersion();
		assertEquals(113, firmware.getCurrentVersion());
		assertEquals(113, firmware.getLatestVersion());
	}

	@Test
	public void newerSoftwareIsFoundAtTheUpdateUrl() throws Exception {
		// The configured current version is 1.4.5 and 1.5.0 is expected as the latest one.
		SoftwareInformation software = maxLocal.getCurrentAvailableSoftware();
		assertEquals("1.4.5", software.getCurrentVersion());
		assertEquals("1.5.0", software.getLatestVersion());
		assertTrue(software.isNewSoftwareAvailable());
		LocalConfiguration configuration = context.getBean(LocalConfiguration.class);
		URL url = configuration.getMaxSoftwareUrl();
		// With 1.10.0 as current, 1.5.0 must not count as newer, so versions are compared part by
		// part as numbers; compared as text, 1.10.0 would sort before 1.5.0.
		configuration.setMaxSoftwareVersion("1.10.0");
		assertFalse(maxLocal.getCurrentAvailableSoftware().isNewSoftwareAvailable());
		// A URL that cannot be read must surface as ClientException.
		configuration.setMaxSoftwareUrl(new URL("file:stubs/missing.txt"));
		try {
			maxLocal.getCurrentAvailableSoftware();
			fail("unreadable");
		} catch (ClientException expected) {
		} finally {
			configuration.setMaxSoftwareUrl(url);
			configuration.setMaxSoftwareVersion("1.4.5");
		}
	}
}
