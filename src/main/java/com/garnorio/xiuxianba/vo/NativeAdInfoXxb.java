/*
 * Subclass that adds nothing to NativeAdInfo except declaring Serializable.
 */
package com.garnorio.xiuxianba.vo;

import com.garnorio.xiuxianba.natives.NativeAdInfo;

import java.io.Serializable;

public class NativeAdInfoXxb extends NativeAdInfo implements Serializable {

}
