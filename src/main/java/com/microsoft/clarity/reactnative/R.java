package com.microsoft.clarity.reactnative;

public final class R {
  private R() {}
}
