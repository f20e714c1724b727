/*
 * Checked IOException subclass whose only addition is a constructor that takes a message.
 */
package com.garnorio.xiuxianba.util.a;

import java.io.IOException;

public final class CodecException extends IOException {
  public CodecException(String message) {
    super(message);
  }
}
