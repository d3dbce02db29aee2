package com.prirara.ultimatemanga;

/**
 * Drawable resource ids used by the library
 */
public final class R$drawable {
	/**
	 * These ids must match the ids assigned to the packaged drawable resources.
	 */
	public static final int indicator_arrow = 0x7f0200a6;
	public static final int indicator_bg_bottom = 0x7f0200a7;
	public static final int indicator_bg_top = 0x7f0200a8;
	public static final int default_ptr_rotate = 0x7f02007e;
	public static final int default_ptr_flip = 0x7f02007d;
}
