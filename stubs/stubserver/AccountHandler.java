// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;

/** Account: device registration (store list "devices", one record per devUUID). */
public class AccountHandler {

	static void register() {
		StubServer.route("userreginfo.php", AccountHandler::deviceRegistration);
	}

	static void deviceRegistration(Request req) throws IOException {
		Store.save("devices", "devUUID", new LinkedHashMap<String, String>(req.params()));
		req.text("1");
	}
}
