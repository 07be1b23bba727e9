package com.ixlavik.lingdo.usernoui.bean;

/**
 * Action ids this plugin reports to the tracker (CalbeDexAPI.onActionReportEvent).
 */
public interface ReportEvents {
	/** A registration the server refused. */
	int REGISTER_FAILED = 1103;
}
