/*
 * Tests a card server on local port 4400 over a line-based text protocol, with the server started
 * once in the background before all tests. "carte" must answer one line of five distinct cards
 * from 1 to 10. "cambio" followed by positions replaces those cards. Malformed or out-of-order
 * requests must get "errore".
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServerTest {
	
	@BeforeClass
	public static void start() {
		// The daemon thread lets the JVM exit while the server still listens; exceptions are
		// swallowed, so a failed start shows up only as refused connections.
		Thread server = new Thread(() -> {
			try { Server.main(new String[0]); } catch (Exception ex) { }
		});
		server.setDaemon(true);
		server.start();
	}
	
	static Socket connect() throws Exception {
		// Retries every 100 ms while the server starts; the 51st refusal (i == 50) is rethrown,
		// and the 5 s timeout turns a missing reply into a failure rather than a hang.
		for (int i = 0; ; i++) {
			try {
				Socket socket = new Socket("127.0.0.1", 4400);
				socket.setSoTimeout(5000);
				return socket;
			} catch (ConnectException ex) { if (i == 50) throw ex; Thread.sleep(100); }
		}
	}
	
	//invia una linea e legge la risposta
	static String talk(Socket socket, String line) throws Exception {
		new PrintWriter(socket.getOutputStream(), true).println(line);
		return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
	}
	
	//5 carte diverse da 1 a 10
	static int[] cards(String line) {
		int[] carte = Arrays.stream(line.trim().split(" ")).mapToInt(Integer::parseInt).toArray();
		assertEquals(line, 5, carte.length);
		// Five values pass only if all lie in 1..10 and differ, e.g. "1 2 2 3 4" counts 4.
		assertEquals(line, 5, Arrays.stream(carte).filter(c -> c >= 1 && c <= 10).distinct().count());
		return carte;
	}
	
	@Test
	public void deal() throws Exception {
		try (Socket socket = connect()) { cards(talk(socket, "carte")); }
	}
	
	@Test
	public void exchange() throws Exception {
		try (Socket socket = connect()) {
			int[] prima = cards(talk(socket, "carte"));
			int[] dopo = cards(talk(socket, "cambio 2 4"));
			// Positions are 1-based, so "cambio 2 4" must change indices 1 and 3 and keep the
			// rest.
			for (int i = 0; i < 5; i++) assertEquals(i == 1 || i == 3, prima[i] != dopo[i]);
			// -1 means the server closed the connection after the exchange.
			assertEquals(-1, socket.getInputStream().read());
		}
	}
	
	@Test
	public void badRequests() throws Exception {
		String[] cambi = { "scambio 1", "cambio 6", "cambio 1 2 3 4 5" };
		for (String cambio : cambi) try (Socket socket = connect()) {
			cards(talk(socket, "carte"));
			assertEquals(cambio, "errore", talk(socket, cambio));
		}
		// An exchange with no prior deal.
		try (Socket socket = connect()) { assertEquals("errore", talk(socket, "cambio 1")); }
		try (Socket socket = connect()) {
			// Sends end of stream without any request line.
			socket.shutdownOutput();
			assertEquals("errore", new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
		}
	}
	
	@Test
	public void twoClients() throws Exception {
		// The later connection is served first while the earlier one stays open and idle.
		try (Socket first = connect(); Socket second = connect()) {
			cards(talk(second, "carte"));
			cards(talk(first, "carte"));
		}
	}
	
}
