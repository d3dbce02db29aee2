package com.prirara.ultimatemanga;

/**
 * Layout resource ids used by the library
 */
public final class R$layout {
	/**
	 * These ids must match the ids assigned to the packaged layout resources.
	 */
	public static final int pull_to_refresh_header_horizontal = 0x7f03003c;
	public static final int pull_to_refresh_header_vertical = 0x7f03003d;
}
