package com.garnorio.xiuxianba.manager;

/**
 * 广告管理。Only held as a field by the list screens; it has no members of its own.
 */
public class AdManager {
}
