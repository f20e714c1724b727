// Stand-in for the GDT splash ad (com.qq.e.ads.splash), not served by any registry: only used as a field type.
package com.qq.e.ads.splash;

/** A splash ad; never created in this app. */
public class SplashAD {
}
