/*
 * Sets small limits as system properties (3000 ms idle disconnect, 3 rooms, 2 devices, metadata
 * block size 16, 500 ms scan) before building the Spring context once per test class, then hands
 * tests its maxLocal bean. Before each test it starts a cube with firmware 113 and THERMOSTAT
 * waiting to be paired. After each test it disconnects first, then stops that cube.
 */
package de.eq3.max.al.local;

import de.eq3.max.cl.IMaxLocal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import stubs.CubeStandIn;

/**
 * The application as a caller starts it, and a fresh cube stand-in at 127.0.0.2 for each test.
 */
public abstract class CubeTestBase {

	static final String CUBE = "127.0.0.2";
	static final int THERMOSTAT = 0x1A2B3C;

	static ClassPathXmlApplicationContext context;
	static IMaxLocal maxLocal;
	CubeStandIn cube;

	@BeforeClass
	public static void startApplication() {
		System.setProperty("max.idleTimeBeforeLocalAppDisconnect", "3000");
		System.setProperty("max.maxRoomCount", "3");
		System.setProperty("max.maxDeviceCount", "2");
		System.setProperty("max.metadataBlockSize", "16");
		System.setProperty("max.cubeScanTime", "500");
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		maxLocal = context.getBean("maxLocal", IMaxLocal.class);
	}

	@AfterClass
	public static void closeApplication() {
		context.close();
	}

	@Before
	public void startCube() throws Exception {
		cube = new CubeStandIn(CUBE, 113, "1A2B3C:1:KEQ1234567");
		cube.start();
	}

	@After
	public void stopCube() throws Exception {
		maxLocal.disconnect();
		cube.stop();
	}

	static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
