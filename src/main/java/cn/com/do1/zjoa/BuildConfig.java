package cn.com.do1.zjoa;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
