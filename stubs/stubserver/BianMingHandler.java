// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.IOException;

/**
 * The convenience column's phone book: data/users/ACCOUNT/haomabu/N.xml lists the store list
 * "haomabu/ACCOUNT" (seed stubs/data/haomabu/ACCOUNT.txt); the book has one page.
 */
public class BianMingHandler {

	static void register() {
		StubServer.route("users/*/haomabu/*.xml", BianMingHandler::phoneBook);
	}

	static void phoneBook(Request req) throws IOException {
		req.xml(Format.members(Store.list("haomabu/" + req.seg(3)), "title", "intro", "sipi", "uid", "iconname"));
	}
}
