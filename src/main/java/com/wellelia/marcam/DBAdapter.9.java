package com.wellelia.marcam;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Query and update helpers for the local SQLite order tables. Each list method returns one HashMap
 * per row, with every value read as a String. A NULL column gives a null map value unless a
 * default is set below.
 */
public class DBAdapter extends Activity{
	private SQLiteDatabase db;

	//---------------OBTENCION DE DATOS DE LA BASE DE DATOS------------------
	public ArrayList<HashMap<String, String>> obtenerPedidos(int modo)
	{
		// The view is dropped and rebuilt on every call because CREATE VIEW IF NOT EXISTS alone
		// would keep an older definition stored in the database. Dropping first makes any change
		// to the column list below take effect. Any SQLiteException from these two statements
		// happens outside the try and reaches the caller.
		db.execSQL("DROP VIEW IF EXISTS viewPedidosEnca");
		db.execSQL("CREATE VIEW IF NOT EXISTS viewPedidosEnca" +
				" AS SELECT PedidosEnca.EncaID," +
				" PedidosEnca.Fecha," +
				" Clientes.RazonSocial," +
				" PedidosEnca.Descuento," +
				" PedidosEnca.Recargo," +
				" PedidosEnca.ObservacionesCpbte," +
				" PedidosEnca.TotalPedido," +
				" TiposComprobantes.Comprobante," +
				" PedidosEnca.Exportado," +
				" Clientes.ClientesID," +
				" PedidosEnca.RecargoFletePje" +
				" FROM PedidosEnca" +
				" INNER JOIN Clientes ON PedidosEnca.ClientesID = Clientes.ClientesID" +
				" INNER JOIN TiposComprobantes ON PedidosEnca.TiposComprobantesID = TiposComprobantes.TiposComprobantesID");
		Log.i("CREATE VIEW PEDIDOS ENCA", "OK"); 
		
		ArrayList<HashMap<String, String>> mapPedidosEnca = null;
		
        mapPedidosEnca = new ArrayList<HashMap<String,String>>();  
		String strPedidosEnca = "SELECT * FROM viewPedidosEnca";
		
		if (modo == 0){
			// Exportado is compared as the text 'false' or 'true', not as a number. modo 0 selects
			// orders not yet exported, and every other value selects exported ones.
			strPedidosEnca += " WHERE Exportado = 'false'";
		}
		else{
			strPedidosEnca += " WHERE Exportado = 'true'";
		}
		

		Cursor curPedidosEnca = db.rawQuery(strPedidosEnca, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			// Returns null, not an empty list, when nothing matches. The finally block still
			// closes the cursor. A non-null result therefore always holds at least one map, and
			// null means either no rows or an SQLiteException.
			if (curPedidosEnca.getCount() == 0) {
				Log.e("ERROR", "No hay Pedidos Cargados");
				return null;
			}
			
			while (curPedidosEnca.moveToNext()) {
				
					HashMap<String, String> map = new HashMap<String, String>();

					// The column names passed to getColumnIndex must match the SELECT list of the
					// view built above. A name the view lacks gives index -1.
					map.put("EncaID", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("EncaID")));
					map.put("Fecha", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("Fecha")));
					// The map key "Cliente" differs from the column name RazonSocial, so callers
					// must read "Cliente".
					map.put("Cliente", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("RazonSocial")));
					map.put("Descuento", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("Descuento")));
					map.put("Recargo", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("Recargo")));
					map.put("TotalPedido", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("TotalPedido")));
					map.put("Comprobante", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("Comprobante")));
					map.put("ObservacionesCpbte", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("ObservacionesCpbte")));
					map.put("ClientesID", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("ClientesID")));
					map.put("RecargoFletePje", curPedidosEnca.getString(curPedidosEnca.getColumnIndex("RecargoFletePje")));

					Log.i("MAP", "OK");
					mapPedidosEnca.add(map);
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			mapPedidosEnca = null;
		}
		finally
		{
			curPedidosEnca.close();
		}
		
		return mapPedidosEnca;
	}
	
	public ArrayList<HashMap<String, String>> obtenerPedidosCargadosItems(int encaID)
	{
		// Rebuilt each call for the same reason as viewPedidosEnca, so the item view always has
		// the columns read below.
		db.execSQL("DROP VIEW IF EXISTS viewPedidosItems");
		db.execSQL("CREATE VIEW IF NOT EXISTS viewPedidosItems" +
				" AS SELECT PedidosItems.ItemsID, " +
					"PedidosItems.EncaID," +
					" PedidosItems.ArticulosID," +
					" Articulos.DescripcionCompleta," +
					" Articulos.Presentacion," +
					" PedidosItems.PrecioLista," +
					" PedidosItems.PrecioVenta," +
					" PedidosItems.Bultos," +
					" PedidosItems.Unidades," +
					" PedidosItems.Dcto," +
					" PedidosItems.TotalItem," +
					" PedidosItems.Exportado," +
					" PedidosItems.ListaDirecta," +
					" PedidosItems.Oferta," +
					" PedidosItems.PrecioOriginal," +
					" PedidosItems.Dto2," +
					" PedidosItems.Dto3," +
					" PedidosItems.PorcentajeLista," +
					" PedidosItems.ArticulosPromocionesID," +
					" PedidosItems.ImpuestosInternosPje," +
					" PedidosItems.ImpuestosInternosImp," +
					" PedidosItems.FletePje," +
					" PedidosItems.FleteImp," +
					" PedidosItems.Costo," +
					" PedidosItems.DescuentoAcciones" +
				" FROM PedidosItems" +
				" INNER JOIN Articulos ON PedidosItems.ArticulosID = Articulos.ArticulosID");
		Log.i("CREATE VIEW PEDIDOS ITEMS", "OK"); 
		
		ArrayList<HashMap<String, String>> mapPedidosItems = null;
		
        mapPedidosItems = new ArrayList<HashMap<String,String>>();  
		// encaID is an int, so only digits are appended to the SQL.
		String strPedidosItems = "SELECT * FROM viewPedidosItems WHERE EncaID = "+encaID;

		Cursor curPedidosItems = db.rawQuery(strPedidosItems, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curPedidosItems.getCount() == 0) {
				Log.e("ERROR", "No hay Pedidos Cargados");
				return null;
			}
			
			while (curPedidosItems.moveToNext()) {
				
					HashMap<String, String> map = new HashMap<String, String>();

					// The view column ItemsID is exposed as "PedidosItemsID". That value is what
					// obtenerPedidosCargadosItemsPromociones expects as itemsID.
					map.put("PedidosItemsID", curPedidosItems.getString(curPedidosItems.getColumnIndex("ItemsID")));
					map.put("ArticulosID", curPedidosItems.getString(curPedidosItems.getColumnIndex("ArticulosID")));
					map.put("Descripcion", curPedidosItems.getString(curPedidosItems.getColumnIndex("DescripcionCompleta")));
					// PrecioLista is exposed under the key "Precio" and Presentacion under
					// "Presenta". The deleted-items list uses the same keys.
					map.put("Precio", curPedidosItems.getString(curPedidosItems.getColumnIndex("PrecioLista")));					
					Log.i("PRECIO LISTA", curPedidosItems.getString(curPedidosItems.getColumnIndex("PrecioLista")));
					
					map.put("Bultos", curPedidosItems.getString(curPedidosItems.getColumnIndex("Bultos")));
					map.put("Unidades", curPedidosItems.getString(curPedidosItems.getColumnIndex("Unidades")));
					map.put("Dcto", curPedidosItems.getString(curPedidosItems.getColumnIndex("Dcto")));
					map.put("TotalItem", curPedidosItems.getString(curPedidosItems.getColumnIndex("TotalItem")));
					map.put("Presenta", curPedidosItems.getString(curPedidosItems.getColumnIndex("Presentacion")));
					// A NULL ListaDirecta becomes "" so callers never receive null for this key.
					map.put("ListaDirecta", curPedidosItems.getString(curPedidosItems.getColumnIndex("ListaDirecta"))==null? "":curPedidosItems.getString(curPedidosItems.getColumnIndex("ListaDirecta")));
					map.put("Oferta", curPedidosItems.getString(curPedidosItems.getColumnIndex("Oferta")));
					map.put("PrecioOriginal", curPedidosItems.getString(curPedidosItems.getColumnIndex("PrecioOriginal")));
					map.put("Dto2", curPedidosItems.getString(curPedidosItems.getColumnIndex("Dto2")));
					map.put("Dto3", curPedidosItems.getString(curPedidosItems.getColumnIndex("Dto3")));
					map.put("PorcentajeLista", curPedidosItems.getString(curPedidosItems.getColumnIndex("PorcentajeLista")));
					map.put("ArticulosPromocionesID", curPedidosItems.getString(curPedidosItems.getColumnIndex("ArticulosPromocionesID")));
					map.put("ImpuestosInternosPje", curPedidosItems.getString(curPedidosItems.getColumnIndex("ImpuestosInternosPje")));
					map.put("ImpuestosInternosImp", curPedidosItems.getString(curPedidosItems.getColumnIndex("ImpuestosInternosImp")));
					map.put("FletePje", curPedidosItems.getString(curPedidosItems.getColumnIndex("FletePje")));
					map.put("FleteImp", curPedidosItems.getString(curPedidosItems.getColumnIndex("FleteImp")));
					map.put("Costo", curPedidosItems.getString(curPedidosItems.getColumnIndex("Costo")));
					// A NULL DescuentoAcciones defaults to the text "false", matching the
					// 'true'/'false' text convention used for Exportado.
					map.put("DescuentoAcciones", curPedidosItems.getString(curPedidosItems.getColumnIndex("DescuentoAcciones")) == null? "false" : curPedidosItems.getString(curPedidosItems.getColumnIndex("DescuentoAcciones")));

					
					mapPedidosItems.add(map);
				}

			Log.i("ITEMS CARGADOS", "OK");
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			mapPedidosItems = null;
		}
		finally
		{
			curPedidosItems.close();
		}
		
		return mapPedidosItems;
	}	
	
	public ArrayList<HashMap<String, String>> obtenerPedidosCargadosItemsPromociones(int itemsID)
	{
		db.execSQL("DROP VIEW IF EXISTS viewPedidosItemsPromociones");
		db.execSQL("CREATE VIEW IF NOT EXISTS viewPedidosItemsPromociones" +
				" AS SELECT PedidosItemsPromociones.PedidosItemsID," +
				" PedidosItemsPromociones.ArticulosID," +
				" Articulos.DescripcionCompleta," +
				" Articulos.Presentacion," +
				" PedidosItemsPromociones.ImporteVenta," +
				" PedidosItemsPromociones.Bultos," +
				" PedidosItemsPromociones.Unidades," +
				" PedidosItemsPromociones.TotalItem" +
				" FROM PedidosItemsPromociones" +
				" INNER JOIN Articulos ON PedidosItemsPromociones.ArticulosID = Articulos.ArticulosID");
		Log.i("CREATE VIEW PEDIDOS ITEMS PROMOCIONES", "OK"); 
		
		ArrayList<HashMap<String, String>> mapPedidosItemsPromociones = null;
		
		mapPedidosItemsPromociones = new ArrayList<HashMap<String,String>>();  
		// Filters on PedidosItemsID, the item that owns the promotion rows, not on the promotion
		// article itself.
		String strPedidosItemsPromociones = "SELECT * FROM viewPedidosItemsPromociones WHERE PedidosItemsID = "+itemsID;
		
		Cursor curPedidosItemsPromociones = db.rawQuery(strPedidosItemsPromociones, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curPedidosItemsPromociones.getCount() == 0) {
				Log.e("ERROR", "No hay Pedidos Cargados");
				return null;
			}
			
			while (curPedidosItemsPromociones.moveToNext()) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("ArticulosID", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("ArticulosID")));
				map.put("Descripcion", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("DescripcionCompleta")));	
				map.put("ImporteVenta", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("ImporteVenta")));
				Log.i("IMPORTE VENTA", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("ImporteVenta")));
				
				map.put("Bultos", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("Bultos")));
				map.put("Unidades", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("Unidades")));
				map.put("TotalItem", curPedidosItemsPromociones.getString(curPedidosItemsPromociones.getColumnIndex("TotalItem")));

				mapPedidosItemsPromociones.add(map);
			}
			
			Log.i("ITEMS CARGADOS", "OK");
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			mapPedidosItemsPromociones = null;
		}
		finally
		{
			curPedidosItemsPromociones.close();
		}
		
		return mapPedidosItemsPromociones;
	}	
	
	/**
	 * 
	 * @param exportado: true --> pedidos eliminados con exportado == true
	 * 					  false --> pedidos eliminados con exportado == false
	 */
	public ArrayList<HashMap<String, String>> obtenerPedidosEliminados(boolean exportado)
	{
		// Unlike the two order views, this view is not dropped first. A definition already stored
		// in the database stays in use even if the column list here changes.
		db.execSQL("CREATE VIEW IF NOT EXISTS viewPedidosEliminadosEnca" +
				" AS SELECT HistPedidosEnca.EncaID," +
				" HistPedidosEnca.Fecha," +
				" Clientes.RazonSocial," +
				" HistPedidosEnca.Descuento," +
				" HistPedidosEnca.Recargo," +
				" HistPedidosEnca.ObservacionesCpbte," +
				" HistPedidosEnca.TotalPedido," +
				" TiposComprobantes.Comprobante," +
				" HistPedidosEnca.Exportado" +
				" FROM HistPedidosEnca" +
				" INNER JOIN Clientes ON HistPedidosEnca.ClientesID = Clientes.ClientesID" +
				" INNER JOIN TiposComprobantes ON HistPedidosEnca.TiposComprobantesID = TiposComprobantes.TiposComprobantesID");
		ArrayList<HashMap<String, String>> mapPedidosEliminadosEnca = null;

		mapPedidosEliminadosEnca = new ArrayList<HashMap<String,String>>();  
		String strPedidosEliminadosEnca = "SELECT * FROM viewPedidosEliminadosEnca WHERE EncaID IN (" +
											"SELECT EncaID FROM HistPedidosEnca WHERE Exportado = '" + exportado + "')";
		
		Cursor curPedidosEliminadosEnca = db.rawQuery(strPedidosEliminadosEnca, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curPedidosEliminadosEnca.getCount() == 0) {
				Log.e("ERROR", "No hay Pedidos Eliminados");
				return null;
			}
			
			while (curPedidosEliminadosEnca.moveToNext()) {
				
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("EncaID", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("EncaID")));
					map.put("Fecha", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("Fecha")));
					map.put("Cliente", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("RazonSocial")));
					map.put("Descuento", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("Descuento")));
					map.put("Recargo", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("Recargo")));
					map.put("TotalPedido", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("TotalPedido")));
					map.put("Comprobante", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("Comprobante")));
					map.put("ObservacionesCpbte", curPedidosEliminadosEnca.getString(curPedidosEliminadosEnca.getColumnIndex("ObservacionesCpbte")));

					Log.i("MAP", "OK");
					mapPedidosEliminadosEnca.add(map);
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			mapPedidosEliminadosEnca = null;
		}
		finally
		{
			curPedidosEliminadosEnca.close();
		}
		
		return mapPedidosEliminadosEnca;
	}
	
	/**
	 * Obtiene los items de un pedido eliminado
	 * @param encaID: ID del encabezado del pedido eliminado
	 * @return lista de items del pedido, o null si no hay ninguno
	 */
	public ArrayList<HashMap<String, String>> obtenerPedidosEliminadosItems(int encaID)
	{
		// Not dropped first, so an existing stored definition of this view is kept. These rows
		// carry no item ID, so the maps below have no "PedidosItemsID" key.
		db.execSQL("CREATE VIEW IF NOT EXISTS viewPedidosEliminadosItems" +
				" AS SELECT HistPedidosItems.EncaID," +
				" HistPedidosItems.ArticulosID," +
				" Articulos.DescripcionCompleta," +
				" Articulos.Presentacion," +
				" HistPedidosItems.PrecioLista," +
				" HistPedidosItems.Bultos," +
				" HistPedidosItems.Unidades," +
				" HistPedidosItems.Dcto," +
				" HistPedidosItems.TotalItem," +
				" HistPedidosItems.Exportado" +
				" FROM HistPedidosItems" +
				" INNER JOIN Articulos ON HistPedidosItems.ArticulosID = Articulos.ArticulosID");

		ArrayList<HashMap<String, String>> mapPedidosEliminadosItems = null;

		mapPedidosEliminadosItems = new ArrayList<HashMap<String,String>>();  
		String strPedidosItems = "SELECT * FROM viewPedidosEliminadosItems WHERE EncaID = " + encaID;
		Log.i("SELECT QUERY", strPedidosItems);

		Cursor curPedidosEliminados = db.rawQuery(strPedidosItems, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curPedidosEliminados.getCount() == 0) {
				Log.e("ERROR", "No hay Pedidos Eliminados");
				return null;
			}
			while (curPedidosEliminados.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("ArticulosID", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("ArticulosID")));
					map.put("Descripcion", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("DescripcionCompleta")));
					map.put("Precio", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("PrecioLista")));
					map.put("Bultos", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("Bultos")));
					map.put("Unidades", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("Unidades")));
					map.put("Dcto", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("Dcto")));
					map.put("TotalItem", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("TotalItem")));
					map.put("Presenta", curPedidosEliminados.getString(curPedidosEliminados.getColumnIndex("Presentacion")));
					
					mapPedidosEliminadosItems.add(map);
				}

			Log.i("ITEMS CARGADOS", "OK");
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			mapPedidosEliminadosItems = null;
		}
		finally
		{
			curPedidosEliminados.close();
		}
		
		return mapPedidosEliminadosItems;
	}

	public boolean eliminarPedido(int pedidosEncaID)
	{
		boolean result = false;
		try 
		{
			// Only the PedidosEnca header row is removed by this statement. PedidosItems rows with
			// the same EncaID are not touched here. True is returned even when no row matched.
			String strPedidosCargados = "DELETE FROM PedidosEnca WHERE EncaID = " + pedidosEncaID;

			db.execSQL(strPedidosCargados);
			result = true;
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR",e.getMessage());
			result = false;
		}

		return result;
	}
	
	public String[] obtenerArticulosID()
	{
		String[] arrayArticulosID = null;
		// No ORDER BY is applied. Row order is whatever SQLite returns, and the obtenerArticulos*
		// arrays line up by index only if every query returns rows in the same order.
		String strArticulosID = "SELECT ArticulosID FROM Articulos";
		Cursor curArticulosID = db.rawQuery(strArticulosID, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curArticulosID.getCount() == 0) {
				return null;
			}
			// The array is sized from getCount, so count stays below its length during the loop.
			arrayArticulosID = new String[curArticulosID.getCount()];
			int count = 0;
				while (curArticulosID.moveToNext())
				{
					arrayArticulosID[count] = curArticulosID.getString(curArticulosID.getColumnIndex("ArticulosID"));
					count++;
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR", e.toString());
			return null;
		}
		finally
		{
		   curArticulosID.close();
		}
		
		return arrayArticulosID;
	}
	
	public String[] obtenerArticulosCod()
	{
		String[] aCodigosArticulos = null;
		String strArticulosCod = "SELECT ArticulosCodigo FROM Articulos";
		Cursor curArticulosCod = db.rawQuery(strArticulosCod, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curArticulosCod.getCount() == 0) {
				return null;
			}
			aCodigosArticulos = new String[curArticulosCod.getCount()];
			int count = 0;
				while (curArticulosCod.moveToNext())
				{
					aCodigosArticulos[count] = curArticulosCod.getString(curArticulosCod.getColumnIndex("ArticulosCodigo"));
					count++;
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR", e.toString());
			return null;
		}
		finally
		{
			curArticulosCod.close();
		}
		return aCodigosArticulos;
	}
	
	public String[] obtenerArticulosDesc()
	{
		String[] aDescripcionArticulos = null;
		String strArticulosDesc = "SELECT DescripcionCompleta FROM Articulos";
		Cursor curArticulosDesc = db.rawQuery(strArticulosDesc, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curArticulosDesc.getCount() == 0) {
				return null;
			}
			aDescripcionArticulos = new String[curArticulosDesc.getCount()];
			int count = 0;
				while (curArticulosDesc.moveToNext())
				{
					aDescripcionArticulos[count] = curArticulosDesc.getString(curArticulosDesc.getColumnIndex("DescripcionCompleta"));
					count++;
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR", e.toString());
			return null;
		}
		finally
		{
			curArticulosDesc.close();
		}
		return aDescripcionArticulos;
	}
	
	public String[] obtenerArticulosPrecio()
	{
		String[] aPreciosArticulos = null;
		String strArticulosPrecio= "SELECT PrecioVenta FROM Articulos";
		Cursor curArticulosPrecio = db.rawQuery(strArticulosPrecio, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			if (curArticulosPrecio.getCount() == 0) {
				return null;
			}
			aPreciosArticulos = new String[curArticulosPrecio.getCount()];
			int count = 0;
				while (curArticulosPrecio.moveToNext())
				{
					aPreciosArticulos[count] = curArticulosPrecio.getString(curArticulosPrecio.getColumnIndex("PrecioVenta"));
					count++;
				}
		}
		catch (SQLiteException e)
		{
			Log.e("ERROR", e.toString());
			return null;
		}
		finally
		{
			curArticulosPrecio.close();
		}
		return aPreciosArticulos;
	}
	
	public String obtenerVendedoresNombre(int vendedoresID)
	{
		String strNombre = "";
		String strVendedor = "SELECT ApellidoyNombres FROM Vendedores WHERE VendedoresID = "+ vendedoresID;
		Cursor curVendedor= db.rawQuery(strVendedor, null);
		Log.i("RAW QUERY", "OK");
		
		try
		{
			// The name is read only when exactly one row matches. With zero rows, duplicates or
			// any exception, "" is returned. A NULL ApellidoyNombres returns null.
			if (curVendedor.getCount() == 1) {
				curVendedor.moveToFirst();
				strNombre = curVendedor.getString(curVendedor.getColumnIndex("ApellidoyNombres"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return strNombre;
		}
		finally
		{
			curVendedor.close();
		}
		return strNombre;
	}
	
	/**
	 * Marks every row in both tables as exported, whatever its current state.
	 */
	public boolean marcarPedidosComoExportados()
	{
		boolean result = false;
		String sqlPedidosEnca = "UPDATE PedidosEnca set Exportado = 'true'";
		String sqlPedidosItems = "UPDATE PedidosItems set Exportado = 'true'";
		
		try
		{
			db.execSQL(sqlPedidosEnca);
			// The two updates run as separate statements. If this one fails, the header update
			// already applied stays in place and false is returned.
			db.execSQL(sqlPedidosItems);
			result = true;
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			result = false;
		}
		return result;
	}
	
}
