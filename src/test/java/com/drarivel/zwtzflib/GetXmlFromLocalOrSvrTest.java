package com.drarivel.zwtzflib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GetXmlFromLocalOrSvrTest {

	@Test
	public void parseTongXunLuTurnsTheEncodedContactListIntoRows() {
		String xml = "<root><member id=\"13000000001\"><name>Wang Jianguo</name><jobtitle>director</jobtitle>"
				+ "<firstchar>W</firstchar></member><member id=\"13000000002\"><name>Li Ming</name>"
				+ "<jobtitle>clerk</jobtitle><firstchar>L</firstchar></member></root>";
		// the wire form: "abc" + base64[0:20] + 3 filler characters + base64[20:] + "wer"
		String base64 = Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
		String wire = "abc" + base64.substring(0, 20) + "x9z" + base64.substring(20) + "wer";

		List<Map<String, Object>> rows = GetXmlFromLocalOrSvr.parseTongXunLu(wire);

		assertEquals(2, rows.size());
		assertEquals("13000000001", rows.get(0).get("id"));
		assertEquals("Wang Jianguo", rows.get(0).get("name"));
		assertEquals("director", rows.get(0).get("jobtitle"));
		assertEquals("13000000002", rows.get(1).get("id"));
		assertEquals("L", rows.get(1).get("firstchar"));
	}
}
