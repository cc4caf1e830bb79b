package app.hj.cn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
