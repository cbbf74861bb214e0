package cn.com.do1.zjoa.qyoa.activity;

import cn.com.do1.zjoa.ListViewActivity;

/**
 * 列表页面的基类：列表数据、分页和点击由ListViewActivity处理
 */
public abstract class BackToIndexActivity extends ListViewActivity {
}
