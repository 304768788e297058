/*
 * Command-line example that loads the application context from the classpath and takes the local
 * API bean from it. It then connects to the cube whose address is the first argument and prints
 * the serial number, firmware, rooms and devices before disconnecting. The try-with-resources
 * closes the context even when a call throws.
 */
import de.eq3.max.cl.IMaxLocal;
import de.eq3.max.cl.dto.Device;
import de.eq3.max.cl.dto.MaxCubeState;
import de.eq3.max.cl.dto.Room;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Connects to the cube at the address given, prints its rooms and devices and disconnects.
 */
public class ReadCubeState {

	public static void main(String[] args) throws Exception {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml")) {
			IMaxLocal maxLocal = context.getBean("maxLocal", IMaxLocal.class);
			// The address must be given as the first argument; with no argument this throws
			// ArrayIndexOutOfBoundsException before any connection is tried.
			if (!maxLocal.connect(args[0])) {
				System.out.println("No compatible cube at " + args[0]);
				return;
			}
			MaxCubeState state = maxLocal.getMaxCubeState();
			System.out.println("Cube " + state.getSerialNumber() + ", firmware " + state.getFirmwareVersion());
			for (Room room : state.getRooms()) {
				System.out.println("Room " + room.getId() + ": " + room.getName());
			}
			for (Device device : state.getDevices()) {
				// %06X prints the radio address as six hex digits, so 1194684 is printed as
				// 123ABC.
				System.out.printf("Device %06X (type %d) in room %d: %s, %.1f °C%n", device.getRadioAddress(), device.getType(),
						device.getRoomId(), device.getName(), device.getTemperature());
			}
			maxLocal.disconnect();
		}
	}
}
