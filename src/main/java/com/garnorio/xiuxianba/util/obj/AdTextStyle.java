/*
 * Public-field style settings with white background, black text, size 30 and empty text by
 * default.
 */
package com.garnorio.xiuxianba.util.obj;

public final class AdTextStyle
{
  public int bgRed = 255;
  public int bgGreen = 255;
  public int bgBlue = 255;
  public int textRed = 0;
  public int textGreen = 0;
  public int textBlue = 0;
  public int textSize = 30;
  public String text = "";
}
