package com.wellelia.marcam;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Screen that saves an order from its on-screen state: a header with totals, its perceptions, and
 * one item per row of the item table.
 */
public class CargarPedidos2 extends SherlockFragment {
	
	/**
	 * Static so that a running task and its dialog outlive a recreated fragment instance, letting
	 * onResume find them.
	 */
	private static GuardarPedido guardarPedido;

	/***** Variables globales *****/
	Context m_ctxContext;
	TextView m_txtNetoGravado;
	TextView m_txtTotalGravado;
	TextView m_txtTotalIva;
	TextView m_txtTotalPedido;
	TextView m_txtDescuentoCte;
	TextView m_txtImpuestosInternos;
	TextView m_txtPercepciones;
	TextView m_txtTotalNoGravado;
	TableLayout m_tblItems;
	Spinner m_ddlComprobante;
	EditText m_txtDescuento;
	EditText m_txtRecargo;
	EditText m_txtObsCpbte;
	EditText m_txtObsMarCam;
	String m_strClientesID;
	double m_dRecargoFlete;
	int m_iEncaID;
	ArrayList<LlenarListaArticulos> m_lstArticulos;
	ArrayList<ListaPromocionesItemsPedido> m_lstPromocionesItemsPedido;
	ArrayList<PercepcionesComprobante> m_lstPercepcionesComprobante;
	private DBAdapter db;
	int iVendedoresID;
	CheckBox m_chkFacturarComoFinal;
	
	private static CargarListadoArticulos cargarArticulos;
	
