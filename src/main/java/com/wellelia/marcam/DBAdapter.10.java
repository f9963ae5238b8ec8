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
 * Used only as a holder for database helpers. Every method assumes db refers to an open database.
 */
@SuppressWarnings({ "deprecation", "unused", "unchecked" })
public class DBAdapter extends Activity{

    private SQLiteDatabase db;
    
    // Moves order iEncaID from the Hist tables back into PedidosEnca, PedidosItems and
    // PedidosItemsPromociones as not exported, rebuilding rows from lstEnca and lstItems. Returns
    // true only if the whole transaction commits.
    public boolean marcarComoNoExportado(int iEncaID, ArrayList<HashMap<String,String>> lstEnca, 
    		ArrayList<HashMap<String,String>> lstItems){
    	boolean bExito = false;
    	// Stays -1 when lstEnca is empty, and then every item row is written with EncaID -1. With
    	// several headers it ends as the row id of the last one, so all items attach to that
    	// header.
    	long iPedidosEncaID = -1;
    	try {
    		
    		// Everything up to setTransactionSuccessful is one unit: the copies into the Pedidos
    		// tables and the deletes from the Hist tables commit together or roll back together,
    		// so an order never ends up in both places or in neither.
    		db.beginTransaction();

    		db.execSQL("UPDATE HistPedidosEnca set Exportado = 'false' WHERE EncaID = "+ iEncaID);
    		db.execSQL("UPDATE HistPedidositems set Exportado = 'false' WHERE EncaID = "+ iEncaID);
      
    		for(HashMap<String, String> mapEncabezado : lstEnca){    			
			    ContentValues cvEncabezado = new ContentValues();
			    cvEncabezado.put("Fecha", mapEncabezado.get("Fecha"));
			    cvEncabezado.put("ClientesID", mapEncabezado.get("ClientesID"));
			    cvEncabezado.put("TiposComprobantesID", mapEncabezado.get("TiposComprobantesID"));
			    cvEncabezado.put("Descuento", mapEncabezado.get("Descuento"));
			    cvEncabezado.put("Recargo", mapEncabezado.get("Recargo"));
			    cvEncabezado.put("ObservacionesCpbte", mapEncabezado.get("ObservacionesCpbte"));
			    cvEncabezado.put("TotalGravado", mapEncabezado.get("TotalGravado"));
			    cvEncabezado.put("IVA", mapEncabezado.get("IVA"));
			    cvEncabezado.put("NetoGravado", mapEncabezado.get("NetoGravado"));
			    cvEncabezado.put("TotalPedido", mapEncabezado.get("TotalPedido"));
			    cvEncabezado.put("ObservacionesMarcam", mapEncabezado.get("ObservacionesMarcam"));
			    cvEncabezado.put("VendedoresID", mapEncabezado.get("VendedoresID"));
			    cvEncabezado.put("FacturasClientesID", mapEncabezado.get("FacturasClientesID"));
			    cvEncabezado.put("TotalNoGravado", mapEncabezado.get("TotalNoGravado"));
			    cvEncabezado.put("DtoImp", mapEncabezado.get("DtoImp"));
			    // Forced to "false" whatever the map holds, so the copied order is picked up again
			    // as not exported.
			    cvEncabezado.put("Exportado", "false");
			    cvEncabezado.put("RecargoFletePje", mapEncabezado.get("RecargoFletePje"));
			    cvEncabezado.put("ImpuestosInternos", mapEncabezado.get("ImpuestosInternos"));
			    cvEncabezado.put("FacturarComoFinal", mapEncabezado.get("FacturarComoFinal"));
			    
		
			    iPedidosEncaID = db.insert("PedidosEnca", null , cvEncabezado);
			}

    		Log.i("ENCA INSERTED", "OK");
    		Log.i("INSERTANDO ITEMS", "START");
    		Log.i("ITEMS", ""+lstItems);
    		for(HashMap<String, String> map : lstItems){
    			ContentValues cvItems = new ContentValues();
    			cvItems.put("EncaID", iPedidosEncaID);
    			cvItems.put("ArticulosID", map.get("ArticulosID"));
    			cvItems.put("PrecioVenta", map.get("PrecioVenta"));
    			cvItems.put("Bultos", map.get("Bultos"));
    			cvItems.put("Unidades", map.get("Unidades"));
    			cvItems.put("Dcto", map.get("Dcto"));
    			cvItems.put("TotalItem", map.get("TotalItem"));
    			cvItems.put("PrecioLista", map.get("PrecioLista"));
    			cvItems.put("ValoresIvaID", map.get("ValoresIvaID"));
    			cvItems.put("IvaImporte", map.get("IvaImporte"));
    			cvItems.put("IvaPje", map.get("IvaPje"));
    			cvItems.put("TotalItemNoGravado", map.get("TotalItemNoGravado"));
    			cvItems.put("TotalItemGravado", map.get("TotalItemGravado"));
    			cvItems.put("DtoItemImp", map.get("DtoItemImp"));
    			cvItems.put("Exportado", "false");
    			cvItems.put("ListaDirecta", map.get("ListaDirecta"));
    			cvItems.put("Oferta", map.get("Oferta"));
    			cvItems.put("PrecioOriginal", map.get("PrecioOriginal"));
    			cvItems.put("Dto2", map.get("Dto2"));
    			cvItems.put("Dto3", map.get("Dto3"));
    			
    			Log.i("ITEMS HASTA AC\u00c0", "OK");
    			Log.i("MARCAR NO EXPORTADO ARTICULOS PROMOCIONES ID = ", map.get("ArticulosPromocionesID") == null ?
    					"" : map.get("ArticulosPromocionesID"));
    			
    			cvItems.put("ArticulosPromocionesID ", map.get("ArticulosPromocionesID"));
    			cvItems.put("PromoItem ", map.get("PromoItem"));
    			cvItems.put("PromoListaDirecta ", map.get("PromoListaDirecta"));
    			cvItems.put("PromoOferta ", map.get("PromoOferta"));
    			cvItems.put("PorcentajeLista ", map.get("PorcentajeLista"));
    			
    			cvItems.put("ImpuestosInternosPje", map.get("ImpuestosInternosPje"));
    			cvItems.put("ImpuestosInternosImp", map.get("ImpuestosInternosImp"));
    			cvItems.put("FletePje", map.get("FletePje"));
    			cvItems.put("FleteImp", map.get("FleteImp"));
    			cvItems.put("Costo", map.get("Costo"));
    			cvItems.put("PjeLD", map.get("PjeLD"));
    			cvItems.put("DescuentoAcciones", map.get("DescuentoAcciones"));
    			
    			long iPedidosItemsID = db.insert("PedidosItems", null, cvItems);
    			
    			// A missing or non-numeric ItemsID throws NumberFormatException here. The generic
    			// catch below handles it, so the whole transaction rolls back and false is
    			// returned.
    			ArrayList<HashMap<String, String>> promos = obtenerPedidosItemsPromociones
    					(Integer.parseInt(map.get("ItemsID")), true);
    			Log.i("Pasando PROMOCIONES", "START");
    			for(HashMap<String, String> mapI : promos){
    				ContentValues cvItems1 = new ContentValues();
    				// Links each promotion row to the new item row, not to the original ItemsID. A
    				// failed insert returns -1 rather than throwing, and that -1 would be stored.
    				cvItems1.put("PedidosItemsID", iPedidosItemsID);
    				cvItems1.put("ArticulosID", mapI.get("ArticulosID"));
        			cvItems1.put("Cantidad", mapI.get("Cantidad"));
        			cvItems1.put("Bultos", mapI.get("Bultos"));
        			cvItems1.put("Unidades", mapI.get("Unidades"));
        			cvItems1.put("DescuentoPje", mapI.get("DescuentoPje"));
        			cvItems1.put("TotalItem", mapI.get("TotalItem"));
        			cvItems1.put("ImporteVenta", mapI.get("ImporteVenta"));
        			
        			db.insert("PedidosItemsPromociones", null, cvItems1);
    			}
    			
    			Log.i("Pasando PROMOCIONES", "END");	
    			   			
    		}
    		Log.i("ITEMS INSERTED", "OK");

    		
    		// Runs only after every new row has been inserted, so the source rows are removed only
    		// once their copies exist inside the same transaction.
    		db.execSQL("DELETE FROM HistPedidosEnca WHERE EncaID = "+iEncaID);
    		db.execSQL("DELETE FROM HistPedidosItems WHERE EncaID = "+iEncaID);
    		db.execSQL("DELETE FROM HistPedidosPercepciones WHERE PedidosEncaID = "+ iEncaID);
     		
    		
    		db.setTransactionSuccessful();
			bExito = true;
    	}catch(SQLiteException e){
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
    	} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
		} finally {
			Log.i("FINALLY", "OK");
			// Without a prior setTransactionSuccessful this rolls back every update, insert and
			// delete made since beginTransaction, so any exception leaves the Hist tables as they
			// were.
			db.endTransaction();
		}
    	return bExito;
    }	
	

	// Adds one line to the scratch table ItemsTemp and returns its row id, or -1.
	public int insertarItemTemporal(HashMap<String, String> map){
		int itemTemID = -1;
		try {

			// The table is created on demand on every call, so it reappears after
			// eliminarItemsTemporales drops it. This runs before beginTransaction.
			String sSql = "CREATE TABLE IF NOT EXISTS ItemsTemp (" +
					"ItemsTempID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL, " +
					"ArticulosID INTEGER, " +
					"ArticulosCod VARCHAR, " +
					"ArticulosDesc VARCHAR, " +
					"ValorIva FLOAT, " +
					"Precio FLOAT, " +
					"Bultos INTEGER, " +
					"Unidades INTEGER, " +
					"Descuento FLOAT, " +
					"Total FLOAT, " +
					"StockCondicional BOOL, " +
					"Position INTEGER, " +
					"PrecioCambiado BOOL, " +
					"ListaDirecta BOOL, " +
					"Oferta BOOL, " +
					"ClientesID INTEGER, " +
					"TiposComprobantesID INTEGER, " +
					"PrecioOriginal FLOAT, " +
					"Dto2 DOUBLE, " +
					"Dto3 DOUBLE, " +
					
					"ArticulosPromocionesID INTEGER, " +
					"PromoItem INTEGER, " +
					
					"PorcentajeLista Double," +
					
		    		 "ImpuestosInternosPje DOUBLE, " +
		    		    "ImpuestosInternosImp DOUBLE, " +
		    		    "FletePje DOUBLE, " +
		    		    "FleteImp DOUBLE, " +
		    		    "Costo DOUBLE, " +
		    		    "PjeLD DOUBLE," +
		    		    "DescuentoAcciones BOOL" +
					")";
			db.execSQL(sSql);
			Log.i("TEMP TABLE CREATED", "OK");
			Log.i("LIST", map.toString());			
			Log.i("INSERT INTO TEMP ITEM", "BEGIN");
			
			db.beginTransaction();
			
			ContentValues cvItems = new ContentValues();

			cvItems.put("ArticulosID", map.get("ArticulosID"));
			cvItems.put("ArticulosCod", map.get("ArticulosCod"));
			cvItems.put("ArticulosDesc", map.get("ArticulosDesc"));
			cvItems.put("ValorIva", map.get("ValorIva"));
			cvItems.put("Precio", map.get("Precio"));
			cvItems.put("Bultos", map.get("Bultos"));
			cvItems.put("Unidades", map.get("Unidades"));
			cvItems.put("Descuento", map.get("Descuento"));
			cvItems.put("Total", map.get("Total"));
			// The caller's key is "StockCond", but the column is StockCondicional.
			cvItems.put("StockCondicional", map.get("StockCond"));
			cvItems.put("Position", map.get("Position"));
			cvItems.put("PrecioCambiado", map.get("PrecioCambiado"));
			cvItems.put("ListaDirecta", map.get("ListaDirecta"));
			cvItems.put("Oferta", map.get("Oferta"));
			
			cvItems.put("ClientesID", map.get("ClientesID"));
			cvItems.put("TiposComprobantesID", map.get("TiposComprobantesID"));
			cvItems.put("PrecioOriginal", map.get("PrecioOriginal"));
			cvItems.put("Dto2", map.get("Dto2"));
			cvItems.put("Dto3", map.get("Dto3"));
			
			cvItems.put("ArticulosPromocionesID", map.get("ArticulosPromocionesID"));
			cvItems.put("PorcentajeLista", map.get("PorcentajeLista"));
			
			 cvItems.put("ImpuestosInternosPje", map.get("ImpuestosInternosPje"));
			 cvItems.put("ImpuestosInternosImp", map.get("ImpuestosInternosImp"));
			 cvItems.put("FletePje", map.get("FletePje"));
			 cvItems.put("FleteImp", map.get("FleteImp"));
			 cvItems.put("Costo", map.get("Costo"));
			 cvItems.put("PjeLD", map.get("PjeLD"));
			 cvItems.put("DescuentoAcciones", map.get("DescuentoAcciones"));
			 
			// The row id is narrowed to int. -1 comes back both when insert fails without throwing
			// and when the catch runs.
			itemTemID = (int) db.insert("ItemsTemp", null , cvItems);
			
			
			Log.i("TEMP ITEM INSERTED", "OK");
			
			db.setTransactionSuccessful();
			Log.i("INSERT INTO TEMP ITEM", "END");
			
		} catch (Exception e){
			itemTemID = -1;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return itemTemID;		
	}
	
	// Adds one promotion line tied to an ItemsTemp row through ItemsTempID.
	public boolean insertarItemPromoTemporal(HashMap<String, String> map){
		try {

			String sSql = "CREATE TABLE IF NOT EXISTS ItemsPromosTemp (" +
						"ItemsPromosTempID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
						"ItemsTempID INTEGER NOT NULL, " +
						"ArticulosID INTEGER, " +
						
						"ArticulosPromocionesID INTEGER, " +
						"ArticulosPromocionesItemsID INTEGER, " +
						"PosPromo INTEGER, " +
						
						"Cantidad DOUBLE, " +
						"Unidades DOUBLE, " +
						"Bultos DOUBLE, " +
						"DescuentoPje DOUBLE, " +
						"ImporteVenta DOUBLE, " + 
						"TotalItem DOUBLE" +
						")";
			db.execSQL(sSql);
			Log.i("TEMP TABLE CREATED", "OK");
			Log.i("LIST", map.toString());			
			Log.i("INSERT INTO TEMP ITEM", "BEGIN");
			
			db.beginTransaction();
			
			ContentValues cvItems = new ContentValues();

			cvItems.put("ItemsTempID", map.get("ItemsTempID"));
			cvItems.put("ArticulosID", map.get("ArticulosID"));
			cvItems.put("ArticulosPromocionesID", map.get("ArticulosPromocionesID"));
			cvItems.put("ArticulosPromocionesItemsID", map.get("ArticulosPromocionesItemsID"));
			cvItems.put("PosPromo", map.get("PosPromo"));
			cvItems.put("Bultos", map.get("Bultos"));
			cvItems.put("Unidades", map.get("Unidades"));
			cvItems.put("Cantidad", map.get("Cantidad"));
			cvItems.put("DescuentoPje", map.get("DescuentoPje"));
			cvItems.put("ImporteVenta", map.get("ImporteVenta"));
			cvItems.put("TotalItem", map.get("TotalItem"));

			
			db.insert("ItemsPromosTemp", null , cvItems);
			
			Log.i("TEMP ITEM PROMOS INSERTED", "OK");
			
			db.setTransactionSuccessful();
			Log.i("INSERT INTO TEMP ITEM PROMO", "END");
			
		} catch (Exception e){
			e.printStackTrace();
			return false;
		} finally{
			db.endTransaction();
		}
		// True means no exception was raised. The row id from insert is not checked.
		return true;		
	}
	
	public boolean eliminoItemDeTablaTemporal(int iItemTempID){
		boolean bExito = false;
		try{
			// The two deletes run outside a transaction, and each takes effect on its own.
			// Deleting an id that does not exist changes nothing and still returns true.
			String sSql = "DELETE FROM ItemsTemp WHERE ItemsTempID = " + iItemTempID;
			Log.i("ELIMINADO ITEM", "ELIMINANDO");
			db.execSQL(sSql);
			
			String sSqlPromos = "DELETE FROM ItemsPromosTemp WHERE ItemsTempID = " + 
	                iItemTempID;
			db.execSQL(sSqlPromos);
			
			bExito = true;
			Log.i("OK!", "ELIMINANDO");
		}catch(Exception e){
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			bExito = false;
		}
		return bExito;
	}
	
	// Lists the scratch lines for one client. ClientesID and PjeLD are stored but not copied into
	// the maps.
	public ArrayList<HashMap<String, String>> cargarItemsTemp(int iClientesID){
		ArrayList<HashMap<String, String>> lst = null;
		try{
			lst = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT * FROM ItemsTemp" +
					" WHERE ClientesID = " + iClientesID ;

			Cursor c =db.rawQuery(sql, null);
			
			Log.i("RAW QUERY", "OK");
			
			// An empty result is turned into an exception, so callers get null both for "no rows"
			// and for a real error. An empty list is never returned.
			if (c.getCount() == 0){
				throw new Exception ("No hay Pedidos Cargados");
			}
			while (c.moveToNext()){
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("ItemsTempID", c.getString(c.getColumnIndex("ItemsTempID")));
				map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
				map.put("ArticulosCod", c.getString(c.getColumnIndex("ArticulosCod")));
				map.put("ArticulosDesc", c.getString(c.getColumnIndex("ArticulosDesc")));
				map.put("ValorIva", c.getString(c.getColumnIndex("ValorIva")));
				map.put("Precio", c.getString(c.getColumnIndex("Precio")));
				map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
				map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
				map.put("Descuento", c.getString(c.getColumnIndex("Descuento")));
				map.put("Total", c.getString(c.getColumnIndex("Total")));
				map.put("StockCondicional", c.getString(c.getColumnIndex("StockCondicional")) );
				map.put("Position", c.getString(c.getColumnIndex("Position")));
				map.put("PrecioCambiado", c.getString(c.getColumnIndex("PrecioCambiado")));
				map.put("ListaDirecta", c.getString(c.getColumnIndex("ListaDirecta")));
				map.put("Oferta", c.getString(c.getColumnIndex("Oferta")));
				map.put("TiposComprobantesID", c.getString(c.getColumnIndex("TiposComprobantesID")));
				map.put("PrecioOriginal", c.getString(c.getColumnIndex("PrecioOriginal")));
				map.put("Dto2", c.getString(c.getColumnIndex("Dto2")));
				map.put("Dto3", c.getString(c.getColumnIndex("Dto3")));
				map.put("ArticulosPromocionesID", c.getString(c.getColumnIndex("ArticulosPromocionesID")));
				map.put("PorcentajeLista", c.getString(c.getColumnIndex("PorcentajeLista")));
				map.put("ImpuestosInternosPje", c.getString(c.getColumnIndex("ImpuestosInternosPje")));
				map.put("ImpuestosInternosImp", c.getString(c.getColumnIndex("ImpuestosInternosImp")));
				map.put("FletePje", c.getString(c.getColumnIndex("FletePje")));
				map.put("FleteImp", c.getString(c.getColumnIndex("FleteImp")));
				map.put("Costo", c.getString(c.getColumnIndex("Costo")));
				map.put("DescuentoAcciones", c.getString(c.getColumnIndex("DescuentoAcciones")));
				lst.add(map);
			}

		}catch (Exception e){
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			lst = null;
		} 
		return lst;
	}
	
	
	// Lists the promotion lines of one scratch item. Each map omits ItemsTempID itself.
	public ArrayList<HashMap<String, String>> cargarItemsPromosTemp(int iItemsTempID){
		ArrayList<HashMap<String, String>> lst = null;
		try{
			lst = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT * FROM ItemsPromosTemp" +
					" WHERE ItemsTempID = " + iItemsTempID ;

			Cursor c =db.rawQuery(sql, null);
			
			Log.i("RAW QUERY", "OK");
			
			// As in cargarItemsTemp, zero rows yields null rather than an empty list.
			if (c.getCount() == 0){
				throw new Exception ("No hay Promos Items temporales Cargados");
			}
			while (c.moveToNext()){
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
				map.put("ArticulosPromocionesID", c.getString(c.getColumnIndex("ArticulosPromocionesID")));
				map.put("ArticulosPromocionesItemsID", c.getString(c.getColumnIndex("ArticulosPromocionesItemsID")));
				map.put("PosPromo", c.getString(c.getColumnIndex("PosPromo")));
				map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
				map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
				map.put("Cantidad", c.getString(c.getColumnIndex("Cantidad")));
				map.put("DescuentoPje", c.getString(c.getColumnIndex("DescuentoPje")));
				map.put("ImporteVenta", c.getString(c.getColumnIndex("ImporteVenta")));
				map.put("TotalItem", c.getString(c.getColumnIndex("TotalItem")));
				
				
				
				lst.add(map);
			}

		}catch (Exception e){
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			lst = null;
		} 
		return lst;
	}
	
	
	// Reads promotion rows already attached to a saved item through PedidosItemsID.
	public ArrayList<HashMap<String, String>> cargarItemsPromos(int iItemsID){
		ArrayList<HashMap<String, String>> lst = null;
		try{
			lst = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT * FROM PedidosItemsPromociones" +
					" WHERE PedidosItemsID = " + iItemsID ;

			Cursor c =db.rawQuery(sql, null);
			
			Log.i("RAW QUERY", "OK");
			
			// Zero rows yields null rather than an empty list.
			if (c.getCount() == 0){
				throw new Exception ("No hay Promos Items temporales Cargados");
			}
			while (c.moveToNext()){
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
				map.put("Bultos", c.getString(c.getColumnIndex("Bultos")));
				map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
				map.put("Cantidad", c.getString(c.getColumnIndex("Cantidad")));
				map.put("DescuentoPje", c.getString(c.getColumnIndex("DescuentoPje")));
				map.put("ImporteVenta", c.getString(c.getColumnIndex("ImporteVenta")));
				map.put("TotalItem", c.getString(c.getColumnIndex("TotalItem")));
				
				lst.add(map);
			}

		}catch (Exception e){
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			lst = null;
		} 
		return lst;
	}
	
	
	public boolean eliminarItemsTemporales(){
		boolean bExito = false;
		try{
			// Drops both temporary tables outright. The next insertarItemTemporal or
			// insertarItemPromoTemporal call recreates them empty.
			db.execSQL("DROP TABLE IF EXISTS ItemsTemp");
			db.execSQL("DROP TABLE IF EXISTS ItemsPromosTemp");
      
			bExito = true;

		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			bExito = false;
		}
		return bExito;
	}
	
	// Removes RecibosHist rows dated on or before fechaAnterior, including that day up to
	// 23:59:00.
	public boolean eliminarDatosAntiguos(String fechaAnterior){
		boolean bExito = false;
		try {
			
			// The date is passed as a bound argument instead of being concatenated into the SQL
			String sql = "DELETE FROM RecibosHist WHERE Fecha <= ?"; 
			Log.i("QUERY", sql);

			// Fecha is compared as text, so this only works if it is stored in the same sortable
			// format as the argument. A row stamped 23:59:30 on the cutoff day compares greater
			// than "23:59:00" and is kept.
			db.execSQL(sql, new Object[]{ fechaAnterior + " 23:59:00" });
			bExito = true;
		} catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());
			bExito = false;
		}
		return bExito;
	}

	// Returns every payment type, or null on any error.
	public ArrayList<TiposPagos> obtenerTiposPagos(){
		ArrayList<TiposPagos> tiposPagos ; 
		
		try {
			
			tiposPagos = new ArrayList<TiposPagos>();
			
			String sSql = "SELECT * FROM TiposPagos";
			Cursor c = db.rawQuery(sSql, null);

			Log.i("RAW QUERY", "OK");

			while(c.moveToNext()){
				// A non-numeric TiposPagosID throws here, and the catch then returns null for the
				// whole list, not a partial one.
				tiposPagos.add(new TiposPagos(Integer.parseInt(c.getString
						(c.getColumnIndex("TiposPagosID"))), c.getString
						(c.getColumnIndex("Descripcion"))));
			}
	
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Error", e.getMessage());
			tiposPagos = null;
		}
		return tiposPagos;
	}
}
