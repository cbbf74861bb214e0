package cn.com.do1.zjoa.qyoa.activity2;

import cn.com.do1.zjoa.RequestBaseActivity;

/**
 * 联系人信息
 */
public class ContactDetailActivity extends RequestBaseActivity {
}
