/*
 * Runs one card-exchange dialogue per client. It expects the line "carte" and replies with five
 * distinct numbers from 1 to 10. It then reads "cambio" followed by up to four 1-based positions,
 * replaces those cards and sends the hand back. Any protocol error replies "errore", and the
 * socket is always closed at the end.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Scanner;

public class Single implements Runnable {
	
	Socket socket;
	Single(Socket socket){ this.socket = socket; }
	
	@Override
	public void run() {
		
		PrintWriter out; Scanner in;
		try {
			out = new PrintWriter(socket.getOutputStream());
			in = new Scanner(socket.getInputStream());
		} catch (IOException ex) { return; }
		
		try {
			//ricevo
			if (!in.hasNextLine()) throw new RuntimeException("no linea carte");
			String linea = in.nextLine();
			System.out.println("ricevuto: in");
			if (!linea.equals("carte")) throw new RuntimeException("comando diverso da carte");
			
			//invio
			LinkedList<Integer> carte = new LinkedList<Integer>(); int nuovo;
			for (int i = 0; i < 5; i++) {
				// Redraws until the value is not already in the hand, which keeps the five cards
				// distinct; ten possible values always leave free ones.
				do { nuovo = (int) (10 * Math.random()) + 1; }
				while(carte.contains(nuovo));
				carte.add(nuovo);
				out.print(nuovo);
				if (i < 4) out.print(" ");
			} out.println();
			out.flush(); System.out.println("inviate carte");
			
			//ricevo
			if (!in.hasNextLine()) throw new RuntimeException("no linea cambio");
			// Rebinds in to a Scanner over just this line, so the tokens checked below come only
			// from the cambio line.
			linea = in.nextLine(); in = new Scanner(linea);
			if (!in.hasNext()) throw new RuntimeException("no prima parola linea cambio");
			if (!in.next().equals("cambio")) throw new RuntimeException("no parola cambio");
			System.out.println("ricevuto: cambio");
			
			int par;
			for (int i = 0; i < 4; i++) {
				if (!in.hasNextInt()) break;
				// Positions are 1-based, so "cambio 2 5" replaces indexes 1 and 4; a fifth number
				// triggers the error below.
				par = in.nextInt() - 1;
				if (par < 0 || par >= 5) throw new RuntimeException("numero carta fuori scala");
				do { nuovo = (int) (10 * Math.random()) + 1; }
				while(carte.contains(nuovo));
				carte.set(par, nuovo);
			} if (in.hasNextInt()) throw new RuntimeException("troppe carte");
			
			//invio
			for (int car : carte) out.print(car + " ");
			out.println(); out.flush();
			System.out.println("inviato cambio");
		} catch (RuntimeException ex) {
			// Replies "errore" instead of a hand; the socket is still closed below.
			out.println("errore"); out.flush();
			System.out.println("errore: " + ex.getMessage());
		}
		
		try {
			socket.close();
			System.out.println("fine thread");
		} catch (IOException exClose) { }
		
	}
	
}
