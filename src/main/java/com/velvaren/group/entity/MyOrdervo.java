/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.velvaren.group.entity;

public class MyOrdervo {
	
}
