package stubserver;

import java.io.IOException;
import java.util.Collections;

/**
 * Pushes: each user has a queue, the store list "push/PHONE", of records whose keys are the
 * app's Push fields; other paths fill it. push.php hands a phone its waiting pushes once.
 */
public class PushHandler {

	static void register() {
		StubServer.route("push.php", PushHandler::poll);
	}

	static void poll(Request req) throws IOException {
		String phone = req.param("phonenum");
		req.json(Format.json(phone.length() == 0 ? Collections.emptyList() : Store.take("push/" + phone)));
	}
}
