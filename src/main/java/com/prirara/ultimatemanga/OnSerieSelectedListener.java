/*
 * Callback the host activity must implement so SerieListFragment can report a picked serie's name,
 * id and url.
 */
package com.prirara.ultimatemanga;

public interface OnSerieSelectedListener {
	public void onSerieSelected(String serieName, int serieId, String serieUrl);
}
