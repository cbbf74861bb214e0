/*
 * Holds a Context and root View for subclasses and calls their init(view) from the constructor,
 * before the subclass's own fields are initialised.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newmanager;

import android.content.Context;
import android.view.View;

public abstract class BaseManager {
    protected Context context;
    protected View view;
    
    public BaseManager(Context context,View view) {
        this.context = context;
        this.view = view;
        init(view);
    }
    
    public abstract void init(View v);
    

}
