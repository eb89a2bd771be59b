/*
 * Event that carries the id of a newly chosen hospital district to subscribers.
 */
package com.wellebex.doctor.v1.event;

/**
 * 院区变更事件
 */
public class DistrictChangeEvent {

	/**
	 * Left at 0 when built with the no-argument constructor.
	 */
	private long hosDistId;

	public DistrictChangeEvent() {
		super();
	}

	public DistrictChangeEvent(long hosDistId) {
		super();
		this.hosDistId = hosDistId;
	}

	public long getHosDistId() {
		return hosDistId;
	}

	public void setHosDistId(long hosDistId) {
		this.hosDistId = hosDistId;
	}
	
	@Override
	public String toString() {
		return "DistrictChangeEvent [hosDistId=" + hosDistId + "]";
	}

}
