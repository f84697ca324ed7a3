package com.galrara.zenvoza;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
