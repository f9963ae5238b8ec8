/*
 * Backs a list of customer rows built from LlenarListaClientes items and drives what a user can do
 * with one customer. getView fills recycled row views through a ViewHolder and attaches a click
 * listener that loads a customer dialog. The dialog's buttons put that customer's data into a
 * Bundle and swap one of the adapter's prebuilt fragments into content_frame of the activity
 * passed in. filter rebuilds the displayed list from a full copy kept at construction, then calls
 * notifyDataSetChanged so the list redraws. The displayed list is the caller's own list object, so
 * filtering changes it in place.
 */
package com.wellelia.marcam;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter {


	Context mContext;
	LayoutInflater inflater;
	/**
	 * The list the adapter shows and indexes; it is the same object the constructor receives, so
	 * filter edits the caller's list too.
	 */
	private List<LlenarListaClientes> mClientesList = null;
	/**
	 * Unfiltered copy taken once in the constructor; filter always rebuilds from it, so items
	 * added to the caller's list afterwards are not in it.
	 */
	private ArrayList<LlenarListaClientes> mArrayList;

	/**
	 * Static, so all adapter instances share one dialog, and each construction replaces it for
	 * every existing row listener.
	 */
	static Dialog dialog;

	// Fragments a los que se redirige al precionar los botones
	Fragment clienteSeleccionado = new ClienteSeleccionadoDialog();
	/**
	 * Each target fragment is created once per adapter and reused on every click; its arguments
	 * are overwritten just before each transaction.
	 */
	Fragment cargarPedidos = new CargarPedidos2();
	Fragment resumenDeCuenta = new ResumenDeCuenta();
	Fragment clientesMasDatos = new ClientesMasDatos();
	Fragment seleccionarCptesClientes = new SeleccionarComprobantesClientes();
	Fragment crearPlanillaCobranza = new CrearPlanillaCobranza();

	SherlockFragmentActivity sActivity = new SherlockFragmentActivity(); 

	public ListViewAdapter(Context context,
			List<LlenarListaClientes> llenarListaClientes, 
			SherlockFragmentActivity mActivity, 
			InputMethodManager imm, 
			Dialog dialog2) 
	{

		mContext = context;
		this.mClientesList = llenarListaClientes;
		inflater = LayoutInflater.from(mContext);
		this.mArrayList = new ArrayList<LlenarListaClientes>();
		// Copy made before any filtering so that an empty query can restore every item.
		this.mArrayList.addAll(mClientesList);
		dialog = dialog2;
		sActivity = mActivity;

	}

	public class ViewHolder {
		TextView clientesID;
		TextView nombre;
		TextView condicion;
		TextView nombreFantasia;
		CheckBox activo;

	}

	@Override
	public int getCount() {
		return mClientesList.size();
	}

	@Override
	public Object getItem(int i) {
		return mClientesList.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled view brings its
		// ViewHolder back through the tag, avoiding repeated findViewById calls.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.layout_list_clientes_item, null);

			holder.clientesID = (TextView) view.findViewById(R.id.clientesID);
			holder.nombre = (TextView) view.findViewById(R.id.nombre);
			holder.condicion = (TextView) view.findViewById(R.id.condicion);
			holder.activo = (CheckBox) view.findViewById(R.id.chkActivo);
			holder.nombreFantasia = (TextView) view.findViewById(R.id.nombreFantasia);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		
		
		holder.clientesID.setText(mClientesList.get(position).getClientesID());
		
			// Names over 20 characters are cut to their first 20, so a 25-character name loses its
			// last 5; shorter names show whole. The fantasy name below follows the same rule.
			if(mClientesList.get(position).getNombre().length() > 20){
				
				holder.nombre.setText(mClientesList.get(position).getNombre().substring(0, 20));
				
			} else {

				holder.nombre.setText(mClientesList.get(position).getNombre());

			}
		
		if(mClientesList.get(position).getNombreFantasia().length() > 20){
			
			holder.nombreFantasia.setText(mClientesList.get(position).getNombreFantasia().substring(0, 20));
			
		} else {

			holder.nombreFantasia.setText(mClientesList.get(position).getNombreFantasia());

		}

		holder.condicion.setText(mClientesList.get(position).getCondicion());
		String activo = mClientesList.get(position).getActivo();

		// Boolean.valueOf is true only for "true" in any letter case; any other text or null
		// leaves the box unchecked. Both branches set the box because a recycled row may still
		// carry the previous item's state.
		if(Boolean.valueOf(activo) == true) {

			holder.activo.setChecked(true);

		}
		else {

			holder.activo.setChecked(false);

		}

		// Listener para cuando el operador seleccione un cliente
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// setContentView inflates the layout anew on each click, so the views and buttons
				// found below are fresh, and a button disabled for an earlier inactive customer
				// starts enabled again.
				dialog.setContentView(R.layout.layout_list_cliente_seleccionado);
				dialog.setTitle("Cliente Seleccionado");

				String activo = mClientesList.get(position).getActivo();

				TextView txtClientesID = (TextView) dialog.findViewById(R.id.clientesID);
				TextView txtNombre = (TextView) dialog.findViewById(R.id.nombre);
				TextView txtCondicion = (TextView) dialog.findViewById(R.id.condicion);
				
				Button btnContinuar = (Button) dialog.findViewById(R.id.btnContinuar);
				Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
				Button btnResumenDeCuenta = (Button) dialog.findViewById(R.id.m_btnResumenDeCuenta);
				Button btnVerMasDatos = (Button) dialog.findViewById(R.id.m_btnVerMasDatos);
				Button btnRealizarCobro = (Button) dialog.findViewById(R.id.m_btnRealizarCobro);
				
				
				if (Boolean.valueOf(activo) == true) {
					
					txtClientesID.setText(mClientesList.get(position).getClientesID());
					txtNombre.setText(mClientesList.get(position).getNombre());
					txtCondicion.setText(mClientesList.get(position).getCondicion());
					
				}
				else {
					
					txtClientesID.setText(mClientesList.get(position).getClientesID());
					txtNombre.setText(mClientesList.get(position).getNombre());
					txtCondicion.setText(mClientesList.get(position).getCondicion());
					
					// Inactive customers can still reach the account summary, extra data and
					// payment screens, but cannot continue to order loading.
					btnContinuar.setEnabled(false);
					
				}

				// Botón continuar
				btnContinuar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// ---------------------------------------------
						// Aquí se crea un objeto tipo Bundle para guardar y
						// mandar los datos del cliente al Fragment CargarPedidos2
						// ---------------------------------------------

						Bundle b = new Bundle();

						// Everything the order fragment needs is sent as strings; EncaID is always
						// sent empty from here.
						b.putString("clientesID", mClientesList.get(position).getClientesID());
						b.putString("nombre", mClientesList.get(position).getNombre());
						b.putString("condicion", mClientesList.get(position).getCondicion());
						String condicion = mClientesList.get(position).getCondicion().replace(" ", "");
						Log.i("CONDICION", condicion);
						b.putString("descuento", mClientesList.get(position).getDescuento());
						b.putString("recargo", mClientesList.get(position).getRecargo());
						b.putString("EncaID", "");
						b.putString("RecargoFlete", mClientesList.get(position).getRecargoFlete());
						b.putString("NroLista", mClientesList.get(position).getNroLista());

						
						// Se determina, según las fechas de exención, si se aplican percepciones
						Log.i("PERCEPCIONES DESDE", mClientesList.get(position).getPercepcionExDesde());
						Log.i("PERCEPCIONES HASTA", mClientesList.get(position).getPercepcionExHasta());
						
						Boolean bPercepciones = false;
						String percepExDesde = mClientesList.get(position).getPercepcionExDesde();
						String percepExHasta = mClientesList.get(position).getPercepcionExHasta();

						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						Date fechaD;
						Date fechaH;

						// Only a condition containing "RESP" can have perceptions; any other
						// condition sends false.
						if(mClientesList.get(position).getCondicion().contains("RESP")){
							// Aplica percepciones
							
							if(percepExDesde == ""){
								
								bPercepciones = true;
								
							}
							else{

								try {
				

									fechaD = sdf.parse(percepExDesde);
									fechaH = sdf.parse(percepExHasta);

									Date currentTime = Calendar.getInstance().getTime();
									
									Log.i("FECHA D", "" +  fechaD);
									Log.i("FECHA H", "" +  fechaH);
									Log.i("CURRENT DATE", "" +  currentTime);

									// Dates parse to midnight and both comparisons are strict. The
									// exemption therefore holds from just after midnight of the
									// start day until the midnight that begins the end day. On the
									// end day itself, or at the exact start instant, bPercepciones
									// becomes true.
									if(currentTime.after(fechaD) && currentTime.before(fechaH)){
										
										bPercepciones = false;
										
									} else {
										
										bPercepciones = true;
										
									}
									
									Log.i("CALCULAR PERCEPCIONES (EN CLIENTES)", "" + bPercepciones);

								} catch (ParseException e) {
									e.printStackTrace();
									// A start or end date that does not match dd/MM/yyyy counts as
									// no exemption, so perceptions apply.
									bPercepciones = true;
								}
							}
														 
						} else{
							
							bPercepciones = false;
							Log.i("NO RESPI", "TRUE");
							
						}
						
						// Sent as the text "true" or "false", so the receiver must parse it back.
						b.putString("Percepciones", String.valueOf(bPercepciones));

						cargarPedidos.setArguments(b);

						// replace swaps whatever is in content_frame for this fragment, tagged so
						// it can be found later; the dialog closes once the commit is scheduled.
						FragmentTransaction ft = sActivity.getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.content_frame, cargarPedidos, "cargarPedidos");
						ft.commit();

						dialog.dismiss();
					}
				});

				// Botón cancelar
				btnCancelar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});

				// Botón resumen de cuenta
				btnResumenDeCuenta.setOnClickListener(new View.OnClickListener() 
				{

					@Override
					public void onClick(View v) {
						
						Bundle b = new Bundle();
						
						// parseInt throws NumberFormatException if the ID text is not a plain
						// integer, so this button and the two below need numeric IDs.
						b.putInt("clientesID", Integer.parseInt(mClientesList.get(position).getClientesID()));
						b.putString("RazonSocial", mClientesList.get(position).getNombre());
						
						resumenDeCuenta.setArguments(b);

						FragmentTransaction ft = sActivity.getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.content_frame, resumenDeCuenta, "resumenDeCuenta");
						ft.commit();
						
						dialog.dismiss();
					}
				});
				// Fin = Botón resumen de cuenta

				// Botón ver más datos
				btnVerMasDatos.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Se envía el ID para que se muestren los datos
						Bundle b = new Bundle();
						b.putInt("clientesID", Integer.parseInt(mClientesList.get(position).getClientesID()));
						
						clientesMasDatos.setArguments(b);

						FragmentTransaction ft = sActivity.getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.content_frame, clientesMasDatos, "clientesMasDatos");
						ft.commit();
						
						dialog.dismiss();
					}
				});
				// Fin = Botón ver más datos

				// Botón realizar cobro
				btnRealizarCobro.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Se pasa por Bundle el ID del cliente seleccionado
						// y se carga el siguiente Fragment (seleccionarCptesClientes)
						Bundle b = new Bundle();
						b.putInt("clientesID", Integer.parseInt(mClientesList.get(position).getClientesID()));
						// The key spelling here is razonSocial, which differs from the RazonSocial
						// key sent to the account summary.
						b.putString("razonSocial", mClientesList.get(position).getNombre());
						
						seleccionarCptesClientes.setArguments(b);

						FragmentTransaction ft = sActivity.getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.content_frame, seleccionarCptesClientes, "seleccionarCptesClientes");
						ft.commit();
						
						dialog.dismiss();
					}
				});
				// Fin = Botón realizar cobro

				dialog.show();


			}
		});

		view.setBackgroundResource(R.drawable.list_selector_clientes);
		return view;
	}

	// Filtra por ID si el texto es numérico, si no por nombre
	public void filter(String charText) {

		// The query is lower-cased with the default locale, as are the IDs and names below, so
		// name matching ignores case.
		charText = charText.toLowerCase(Locale.getDefault());
		// The list stays empty until it is refilled; notifyDataSetChanged at the end lets the view
		// redraw from the result.
		mClientesList.clear();
		
		// An empty query restores the full copy.
		if (charText.length() == 0) {
			
			mClientesList.addAll(mArrayList);
			
		} else if (charText.matches("[0-9]+")) {
			
			// All-digit queries match the ID text by substring: "12" keeps IDs such as 12, 120 and
			// 312. A query like "12a", or one containing a space, goes to the name branch instead.
			for (LlenarListaClientes wp : mArrayList) {
				if (wp.getClientesID()
						.toLowerCase(Locale.getDefault()).contains(charText)) {
					mClientesList.add(wp);
				}				
				
			}
			
		} else {
			
			for (LlenarListaClientes wp : mArrayList) {
					if (wp.getNombre()
						.toLowerCase(Locale.getDefault()).contains(charText)) {
						mClientesList.add(wp);
					}
				}
		}
		notifyDataSetChanged();

	}
}
