/*
 * Keeps one line-based TCP session with a cube. Each request writes a line made of a letter, a
 * colon and a payload, then reads one reply line, checks its letter and returns the payload.
 * connect must run first, because it opens the socket, reader and writer that every other method
 * uses. It also reads the three lines the cube sends unasked. A request throws
 * UncheckedIOException when the cube closes the stream, stays silent past the timeout or replies
 * with another letter.
 */
package de.eq3.max.il.local;

import de.eq3.max.al.core.cubestate.RawCubeState;
import de.eq3.max.al.local.core.ILocalConfiguration;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The TCP connection to a MAX! Cube: lines <code>letter:payload</code>, one method a request.
 */
@Component("cubeGateway")
public class CubeGateway {

	@Autowired
	private ILocalConfiguration configuration;

	/**
	 * These three fields are shared by all calls and replaced by each connect. Calls must not
	 * overlap, because each one takes the next line read as its own reply.
	 */
	private Socket socket;
	private BufferedReader reader;
	private Writer writer;

	/**
	 * Connects and reads the hello, the metadata and the device list that the cube sends first.
	 */
	public RawCubeState connect(String ip, int port) throws IOException {
		socket = new Socket();
		socket.connect(new InetSocketAddress(ip, port), configuration.getConnectionConnectTimeout());
		// With a read timeout set, readLine throws SocketTimeoutException if the cube stays
		// silent, so a request fails instead of blocking.
		socket.setSoTimeout(configuration.getConnectionSocketTimeout());
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
		writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII);
		// Java evaluates arguments left to right, so the lines must arrive in the order H, M, L;
		// any other order throws.
		return new RawCubeState(answer('H'), answer('M'), answer('L'));
	}

	public String hello() {
		return request("h:", 'H');
	}

	public String deviceList() {
		return request("l:", 'L');
	}

	public void writeMetadata(int index, int count, String chunk) {
		request("m:" + index + "," + count + "," + chunk, 'A');
	}

	public String includeDevices(int seconds) {
		return request("n:" + seconds, 'N');
	}

	public void cancelInclusion() {
		request("x:", 'A');
	}

	public void removeDevices(boolean factoryReset, int[] radioAddresses) {
		StringBuilder line = new StringBuilder("t:").append(factoryReset ? 1 : 0);
		for (int radioAddress : radioAddresses) {
			// Each address becomes six zero-padded uppercase hex digits. A reset with addresses
			// 0x1A2B and 0xFF gives t:1,001A2B,0000FF, and an empty array sends only t:0 or t:1.
			line.append(String.format(",%06X", radioAddress));
		}
		request(line.toString(), 'A');
	}

	public String setTemperature(int radioAddress, int doubledTemperature) {
		// For example, address 0x1A2B with 43 sends s:001A2B,43.
		return request(String.format("s:%06X,%d", radioAddress, doubledTemperature), 'S');
	}

	public void setValue(String key, String value) {
		// Both parts are Base64 encoded, so neither can contain the comma that separates them.
		request("e:" + encode(key) + "," + encode(value), 'A');
	}

	/**
	 * @return the value stored under the key, null when there is none
	 */
	public String getValue(String key) {
		String value = request("g:" + encode(key), 'G');
		// An empty payload returns null; any other payload is Base64 decoded and read as UTF-8. A
		// value stored as the empty string also encodes to an empty payload, so it too reads back
		// as null.
		return value.isEmpty() ? null : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
	}

	public void factoryReset() {
		request("a:", 'A');
	}

	/**
	 * Tells the cube that the client leaves; a connection already lost needs no more.
	 */
	public void quit() {
		try {
			// Uses send instead of request, so no reply line is read after q:.
			send("q:");
		} catch (IOException ignore) {
		}
	}

	/**
	 * Closing the socket also closes its streams; before the first connect this does nothing.
	 */
	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ignore) {
		}
	}

	private String request(String line, char answerLetter) {
		try {
			send(line);
			return answer(answerLetter);
		} catch (IOException e) {
			// Wrapping the error lets the public methods declare no checked exception. The
			// original IOException, such as EOFException or SocketTimeoutException, stays
			// available as the cause.
			throw new UncheckedIOException(e);
		}
	}

	private void send(String line) throws IOException {
		// Every line ends in CR LF. The flush sends it at once, since the reply read next would
		// otherwise wait on data still held in the writer.
		writer.write(line + "\r\n");
		writer.flush();
	}

	private String answer(char letter) throws IOException {
		String line = reader.readLine();
		if (line == null) {
			throw new EOFException("The cube closed the connection");
		}
		// For letter H, a line H:abc passes, while A:abc or a line without the colon throws.
		if (!line.startsWith(letter + ":")) {
			throw new IOException("Unexpected answer of the cube: " + line);
		}
		// Drops the letter and the colon, so H:abc gives abc and a bare H: gives an empty string.
		return line.substring(2);
	}

	private static String encode(String text) {
		// The Base64 alphabet has no comma or line break, so any text, including non-ASCII text,
		// fits into the ASCII line.
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
