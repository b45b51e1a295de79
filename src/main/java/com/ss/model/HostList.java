package com.ss.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Hosts grouped by side. Each list is null, not empty, when its key is missing, and the getters
 * return the stored list itself, so caller changes alter this object.
 */
public class HostList {

	@SerializedName("brideSideHosts")
	private ArrayList<OutputHost> brideSideHosts;
	@SerializedName("groomSideHosts")
	private ArrayList<OutputHost> groomSideHosts;
	@SerializedName("commonHosts")
	private ArrayList<OutputHost> commonHosts;
	
	
	
	/**
	 * @param commonHosts the commonHosts to set
	 */
	public void setCommonHosts(ArrayList<OutputHost> commonHosts) {
		this.commonHosts = commonHosts;
	}



	/**
	 * @return the commonHosts
	 */
	public ArrayList<OutputHost> getCommonHosts() {
		return commonHosts;
	}



	/**
	 * @param groomSideHosts the groomSideHosts to set
	 */
	public void setGroomSideHosts(ArrayList<OutputHost> groomSideHosts) {
		this.groomSideHosts = groomSideHosts;
	}



	/**
	 * @return the groomSideHosts
	 */
	public ArrayList<OutputHost> getGroomSideHosts() {
		return groomSideHosts;
	}



	/**
	 * @param brideSideHosts the brideSideHosts to set
	 */
	public void setBrideSideHosts(ArrayList<OutputHost> brideSideHosts) {
		this.brideSideHosts = brideSideHosts;
	}



	/**
	 * @return the brideSideHosts
	 */
	public ArrayList<OutputHost> getBrideSideHosts() {
		return brideSideHosts;
	}


	
}
