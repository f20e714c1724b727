/*
 * Declares a class with no fields or methods and no Android superclass.
 */
package com.garnorio.xiuxianba.ui;

public class SearchNearGroupActivity {}
