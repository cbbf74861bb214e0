/*
 * Exercises PullToRefreshListFragment paging against a local /list endpoint. The endpoint records
 * each query, answers page 1 with rowsPerPage1 rows and any other page with 3, and always reports
 * page_count 2. show() builds the fragment arguments from a row layout, the doc_title key and a
 * URL template, then attaches the fragment to a fresh activity. The tests then poll the fragment's
 * data, because answers arrive on other threads.
 */
package cn.com.do1.zjoa.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.pager.ListViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {
	/** Like the document lists: an answer with no rows counts as a failure. */
	public static class DocListFragment extends PullToRefreshListFragment {
		/**
		 * Takes the normal parse and only flips success to false when the row list is empty. That
		 * sends an empty page down the failure path, which shows the empty message.
		 */
		@Override
		public ResultObject parseData(int requestId, String data) {
			ResultObject result = super.parseData(requestId, data);
			if (result.getListMap().size() == 0) {
				result.setSuccess(false);
			}
			return result;
		}
	}

	private HttpServer server;
	/**
	 * Guarded by synchronized in the handler; the test reads it only after polling has seen both
	 * pages arrive.
	 */
	private final List<String> queries = new ArrayList<String>();
	/**
	 * Read by the handler thread, so a test must set it before show() for the first request to see
	 * it.
	 */
	private int rowsPerPage1 = 10;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/list", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			synchronized (queries) {
				queries.add(query);
			}
			// Only the "page=1&" prefix chooses the size; page 2 gets 3 rows, so the data grows
			// from 10 to 13.
			int rows = query.startsWith("page=1&") ? rowsPerPage1 : 3;
			StringBuilder data = new StringBuilder();
			for (int i = 0; i < rows; i++) {
				// Rows are titled "文件0" to "文件n-1", with a comma before every element except the
				// first.
				data.append(i == 0 ? "" : ",").append("{\"doc_title\":\"文件").append(i).append("\"}");
			}
			byte[] body = ("{\"result\":\"1\",\"page_count\":\"2\",\"data\":[" + data + "]}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private DocListFragment show() {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list?page=%d&size=%d&type=%s";
		DocListFragment fragment = new DocListFragment();
		fragment.setArguments(BaseListFragment.createBundle(android.R.layout.simple_list_item_1,
				new String[] { "doc_title" }, new int[] { android.R.id.text1 }, new UrlInfo(url, "todo")));
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now so the fragment's view exists when show() returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	/** Page 1 fills the list; reaching the bottom appends page 2, after which the footer goes. */
	@Test
	public void loadsPageOneThenAppendsTheNext() throws Exception {
		final DocListFragment fragment = show();
		Poll.until(() -> fragment.getData().size() == 10);
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		// The load-more footer is present while page 1 of page_count 2 is shown.
		assertEquals(1, list.getFooterViewsCount());

		((ListViewPager) fragment.getPagerLoader().getParent()).scrolledBottom(list, 0);
		// Polls instead of asserting at once because page 2 is fetched asynchronously after the
		// bottom is reached.
		Poll.until(() -> fragment.getData().size() == 13);
		// Index 12 is the third row of page 2, titled "文件2" because each page numbers its rows
		// from 0.
		assertEquals("文件2", fragment.getData().get(12).get("doc_title"));
		// The footer is removed once page 2 of 2 is loaded.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("page=1&size=10&type=todo", queries.get(0));
		assertEquals("page=2&size=10&type=todo", queries.get(1));
	}

	/** An empty first page shows the empty message. */
	@Test
	public void emptyListShowsTheMessage() throws Exception {
		rowsPerPage1 = 0;
		final DocListFragment fragment = show();
		final TextView empty = (TextView) fragment.getView().findViewById(R.id.empty_msg);
		Poll.until(() -> "暂无相关信息".equals(empty.getText().toString()));
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(0, fragment.getData().size());
	}
}
