package com.pridelio.MirrorCube;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
