// Small replacement for Autobahn Android's WebSocket exception (Autobahn Android is not served by
// any reachable registry): thrown by WebSocketConnection.connect when it cannot start.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}

	public WebSocketException(String message, Throwable cause) {
		super(message, cause);
	}
}
