package com.wellelia.marcam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import java.util.ArrayList;
import java.util.Locale;

public class CargarPedidos2 extends SherlockFragment{

	private static ProgressDialog pDialog;
	private DBAdapter db; //controlador de base de datos
	
	Spinner m_ddlComprobante;
	TextView m_txtTotalGravado;
	TextView m_txtNetoGravado;
	TextView m_txtTotalIva;
	TextView m_txtDescuentoCte;
	TextView m_txtTotalNoGravado;
	TextView m_txtTotalPedido;
	TextView m_txtItemCount;
	TableLayout m_tblItems;
	Button m_btnInsertarItem;
	Context m_ctxContext;
	String[] m_aArticulosDesc;
	Activity m_aActivity;
	
	int m_RowPos;
	int m_iItemCount;
	int m_iPosOtrosCargos;
	ArrayList<LlenarListaArticulos> m_lstArticulos;
	ArrayList<ListaPromocionesItemsPedido> m_lstPromocionesItemsPedido;
	
	//CALCULAR NETO GRAVADO 
    private double CalcularNetoGravado(double dTotalItem, double dDescuento, TextView txtDtoItemImp, boolean bCalcDesc, double dImpInt){
    	double dNetoGravado;
    	Log.i("dDescuento", dDescuento+"");
    	Log.i("dTotalItem", dTotalItem+"");
    	Log.i("dImpInt", dImpInt+"");
    	//Si hay descuento a aplicar sobre el item
    	if(dDescuento > 0 && bCalcDesc)
    	{
    		//descuento del importe del item sin impuestos internos
    		double dDesctoImp = ((dTotalItem-dImpInt)*(dDescuento/100));
    		Log.i("DESCUENTO SIN IMP INT", dDesctoImp+"");
    		
    		//descuento sobre imp int
    		double dDtoImpInt = dImpInt - (dImpInt/(1+(dDescuento/100)));
    		Log.i("DESCUENTO IMP INT", dDtoImpInt+"");
    		
    		//agrego el descuento efectuado al textview del modulo en cuestion
    		txtDtoItemImp.setText(String.format(Locale.US, "%.2f", (dDesctoImp+dDtoImpInt)));
    		
    		
    		//neto GRAVADO
    		dNetoGravado = dTotalItem - (dDesctoImp + dImpInt);
    	}
    	else
    	{
        	//neto GRAVADO
    		dNetoGravado = dTotalItem - dImpInt;
    	}
    	Log.i("GRAVADO SIN IMP INT", dNetoGravado+"");
    	return dNetoGravado;
    }
	
