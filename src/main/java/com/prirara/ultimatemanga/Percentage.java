/*
 * Holds a whole-number value and formats it with a space before the percent sign; for example, 42
 * prints as "42 %".
 */
package com.prirara.ultimatemanga;

public class Percentage {

	int value;

	@Override
	public String toString() {
		return value + " %";
	}

}
