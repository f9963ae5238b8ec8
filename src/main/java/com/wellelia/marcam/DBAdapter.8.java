package com.wellelia.marcam;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DBAdapter extends Activity {

	// Variables para Base de Datos
	private SQLiteDatabase db;// Objeto Base de Datos, variable solo visualizada
								// desde el DBAdapter

	
	public ArrayList<HashMap<String, String>> obtenerPedidosItems(int iEncaID, boolean bHist) {
		Log.i("OBTENER PEDIDOS ITEMS", "START");
		String sQuery = "";
		// Both tables must have every column read below, or getColumnIndex returns -1 and
		// getString fails.
		if (!bHist) {
			sQuery = "SELECT * FROM PedidosItems WHERE EncaID = " + iEncaID;
		} else {
			sQuery = "SELECT * FROM HistPedidosItems WHERE EncaID = " + iEncaID;
		}
		
		Cursor cur = db.rawQuery(sQuery, null);
		Log.i("RAW QUERY", "OK");
		try {
			Log.i("COUNT", "" + cur.getCount());
			ArrayList<HashMap<String, String>> aResultado = new ArrayList<HashMap<String, String>>();
			while (cur.moveToNext()) {
				HashMap<String, String> items = new HashMap<String, String>();
				items.put("ItemsID",
						cur.getString(cur.getColumnIndex("ItemsID")));
				items.put("EncaID",
						cur.getString(cur.getColumnIndex("EncaID")));
				items.put("ArticulosID",
						cur.getString(cur.getColumnIndex("ArticulosID")));
				items.put("PrecioVenta",
						cur.getString(cur.getColumnIndex("PrecioVenta")));
				items.put("Bultos",
						cur.getString(cur.getColumnIndex("Bultos")));
				items.put("Unidades",
						cur.getString(cur.getColumnIndex("Unidades")));
				items.put("Dcto",
						cur.getString(cur.getColumnIndex("Dcto")));
				items.put("TotalItem", cur.getString(cur.getColumnIndex("TotalItem")));
				items.put("PrecioLista",
						cur.getString(cur.getColumnIndex("PrecioLista")));
				items.put("ValoresIvaID",
						cur.getString(cur.getColumnIndex("ValoresIvaID")));
				items.put("IvaImporte",
						cur.getString(cur.getColumnIndex("IvaImporte")));
				items.put("IvaPje",
						cur.getString(cur.getColumnIndex("IvaPje")));
				items.put("TotalItemNoGravado",
						cur.getString(cur.getColumnIndex("TotalItemNoGravado")));
				items.put("TotalItemGravado",
						cur.getString(cur.getColumnIndex("TotalItemGravado")));
				items.put("DtoItemImp",
						cur.getString(cur.getColumnIndex("DtoItemImp")));
				items.put("ListaDirecta",
						cur.getString(cur.getColumnIndex("ListaDirecta")));
				items.put("Oferta",
						cur.getString(cur.getColumnIndex("Oferta")));
				items.put("PrecioOriginal",
						cur.getString(cur.getColumnIndex("PrecioOriginal")));
				items.put("Dto2",
						cur.getString(cur.getColumnIndex("Dto2")));
				items.put("Dto3",
						cur.getString(cur.getColumnIndex("Dto3")));
				items.put("ArticulosPromocionesID",
						cur.getString(cur.getColumnIndex("ArticulosPromocionesID")));
				items.put("PromoItem",
						cur.getString(cur.getColumnIndex("PromoItem")));
				items.put("PromoListaDirecta",
						cur.getString(cur.getColumnIndex("PromoListaDirecta")));
				items.put("PromoOferta",
						cur.getString(cur.getColumnIndex("PromoOferta")));
				items.put("PorcentajeLista",
						cur.getString(cur.getColumnIndex("PorcentajeLista")));
				// A null or empty value becomes "0". Any other value is passed through Double, so
				// "5" comes back as "5.0". Text that isn't numeric throws NumberFormatException,
				// which the SQLiteException catch does not stop, but the finally still closes the
				// cursor.
				items.put("ImpuestosInternosPje", (cur.getString(cur.getColumnIndex("ImpuestosInternosPje")) == null
						|| cur.getString(cur.getColumnIndex("ImpuestosInternosPje")).equals(""))? "0"
						: "" + Double.parseDouble(cur.getString(cur.getColumnIndex("ImpuestosInternosPje"))) );
				items.put("ImpuestosInternosImp", (cur.getString(cur.getColumnIndex("ImpuestosInternosImp")) == null
						|| cur.getString(cur.getColumnIndex("ImpuestosInternosImp")).equals(""))? "0"
						: "" + Double.parseDouble(cur.getString(cur.getColumnIndex("ImpuestosInternosImp"))) );
				items.put("FletePje",
						(cur.getString(cur.getColumnIndex("FletePje")) == null
						|| cur.getString(cur.getColumnIndex("FletePje")).equals(""))? "0"
						: "" + Double.parseDouble(cur.getString(cur.getColumnIndex("FletePje"))) );
				items.put("FleteImp",
						(cur.getString(cur.getColumnIndex("FleteImp")) == null
						|| cur.getString(cur.getColumnIndex("FleteImp")).equals(""))? "0"
						: "" + Double.parseDouble(cur.getString(cur.getColumnIndex("FleteImp"))) );
				items.put("Costo",
						(cur.getString(cur.getColumnIndex("Costo")) == null
						|| cur.getString(cur.getColumnIndex("Costo")).equals(""))? "0"
						: "" + Double.parseDouble(cur.getString(cur.getColumnIndex("Costo"))) );
				items.put("DescuentoAcciones",
						cur.getString(cur.getColumnIndex("DescuentoAcciones")));
				
				aResultado.add(items);
			}
			Log.i("OBTENER PEDIDOS ITEMS", "END");
			return aResultado;
		} catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage());
			// Returns null on a query error, but an empty list when the order has no items.
			return null;
		} finally {
			cur.close();
		}
	}

	public boolean eliminarPedidos(boolean bHist) {
		Log.i("ELIMIANR PEDIDOS START", "START");
		try {
			String sEncaSQL = "";
			String sItemsSQL = "";
			String sItemsPromos = "";
			// Only the history flag also clears the item and promotion tables. Without it, only
			// PedidosEnca is emptied.
			if (bHist) {
				sEncaSQL = "DELETE FROM HistPedidosEnca";
				sItemsSQL = "DELETE FROM HistPedidosItems";
				sItemsPromos = "DELETE FROM HistPedidosItemsPromociones";
			} else {
				sEncaSQL = "DELETE FROM PedidosEnca";
			}
			
			// Each DELETE runs on its own without a transaction. If a later one fails, the earlier
			// deletes stay applied and the method returns false.
			db.execSQL(sEncaSQL);
			
			if (sItemsSQL.length() > 0)
				db.execSQL(sItemsSQL);
			
			if (sItemsPromos.length() > 0)
				db.execSQL(sItemsPromos);
			
			Log.i("ELIMIANR PEDIDOS", "END");
			return true;
		} catch (SQLiteException e) {
			Log.e("ERROR", e.getMessage() + " - DA ERROR ACA");
			return false;
		}
	}

	
	/**
	 * Empties only PedidosEnca. Returns "" on success, otherwise the SQLite error message.
	 */
	public String eliminarPedidos() {
		String sError = "";
		try {
			String sEncaSQL = "";
			String sItemsSQL = "";
			String sItemsPromos = "";
			
			sEncaSQL = "DELETE FROM PedidosEnca";
			
			db.execSQL(sEncaSQL);
			
			if (sItemsSQL.length() > 0)
				db.execSQL(sItemsSQL);
			
			if (sItemsPromos.length() > 0)
				db.execSQL(sItemsPromos);
		} catch (SQLiteException e) {
			sError = e.getMessage();
			Log.e("ERROR", e.getMessage() + " - DA ERROR ACA");
		}
		return sError;
	}
	
	/**
	 * Every call drops and rebuilds the table, so its contents become exactly the given list.
	 */
	public boolean insertarDeudoresVarios(
			ArrayList<HashMap<String, String>> adaDeudoresVarios) {
		try {
			// Eliminar si existe
			db.execSQL("DROP TABLE IF EXISTS DeudoresVariosFacturas");
			// The row with TablaID 5 gets this fixed timestamp every time the table is rebuilt.
			// Keep it next to the DROP.
			db.execSQL("UPDATE Actualizaciones SET FechaUltimaMod = '01-01-2000 00:00:00' WHERE TablaID = 5");
			
			// Crear la tabla
			StringBuilder sbQuerys = new StringBuilder();
			sbQuerys.append("CREATE TABLE IF NOT EXISTS DeudoresVariosFacturas");
			sbQuerys.append(" (ClientesID INTEGER NOT NULL, NroComprobante VARCHAR,");
			sbQuerys.append(" TotalComprobante DOUBLE, SaldoComprobante DOUBLE, FacturasClientesID INTEGER,");
			sbQuerys.append(" FechaComprobante DATETIME, RecargoCpbtePje DOUBLE, DescuentoCpbtePje DOUBLE,");
			sbQuerys.append(" VendedoresID INTEGER, ObservacionesImprimir VARCHAR,");
			sbQuerys.append(" PagosACuentaID INTEGER, HayOfertas INTEGER, HayPromos INTEGER,");
			sbQuerys.append(" HayAutorizadas INTEGER)");
			db.execSQL(sbQuerys.toString());
			Log.i("CREATE TABLE DEUDORES VARIOS FACTURA", "OK");
			
			// Insertar los datos
			db.beginTransaction();
			sbQuerys.setLength(0);
			// The table declares no unique key, so REPLACE has nothing to conflict on and each map
			// adds one row.
			sbQuerys.append("INSERT OR REPLACE into DeudoresVariosFacturas (");
			sbQuerys.append("ClientesID, NroComprobante, TotalComprobante, SaldoComprobante, FacturasClientesID, FechaComprobante,");
			sbQuerys.append(" RecargoCpbtePje, DescuentoCpbtePje, VendedoresID, ObservacionesImprimir, PagosACuentaID,");
			sbQuerys.append(" HayOfertas, HayPromos, HayAutorizadas) VALUES (?, ?, ?, ?, ?,");
			sbQuerys.append(" ?, ?, ?, ?, ?,");
			sbQuerys.append(" ?, ?, ?, ?)");
			SQLiteStatement sqlSt = db.compileStatement(sbQuerys.toString());
			String sClientesID, sNroComprobante, sTotalComprobante,
			sSaldoComprobante,sFacturasClientesID, sFechaComprobante;
			String sRecargoCpbtePje, sDescuentoCpbtePje, sVendedoresID,
			sObservacionesImprimir, sPagosACuentaID, sHayOfertas,
			sHayPromos, sHayAutorizadas;
			for (HashMap<String, String> cli : adaDeudoresVarios) {
				sClientesID = 				cli.get("ClientesID");
				sNroComprobante = 			cli.get("NroComprobante");
				sTotalComprobante = 		cli.get("TotalComprobante");
				sSaldoComprobante = 		cli.get("SaldoComprobante");
				sFacturasClientesID = 		cli.get("FacturasClientesID");
				sFechaComprobante = 		cli.get("FechaComprobante");
				sRecargoCpbtePje = 			cli.get("RecargoCpbtePje");
				sDescuentoCpbtePje = 		cli.get("DescuentoCpbtePje");
				sVendedoresID = 			cli.get("VendedoresID");
				sObservacionesImprimir = 	cli.get("ObservacionesImprimir");
				sPagosACuentaID = 			cli.get("PagosACuentaID");
				sHayOfertas = 				cli.get("HayOfertas");
				sHayPromos = 				cli.get("HayPromos");
				sHayAutorizadas = 			cli.get("HayAutorizadas");
				
				// bindString throws IllegalArgumentException on null, so every key must be present
				// in each map. That exception goes to the Throwable catch, which ends the
				// transaction without marking it successful and rethrows.
				sqlSt.bindString(1, sClientesID);
				sqlSt.bindString(2, sNroComprobante);
				sqlSt.bindString(3, sTotalComprobante);
				sqlSt.bindString(4, sSaldoComprobante);
				sqlSt.bindString(5, sFacturasClientesID);
				sqlSt.bindString(6, sFechaComprobante);
				sqlSt.bindString(7, sRecargoCpbtePje);
				sqlSt.bindString(8, sDescuentoCpbtePje);
				sqlSt.bindString(9, sVendedoresID);
				sqlSt.bindString(10, sObservacionesImprimir);
				sqlSt.bindString(11, sPagosACuentaID);
				sqlSt.bindString(12, sHayOfertas);
				sqlSt.bindString(13, sHayPromos);
				sqlSt.bindString(14, sHayAutorizadas);
				// A row that fails to execute is logged and skipped while the rest are still
				// committed. Bindings are cleared on both paths so the next row starts from none.
				try {
					sqlSt.execute();
					sqlSt.clearBindings();
				} catch (Exception e) {
					sqlSt.clearBindings();
					e.printStackTrace();
				}
			}
			
			// endTransaction commits only after this mark. Any exception before it rolls back all
			// the inserts.
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			// Both catches end the transaction. SQLiteException gives false, while any other
			// Throwable is rethrown.
			Log.i("Finally Block","EXECUTED OK");
			db.endTransaction();
			return false;
		} catch (Throwable e) {
			Log.i("Finally Block","EXECUTED OK");
			db.endTransaction();
			throw e;
		}
		Log.i("Finally Block","EXECUTED OK");
		db.endTransaction();
		return true;
	}

	/**
	 * Every call drops and rebuilds the table, so its contents become exactly the given list.
	 */
	public boolean insertarDeudoresVariosItems(
			ArrayList<HashMap<String, String>> adaDeudoresVariosItems) {
		try {
			// Eliminar si existe
			db.execSQL("DROP TABLE IF EXISTS DeudoresVariosFacturasItems");
			
			// Crear la tabla
			StringBuilder sbQuerys = new StringBuilder();
			sbQuerys.append("CREATE TABLE IF NOT EXISTS DeudoresVariosFacturasItems");
			sbQuerys.append(" (FacturasClientesID INTEGER NOT NULL,");
			sbQuerys.append("Bultos INTEGER, Unidades INTEGER, PrecioIngresado DOUBLE,");
			sbQuerys.append(" Dto1 DOUBLE, Descripcion VARCHAR, Dto2 DOUBLE, Dto3 DOUBLE)");
			db.execSQL(sbQuerys.toString());
			Log.i("CREATE TABLE DEUDORES VARIOS FACTURAS ITEMS", "OK");
			
			// Insertar los datos
			db.beginTransaction();
			ContentValues cvItems;
			for (HashMap<String, String> cli : adaDeudoresVariosItems) {
				cvItems = new ContentValues();
				
				cvItems.put("FacturasClientesID", cli.get("FacturasClientesID"));
				cvItems.put("Bultos", cli.get("Bultos"));
				cvItems.put("Unidades", cli.get("Unidades"));
				cvItems.put("PrecioIngresado", cli.get("PrecioIngresado"));
				
				cvItems.put("Dto1", cli.get("Dto1"));
				cvItems.put("Descripcion", cli.get("Descripcion"));
				cvItems.put("Dto2", cli.get("Dto2"));
				cvItems.put("Dto3", cli.get("Dto3"));
				
				// insert returns -1 on failure and does not throw. A map without
				// FacturasClientesID puts NULL into a NOT NULL column, so that row is dropped
				// without any error.
				db.insert("DeudoresVariosFacturasItems", null, cvItems);
			}
			
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			Log.i("Finally Block","EXECUTED OK");
			db.endTransaction();
			return false;
		} catch (Throwable e) {
			Log.i("Finally Block","EXECUTED OK");
			db.endTransaction();
			throw e;
		}
		Log.i("Finally Block","EXECUTED OK");
		db.endTransaction();
		return true;
	}

	public ArrayList<HashMap<String, String>> obtenerComprobantes(int iClientesID) {
		ArrayList<HashMap<String, String>> aComprobantes = new ArrayList<HashMap<String, String>>();
		String sQuery;
		// A value of zero or less means all clients. The INNER JOIN leaves out invoices whose
		// ClientesID has no row in Clientes.
		if (iClientesID > 0) {
			sQuery = "SELECT ClientesID, NroComprobante, CAST(TotalComprobante as VARCHAR) as TotalComprobante, CAST(SaldoComprobante as VARCHAR) as SaldoComprobante, FacturasClientesID, FechaComprobante, RecargoCpbtePje, DescuentoCpbtePje, VendedoresID, ObservacionesImprimir, PagosACuentaID, HayOfertas, HayPromos, HayAutorizadas FROM DeudoresVariosFacturas";
			sQuery += " WHERE ClientesID = " + iClientesID;
			// The dates are stored as text laid out dd-MM-yyyy, with the day at positions 1-2, the
			// month at 4-5 and the year at 7-10. Rebuilding them as yyyy-MM-dd lets DATE() sort
			// them by time and not as plain text, so "dd-MM-yyyy hh:mm:ss" is sorted as
			// "yyyy-MM-dd".
			sQuery += " ORDER BY DATE(substr(FechaComprobante, 7,4) || '-' || substr(FechaComprobante, 4, 2) || '-' || substr(FechaComprobante, 1, 2))";
			Log.i("CLIENTESID", "" + iClientesID);
			
			Cursor cur = db.rawQuery(sQuery, null);
			Log.i("RAW QUERY", "OK");
			try {
				Log.i("COUNT", "" + cur.getCount());
				// An empty result is thrown and caught here, so no rows returns null, the same as
				// a query error.
				if (cur.getCount() == 0) {
					throw new SQLiteException("No se Encontraron Comprobantes!");
				} else {
					while (cur.moveToNext()) {
						HashMap<String, String> hmComprobantes = new HashMap<String, String>();
						
						hmComprobantes.put("FacturasClientesID", 			cur.getString(cur.getColumnIndex("FacturasClientesID")));
						hmComprobantes.put("NroComprobante", 				cur.getString(cur.getColumnIndex("NroComprobante")));
						hmComprobantes.put("FechaComprobante", 				cur.getString(cur.getColumnIndex("FechaComprobante")));
						hmComprobantes.put("DescuentoCpbtePje", 			cur.getString(cur.getColumnIndex("DescuentoCpbtePje")));
						hmComprobantes.put("RecargoCpbtePje", 				cur.getString(cur.getColumnIndex("RecargoCpbtePje")));
						hmComprobantes.put("TotalComprobante", 				cur.getString(cur.getColumnIndex("TotalComprobante")));
						hmComprobantes.put("SaldoComprobante", 				cur.getString(cur.getColumnIndex("SaldoComprobante")));
						hmComprobantes.put("ObservacionesImprimir", 		cur.getString(cur.getColumnIndex("ObservacionesImprimir")));
						hmComprobantes.put("PagosACuentaID", 				cur.getString(cur.getColumnIndex("PagosACuentaID")));
						hmComprobantes.put("HayOfertas", 					cur.getString(cur.getColumnIndex("HayOfertas")));
						hmComprobantes.put("HayPromos", 					cur.getString(cur.getColumnIndex("HayPromos")));
						hmComprobantes.put("HayAutorizadas", 				cur.getString(cur.getColumnIndex("HayAutorizadas")));
						aComprobantes.add(hmComprobantes);
					}
				}
			} catch (SQLiteException e) {
				Log.e("ERROR", e.getMessage());
				aComprobantes = null;
			} finally {
				cur.close();
			}
		} else {
			// Only this branch adds RazonSocial and ClientesID to each map. The other branch adds
			// HayOfertas, HayPromos and HayAutorizadas.
			sQuery = "SELECT Clientes.RazonSocial, DeudoresVariosFacturas.* FROM DeudoresVariosFacturas ";
			sQuery += "INNER JOIN Clientes on Clientes.ClientesID = DeudoresVariosFacturas.ClientesID ";
			sQuery += "ORDER BY ClientesID, DATE(substr(FechaComprobante, 7,4) || '-' || substr(FechaComprobante, 4, 2) || '-' || substr(FechaComprobante, 1, 2))";
			
			Cursor cur = db.rawQuery(sQuery, null);
			Log.i("RAW QUERY", "OK");
			try {
				Log.i("COUNT", "" + cur.getCount());
				if (cur.getCount() == 0) {
					throw new SQLiteException("No se Encontraron Comprobantes!");
				} else {
					while (cur.moveToNext()) {
						HashMap<String, String> hmComprobantes = new HashMap<String, String>();
						
						hmComprobantes.put("FacturasClientesID", 			cur.getString(cur.getColumnIndex("FacturasClientesID")));
						hmComprobantes.put("NroComprobante", 				cur.getString(cur.getColumnIndex("NroComprobante")));
						hmComprobantes.put("FechaComprobante", 				cur.getString(cur.getColumnIndex("FechaComprobante")));
						hmComprobantes.put("DescuentoCpbtePje", 			cur.getString(cur.getColumnIndex("DescuentoCpbtePje")));
						hmComprobantes.put("RecargoCpbtePje", 				cur.getString(cur.getColumnIndex("RecargoCpbtePje")));
						hmComprobantes.put("TotalComprobante", 				cur.getString(cur.getColumnIndex("TotalComprobante")));
						hmComprobantes.put("SaldoComprobante", 				cur.getString(cur.getColumnIndex("SaldoComprobante")));
						hmComprobantes.put("ObservacionesImprimir", 		cur.getString(cur.getColumnIndex("ObservacionesImprimir")));
						hmComprobantes.put("PagosACuentaID", 				cur.getString(cur.getColumnIndex("PagosACuentaID")));
						hmComprobantes.put("RazonSocial", 					cur.getString(cur.getColumnIndex("RazonSocial")));
						hmComprobantes.put("ClientesID", 					cur.getString(cur.getColumnIndex("ClientesID")));
						
						Log.i("FACTURAS CLIENTES ID", cur.getString(cur.getColumnIndex("FacturasClientesID")));
						
						aComprobantes.add(hmComprobantes);
					}
				}
			} catch (SQLiteException e) {
				Log.e("ERROR", e.getMessage());
				aComprobantes = null;
			} finally {
				cur.close();
			}
		}
		return aComprobantes;
	}

	public ArrayList<HashMap<String, String>> obtenerComprobantesItems(int iFactClientesID) {
		ArrayList<HashMap<String, String>> aComprobantesItems = null;
		String sQuery = "SELECT Bultos, Unidades, PrecioIngresado, Dto1,";
		sQuery += " Descripcion, Dto2, Dto3 FROM DeudoresVariosFacturasItems";
		sQuery += " WHERE FacturasClientesID = " + iFactClientesID;
		
		Cursor cur = db.rawQuery(sQuery, null);
		Log.i("RAW QUERY", "OK");
		try {
			aComprobantesItems = new ArrayList<HashMap<String, String>>();
			
			// Zero rows is turned into null, and so is any exception caught below. Callers get
			// either a non-empty list or null.
			if (cur.getCount() == 0) {
				throw new SQLiteException("No se Encontraron Comprobantes!");
			} else {
				while (cur.moveToNext()) {
					HashMap<String, String> hmComprobantesItems = new HashMap<String, String>();
					
					hmComprobantesItems.put("Bultos", 				cur.getString(cur.getColumnIndex("Bultos")));
					hmComprobantesItems.put("Unidades", 			cur.getString(cur.getColumnIndex("Unidades")));
					hmComprobantesItems.put("PrecioIngresado", 		cur.getString(cur.getColumnIndex("PrecioIngresado")));
					hmComprobantesItems.put("Dto1", 				cur.getString(cur.getColumnIndex("Dto1")));
					hmComprobantesItems.put("Descripcion", 			cur.getString(cur.getColumnIndex("Descripcion")));
					hmComprobantesItems.put("Dto2", 				cur.getString(cur.getColumnIndex("Dto2")));
					hmComprobantesItems.put("Dto3", 				cur.getString(cur.getColumnIndex("Dto3")));
					
					aComprobantesItems.add(hmComprobantesItems);
				}
			}
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
			aComprobantesItems = null;
		} finally {
			cur.close();
		}
		
		return aComprobantesItems;
	}
	
}
