package stubserver;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pushes: each user has a queue, the store list "push/PHONE", of records whose keys are the
 * app's Push fields; other paths fill it. push.php hands a phone its waiting pushes once and
 * notes when the phone last asked (store list "alive").
 */
public class PushHandler {

	static void register() {
		StubServer.route("push.php", PushHandler::poll);
	}

	static void poll(Request req) throws IOException {
		String phone = req.param("phonenum");
		if (phone.length() > 0) {
			Map<String, String> alive = new LinkedHashMap<String, String>();
			alive.put("phonenum", phone);
			alive.put("time", String.valueOf(System.currentTimeMillis()));
			Store.save("alive", "phonenum", alive);
		}
		req.json(Format.json(phone.length() == 0 ? Collections.emptyList() : Store.take("push/" + phone)));
	}
}
