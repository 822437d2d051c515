// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Writes the answers: member XML lists, JSON, and plain placeholder images and packages. */
public class Format {

	private static final Color[] COLOURS = { new Color(0x3F6FB5), new Color(0xC0504D), new Color(0x4F9A5B),
			new Color(0xD08A2C), new Color(0x7E57A8), new Color(0x2A9AA3), new Color(0x8A6D4A) };

	/**
	 * The list XML the app reads: one member per record, its "id" as the member's first
	 * attribute, each given field a child element ("" where the record lacks it).
	 */
	public static String members(List<Map<String, String>> records, String... fields) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n");
		for (Map<String, String> r : records) {
			sb.append("<member id=\"").append(escape(value(r, "id"))).append("\">");
			for (String f : fields) {
				sb.append('<').append(f).append('>').append(escape(value(r, f))).append("</").append(f).append('>');
			}
			sb.append("</member>\n");
		}
		return sb.append("</root>\n").toString();
	}

	private static String value(Map<String, String> r, String key) {
		String v = r.get(key);
		return v == null ? "" : v;
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** JSON of maps, collections, strings, numbers and booleans; null is written as "". */
	public static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		json(sb, o);
		return sb.toString();
	}

	private static void json(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				json(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			String sep = "";
			for (Object item : (Collection<?>) o) {
				sb.append(sep);
				json(sb, item);
				sep = ",";
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : (o == null ? "" : o.toString()).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	/**
	 * A solid-colour placeholder image, "jpg" or "png"; the colour follows the key, so that
	 * different things look different.
	 */
	public static byte[] image(int width, int height, String key, String format) throws IOException {
		BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		int rgb = COLOURS[Math.abs(key.hashCode() % COLOURS.length)].getRGB();
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format.equals("png") ? "png" : "jpg", out);
		return out.toByteArray();
	}

	/** A placeholder package: a zip whose one text file, README.txt, holds the text. */
	public static byte[] apk(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("README.txt"));
		zip.write(text.getBytes("UTF-8"));
		zip.close();
		return out.toByteArray();
	}
}
