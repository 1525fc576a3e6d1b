package com.bravalia.supplement;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
