package com.wellelia.marcam;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and writes pedido rows through db, which must already be open because no method here opens
 * it. Every row comes back as a HashMap from column name to text, so callers parse the numbers
 * themselves.
 */
public class DBAdapter extends Activity {
	private SQLiteDatabase db;
	
	/**
	 * Saves every percepcion in one transaction and returns true once it commits. An empty list
	 * still creates the table and returns true.
	 */
	public Boolean GrabarPercepciones(ArrayList<HashMap<String,String>>arrayPercep) {
		Boolean bRet;
		try {
			// With the transaction, a SQLiteException part way through the loop rolls back the
			// rows already inserted, so no pedido keeps half of its percepciones.
			db.beginTransaction();
			// IF NOT EXISTS lets this run on every call. Because it sits inside the transaction, a
			// failed save also undoes a table created on this call.
			db.execSQL("CREATE TABLE IF NOT EXISTS PedidosPercepciones (PedidosPercepcionesID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, PedidosEncaID INTEGER NOT NULL, Alicuota DOUBLE NOT NULL, Importe DOUBLE NOT NULL, Gravado DOUBLE NOT NULL)");
			Log.i("CREATE TABLE PEDIDOS PERCEPCIONES", "OK");
			Log.i("Percepciones Size",""+arrayPercep.size());
			for (HashMap<String, String> Percepcion : arrayPercep) {
			    ContentValues cvPercep = new ContentValues();
			    // Values go in as text. SQLite's REAL affinity on the DOUBLE columns stores
			    // numeric text such as "21" as a number.
			    cvPercep.put("PedidosEncaID", Percepcion.get("PedidosEncaID"));
			    cvPercep.put("Alicuota", Percepcion.get("Alicuota"));
			    cvPercep.put("Importe", Percepcion.get("Importe"));
			    cvPercep.put("Gravado", Percepcion.get("Gravado"));
			    // insert returns -1 for a rejected row instead of throwing, so such a row does not
			    // make the method return false.
			    db.insert("PedidosPercepciones",null, cvPercep);
			}
			Log.i("PERCEPCIONES GRABADAS", "OK");		
			db.setTransactionSuccessful();
			bRet=true;
		} catch (SQLiteException e) {
			Log.i("ERROR GRABANDO PERCEPCIONES!",e.getMessage());
			bRet=false;
		}
		finally		
		{
			Log.i("FINALLY","OK");
			// If setTransactionSuccessful was not reached, endTransaction rolls everything back.
			// This runs on both paths, so the transaction is always closed.
			db.endTransaction();
		}
		return bRet;
	}

