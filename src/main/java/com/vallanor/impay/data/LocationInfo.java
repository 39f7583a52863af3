package com.vallanor.impay.data;

/**
 * 定位信息
 */
public class LocationInfo {
}
