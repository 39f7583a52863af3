package com.vallanor.impay.hotel;

/**
 * 酒店：地图覆盖物只把它当作类型使用
 */
public class Hotel {
}
