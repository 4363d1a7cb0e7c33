/*
 * Listens on TCP port 4400 forever, handing each accepted connection to a Single on its own thread
 * so clients are served concurrently.
 */
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class Server {
	
	public static void main(String[] args) throws IOException {
		
		ServerSocket serverSocket = new ServerSocket(4400);
		
		do {
			Socket clientSocket = serverSocket.accept();
			System.out.println("nuova connessione");
			Single single = new Single(clientSocket);
			new Thread(single).start();
		} while(true);
		
	}
	
}
