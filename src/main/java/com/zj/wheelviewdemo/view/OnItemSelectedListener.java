/*
 * Callback contract with one method, onItemSelected, which receives an int id when an item is
 * selected.
 */
package com.zj.wheelviewdemo.view;

public interface OnItemSelectedListener {
  public void onItemSelected(int id);
}
