/*
 * Feeds JSON strings straight to the shared DefaultDataParser and checks the ResultObject it
 * builds. The tests cover the success flag, the page count, desc and extra keys, row maps from a
 * data array, a data map from a data object, and parse2Data's separate rule that "code" 0 means
 * success.
 */
package cn.com.do1.zjoa.widget2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultDataParserTest {
	/**
	 * getInstance returns the shared parser. The cast gives the tests the DefaultDataParser type.
	 */
	private final DefaultDataParser parser = (DefaultDataParser) DefaultDataParser.getInstance();

	/** result "1" with a row list, a page count and the other keys kept for getDesc/getValueFromMap. */
	@Test
	public void listAnswer() {
		ResultObject result = parser.parseData(1, "{\"result\":\"1\",\"desc\":\"成功\",\"page_count\":3,"
				+ "\"data\":[{\"id\":7,\"title\":\"通知\",\"files\":[{\"n\":1}]}],\"Msg\":null}");
		assertTrue(result.isSuccess());
		assertEquals(3, result.getTotalPage());
		assertEquals("成功", result.getDesc());
		// "Msg" is JSON null, and getValueFromMap treats it as absent, so the default "无" comes
		// back.
		assertEquals("无", result.getValueFromMap("Msg", "无"));
		assertEquals(1, result.getListMap().size());
		// The numeric id 7 reads back through MapUtil as the string "7".
		assertEquals("7", MapUtil.getValueFromMap(result.getListMap().get(0), "id", ""));
		// A nested array inside a row stays a JSONArray and is not turned into maps.
		assertTrue(result.getListMap().get(0).get("files") instanceof JSONArray);
	}

	/** A numeric result 1 counts like "1"; a data object fills the data map; other results fail. */
	@Test
	public void resultAsNumberAndDataObject() {
		ResultObject ok = parser.parseData(1, "{\"result\":1,\"data\":{\"versionNum\":\"2.1\"}}");
		assertTrue(ok.isSuccess());
		assertEquals("2.1", ok.getDataMap().get("versionNum"));
		// An object under "data" fills only the data map, so the row list stays empty.
		assertTrue(ok.getListMap().isEmpty());

		ResultObject failed = parser.parseData(1, "{\"result\":\"0\",\"desc\":\"密码错误\"}");
		assertFalse(failed.isSuccess());
		assertEquals("密码错误", failed.getDesc());
	}

	/** parse2Data: code 0 (number or text) is success. */
	@Test
	public void codeZeroIsSuccess() {
		assertTrue(parser.parse2Data("{\"code\":0,\"data\":[{\"a\":\"b\"}]}").isSuccess());
		assertTrue(parser.parse2Data("{\"code\":\"0\"}").isSuccess());
		// Any other code, such as 500, fails, even when desc is present.
		assertFalse(parser.parse2Data("{\"code\":500,\"desc\":\"x\"}").isSuccess());
	}
}
