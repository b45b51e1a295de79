/*
 * Lets each menu list entry report whether it is a parent, a child or a header.
 */
package com.ss.adapter;

public interface MainMenuItem{
	public boolean isParentItem(); 
	public boolean isChildItem(); 
	public boolean isHeader();
}
