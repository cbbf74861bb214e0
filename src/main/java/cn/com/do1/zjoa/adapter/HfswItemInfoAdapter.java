/*
 * Builds the rows of a document's detail list: one row for each basic field, then at most one row
 * holding all attachments and at most one row holding all body files. Fields are stored as
 * DocField objects and the two file groups as single-key maps ("att" or "doc"). getItemViewType
 * tells the two kinds apart by class, and getView inflates and recycles a different layout for
 * each. Each file row fills a nested ListView through initFiles, whose buttons send clicks to the
 * hosting OfficialHfswDocDetailActivity with the file's map as the tag.
 */
package cn.com.do1.zjoa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.activity2.OfficialHfswDocDetailActivity;

import com.zj.model.DocField;
import com.zj.model.HfswDocInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公文基本信息、附件及正文列表 adapter
 */
@SuppressLint("DefaultLocale")
public class HfswItemInfoAdapter extends BaseAdapter {
	private ViewHolder holder;
	private List<Object> data = new ArrayList<Object>();
	public List<RelativeLayout> listRelativeLayout = new ArrayList<RelativeLayout>();
	private Context context;
	private ListView listview;

	/**
	 * Row order is fixed here: fields first, then attachments, then body. An empty attachment or
	 * body list adds no row, so for example 3 fields and 2 attachments give 4 rows.
	 */
	public HfswItemInfoAdapter(Context context, HfswDocInfo docInfo, ListView listview) {
		this.context = context;
		this.data.addAll(docInfo.getDocFields());
		if (docInfo.getAttachments().size() > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("att", docInfo.getAttachments());
			this.data.add(map);
		}
		if (docInfo.getDocContents().size() > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("doc", docInfo.getDocContents());
			this.data.add(map);
		}
		this.listview = listview;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; // 直接将position作为id返回即可
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		if (itemViewType == 0) {// 是基本信息的数据
			DocField docField = (DocField) data.get(position);
			BaseHolder baseHolder = null;
			// Reading the tag back works because getViewTypeCount reports 2, and the list then
			// only hands back a view inflated for the same type, so the tag here is a BaseHolder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.officedocument_hfsw_base_item, null);

				baseHolder = new BaseHolder();
				baseHolder.tvLabel = (TextView) convertView
						.findViewById(R.id.hfsw_base_label);
				baseHolder.tvValue = (TextView) convertView
						.findViewById(R.id.hfsw_base_Value);

				convertView.setTag(baseHolder);
			} else {
				baseHolder = (BaseHolder) convertView.getTag();

			}
			baseHolder.tvLabel.setText(docField.getLabel() + "：");
			baseHolder.tvValue.setText(docField.getValue());
			baseHolder.tvLabel.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.RIGHT);
		} else {
			FileHolder fileHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.officedocument_hfsw_file_item, null);

				fileHolder = new FileHolder();
				fileHolder.tvLabel = (TextView) convertView
						.findViewById(R.id.hfsw_base_label);
				fileHolder.listView = (ListView) convertView
						.findViewById(R.id.listview);

				convertView.setTag(fileHolder);

			} else {
				fileHolder = (FileHolder) convertView.getTag();
			}

			// Any item that is not a DocField is one of the maps built in the constructor; a map
			// without the doc key is the attachment group.
			Map<String, Object> map = (Map<String, Object>) data.get(position);
			if (map.containsKey("doc")) {
				fileHolder.tvLabel.setText("正文信息:");
				fileHolder.tvLabel.setGravity(Gravity.TOP | Gravity.RIGHT);
				initFiles((List<Map<String, String>>) map.get("doc"),
						fileHolder.listView);
			} else {
				fileHolder.tvLabel.setGravity(Gravity.TOP | Gravity.RIGHT);
				fileHolder.tvLabel.setText("相关附件:");
				initFiles((List<Map<String, String>>) map.get("att"),
						fileHolder.listView);
			}
		}
		return convertView;
	}

	/**
	 * Creates a fresh SimpleAdapter on every bind, binding each file map's name entry to
	 * txtJb_name. The parameters shadow the fields of the same names.
	 */
	private void initFiles(List<Map<String, String>> data, ListView listview) {
		SimpleAdapter JbCpbFilesAdapter = new SimpleAdapter(context, data,
				R.layout.jbxx_otherlhfwfile_item, new String[] { "name" },
				new int[] { R.id.txtJb_name }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				Map<String, Object> map = (Map<String, Object>) this
						.getItem(position);
				Button button = (Button) view.findViewById(R.id.txtJbFile_btn);
				if (button != null) {
					// The cast requires the context to be an OfficialHfswDocDetailActivity; any
					// other context throws a ClassCastException here.
					button.setOnClickListener((OfficialHfswDocDetailActivity) context);
				}
				button.setTag(map);// 这里给文件button设置项tag，在点击时候用上
				TextView txtFilename = (TextView) view
						.findViewById(R.id.txtJb_name);
				String filename = (String) map.get("name");
				return view;

			}
		};
		listview.setAdapter(JbCpbFilesAdapter);
	}

	@Override
	public int getItemViewType(int position) {
		// Returns type 0 for DocField rows and 1 for both file-group maps, which share one layout.
		if (DocField.class.isInstance(getItem(position))) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Holds the label and nested list of a file-group row, stored as the row view's tag.
	 */
	public final class FileHolder {
		public TextView tvLabel;
		public ListView listView;
	}

	public final class BaseHolder {
		public TextView tvLabel;
		public TextView tvValue;

	}

}
