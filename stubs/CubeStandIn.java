/*
 * A plain stand-in for the MAX! Cube device (the radio gateway on the LAN), not its firmware. It keeps a cube's state
 * (serial, rf address, firmware, metadata, device list, devices waiting to be paired, stored values, network bytes,
 * mode and the firmware bytes received), answers the cube's TCP protocol (port 62910) and UDP protocol (port 23272)
 * from it on the address it is given, and prints each request. JDK only.
 *
 * java stubs/CubeStandIn.java <address> [<rf hex6>:<type>:<serial> ...]
 * The devices given are waiting to be paired: the next inclusion (n:) finds them.
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CubeStandIn {

	static final int TCP_PORT = 62910;
	static final int UDP_PORT = 23272;

	final String serialNumber = "KEQ0000001";
	final int radioAddress = 0x0A1B2C;
	final int firmwareVersion;
	final InetAddress address;
	public String metadata = "";
	public final Map<Integer, int[]> devices = new LinkedHashMap<>();
	final List<String> waitingDevices = new ArrayList<>();
	public final Map<String, String> values = new HashMap<>();
	public byte[] network;
	public boolean bootloader;
	public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
	public int frames;
	int dutyCycle;
	private final StringBuilder metadataBlocks = new StringBuilder();
	private final List<Socket> clients = new ArrayList<>();
	private ServerSocket server;
	private DatagramSocket udp;
	private Thread acceptor;

	public CubeStandIn(String address, int firmwareVersion, String... waitingDevices) throws IOException {
		this.address = InetAddress.getByName(address);
		this.firmwareVersion = firmwareVersion;
		this.waitingDevices.addAll(Arrays.asList(waitingDevices));
		byte[] ip = this.address.getAddress();
		network = new byte[] { ip[0], ip[1], ip[2], ip[3], ip[0], 0, 0, 1, (byte) 255, 0, 0, 0, ip[0], 0, 0, 1, 0, 0, 0, 0, 0, 0 };
	}

	public static void main(String[] args) throws Exception {
		new CubeStandIn(args[0], 113, Arrays.copyOfRange(args, 1, args.length)).start();
		System.out.println("MAX! Cube stand-in on " + args[0]);
		Thread.currentThread().join();
	}

	public void start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(address, TCP_PORT));
		udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(address, UDP_PORT));
		acceptor = daemon(this::acceptClients);
		daemon(this::answerUdp);
	}

	public void stop() throws IOException, InterruptedException {
		server.close();
		udp.close();
		synchronized (this) {
			for (Socket client : clients) {
				client.close();
			}
		}
		acceptor.join(); // the port is free once the accepting thread has left
	}

	private static Thread daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void acceptClients() {
		try {
			while (true) {
				Socket client = server.accept();
				synchronized (this) {
					clients.add(client);
				}
				daemon(() -> serve(client));
			}
		} catch (IOException closed) {
		}
	}

	private void serve(Socket client) {
		try (client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			synchronized (this) {
				out.print(hello() + "\r\nM:" + metadata + "\r\n" + deviceList() + "\r\n");
			}
			out.flush();
			for (String line = in.readLine(); line != null && !line.equals("q:"); line = in.readLine()) {
				System.out.println("tcp " + line);
				String answer = answer(line.charAt(0), line.substring(2));
				if (answer != null) {
					out.print(answer + "\r\n");
					out.flush();
				}
			}
		} catch (IOException closed) {
		}
	}

	private synchronized String answer(char request, String payload) {
		String[] fields = payload.split(",");
		switch (request) {
		case 'h':
			return hello();
		case 'l':
			return deviceList();
		case 'm':
			if (fields[0].equals("0")) {
				metadataBlocks.setLength(0);
			}
			metadataBlocks.append(fields.length > 2 ? fields[2] : "");
			if (Integer.parseInt(fields[0]) == Integer.parseInt(fields[1]) - 1) {
				metadata = metadataBlocks.toString();
			}
			return "A:";
		case 'n':
			ByteArrayOutputStream found = new ByteArrayOutputStream();
			for (String device : waitingDevices) {
				String[] parts = device.split(":");
				int rf = Integer.parseInt(parts[0], 16);
				found.write(rf >> 16);
				found.write(rf >> 8);
				found.write(rf);
				found.write(Integer.parseInt(parts[1]));
				found.writeBytes(String.format("%-10.10s", parts[2]).getBytes(StandardCharsets.US_ASCII));
				devices.put(rf, new int[] { Integer.parseInt(parts[1]), 0 });
			}
			waitingDevices.clear();
			return "N:" + Base64.getEncoder().encodeToString(found.toByteArray());
		case 'x':
			return "A:";
		case 't':
			for (int i = 1; i < fields.length; i++) {
				devices.remove(Integer.parseInt(fields[i], 16));
			}
			return "A:";
		case 's':
			int[] device = devices.get(Integer.parseInt(fields[0], 16));
			if (device != null) {
				device[1] = Integer.parseInt(fields[1]);
				dutyCycle = Math.min(100, dutyCycle + 1);
			}
			return "S:" + dutyCycle + "," + (device == null ? 1 : 0) + "," + freeMemorySlots();
		case 'e':
			values.put(decode(fields[0]), decode(fields.length > 1 ? fields[1] : ""));
			return "A:";
		case 'g':
			String value = values.get(decode(fields[0]));
			return "G:" + (value == null ? "" : Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
		case 'a':
			metadata = "";
			devices.clear();
			values.clear();
			return "A:";
		default:
			return null;
		}
	}

	private static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	private String hello() {
		return String.format("H:%s,%06X,%d,%d,%d", serialNumber, radioAddress, firmwareVersion, dutyCycle, freeMemorySlots());
	}

	private int freeMemorySlots() {
		return 50 - devices.size();
	}

	private String deviceList() {
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		devices.forEach((rf, device) -> list.writeBytes(new byte[] { (byte) (rf >> 16), (byte) (rf >> 8), (byte) (int) rf,
				(byte) device[0], (byte) device[1] }));
		return "L:" + Base64.getEncoder().encodeToString(list.toByteArray());
	}

	private void answerUdp() {
		byte[] buffer = new byte[2048];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				String serial = new String(buffer, 8, 10, StandardCharsets.US_ASCII);
				if (packet.getLength() < 19 || !(serial.equals("**********") || serial.equals(serialNumber))) {
					continue;
				}
				char opcode = (char) buffer[18];
				System.out.println("udp " + opcode);
				byte[] data = udpAnswer(opcode, Arrays.copyOfRange(buffer, 19, packet.getLength()));
				if (data != null) {
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					answer.writeBytes((bootloader ? "eQ3MaxBl" : "eQ3MaxAp").getBytes(StandardCharsets.US_ASCII));
					answer.writeBytes(serialNumber.getBytes(StandardCharsets.US_ASCII));
					answer.write('>');
					answer.write(opcode);
					answer.writeBytes(data);
					udp.send(new DatagramPacket(answer.toByteArray(), answer.size(), packet.getSocketAddress()));
				}
			}
		} catch (IOException closed) {
		}
	}

	private synchronized byte[] udpAnswer(char opcode, byte[] data) {
		switch (opcode) {
		case 'I':
			return new byte[0];
		case 'N':
			return address.getAddress();
		case 'c':
			return network;
		case 'C':
			network = Arrays.copyOf(data, 22);
			return new byte[0];
		case 'B':
			bootloader = true;
			return new byte[0];
		case 'U':
			firmware.reset();
			frames = 0;
			return new byte[0];
		case 'W':
			int index = (data[0] & 0xff) << 8 | data[1] & 0xff;
			if (index == frames) {
				firmware.write(data, 4, ((data[2] & 0xff) << 8 | data[3] & 0xff));
				frames++;
			}
			return new byte[] { (byte) (index < frames ? 1 : 0), data[0], data[1] };
		case 'R':
			System.out.println("firmware received: " + firmware.size() + " bytes in " + frames + " frames");
			bootloader = false;
			return new byte[0];
		default:
			return null;
		}
	}
}
