/*
 * Shows a client's razón social and lets the user pick a date through a dialog. The fragment reads
 * clientesID and razonSocial from its arguments, so it must be created with both set. The nested
 * dialog finds this fragment in the content_frame container and writes the chosen date into its
 * field and its label.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Calendar;

public class CrearPlanillaCobranza extends SherlockFragment {

	private Activity act;
	
	TextView m_txtFechaSel;
	TextView m_txtRazonSocial;
	Button m_btnSelFecha;
	
	int mClientesID;
	String mRazonSocial;
	String mFechaSel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_planilla_cobranza, container, false);
		act = getActivity();
		
		// Arguments are required here: with none set, b is null and the next line throws. A
		// missing clientesID key reads as 0.
		Bundle b = getArguments();
		mClientesID = b.getInt("clientesID");
		mRazonSocial = b.getString("razonSocial");
		
		m_btnSelFecha = (Button) rootView.findViewById(R.id.m_btnDatePicker);
		m_txtFechaSel = (TextView) rootView.findViewById(R.id.m_txtFecha);
		m_txtRazonSocial = (TextView) rootView.findViewById(R.id.m_txtRazonSocial);
		m_txtRazonSocial.setText(mRazonSocial);
		m_btnSelFecha.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment dF = new DatePickerFragment();
				// The dialog is shown through the activity's platform fragment manager. onDateSet,
				// however, looks up the planilla through the support manager.
				dF.show(act.getFragmentManager(), "timePicker");
			}
		});
		
		return rootView;
	}
	
	// Static and public, so the system can rebuild it after a rotation; it reaches the planilla
	// shown in content_frame.
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
		
		/**
		 * monthOfYear is zero-based, so 1 is added and every part is padded to two digits. For
		 * example, dayOfMonth 5 with monthOfYear 2 gives "05/03/" followed by the year.
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
			// The cast fails if content_frame holds some other fragment when the date is set.
			CrearPlanillaCobranza planilla = (CrearPlanillaCobranza) ((FragmentActivity) getActivity())
					.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			planilla.mFechaSel = String.format("%02d", dayOfMonth) + "/" + 
			String.format("%02d", (monthOfYear + 1)) + "/" + year;
			planilla.m_txtFechaSel.setText(planilla.mFechaSel);
		}
		
		public Dialog onCreateDialog(Bundle savedInstanceState){
			// The picker opens on the current device date.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			
			return new DatePickerDialog(getActivity(), this, year, month, day);
			
		}
		
	}
	
}
