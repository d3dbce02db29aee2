/*
 * Opens the next or previous chapter of the same series from a page fragment. It queries chapters
 * whose number is greater (forward) or smaller (backward) than the fragment's chapterNumber,
 * sorted so the nearest comes first. It then starts PageListActivity for that chapter and finishes
 * the current activity. With no match, it shows a last-chapter or first-chapter message dialog.
 */
package com.prirara.ultimatemanga;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.prirara.ultimatemanga.dialog.MessageDialogFragment;
import com.prirara.ultimatemanga.provider.ChapterContract;

public class ChapterNavigationTask extends AsyncTask<Void, Void, Void> {

	private boolean forward;
	final BasePageFragment fragment;

	public ChapterNavigationTask(BasePageFragment fragment, boolean forward) {
		super();
		this.fragment = fragment;
		this.forward = forward;
	}

	/**
	 * Example: chapter 7 going forward queries "number>?" with 7 in ascending order, so chapter 8
	 * comes first if it exists. Going backward uses "<?" in descending order.
	 */
	protected Void navigateChapter(Void... params) {
		String compr, sortDir;
		if (forward) {
			sortDir = " asc";
			compr = ">?";
		} else {
			sortDir = " desc";
			compr = "<?";
		}

		Cursor cursor = fragment
				.getActivity()
				.getContentResolver()
				.query(ChapterContract.chaptersUri,
						BasePageFragment.chapterUrlColumns,
						"serieId=? AND number"
								+ compr,
						new String[] { String.valueOf(fragment.serieId),
								String.valueOf(fragment.chapterNumber) },
						"number" + sortDir);

		if (cursor.moveToFirst()) {

			int chapterId = cursor.getInt(0);
			String chapterUrl = cursor.getString(1);

			Intent intent = PageListActivity.createIntent(fragment.getActivity(),
					fragment.offline, fragment.mangaSource.getSiteId(),
					chapterId, chapterUrl);

			fragment.startActivity(intent);
			fragment.getActivity().finish();

		} else {
			if (forward) {
				MessageDialogFragment.newInstanceWithMessageId(
						R.string.app_name,
						R.string.dialog_last_chapter_message).show(
						fragment.getFragmentManager(), "no_next_chapter");
			} else {
				MessageDialogFragment.newInstanceWithMessageId(
						R.string.app_name,
						R.string.dialog_first_chapter_message).show(
						fragment.getFragmentManager(), "no_prev_chapter");
			}
		}
		cursor.close();

		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return navigateChapter(params);
	}
}
