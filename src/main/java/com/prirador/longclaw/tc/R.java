package com.prirador.longclaw.tc;

public final class R {
  private R() {}
}
