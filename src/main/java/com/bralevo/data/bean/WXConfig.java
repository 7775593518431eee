package com.bralevo.data.bean;

/**
 * WeChat configuration, cached as fastjson JSON by UserDataCache.
 */
public class WXConfig {
}