	/**
	 * Returns the header with this EncaID, taken from HistPedidosEnca when bHist is true. Returns
	 * null both when no row matches and on any SQLiteException. ImpuestosInternos is reparsed, so
	 * "5" comes back as "5.0".
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidoEncabezado(int iEncaID, boolean bHist) {
		Log.i("OBTENER PEDIDOS ENCA","START");
		ArrayList<HashMap<String,String>> pedidosEnca = new ArrayList<HashMap<String,String>>();
		String select ="";
		if (bHist==false) {
			select="SELECT * FROM PedidosEnca WHERE EncaID = " + iEncaID ;
		}
		else {
			select="SELECT * FROM HistPedidosEnca WHERE EncaID = " + iEncaID ;	
		}
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			// Throwing here sends an empty result into the catch below, so "not found" reaches the
			// caller as null.
			if (c.getCount()==0) {
				throw new SQLiteException("No se Encontro el Comprobante!");
			}
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("EncaID", c.getString(c.getColumnIndex("EncaID")));
					map.put("Fecha", c.getString(c.getColumnIndex("Fecha")));
					map.put("ClientesID", c.getString(c.getColumnIndex("ClientesID")));
					map.put("TiposComprobantesID", c.getString(c.getColumnIndex("TiposComprobantesID")));
					map.put("Descuento", c.getString(c.getColumnIndex("Descuento")));
					map.put("Recargo", c.getString(c.getColumnIndex("Recargo")));
					map.put("ObservacionesCpbte", c.getString(c.getColumnIndex("ObservacionesCpbte")));
					map.put("TotalGravado", c.getString(c.getColumnIndex("TotalGravado")));
					map.put("IVA", c.getString(c.getColumnIndex("IVA")));
					map.put("NetoGravado", c.getString(c.getColumnIndex("NetoGravado")));
					map.put("TotalPedido", c.getString(c.getColumnIndex("TotalPedido")));
					map.put("ObservacionesMarcam", c.getString(c.getColumnIndex("ObservacionesMarcam")));				    
					map.put("VendedoresID", c.getString(c.getColumnIndex("VendedoresID")));
					map.put("TotalNoGravado", c.getString(c.getColumnIndex("TotalNoGravado")));
					map.put("DtoImp", c.getString(c.getColumnIndex("DtoImp")));
					map.put("RecargoFletePje", c.getString(c.getColumnIndex("RecargoFletePje")));	
					// Impuestos internos por pedido: "0" when the column is null or empty
					map.put("ImpuestosInternos", ((c.getString(c.getColumnIndex("ImpuestosInternos")) != null && !c.getString(c.getColumnIndex("ImpuestosInternos")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("ImpuestosInternos"))) : "0"));
					map.put("FacturarComoFinal", c.getString(c.getColumnIndex("FacturarComoFinal")));
					pedidosEnca.add(map);
			   }
			   Log.i("OBTENER PEDIDOS ENCA","END");
			   return pedidosEnca; 
		}
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}

	/**
	 * Returns every header whose Exportado is the text 'false'. Empty results give an empty list,
	 * and null comes back only after a SQLiteException.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosEncabezado() {
		Log.i("OBTENER PEDIDOS ENCA","START");
		ArrayList<HashMap<String,String>> pedidosEnca = new ArrayList<HashMap<String,String>>();
		String select = "SELECT * FROM PedidosEnca WHERE Exportado = 'false'";
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			// getCount is never negative, so this branch always runs and an empty cursor returns
			// an empty list.
			if (c.getCount() >= 0) {
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("EncaID", c.getString(c.getColumnIndex("EncaID")));
					map.put("Fecha", c.getString(c.getColumnIndex("Fecha")));
					map.put("ClientesID", c.getString(c.getColumnIndex("ClientesID")));
					map.put("TiposComprobantesID", c.getString(c.getColumnIndex("TiposComprobantesID")));
					map.put("Descuento", c.getString(c.getColumnIndex("Descuento")));
					map.put("Recargo", c.getString(c.getColumnIndex("Recargo")));
					map.put("ObservacionesCpbte", c.getString(c.getColumnIndex("ObservacionesCpbte")));
					// parseDouble rewrites the stored text, so "100" becomes "100.0". A null
					// column throws NullPointerException and non-numeric text throws
					// NumberFormatException. Neither is caught here.
					map.put("TotalGravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalGravado"))));
					map.put("IVA", ""+Double.parseDouble(c.getString(c.getColumnIndex("IVA"))));
					map.put("NetoGravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("NetoGravado"))));

					Log.i("TOTAL PEDIDO: ",""+Double.parseDouble(c.getString(c.getColumnIndex("TotalPedido"))));

					map.put("TotalPedido", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalPedido"))));

					map.put("ObservacionesMarcam", c.getString(c.getColumnIndex("ObservacionesMarcam")));				    
					map.put("VendedoresID", c.getString(c.getColumnIndex("VendedoresID")));
					map.put("TotalNoGravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalNoGravado"))));

					map.put("DtoImp", c.getString(c.getColumnIndex("DtoImp")));

					// Only null becomes "0". An empty string is passed through unchanged.
					map.put("RecargoFletePje", (c.getString(c.getColumnIndex("RecargoFletePje")) == null ? "0" : c.getString(c.getColumnIndex("RecargoFletePje"))));

					// Impuestos internos por pedido: "0" when the column is null or empty
					map.put("ImpuestosInternos", ((c.getString(c.getColumnIndex("ImpuestosInternos")) != null && !c.getString(c.getColumnIndex("ImpuestosInternos")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("ImpuestosInternos"))) : "0"));

					Log.i("FACTURAR COMO FINAL: ",""+c.getString(c.getColumnIndex("FacturarComoFinal")));
					map.put("FacturarComoFinal", c.getString(c.getColumnIndex("FacturarComoFinal")));
					pedidosEnca.add(map);
			   }
			   Log.i("OBTENER PEDIDOS ENCA","END");
			   return pedidosEnca; 
			}
			
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}
	
	
	/**
	 * With EncaID > 0, returns the percepciones of that header. Otherwise it returns those of
	 * every header still marked Exportado = 'false'.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosPercepciones(int EncaID) {
		Log.i("OBTENER PEDIDOS PERCEPCIONES","START");
		ArrayList<HashMap<String,String>> pedidosPercepciones = new ArrayList<HashMap<String,String>>();
		String select = "SELECT * FROM PedidosPercepciones WHERE ";
		if (EncaID>0) {
			select = select + "PedidosEncaID = " + EncaID;	
		}
		else {
			select = select + "PedidosEncaID IN (SELECT EncaID FROM PedidosEnca WHERE Exportado = 'false')";
		}
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY PERCEPCIONES","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			if (c.getCount() >= 0) {
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("PedidosPercepcionesID", c.getString(c.getColumnIndex("PedidosPercepcionesID")));
					map.put("PedidosEncaID", c.getString(c.getColumnIndex("PedidosEncaID")));
					map.put("Alicuota", c.getString(c.getColumnIndex("Alicuota")));
					map.put("Importe", c.getString(c.getColumnIndex("Importe")));
					// Only Gravado is reparsed, so "10" becomes "10.0". Alicuota and Importe keep
					// their stored text.
					map.put("Gravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("Gravado"))));
					pedidosPercepciones.add(map);
			   }
			   Log.i("OBTENER PEDIDOS PERCEPCIONES","END");
			   return pedidosPercepciones; 
			}
			
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}	
	
	
	
	/**
	 * Same selection rule as obtenerPedidosPercepciones: one header when EncaID > 0, otherwise all
	 * headers not yet exported.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosSinVenta(int EncaID) {
		Log.i("OBTENER PEDIDOS SIN VENTA","START");
		ArrayList<HashMap<String,String>> pedidosSinVenta = new ArrayList<HashMap<String,String>>();
		// SQLite matches table names without regard to case, so this finds the table whatever
		// capitalisation it was created with.
		String select = "SELECT * FROM pedidosinventa WHERE ";
		if (EncaID>0) {
			select = select + "EncaID = " + EncaID;	
		}
		else {
			select = select + "EncaID IN (SELECT EncaID FROM PedidosEnca WHERE Exportado = 'false')";
		}
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY PEDIDOS SIN VENTA","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			if (c.getCount() >= 0) {
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
				    map.put("EncaID", c.getString(c.getColumnIndex("EncaID")));
					map.put("NoResponde", c.getString(c.getColumnIndex("NoResponde")));
					map.put("TieneMercaderia", c.getString(c.getColumnIndex("TieneMercaderia")));
					map.put("Otros", c.getString(c.getColumnIndex("Otros")));
					map.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")));
					pedidosSinVenta.add(map);
			   }
			   Log.i("OBTENER PEDIDOS SIN VENTA","END");
			   return pedidosSinVenta; 
			}
			
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}	
	
	/**
	 * Reads from the current table only. Maps from this overload carry ListaDirecta and Oferta,
	 * which the bHist overload leaves out.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosItemsPromociones(int iPedidosItemsID) {
		Log.i("OBTENER PEDIDOS ITEMS PROMOCIONES","START");
		ArrayList<HashMap<String,String>> pedidosItemsPromo = new ArrayList<HashMap<String,String>>();
		String select = "SELECT * FROM PedidosItemsPromociones";
		// An id of zero or less adds no WHERE clause and returns every promotion row.
		if (iPedidosItemsID>0) {
			select+=" WHERE PedidosItemsID = " + iPedidosItemsID;
		}
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("PedidosItemsPromocionesID", c.getString(c.getColumnIndex("PedidosItemsPromocionesID")));
					map.put("PedidosItemsID", c.getString(c.getColumnIndex("PedidosItemsID")));
					map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
					map.put("Cantidad", c.getString(c.getColumnIndex("Cantidad")));
					map.put("DescuentoPje", c.getString(c.getColumnIndex("DescuentoPje")));
					map.put("ImporteVenta", c.getString(c.getColumnIndex("ImporteVenta")));	
					// TotalItem is reparsed, so "50" becomes "50.0". A null value throws
					// NullPointerException.
					map.put("TotalItem", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalItem"))));	
					map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
					map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
					map.put("ListaDirecta", c.getString(c.getColumnIndex("ListaDirecta")));
					map.put("Oferta", c.getString(c.getColumnIndex("Oferta")));
					pedidosItemsPromo.add(map);
			   }
			   Log.i("OBTENER PEDIDOS ITEMS PROMOCIONES","END");
			   return pedidosItemsPromo; 
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}	
	
	/**
	 * Selects from HistPedidosItemsPromociones when bHist is true. An empty result gives an empty
	 * list, not null.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosItemsPromociones(int iPedidosItemsID, Boolean bHist) {
		Log.i("OBTENER PEDIDOS ITEMS PROMOCIONES","START");
		ArrayList<HashMap<String,String>> pedidosItemsPromo = new ArrayList<HashMap<String,String>>();

		String select="";
		// bHist is unboxed for this comparison, so passing null throws NullPointerException.
		if (bHist == true) {
			select = "SELECT * FROM HistPedidosItemsPromociones";
		}
		else {
			select = "SELECT * FROM PedidosItemsPromociones";
		}


		if (iPedidosItemsID>0) {
			select+= " WHERE PedidosItemsID = " + iPedidosItemsID;
		}

		Log.i("QUERY=",""+ select);

		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("PedidosItemsPromocionesID", c.getString(c.getColumnIndex("PedidosItemsPromocionesID")));
					map.put("PedidosItemsID", c.getString(c.getColumnIndex("PedidosItemsID")));
					map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
					map.put("Cantidad", c.getString(c.getColumnIndex("Cantidad")));
					map.put("DescuentoPje", c.getString(c.getColumnIndex("DescuentoPje")));
					map.put("ImporteVenta", c.getString(c.getColumnIndex("ImporteVenta")));					
					// TotalItem is returned as stored here, unlike the one-argument overload, so
					// callers must not rely on the "50.0" form.
					map.put("TotalItem", c.getString(c.getColumnIndex("TotalItem")));					
					map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
					map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
					pedidosItemsPromo.add(map);
			   }
			   Log.i("OBTENER PEDIDOS ITEMS PROMOCIONES","END");
			   return pedidosItemsPromo; 
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}	
	
	
	/**
	 * Returns every item row with Exportado = 'false' across all headers. The rows are not
	 * filtered by EncaID.
	 */
	public ArrayList<HashMap<String,String>> obtenerPedidosItems() {
		Log.i("OBTENER PEDIDOS ITEMS","START");
		ArrayList<HashMap<String,String>> pedidosItems = new ArrayList<HashMap<String,String>>();
		String select = "SELECT * FROM PedidosItems WHERE Exportado = 'false'";
		Cursor c = db.rawQuery(select, null);
		Log.i("RAW QUERY","OK");
		try {
			Log.i("COUNT", "" + c.getCount());
			if (c.getCount() >= 0) {
			   while (c.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
					map.put("ItemsID", c.getString(c.getColumnIndex("ItemsID")));
					map.put("EncaID", c.getString(c.getColumnIndex("EncaID")));
					map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
					map.put("PrecioVenta", c.getString(c.getColumnIndex("PrecioVenta")));
					map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
					map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
					map.put("Dcto", c.getString(c.getColumnIndex("Dcto")));
					// TotalItem, TotalItemNoGravado and TotalItemGravado have no null guard: a
					// null in any of them throws NullPointerException out of the method.
					map.put("TotalItem", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalItem"))));				
					map.put("PrecioLista", c.getString(c.getColumnIndex("PrecioLista")));
					map.put("ValoresIvaID", c.getString(c.getColumnIndex("ValoresIvaID")));
					map.put("IvaImporte", c.getString(c.getColumnIndex("IvaImporte")));
					map.put("IvaPje", c.getString(c.getColumnIndex("IvaPje")));
					map.put("TotalItemNoGravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalItemNoGravado"))));				
					map.put("TotalItemGravado", ""+Double.parseDouble(c.getString(c.getColumnIndex("TotalItemGravado"))));				
					map.put("DtoItemImp", c.getString(c.getColumnIndex("DtoItemImp")));
					map.put("ListaDirecta", c.getString(c.getColumnIndex("ListaDirecta")));
					map.put("Oferta", c.getString(c.getColumnIndex("Oferta")));
					map.put("PrecioOriginal", c.getString(c.getColumnIndex("PrecioOriginal")));
					map.put("Dto2", c.getString(c.getColumnIndex("Dto2")));
					map.put("Dto3", c.getString(c.getColumnIndex("Dto3")));
					map.put("ArticulosPromocionesID", c.getString(c.getColumnIndex("ArticulosPromocionesID")));
					map.put("PromoListaDirecta", c.getString(c.getColumnIndex("PromoListaDirecta")));
					map.put("PromoOferta", c.getString(c.getColumnIndex("PromoOferta")));
					map.put("PorcentajeLista", c.getString(c.getColumnIndex("PorcentajeLista")));
					
					// Impuestos internos, flete y costo por item: "0" when the column is null or empty
					map.put("ImpuestosInternosPje", ((c.getString(c.getColumnIndex("ImpuestosInternosPje")) != null && !c.getString(c.getColumnIndex("ImpuestosInternosPje")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("ImpuestosInternosPje"))) : "0"));
										
					// Each guarded value is reparsed, so "21" comes back as "21.0". Text that is
					// not a number still throws NumberFormatException.
					map.put("ImpuestosInternosImp", ((c.getString(c.getColumnIndex("ImpuestosInternosImp")) != null && !c.getString(c.getColumnIndex("ImpuestosInternosImp")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("ImpuestosInternosImp"))) : "0"));

					map.put("FletePje", ((c.getString(c.getColumnIndex("FletePje")) != null && !c.getString(c.getColumnIndex("FletePje")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("FletePje"))) : "0"));					
					map.put("FleteImp", ((c.getString(c.getColumnIndex("FleteImp")) != null && !c.getString(c.getColumnIndex("FleteImp")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("FleteImp"))) : "0"));

					map.put("Costo", ((c.getString(c.getColumnIndex("Costo")) != null && !c.getString(c.getColumnIndex("Costo")).isEmpty()) ? ""+Double.parseDouble(c.getString(c.getColumnIndex("Costo"))) : "0"));
					map.put("DescuentoAcciones", c.getString(c.getColumnIndex("DescuentoAcciones")));
					pedidosItems.add(map);
			   }
			   Log.i("OBTENER PEDIDOS ITEMS","END");
			   return pedidosItems; 
			}
			
		}
		
		catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());			  
		}
		finally {
			   c.close();
		}
		return null;
	}	

}
