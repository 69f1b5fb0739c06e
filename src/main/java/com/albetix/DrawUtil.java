package com.albetix;

/**
 * 
 * 绘图工具类
 * 
 */
public class DrawUtil {
}