	private static ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("ON CREATE", "END");
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// The dialog is dismissed while paused; onResume shows it again only while one of the
		// tasks is still running.
		if (pDialog != null){
			pDialog.dismiss();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// vuelvo a mostrar el dialogo si alguna tarea sigue corriendo
		if (cargarArticulos != null){
			if (cargarArticulos.getStatus() == AsyncTask.Status.RUNNING){
				if (pDialog != null)
					pDialog.show();
			}
		}
		if (guardarPedido != null){
			if (guardarPedido.getStatus() == AsyncTask.Status.RUNNING){
				if (pDialog != null)
					pDialog.show();
			}
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.i("ON DESTROY", "START");
		Log.i("ON DESTROY", "END");
	}
	
	/**
	 * Saves the header from the totals shown on screen, then rewrites its perceptions; returns the
	 * header id.
	 */
	private int InsertarEncabezado(){		
		Log.i("INSERTAR ENCABEZADO", "START");
		
		double dTotalGravado = 0, dNetoGravado = 0, dTotalIva = 0, dTotalPedido= 0, dTotalDescuento = 0, dDescuento = 0, dRecargo = 0, dTotalNoGravado = 0;
		double dImpuestosInternos = 0;
		
		// An empty field counts as 0 here and below; non-numeric text throws
		// NumberFormatException.
		if (! m_txtTotalGravado.getText().toString().equals("")) {
			dTotalGravado = Double.parseDouble(m_txtTotalGravado.getText().toString());
			Log.i("TOTAL GRAVADO", "" + dTotalGravado);
		}
		
		if (! m_txtNetoGravado.getText().toString().equals("")) {
			dNetoGravado = Double.parseDouble(m_txtNetoGravado.getText().toString());
			Log.i("NETO GRAVADO", "" + dNetoGravado);
		}
		
		if (! m_txtTotalIva.getText().toString().equals("")) {
			dTotalIva = Double.parseDouble(m_txtTotalIva.getText().toString());
			Log.i("TOTAL IVA", "" + dTotalIva);
		}		
		if (! m_txtTotalNoGravado.getText().toString().equals("")) {
			dTotalNoGravado = Double.parseDouble(m_txtTotalNoGravado.getText().toString());
			Log.i("TOTAL NO GRAVADO", "" + dTotalNoGravado);
		}
		if (! m_txtDescuentoCte.getText().toString().equals("")) {
			dTotalDescuento = Double.parseDouble(m_txtDescuentoCte.getText().toString());
			Log.i("TOTAL DESCUENTO", "" + dTotalDescuento);
		}	
		if (! m_txtTotalPedido.getText().toString().equals("")) {
			dTotalPedido = Double.parseDouble(m_txtTotalPedido.getText().toString());
			Log.i("TOTAL PEDIDO", "" + dTotalPedido);
		}	
		
		if (! m_txtDescuento.getText().toString().equals(""))
			dDescuento = Double.parseDouble(m_txtDescuento.getText().toString());
		
		if (! m_txtRecargo.getText().toString().equals(""))
			dRecargo = Double.parseDouble(m_txtRecargo.getText().toString());
		
		if (! m_txtImpuestosInternos.getText().toString().equals(""))
			dImpuestosInternos = Double.parseDouble(m_txtImpuestosInternos.getText().toString());
	
		// Only the spinner text "Factura" maps to type 2; every other choice is saved as 1.
		int iTiposComprobantesID = m_ddlComprobante.getSelectedItem().toString().equals("Factura") ? 2 : 1;
		Boolean facturarComoFinal = m_chkFacturarComoFinal.isChecked();
		Log.i("FACTURAR COMO FINAL", "" + facturarComoFinal);
		// ahora la guardo en una variable global
		iVendedoresID = db.getVendedorID(Integer.parseInt(m_strClientesID));
		
		HashMap<String,String> map = new HashMap<String,String>();
		
		// agarro la fecha actual
		Calendar c = Calendar.getInstance();
		// Day-first order with a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.getDefault());
	    String fecha = sdf.format(c.getTime());
	    
	    map.put("Fecha", fecha);
	    map.put("ClientesID", m_strClientesID);
	    map.put("TiposComprobantesID", "" + iTiposComprobantesID);
	    map.put("Descuento", "" + dDescuento);
	    map.put("Recargo", "" + dRecargo);
	    map.put("ObservacionesCpbte", m_txtObsCpbte.getText().toString());
	    map.put("TotalGravado", "" + dTotalGravado);
	    map.put("IVA", "" + dTotalIva);
	    map.put("NetoGravado", "" + dNetoGravado);
	    map.put("TotalPedido", "" + dTotalPedido);
	    map.put("ObservacionesMarcam", m_txtObsMarCam.getText().toString());
	    map.put("VendedoresID", "" + iVendedoresID);
	    map.put("TotalNoGravado", "" + dTotalNoGravado);
	    map.put("DtoImp", "" + dTotalDescuento);
	    map.put("RecargoFletePje", "" + m_dRecargoFlete);
	    map.put("ImpuestosInternos", "" + dImpuestosInternos);
	    map.put("FacturarComoFinal", "" + facturarComoFinal);
	    // The returned id is what links the perceptions below.
	    int iPedidosEncaID = db.GrabarEncabezado(map, m_iEncaID);
	        
		Log.i("INSERTAR PERCEPCIONES", "START");
		
		// Existing perceptions for the header are deleted first, so saving again replaces them
		// instead of adding duplicates. When the perceptions total is empty or not above 0, the
		// header ends up with none.
		db.EliminarPercepcionesComprobante(iPedidosEncaID);
		
		if (!m_txtPercepciones.getText().toString().equals("")){
			if (Double.parseDouble(m_txtPercepciones.getText().toString()) > 0){
				Log.i("PERCEPCIONES al GRAVAD: ", "A CONTINUACION");
				ArrayList<HashMap<String,String>> lstPercep = new ArrayList<HashMap<String, String>>();
				for (int i=0;i<m_lstPercepcionesComprobante.size();i++){
					Log.i("PERCEPCION " + m_lstPercepcionesComprobante.get(i).Alicuota(), "" + m_lstPercepcionesComprobante.get(i).Importe());
					HashMap<String,String> item = new HashMap<String,String>();
					item.put("PedidosEncaID", "" + iPedidosEncaID);
					item.put("Alicuota", "" + m_lstPercepcionesComprobante.get(i).Alicuota());
					item.put("Importe", "" + m_lstPercepcionesComprobante.get(i).Importe());
					item.put("Gravado", "" + m_lstPercepcionesComprobante.get(i).Gravado());
					lstPercep.add(item);
				}
				db.GrabarPercepciones(lstPercep);
				Log.i("INSERTAR PERCEPCIONES", "END");	
			}
		}
        
		Log.i("INSERTAR ENCABEZADO", "END");
		return iPedidosEncaID;
	}
	
	/**
	 * Builds one map per item row and saves them all; returns the result of that save.
	 */
	private boolean InsertarItems(int iPedidosEncaID){
		Log.i("INSERTAR ITEMS", "START");
        
			ArrayList<HashMap<String, String>> arrayItems = new ArrayList<HashMap<String, String>>();
    		
			// Each child is a row wrapping a two-row table, and every field is read by its child
			// position. Any change to the row layout must keep these indexes in step.
			for (int i = 0;i < m_tblItems.getChildCount();i++){
				TableRow row = (TableRow) m_tblItems.getChildAt(i);
				TableLayout tl = (TableLayout) row.getChildAt(0);
				
				TableRow tr1 = (TableRow) tl.getChildAt(0);
	    		TableRow tr2 = (TableRow) tl.getChildAt(1);
	    		
	    		TextView txtArticulosID = (TextView) tr1.getChildAt(7);
	    		// An empty or non-numeric cell throws NumberFormatException here and in the parses
	    		// below. That stops the whole save before anything is written.
	    		int iArticulosID = Integer.parseInt(txtArticulosID.getText().toString());
	    		
	    		TextView txtPrecio = (TextView) tr1.getChildAt(5);
	    		TextView txtPrecioCambiado = (TextView) tr1.getChildAt(6);
	    		TextView txtPrecioLista = (TextView) tr1.getChildAt(8);
	    		TextView txtOferta = (TextView) tr1.getChildAt(9);
	    		TextView txtPrecioOriginal = (TextView) tr1.getChildAt(10);
	    		TextView txtArticulosPromocionesID = (TextView) tr1.getChildAt(11);
	    		TextView txtPromoListaDirecta = (TextView) tr1.getChildAt(13);
	    		TextView txtPromoOferta = (TextView) tr1.getChildAt(14);
	    		TextView txtPorcentajeLista = (TextView) tr1.getChildAt(16);
	    		
	    		TextView txtBultos = (TextView) tr2.getChildAt(1);
	    		int iBultos = Integer.parseInt(txtBultos.getText().toString());
	    		TextView txtUnidades = (TextView) tr2.getChildAt(3);
	    		int iUnidades =  Integer.parseInt(txtUnidades.getText().toString());
	    		TextView txtDescItem = (TextView) tr2.getChildAt(5);
	    		double dDescItem = Double.parseDouble(txtDescItem.getText().toString());
	    		TextView txtDto2 = (TextView) tr2.getChildAt(7);
	    		double dDto2 = Double.parseDouble(txtDto2.getText().toString());
	    		TextView txtDto3 = (TextView) tr2.getChildAt(9);
	    		double dDto3 = Double.parseDouble(txtDto3.getText().toString());
	    		TextView txtValorIva = (TextView) tr2.getChildAt(12);
	    		double dValorIva = Double.parseDouble(txtValorIva.getText().toString());
	    		TextView txtPos = (TextView) tr2.getChildAt(13);
	    		int iPos = Integer.parseInt(txtPos.getText().toString());
	    		TextView txtTotalItem = (TextView) tr2.getChildAt(11);
	    		double dTotalItem = Double.parseDouble(txtTotalItem.getText().toString());
	    		
	    		// iPos indexes m_lstArticulos, while PosFila below stores the table row index i;
	    		// the two need not be equal.
	    		int iValoresIvaID = Integer.parseInt(m_lstArticulos.get(iPos).getValoresIvaID());
	    		Log.i("ValoresIvaID", "" + iValoresIvaID);
	    		// A zero IVA rate replaces the article's own ValoresIvaID with 4.
	    		if (dValorIva == 0)
	    			iValoresIvaID = 4;
	    		TextView txtIvaImp = (TextView) tr2.getChildAt(14);
	    		double dIvaImp = Double.parseDouble(txtIvaImp.getText().toString());
	    		
	    		TextView txtTotalItemGravado = (TextView) tr2.getChildAt(15);
	    		double dTotalItemGravado = Double.parseDouble(txtTotalItemGravado.getText().toString());
	    		Log.i("TOTAL ITEM GRAVADO GUARDAR", "" + dTotalItemGravado);
	    		TextView txtTotalItemNoGravado = (TextView) tr2.getChildAt(16);
	    		double dTotalItemNoGravado = Double.parseDouble(txtTotalItemNoGravado.getText().toString());
	    		TextView txtDtoItemImp = (TextView) tr2.getChildAt(17);
	    		double dDtoItemImp = Double.parseDouble(txtDtoItemImp.getText().toString());
	    		
	    		TextView txtImpIntPje = (TextView) tr2.getChildAt(18);
	    		double dImpIntPje = Double.parseDouble(txtImpIntPje.getText().toString());
	    		
	    		TextView txtImpIntImp = (TextView) tr2.getChildAt(19);
	    		double dImpIntImp = Double.parseDouble(txtImpIntImp.getText().toString());
	    		
	    		TextView txtFletePje = (TextView) tr2.getChildAt(20);
	    		double dFletePje = Double.parseDouble(txtFletePje.getText().toString());
	    		
	    		TextView txtFleteImp = (TextView) tr2.getChildAt(21);
	    		double dFleteImp = Double.parseDouble(txtFleteImp.getText().toString());
	    		
	    		TextView txtCosto = (TextView) tr2.getChildAt(22);
	    		double dCosto = Double.parseDouble(txtCosto.getText().toString());
	    		
	    		TextView txtPjeLD = (TextView) tr2.getChildAt(23);
	    		double dPjeLD = Double.parseDouble(txtPjeLD.getText().toString());
	    		
	    		TextView txtDescuentoAcciones = (TextView) tr2.getChildAt(24);
	    		boolean bDescuentoAcciones = Boolean.valueOf(txtDescuentoAcciones.getText().toString());
	    		
	    		double dPrecioVenta, dPrecioInicial;

		    	dPrecioInicial = Double.parseDouble(txtPrecio.getText().toString());
		    	
		    	// el precio de venta solo se graba si fue cambiado
		    	boolean bPrecioCambiado = Boolean.valueOf(txtPrecioCambiado.getText().toString());
		    	// A PrecioVenta of 0 marks an unchanged price; the shown price is always saved as
		    	// PrecioLista.
		    	if (bPrecioCambiado)
		    		dPrecioVenta = dPrecioInicial;
		    	else dPrecioVenta = 0;
		    	
		    	HashMap<String,String> map = new HashMap<String,String>();
				
				map.put("PedidosEncaID", "" + iPedidosEncaID);
				map.put("ArticulosID", "" + iArticulosID);
				map.put("PrecioVenta", "" + dPrecioVenta);
				map.put("Bultos", "" + iBultos);
				map.put("Unidades", "" + iUnidades);
				map.put("Dcto", "" + dDescItem);
				map.put("TotalItem", "" + dTotalItem);
				map.put("PrecioLista", "" + dPrecioInicial);
				map.put("ValoresIvaID", "" + iValoresIvaID);
				map.put("IvaImporte", "" + dIvaImp);
				map.put("IvaPje", "" + dValorIva);
				map.put("TotalItemNoGravado", "" + dTotalItemNoGravado);
				map.put("TotalItemGravado", "" + dTotalItemGravado);
				map.put("DtoItemImp", "" + dDtoItemImp);
				map.put("Oferta", "" + txtOferta.getText().toString());
				map.put("PrecioOriginal", "" + txtPrecioOriginal.getText().toString());
				map.put("Dto2", "" + dDto2);
				map.put("Dto3", "" + dDto3);
				
				Log.i("PRECIO ORIGINAL ANTES DE GRABAR", "" + txtPrecioOriginal.getText().toString());
				Log.i("ListaDirecta", "" + Boolean.valueOf(txtPrecioLista.getText().toString()));
				// The ListaDirecta key is only present for list-price items; for the rest PjeLD is
				// saved as 0.
				if (Boolean.valueOf(txtPrecioLista.getText().toString())){
					map.put("ListaDirecta", "" + dPrecioInicial);
				} else dPjeLD = 0;

				map.put("PjeLD", "" + dPjeLD);
				map.put("DescuentoAcciones", "" + bDescuentoAcciones);
		    	Log.i("ARTICULOS PROMOCIONES ID", "" + txtArticulosPromocionesID.getText().toString());
		    	// An empty or non-positive promotion id is saved as an empty string; non-numeric
		    	// text throws.
		    	map.put("ArticulosPromocionesID", !txtArticulosPromocionesID.getText().toString().equals("") && Integer.parseInt(txtArticulosPromocionesID.getText().toString()) > 0 ? 
		    			txtArticulosPromocionesID.getText().toString() : "");
		    	map.put("PosFila", "" + i);
				// Blank promotion flags are saved as "false".
				map.put("PromoListaDirecta", txtPromoListaDirecta.getText().toString().equals("") ? "false" : txtPromoListaDirecta.getText().toString());
				map.put("PromoOferta", txtPromoOferta.getText().toString().equals("") ? "false" : txtPromoOferta.getText().toString());
				map.put("PorcentajeLista", "" + txtPorcentajeLista.getText().toString());
				map.put("ImpuestosInternosPje", "" + dImpIntPje);
				
				map.put("ImpuestosInternosImp", "" + dImpIntImp);
				map.put("FletePje", "" + dFletePje);
				map.put("FleteImp", "" + dFleteImp);
				map.put("Costo", "" + dCosto);
				arrayItems.add(map);
				
			} // fin del for
			
			Log.i("LISTA PROMOCIONES ITEMS", "" + m_lstPromocionesItemsPedido);
			
			// All rows are collected first and written in a single call together with the
			// promotion list; its result is returned as is.
			boolean bCompletado = db.GrabarItems(arrayItems, m_iEncaID, m_lstPromocionesItemsPedido);
	        
			Log.i("INSERTAR ITEMS", "END");
			
			return bCompletado;
	}
	
	/**
	 * Returns "1" in place of the CUIT whenever the client data cannot be loaded, after showing
	 * the error in a toast.
	 */
	private String CargarCuitCliente(int iClientesID){
		String sCuit;
		
		try{
		// abro conexion a la db
		db.open();
        Log.i("DATABASE", "OPEN");
        HashMap<String, String> clienteDatos = db.obtenerClienteCompleto(iClientesID);
		
		if (clienteDatos != null){
			sCuit = clienteDatos.get("NroCuit");
			Log.i("NRO CUIT", sCuit);
		}
		else{
			throw new Exception("No se pudieron Cargar los DATOS!");
		}
		db.close();
        Log.i("DATABASE", "CLOSE");
		} catch (Exception e)
		{
			Log.e("ERROR", e.getMessage());
			e.printStackTrace();
			Toast.makeText(m_ctxContext, e.getMessage(), Toast.LENGTH_LONG).show();
			sCuit = "1";
		}
		
		return sCuit;
	}
	
	@TargetApi(13)
	private void GetDisplaySize(Point size, Display dWindowds){
		dWindowds.getSize(size);
	}
	
	/**
	 * Returns the line total for a quantity of iBultos * iPresenta + iUnidades, net of the three
	 * chained discounts, with internal tax included.
	 */
	private double CalcularTotalItem(double dPrecio,int iPresenta, int iBultos, int iUnidades, double dDto1, double dDto2, double dDto3, double dImpInt){
		double dSubTotal;
		
		Log.i("PRESENTA", "" + iPresenta);
		Log.i("PRECIO EN CALCULAR TOTAL ITEM", "" + dPrecio);
		Log.i("IMP INT CALCULAR TOTAL ITEM", "" + dImpInt);
		
		dSubTotal = dPrecio * ((iBultos * iPresenta) + iUnidades);
		double dImpIntSubtotal = dImpInt * ((iBultos * iPresenta) + iUnidades);
		
		// Only the goods subtotal is cleared here; dImpIntSubtotal keeps the value computed above.
		if (iPresenta == 0)
			dSubTotal = 0;
		
		Log.i("SUBTOTAL", "" + dSubTotal);
		Log.i("SUBTOTAL IMP INT", "" + dImpIntSubtotal);
		
		dSubTotal = redondearDosDecimales(dSubTotal);
		
		// The discount percentages are also applied to the internal-tax share, compounding in the
		// order 3, 2, 1, so that share can be taken out of the subtotal before the net is
		// discounted. Each term equals its base times its percentage: a base of 15 with dDto1 = 10
		// gives 1.5.
		double dDtoImpInt3 = ((1 + (dDto3 / 100)) * dImpIntSubtotal) - dImpIntSubtotal;
		double dDtoImpInt2 = ((1 + (dDto2 / 100)) * (dImpIntSubtotal+dDtoImpInt3)) - (dImpIntSubtotal+dDtoImpInt3);
		
		
		double dDtoImpInt = ((1 + (dDto1 / 100)) * (dImpIntSubtotal+dDtoImpInt3+dDtoImpInt2)) - (dImpIntSubtotal+dDtoImpInt3+dDtoImpInt2);
	
		Log.i("DTO IMP INT", "" + dDtoImpInt + "-" + dDtoImpInt2 + "-" + dDtoImpInt3);
		
		Log.i("SUBTOTAL SIN IMP INT", "" + (dSubTotal - (dImpIntSubtotal+dDtoImpInt + dDtoImpInt2 + dDtoImpInt3)));
		// Example: price 10, iPresenta 12, 1 bulto and 3 units give 15 units and a subtotal of
		// 150. With dImpInt 1 and only dDto1 = 10, this leaves 150 - (15 + 1.5) = 133.5.
		dSubTotal = dSubTotal - (dImpIntSubtotal+dDtoImpInt + dDtoImpInt2 + dDtoImpInt3);
		
		// Net discounts run in the order 1, 2, 3. Each one applies to the already reduced amount
		// and is rounded to two decimals. In the example, 133.5 less 13.35 gives 120.15.
		double dDtoImp = dSubTotal * (dDto1 / 100);
		dDtoImp = redondearDosDecimales(dDtoImp);
		Log.i("DTO IMP 1", "" + dDtoImp);
		
		dSubTotal = dSubTotal - dDtoImp;
		Log.i("GRAVADO1", "" + dSubTotal);
		
		dDtoImp = dSubTotal * (dDto2 / 100);
		dDtoImp = redondearDosDecimales(dDtoImp);
		Log.i("DTO IMP 2", "" + dDtoImp);
		
		dSubTotal = dSubTotal - dDtoImp;
		Log.i("GRAVADO2", "" + dSubTotal);
		
		dDtoImp = dSubTotal * (dDto3 / 100);
		dDtoImp = redondearDosDecimales(dDtoImp);
		Log.i("DTO IMP 3", "" + dDtoImp);
		
		dSubTotal = dSubTotal - dDtoImp;
		Log.i("GRAVADO3", "" + dSubTotal);
		
		// agrego el impuesto interno al gravado
		double dTotal = dSubTotal + dImpIntSubtotal;
		
		Log.i("TOTAL", "" + dTotal);
		
		return dTotal;
	}
	
	/**
	 * Text made only of whitespace counts as empty. The view needs a resource id, since
	 * getResourceEntryName throws when there is none.
	 */
	private boolean IsEmpty(EditText eText) {
		Log.i("CHECK FOR EMPTY", "START");
		Log.i("EDIT TEXT: ", "" + getResources().getResourceEntryName(eText.getId()));
		boolean bVacio = false;
		if(eText.getText().length() > 0 && eText.getText().toString().trim().length() > 0){
			Log.i("CHECK FOR EMPTY", "END FALSE");
			bVacio = false;
		} else {
			Log.i("CHECK FOR EMPTY", "END TRUE");
			bVacio = true;
		}
		return bVacio;
	}
    
}
