/*
 * A horizontal menu pager. setData inflates one item view per menu name, puts them three to a
 * horizontal row and hands the rows to a ViewPager, while the left and right arrows jump between
 * the first and second page and swap visibility as the page changes. A click on an item is mapped
 * back to its index by comparing the name tag stored on each item, then passed to the registered
 * MenuOnClickLitener. setMeunNum fills the counters of six items from a GwResponse, so it must run
 * after setData has built them.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.GwResponse;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.view.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍:分页显示的菜单布局 英文名称:MenusViewPageView
 */
public class MenusViewPageView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private View view;
    private ViewPager vp_content;
    private ImageView iv_left,iv_right;
    private MenuOnClickLitener mMenuOnClickLitener;
    
    /**
     * Every item view built by setData, in creation order; its index is the position reported to
     * MenuOnClickLitener and the slot setMeunNum writes to.
     */
    private ArrayList<View> itemViews = new  ArrayList<View>();
    /**
     * One horizontal row per page, used as the pager adapter's backing list.
     */
    private ArrayList<View> layoutViews = new  ArrayList<View>();
    private int layoutNum = 0;
    /**
     * Six counters copied from GwResponse, kept in item order.
     */
    private int[] num = new int[6];
    
    public MenusViewPageView(Context context) {
        super(context);
        init(context);
    }
    public MenusViewPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * 介绍:布局初始化
     * 参数：@param context
     * 返回值：void
     */
    private void init(Context context){
        this.context=context;
        // Inflated without a parent and then added as this layout's only child, so the pager and
        // arrows sit inside it.
        view=LayoutInflater.from(context).inflate(R.layout.view_menu_viewpager,null);
        vp_content=(ViewPager) view.findViewById(R.id.vp_content);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        addView(view);
    }

    /**
     * 监听接口
     */
    public static interface MenuOnClickLitener{
        /**
         * 点击事件
         * @param i item点击位置 从0开始
         */
        public void OnClick(int i,View view);
    }
    public void setOnMenusListener(MenuOnClickLitener mMenuOnClickLitener){
        this.mMenuOnClickLitener=mMenuOnClickLitener;
    }
    /**
     * 介绍:获取item的list
     * 返回值：ArrayList<View>
     */
    public ArrayList<View> getItemList(){
        return itemViews;
    }
    
    /**
     * 介绍:初始化数据 
     * 参数：@param menus 菜单名称,少于6个时不处理
     */
    public void setData(final String[] menus){
        if (menus==null||menus.length<6) {
            return;
        }
        // Clears the old pages before rebuilding; a new adapter is set below.
        layoutViews.removeAll(layoutViews);
        // The page count rounds menus.length/4 up: for 6 names, 6%4 is 2, so 6/4+1 gives 2 pages.
        layoutNum = menus.length%4==0?menus.length/4:menus.length/4+1;//共布局多少个
        for (int i = 0; i < layoutNum; i++) {
			LinearLayout menuLinerLayout = getLayout();
			// Each page takes three consecutive names starting at i*3; with 6 names, page 0 holds
			// menus[0..2] and page 1 holds menus[3..5].
			for (int j = 0; j < 3; j++) {
			    View view = getMune(menus[i*3+j]);
			    itemViews.add(view);
			    menuLinerLayout.addView(view);
			}
			layoutViews.add(menuLinerLayout);
		}
        
        PagerAdapter adapter=new MenuViewAdapter(layoutViews);
        vp_content.setAdapter(adapter);
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
			    NBSEventTraceEngine.onPageSelectedEnter(arg0, this);
			    // The first page shows only the right arrow and any other page shows only the left
			    // one, which fits onClick jumping only to page 0 or page 1.
			    if (arg0==0) {
			        iv_left.setVisibility(View.GONE);
			        iv_right.setVisibility(View.VISIBLE);
                }else{
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.GONE);
                }
			    NBSEventTraceEngine.onPageSelectedExit();
			}
		});
    }
    
    /**
     * 介绍:菜单点击监听,按标签找出被点击的条目位置
     */
    OnClickListener muneListener= new OnClickListener() {
        
        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // The clicked view is ll_base, whose tag getMune set to the menu name.
            String nama = (String) view.getTag();
            // Scans all items instead of stopping at the first match, so duplicate names call the
            // listener once for each matching index.
            for (int i = 0; i < itemViews.size(); i++) {//循环所有的条目
               LinearLayout ll_base = (LinearLayout)itemViews.get(i).findViewById(R.id.ll_base);
               String tag = (String) ll_base.getTag();
               if (tag.equals(nama)) {
                   if (mMenuOnClickLitener!=null) {
                       mMenuOnClickLitener.OnClick(i,view);
                   }
               }
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };
    
    /**
     * 介绍:单个菜单按钮设置样式
     * 参数：@param name
     * 返回值：View
     */
    private View getMune(String name){
        View view = View.inflate(context, R.layout.item_muen, null);
        LinearLayout ll_base = (LinearLayout) view.findViewById(R.id.ll_base);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
        View viewTagLine = view.findViewById(R.id.viewTagLine);
        String textColorTab1 = "#18b5ec";
        // The tag line colour and the grey name colour are fixed here, not read from resources.
        viewTagLine.setBackgroundColor(Color.parseColor(textColorTab1));
        
        tv_name.setText(name);
        tv_num.setText("");
    tv_name.setTextColor(Color.parseColor("#535353"));
        
        tv_name.setTextSize(16);
        tv_num.setTextSize(16);

        // This name tag is what muneListener compares to find the item's index.
        ll_base.setTag(name);
        ll_base.setOnClickListener(muneListener);
        return view;
    }
    public void setMeunNum(GwResponse gw)
	  {
	    num[0] = gw.getToreceiveCount();
	    num[1] = gw.getReceivedCount();
	    num[2] = gw.getRejectionCount();
	    num[3] = gw.getFawenCount();
	    num[4] = gw.getJiaobanCount();
	    num[5] = gw.getHytzCount();
	    // Counters are written only when exactly six items exist, so that num[i] lines up with
	    // itemViews.get(i); otherwise the item views are left unchanged.
	    if (num.length == itemViews.size()) {
		      for (int i = 0; i < num.length; i++)
		      {
		        int number = num[i];
		        TextView tv_num = (TextView)itemViews.get(i).findViewById(R.id.tv_num);
		        // Values above 99 show as "(99+)": for example 150 gives "(99+)" and 7 gives
		        // "(7)".
		        tv_num.setText("(" + (number > 99 ? "99+" : new StringBuilder(String.valueOf(number)).toString()) + ")");
		      }
	    }
	  }
    
    /**
     * 介绍:获取每一行的子布局
     * 返回值：LinearLayout
     */
    private LinearLayout getLayout(){
        MyLinearLayout menuLinerLayout = new MyLinearLayout(context);
		menuLinerLayout.removeAllViews();
		menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
		return menuLinerLayout;
    }
    /**
     * Serves the prebuilt row views directly: instantiateItem adds the stored view at index 0 of
     * the pager and returns that view as the key, so isViewFromObject is a plain identity check.
     */
    private class MenuViewAdapter extends PagerAdapter{
        private List<View> views=null;
        private int curItemPosition=0;
        public MenuViewAdapter(List<View> views) {
            this.views = views;
        }
        @Override
        public Object instantiateItem(View container, int position){
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }
        @Override
        public void destroyItem(View container, int position, Object object){
            ((ViewPager) container).removeView(views.get(position));
        }
        @Override
        public int getCount(){
            return views.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object){
            return view == (object);
        }
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object){
            super.setPrimaryItem(container, position, object);
            // Records the page the pager treats as current, which getCurItemPosition returns.
            this.curItemPosition = position;
        }
        
        public int getCurItemPosition(){
            return curItemPosition;
        }
    }
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The arrows jump straight to page 0 or page 1; the page-change listener then updates
        // which arrow is visible.
        switch (v.getId()) {
        case R.id.iv_left:
            vp_content.setCurrentItem(0);
            break;
        case R.id.iv_right:
            vp_content.setCurrentItem(1);
            break;

        default:
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
