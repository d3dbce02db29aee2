/*
 * First-run screen where the user picks a manga source from a spinner and confirms with a button.
 * Choosing the first spinner entry disables the button, and any other entry enables it and
 * remembers its text. On click, the source's id is stored as a string under pref_manga_source, and
 * SerieListActivity opens in a new task that replaces the current one.
 */
package com.prirara.ultimatemanga;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.prirara.ultimatemanga.models.MangaSources;

public class WelcomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Button button;
	private String selectedSource;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle bundle ) {
		return inflater.inflate( R.layout.fragment_welcome, container, false );
	}

	@Override
	public void onViewCreated( View rootView, Bundle savedInstanceState ) {
		super.onViewCreated( rootView, savedInstanceState );

		button = (Button)rootView.findViewById( R.id.button1 );
		button.setOnClickListener( this );

		Spinner spinner = (Spinner)rootView.findViewById( R.id.spinner1 );
		spinner.setOnItemSelectedListener( this );
	}

	@Override
	public void onClick( View v ) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences( getActivity() );
		int id = MangaSources.getSourceId( selectedSource );
		// commit writes synchronously, so the preference is saved before the next activity starts.
		sharedPrefs.edit().putString( "pref_manga_source", String.valueOf( id ) ).commit();

		Intent serieListIntent = SerieListActivity.newIntent( getActivity(), false );
		// Clearing the task removes this screen from the back stack.
		serieListIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
		startActivity( serieListIntent );
	}

	@Override
	public void onItemSelected( AdapterView parent, View view, int position, long id ) {
		// the first entry is the placeholder prompt, not a source
		if( position == 0 ) {
			button.setEnabled( false );
		} else {
			button.setEnabled( true );
			selectedSource = (String)parent.getItemAtPosition( position );
		}
	}

	@Override
	public void onNothingSelected( AdapterView parent ) {
	}
}
