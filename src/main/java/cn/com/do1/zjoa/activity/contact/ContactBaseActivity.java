package cn.com.do1.zjoa.activity.contact;

/**
 * 通讯录基类: the directory screen of ContactActivity under the name that the enterprise and
 * personal directories extend. Subclasses call setContactType(int) before super.onCreate; the
 * contact tapped last is in mCv, which ContactDetail2Activity reads.
 */
public class ContactBaseActivity extends ContactActivity {
}
