/*
 * Checked IOException subclass with no message and no added members.
 */
package com.garnorio.xiuxianba.util.a;

import java.io.IOException;

public final class TruncatedDataException extends IOException {}
