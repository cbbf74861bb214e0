/*
 * Turns XML responses into ResultObject values. Each Table element directly under the root becomes
 * a map from child element name to its trimmed text. parseListXmlData collects every Table as a
 * list of rows and reads the page total from the first row. parseCountXmlData keeps only the first
 * Table, as a single data map. Both read external entities as empty input and return an
 * unsuccessful result for empty input or when no Table is found.
 */
package cn.com.do1.zjoa.util;

import android.text.TextUtils;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.Log;
import cn.com.do1.component.util.MapUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlUtil {
	// Resolves every external entity to empty content so remote data cannot pull in local files or URLs
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	public static ResultObject parseListXmlData(String data) {
		ResultObject result = new ResultObject();

		if (!TextUtils.isEmpty(data)) {
			List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

			try {
				SAXReader reader = new SAXReader();
				reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
				Document document = reader.read(new StringReader(data));
				Element elements = document.getRootElement();
				// Only direct children named Table are visited: <root><Table><name> a
				// </name><all_page>3</all_page></Table></root> gives the row {name=a, all_page=3}.
				// If a child name repeats within one Table, the last value wins.
				for (Iterator i = elements.elementIterator("Table"); i.hasNext();) {
					Element foo = (Element) i.next();
					Map<String, Object> map = new HashMap<String, Object>();
					List<Element> list = new ArrayList<Element>();
					list = foo.elements();
					for (Element em : list) {
						map.put(em.getName(), em.getTextTrim());
					}

					listMap.add(map);
				}

			} catch (Exception e) {
				System.out.println(e);
				Log.e(e.getMessage());
			}

			// A parse failure is only logged, so rows read before it are still returned. Success
			// needs at least one row, and the page total comes from the first row's all_page,
			// which defaults to 0 when absent.
			if (listMap.size() != 0) {
				result.setSuccess(true);
				String allPage = MapUtil.getValueFromMap(listMap.get(0), "all_page", "0");
				result.setTotalPage(Integer.parseInt(allPage));
			}

			result.addListMap(listMap);
		}
		return result;
	}
	
	
	public static ResultObject parseCountXmlData(String data) {
		ResultObject result = new ResultObject();
		if (!TextUtils.isEmpty(data)) {
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				SAXReader reader = new SAXReader();
				reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
				Document document = reader.read(new StringReader(data));
				Element elements = document.getRootElement();
				for (Iterator i = elements.elementIterator("Table"); i.hasNext();) {
					Element foo = (Element) i.next();
					List<Element> list = new ArrayList<Element>();
					list = foo.elements();
					for (Element em : list) {
						map.put(em.getName(), em.getTextTrim());
					}
					result.setSuccess(true);
					result.addDataMap(map);
					// Only the first Table is used, and success is set only when one exists.
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(e.getMessage());
			}
		}
		return result;
	}
}
