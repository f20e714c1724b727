/*
 * Empty abstract class with no members or behaviour of its own.
 */
package com.garnorio.xiuxianba.util.a;

public abstract class Codec {}
