package com.lanterix.craftingandbuilding2021;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
