/*
 * Two-method contract for setting a selected size and reporting a count.
 */
package cn.com.do1.zjoa;

public interface Picture {
	public void setselectsize(int size);
	public int getCount();
}
