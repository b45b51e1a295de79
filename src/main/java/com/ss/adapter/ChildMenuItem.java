/*
 * A MainMenuItem that reports itself as a child entry, neither header nor parent, and carries only
 * a display name.
 */
package com.ss.adapter;

public class ChildMenuItem implements MainMenuItem{
	
	public String menuItemName;

	public void setMenuItemName(String menuItemName){
		this.menuItemName=menuItemName;	
	}
	
	public String getMenuItemName() {
		return menuItemName;
	}

	@Override
	public boolean isHeader() {
		return false;
	}

	@Override
	public boolean isParentItem() {
		return false;
	}

	@Override
	public boolean isChildItem() {
		return true;
	}
	
}
