package com.brilator.sgycl.event;

public class EventCode {
	
	/**
	 * 1000 and up are reserved for event message codes.
	 */
	public static final int MESSAGE_BANNER_DATA = 1000;//轮播图信息
	public static final int MESSAGE_BACK_DATA = 1001;
	
}
