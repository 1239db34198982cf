/*
 * Serializable result of a display lookup: the entries found and a login flag.
 */
package com.alrovex.cast.utilites;

import java.io.Serializable;

public class Displays implements Serializable {
	public EventDisplay[] EventDisplays;
	public Boolean ValidLogin;
}
