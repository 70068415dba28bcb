/*
 * Holds a maintenance flag, a reserved flag, and start and end times kept as strings.
 */
package com.calvoto.android.launch.response;

import java.io.Serializable;

public class MaintenanceResult implements Serializable {

	public String end_time;
	public String start_time;

	public boolean maintenance;

	public boolean reserved;
}
