/*
 * A menu row that reports itself only as a parent item and carries a name and an int icon value,
 * both public and set through plain setters.
 */
package com.ss.adapter;

public class ParentMenuItem implements MainMenuItem{
	
	public String menuItemName;
	public int drawableIcon;

	public void setMenuItemName(String menuItemName){
		this.menuItemName=menuItemName;	
	}
	
	public String getMenuItemName() {
		return menuItemName;
	}

	public void setDrawableIcon(int drawableIcon){
		this.drawableIcon=drawableIcon;
	}
	
	public int getDrawableIcon() {
		return drawableIcon;
	}

	/**
	 * Of the three flags only isParentItem returns true here.
	 */
	@Override
	public boolean isHeader() {
		return false;
	}

	@Override
	public boolean isParentItem() {
		return true;
	}

	@Override
	public boolean isChildItem() {
		return false;
	}
	
}
