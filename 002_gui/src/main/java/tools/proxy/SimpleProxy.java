package tools.proxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tools.builders.SoapMappingHandler;

/**
 * Relays one client request to serviceURL and the reply back to the client. When mappingHandler is
 * set, both SOAP bodies are rewritten through it.
 */
public class SimpleProxy extends Thread implements Runnable {

	public int proxyPort;
	public URL serviceURL;
	private ServerSocket clientListener;
	private ServerSocket serviceListener;
	private Socket clientSocket;
	private Socket serviceSocket;
	private String charset;
	public volatile boolean running;
	private ProxyManager proxyManager;
			
	public SoapMappingHandler mappingHandler;

	public SimpleProxy(int p_port, ProxyManager manager, SoapMappingHandler handler) {
		this.proxyPort = p_port;
		this.serviceURL = null;
		clientSocket = null;
		serviceSocket = null;
		proxyManager = manager;
		mappingHandler = handler;
		if(handler!=null){
			this.serviceURL = mappingHandler.getEndpointURL();
		}
		
	}

	public boolean initService() {
		try {
			clientListener = new ServerSocket(proxyPort);
			// An accept timeout throws, the empty catch swallows it, and the loop checks running
			// again. Clearing running from outside therefore ends the thread within about 5 s.
			clientListener.setSoTimeout(5000);
			running = true;
			new Thread(this).start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void run() {
		String input_string;
		String input_prefix;
		int index;
		while (running) {
			try {
				clientSocket = clientListener.accept();
				input_string = readSocket(clientSocket);
				if(mappingHandler!=null){	
					index = input_string.indexOf("<?xml");
					if(index >= 0){
						// The header ends one character before "<?xml". replaceEndpoint is given the
						// length of the body after transformation.
						input_prefix = input_string.substring(0, index-1);
						input_string = input_string.substring(index);
						input_string = mappingHandler.transformClientMessage(input_string);
						input_prefix = mappingHandler.replaceEndpoint(input_prefix, input_string.length());
						input_string = input_prefix+input_string;
					}
				}
				serviceSocket = new Socket( serviceURL.getHost(), serviceURL.getPort() < 0 ? serviceURL.getDefaultPort() : serviceURL.getPort() );
				if(input_string != null){
					writeSocket(serviceSocket, input_string, "");
				}
				input_string = readSocket(serviceSocket);
				
				if(mappingHandler!=null){
					index = input_string.toLowerCase().indexOf("<?xml");
					if(index >= 0){	
						String header_string = input_string.substring(0, index-1);
						String soap_string = input_string.substring(index);
						soap_string = mappingHandler.transformServiceMessage(soap_string);
						// The character before "<?xml" is dropped, and "\r\n" takes its place
						// between header and body.
						input_string  = header_string +"\r\n"+soap_string;
					}
				}
				if(input_string != null){
					writeSocket(clientSocket, input_string, "");
				}
				
				clientSocket.close();
				serviceSocket.close();
				// The loop ends after one full exchange, so each proxy serves a single request.
				// Any exception in the exchange skips this line, and accepting continues.
				running = false;
			} catch (Exception e) {
				closeQuietly(clientSocket);
				closeQuietly(serviceSocket);
			}
		}
		try{
			// the listener first: the sockets are null when no request came
			clientListener.close();
			clientSocket.close();
			serviceSocket.close();
		} catch (Exception e) {
		}
		// The port is handed back to the manager for reuse.
		proxyManager.stopProxy(this);
	}


	private static void closeQuietly(Socket s) {
		try {
			if (s != null) {
				s.close();
			}
		} catch (Exception e) {
		}
	}

	public String readSocket(Socket s) {
		return readSocket(s, "");
	}

	/**
	 * Stops once the message holds the whole body its Content-Length names, without that header at
	 * the first read shorter than 4096 bytes, or at the end of the stream. Example: 5000 bytes with
	 * no Content-Length read as 4096 then 904, and the second read ends the loop. The bytes are
	 * decoded together, so a character split between two reads stays whole. An empty encoding uses
	 * the platform default charset. On error, whatever was read so far is returned.
	 */
	public String readSocket(Socket s, String encoding) {
		String ret = "";
		int block_size = 4096;
		int length = block_size;
		byte[] b = new byte[block_size];
		boolean more_bytes = true;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			InputStream stream = s.getInputStream();

			while (more_bytes) {
				length = stream.read(b);
				if (length > 0) {
					buf.write(b, 0, length);
					if (encoding.length() == 0) {
						ret = buf.toString();
					} else {
						ret = buf.toString(encoding);
					}
				}
				if (length < 0 || ((length < block_size
						|| Pattern.compile("(?i)content-length:\\s*(\\d+)").matcher(ret).find()) && complete(ret))) {
					more_bytes = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/* whether an HTTP message holds the whole body its Content-Length names (true if it names none) */
	private static boolean complete(String message) {
		Matcher length = Pattern.compile("(?i)content-length:\\s*(\\d+)").matcher(message);
		int body = message.indexOf("\r\n\r\n");
		return !length.find() || (body >= 0 && message.substring(body + 4).getBytes().length >= Integer.parseInt(length.group(1)));
	}

	/**
	 * Writes in blocks of at most 4096 bytes. Example: 9000 bytes go out as 4096, 4096 and 808.
	 * The stream stays open, and errors are printed, not thrown.
	 */
	public void writeSocket(Socket s, String msg, String encoding) {
		int block_size = 4096;
		try {
			byte[] b;
			if (encoding.length() == 0) {
				b = msg.getBytes();
			} else {
				b = msg.getBytes(encoding);
			}
			OutputStream stream = s.getOutputStream();
			for (int i = 0; i < b.length; i += block_size) {
				int size = b.length - i;
				if (size > block_size) {
					size = block_size;
				}
				stream.write(b, i, size);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

}