	/*
	 * Setear los atributos visuales de las labels
	 * @param objeto de tipo TextView
	 * @return NA
	 */
	private void SetLabelStyle(TextView v){
		TableRow.LayoutParams lp = new TableRow.LayoutParams();
		lp.width = 0;
		lp.height = TableRow.LayoutParams.WRAP_CONTENT;
		lp.weight = 1;
		v.setPadding(5, 0, 5, 0);
		v.setTextSize(19);
		v.setTextColor(Color.parseColor("#383838"));
	}
	
	
	/**
     * Context Menu para opcion eliminar item
     */
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderTitle("Opciones");
    	menu.add(0, v.getId(),0,"Eliminar");
    }
    
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	if(item.getTitle()=="Eliminar")
    	{
    		//TODO: actualizar las promociones del item!!!  
    		
    		//Obtengo Articulos ID
    		Log.i("ROW ID", ""+m_RowPos);
        	// The row's cells are read before removeViewAt, because afterwards the row at m_RowPos
        	// is no longer in the table. The first inner row holds the promotion ID at child 11
        	// and the temporary item ID at child 17. The second holds bultos at child 1, unidades
        	// at child 3 and the article list position at child 13.
        	TableRow tr = (TableRow) m_tblItems.getChildAt(m_RowPos);
        	TableLayout tl = (TableLayout) tr.getChildAt(0);
        	TableRow tr1 = (TableRow) tl.getChildAt(0);
        	TableRow tr2 = (TableRow) tl.getChildAt(1);
        	TextView txtArticulosPromocionesID = (TextView) tr1.getChildAt(11);
        	TextView txtBultos = (TextView) tr2.getChildAt(1);
        	TextView txtUnidades = (TextView) tr2.getChildAt(3);
        	TextView txtPos = (TextView) tr2.getChildAt(13);
        	
        	TextView txtItemTempID = (TextView) tr1.getChildAt(17);
        	
        	//SI en el item clickeado posee promociones obtengo los Articulos Promociones ID
        	Log.i("LISTA PROMOCIONES ITEMS ANTES DE ELIMINAR: ", "" + m_lstPromocionesItemsPedido.size());
        	// The empty check comes first so parseInt never sees an empty string; only IDs above
        	// zero have promotions to drop.
        	if(!txtArticulosPromocionesID.getText().toString().equals("") && Integer.parseInt(txtArticulosPromocionesID.getText().toString()) > 0)
        	{
        		//Almaceno el ArtPromoID que quiero dar de baja
        		int iArticulosPromoID = Integer.parseInt(txtArticulosPromocionesID.getText().toString());
        		
        		for(int i=0; i<m_lstPromocionesItemsPedido.size(); i++){
        			
        			if(Integer.parseInt(m_lstPromocionesItemsPedido.get(i).ArticulosPromocionesID()) == iArticulosPromoID){
        				//Solo elimino la promocion si corresponde a la posicion del item
        				if(Integer.parseInt(m_lstPromocionesItemsPedido.get(i).PosPromo()) == m_RowPos)
        				{
        					m_lstPromocionesItemsPedido.remove(i);
        					// Step back one so the element that shifted into index i after the
        					// removal is not skipped.
        					i--;
             			
        				}
        			}	
        		}
        		Log.i("LISTA PROMOCIONES ITEMS LUEGO DE ELIMINAR: ", ""+m_lstPromocionesItemsPedido.size());
        	}
        	
        	
        	
        	//Obtengo la posicion en el ArrayList para luego obtener la cantidad y sumarle al stock
        	int iPos = Integer.parseInt(txtPos.getText().toString());
        	
        	//Obtengo el presenta del Articulo
        	int iPresenta = Integer.parseInt(m_lstArticulos.get(iPos).getArticulosPresenta());
        	
        	int iBultos = Integer.parseInt(txtBultos.getText().toString());
        	int iUnidades = Integer.parseInt(txtUnidades.getText().toString());
        	// Example: presenta 12, 2 bultos and 3 unidades return 3 + 2 * 12 = 27 units to stock.
        	int iCantidad = iUnidades + (iBultos*iPresenta);
        	
        	//Obtengo Articulos ID
        	int iArticulosID = Integer.parseInt(m_lstArticulos.get(iPos).getArticulosID());
        	
        	//Calculo el stock Actual con la cantidad q necesito en base al item eliminado
        	calcularStockRestante(iCantidad, iArticulosID);
        	
        	
    		// Stock is restored before the row is removed, while its values are still readable.
    		m_tblItems.removeViewAt(m_RowPos);
    		if(m_tblItems.getChildCount() > 0)
    		{
    			//Usar este metodo p evitar duplicar tanto codigo
    			CalcularTotalPedido();

    		}
    		else
    		{
    			// CalcularTotalPedido runs only when rows remain, so with an empty table every
    			// total is reset to zero here.
    			m_txtTotalGravado.setText("0.00");
    			m_txtNetoGravado.setText("0.00");
    			m_txtTotalIva.setText("0.00");
    			m_txtDescuentoCte.setText("0.00");
    			m_txtTotalNoGravado.setText("0.00");
    			m_txtTotalPedido.setText("0.00");
    		}
    		
    		
    		
    		
    		//Borro de la base de datos temporal ese item
    		if(txtItemTempID.getText().toString().length() > 0)
    		{
    			// Only rows that have a temporary ID are deleted from the temporary table.
    			db.open();
    			db.eliminoItemDeTablaTemporal(Integer.parseInt(txtItemTempID.getText().toString()));
    			db.close();
    		}

    		
    		//Mensaje al usuario
    		Toast.makeText(m_ctxContext, "Eliminado!", Toast.LENGTH_SHORT).show();
    		
    		//Contabilizo nuevamente la cantidad de items
    		m_iItemCount = m_tblItems.getChildCount();
    		m_txtItemCount.setText(m_iItemCount + "");
    		// Presupuesto allows up to 15 items and every other voucher type up to 25. The add
    		// button is re-enabled once the count drops below that limit.
    		if(m_ddlComprobante.getSelectedItem().toString().equals("Presupuesto"))
    		{
        		//Si tengo menos de 15 items habilito el boton para agregar 
        		if(m_tblItems.getChildCount() < 15)
        			m_btnInsertarItem.setEnabled(true);
        		
    		}
    		else
    		{
        		//Si tengo menos de 25 items habilito el boton para agregar 
        		if(m_tblItems.getChildCount() < 25)
        			m_btnInsertarItem.setEnabled(true);
        		
    		}
    			
    		
	    }
	    // The event counts as handled whatever item was chosen.
	    return true; 
    }
	
	
	/**
	 * Redondear importe de un double a 2 decimales
	 * @param imp (double)
	 * @return double
	 */
	private double redondearDosDecimales(double imp)
	{
		Log.i("ROUND 2 DECIMALS","START");
		
		//redondeo el importe a 2 decimales
		String strImporte = String.format(Locale.US, "%.2f", imp);
		
		//parseo a double el String que contiene el importe redondeado
		double dResultado = Double.parseDouble(strImporte);
		
		Log.i("ROUND 2 DECIMALS","END");
		return dResultado;
	}
	
	/**
	 * obtener stock actual del item en cuestion
	 * @param articulosID (int)
	 * @return double 
	 */
	private Double obtenerStock(int articulosID)
	{
		//obtengo el stock del item en cuestion
    	db.open();
    	double dStock = db.obtenerStockArticulo(articulosID);
    	db.close();
    	
    	return dStock;
	}
	
	/**
	 * Calcular stock restante de un Artículo/Item dado en base a la cantidad devuelta e insertar en db
	 * @param iCantidad: int
	 * @param iArticulosID: int
	 */
	private void calcularStockRestante(int iCantidad, int iArticulosID){
		
		double dStock = obtenerStock(iArticulosID);
		
		//sumo al stock actual de dicho item la cantidad que guarde anteriormente en bultos y unidades.
		dStock += iCantidad;
    	
    	//inserto nuevo stock en BD
    	insertarNuevoStock(dStock, iArticulosID);
	}
	
	/**
	 * insertar un nuevo stock proveniente del item eliminado por el usuario
	 * dStock (double)
	 * iArticulosID (int)
	 * @return true si se actualizo el stock
	 */
	private boolean insertarNuevoStock(double dStock, int iArticulosID){
		db.open();
    	// The connection is closed on both outcomes before the result is returned.
    	if(db.actualizarStock(dStock, iArticulosID)){
    		db.close();
    		return true;
    	}else
    	{
    		db.close();
    		return false;
    	}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		m_aActivity.getMenuInflater().inflate(R.menu.inicio, (android.view.Menu) menu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		Log.i("Girar Pantalla Presionado", "OK");
		Log.i("Item", item.toString());
		if(item.getItemId() == R.id.girar_pantalla)
		{
			Log.i("SCREEN ORIENTATION", "" + getActivity().getResources().getConfiguration().orientation);
			//roto la pantalla a la siguiente orientacion
			switch(getActivity().getResources().getConfiguration().orientation)
			{
				case 0:
					getActivity().setRequestedOrientation(1);
					break;
				case 1:
					getActivity().setRequestedOrientation(8);
					break;
				case 8:
					getActivity().setRequestedOrientation(9);
					break;
				case 9:
					getActivity().setRequestedOrientation(0);
					break;
				default:
					break;
			}
		}
		// Every options item is reported as handled.
		return true;
	}

	class CargarListadoArticulos extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is static and only built when null, so one left from an earlier instance
			// stops a new one being shown. It cannot be cancelled by the user.
			if(pDialog == null)
			{
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Cargando listado. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			//Cargo listado completo de articulos
			cargarListadoArticulos();
			//Creo el array con el listado p el autocomplete
			db.open();								
			// The description array has the same size and order as m_lstArticulos. Each entry
			// reads "desc - code; STK: stock".
			m_aArticulosDesc = new String[m_lstArticulos.size()];
			for(int i = 0; i < m_lstArticulos.size(); i++)
			{
				double dStock = Double.parseDouble(m_lstArticulos.get(i).getArticuloStock());
				String sDesc = m_lstArticulos.get(i).getArticulosDesc(); 
				m_aArticulosDesc[i] = sDesc + " - " + m_lstArticulos.get(i).getArticulosCod() +"; STK: " + dStock;
				
				//Obtener Articulos ID de Otros Cargos
				if(Integer.parseInt(m_lstArticulos.get(i).getArticulosID()) == 5403) //Código: OTROS
					m_iPosOtrosCargos = i;
			}
			db.close();
			
			return null;
		}
		
	}

	
}
