package com.wellelia.marcam;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Data access helper over db; every method needs db already open.
 */
public class DBAdapter extends Activity {	
	
	private SQLiteDatabase db;
	
	/**
	 * Returns an empty list when the table is empty and null on any failure, including a null id,
	 * which makes parseInt throw.
	 */
	public ArrayList<RetencionesTipo> obtenerTiposRetenciones() {
		
		try {
			ArrayList<RetencionesTipo> tipos = new ArrayList<RetencionesTipo>();
			final String sSql = "SELECT * FROM RetencionesTipo";
			Cursor c;
			
			c = db.rawQuery(sSql, null);
			Log.i("RAW QUERY", "OK");
			
			while (c.moveToNext()) {
				RetencionesTipo roAux;
				roAux = new RetencionesTipo(Integer.parseInt(c.getString(c.getColumnIndex("RetencionesTipoID"))), c.getString(c.getColumnIndex("DescripcionRetencion")));
				tipos.add(roAux);			
			}
			return tipos;
		} catch (Exception ex) {		
			ex.printStackTrace();
			Log.i("Error", ex.getMessage());
			return null;
		}
	}
	
/**
 * Banks come sorted by name; same empty/null rule as obtenerTiposRetenciones.
 */
public ArrayList<Bancos> obtenerBancos() {
		
		try {
			ArrayList<Bancos> bancos = new ArrayList<Bancos>();
			final String sSql = "SELECT * FROM Bancos ORDER BY NombreDelBanco";
			Cursor c;
			c = db.rawQuery(sSql, null);
			Log.i("RAW QUERY", "OK");
			
			while (c.moveToNext()) {
				Bancos roAux;
				roAux = new Bancos(Integer.parseInt(c.getString(c.getColumnIndex("BancosID"))), c.getString(c.getColumnIndex("NombreDelBanco")));
				bancos.add(roAux);
			}
			
			return bancos;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("ERROR", ex.getMessage());
			return null;
		}
	}

/**
 * Each row is a map keyed by column name with text values; null on failure.
 */
public ArrayList<HashMap<String, String>> obtenerLineas() {
	
	try {
		ArrayList<HashMap<String, String>> lineas = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> lineaAux;
		final String sSql = "SELECT * FROM Lineas ORDER BY LineasDescripcion";
		Cursor c;
		
		c = db.rawQuery(sSql, null);
		Log.i("RAW QUERY", "OK");
		
		while (c.moveToNext()) {
			lineaAux = new HashMap<String, String>();
			lineaAux.put("LineasID", c.getString(c.getColumnIndex("LineasID")));
			lineaAux.put("LineasDescripcion", c.getString(c.getColumnIndex("LineasDescripcion")));
			lineas.add(lineaAux);
		}		
		return lineas;
		
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		return null;
	}
}

/**
 * iLineasID is an int, so only digits reach the query text.
 */
public ArrayList<HashMap<String, String>> obtenerSublineas(int iLineasID) {
	
	try {
		ArrayList<HashMap<String, String>> sublineas = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> sublineaAux;
		final String sSql = "SELECT * FROM Sublineas WHERE LineasID = " + iLineasID + 
				" ORDER BY SublineaDescrip";
		Cursor c;
		
		c = db.rawQuery(sSql, null);
		Log.i("RAW QUERY", "OK");

		while (c.moveToNext()) {
			sublineaAux = new HashMap<String, String>();
			sublineaAux.put("SublineasID", c.getString(c.getColumnIndex("SublineasID")));
			sublineaAux.put("LineasID", c.getString(c.getColumnIndex("LineasID")));
			sublineaAux.put("SublineaDescrip", c.getString(c.getColumnIndex("SublineaDescrip")));
			sublineas.add(sublineaAux);
		}
		
		return sublineas;
		
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		return null;
	}
}

/**
 * Every sub-line of every line, sorted by description only.
 */
public ArrayList<HashMap<String, String>> obtenerSublineas() {

	try {
		ArrayList<HashMap<String, String>> sublineas = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> sublineaAux;
		final String sSql = "SELECT * FROM Sublineas ORDER BY SublineaDescrip";
		Cursor c;
		
		c = db.rawQuery(sSql, null);
		Log.i("RAW QUERY", "OK");
		
		while (c.moveToNext()) {
			sublineaAux = new HashMap<String, String>();
			sublineaAux.put("SublineasID", c.getString(c.getColumnIndex("SublineasID")));
			sublineaAux.put("LineasID", c.getString(c.getColumnIndex("LineasID")));
			sublineaAux.put("SublineaDescrip", c.getString(c.getColumnIndex("SublineaDescrip")));
			sublineas.add(sublineaAux);
		}
		
		return sublineas;
		
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		return null;
	}
}

/**
 * Saves one receipt and all its child rows in a single transaction; it returns true only after
 * every insert ran, and any exception rolls back everything already written in this call and
 * returns false.
 */
public boolean GuardarPagos(HashMap<String, String> recibosEnca, ArrayList<HashMap<String, String>> recibosPagos, ArrayList<HashMap<String, String>> recibosPagosRet, ArrayList<HashMap<String, String>> recibosItems, ArrayList<HashMap<String, String>> recibosDescuentos, ArrayList<HashMap<String, String>> recibosConvenios, int iVendedoresID) {

	long iRecibosID;
	int iFacturasID;
	int iClientesID;
	int iPagosACuentaID;
	double dTotalFact;
	double dImporte;
	double dSaldo;
	String sFechaFact;
	String sNroCpteCompleto;
	
	try {
		db.beginTransaction();
		Log.i("GUARDAR PAGOS","BEGIN");

		//CABECERA
		ContentValues cvPagosEnca = new ContentValues();
		
		iClientesID = (Integer.parseInt(recibosEnca.get("ClientesID")));
		cvPagosEnca.put("ClientesID", recibosEnca.get("ClientesID"));
		cvPagosEnca.put("Fecha", recibosEnca.get("Fecha"));
		// Locale.US keeps a dot as decimal separator whatever the device locale, and %.2f rounds
		// to two places: 1234.5 becomes "1234.50", never "1234,50".
		cvPagosEnca.put("TotalInformado", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalInformado"))));
		cvPagosEnca.put("TotalAbonado", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalAbonado"))));
		cvPagosEnca.put("TotalACuenta", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalACuenta"))));
		cvPagosEnca.put("TotalRetenciones", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalRetenciones"))));
		cvPagosEnca.put("NroCpte", recibosEnca.get("NroCpte"));
		cvPagosEnca.put("TotalDescuentos", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalDescuentos"))));
		cvPagosEnca.put("TotalConvenios", String.format(Locale.US, "%.2f", 
				Double.parseDouble(recibosEnca.get("TotalConvenios"))));
		cvPagosEnca.put("Observaciones", recibosEnca.get("Observaciones"));
		cvPagosEnca.put("VendedoresID", iVendedoresID);
		cvPagosEnca.put("Exportado", 0);
		// Every child row below stores this generated id, so the header must be inserted before
		// any of them.
		iRecibosID = db.insert("Recibos", null, cvPagosEnca);
		Log.i("ENCABEZADO", "OK");
		
		//ITEMS (FACTURAS)
		for (HashMap<String, String> item : recibosItems) {
			
			// Item maps use lower camel keys unlike the header map; a missing or non-numeric value
			// throws, which rolls back the whole receipt.
			iFacturasID = Integer.parseInt(item.get("facturasID"));
			iPagosACuentaID = Integer.parseInt(item.get("pagosACuentaID"));
			
			dTotalFact = Double.parseDouble(item.get("facturaTotal"));
			dImporte = Double.parseDouble(item.get("facturaAbona"));
			dSaldo = Double.parseDouble(item.get("facturaSaldo"));
			sFechaFact = item.get("fechaFactura");
			// Runs inside the open transaction, so it reads through the same connection.
			sNroCpteCompleto = obtenerNroCpteFactura(iFacturasID);
			
			ContentValues cvItems = new ContentValues();
			cvItems.put("RecibosID", iRecibosID);
			cvItems.put("FacturasClientesID", iFacturasID);
			cvItems.put("PagosACuentaID", iPagosACuentaID);
			cvItems.put("TotalAbonado", String.format(Locale.US, "%.2f", dImporte));
			// facturaSaldo is the balance left after this payment, so the balance before it is
			// rebuilt by adding the payment back: saldo 40.00 plus abona 60.00 gives "100.00" here
			// and "40.00" as NuevoSaldo.
			cvItems.put("SaldoCpbte", String.format(Locale.US, "%.2f", dSaldo + dImporte));
			cvItems.put("NuevoSaldo", String.format(Locale.US, "%.2f", dSaldo));
			cvItems.put("TotalComprobante", String.format(Locale.US, "%.2f", dTotalFact));
			cvItems.put("NroCpbteCompleto", sNroCpteCompleto);
			cvItems.put("ClientesID", iClientesID);
			cvItems.put("FechaFactura", sFechaFact);
			db.insert("RecibosItems", null, cvItems);
		}
		Log.i("ITEMS", "OK");
		
		//PAGOS
		for (HashMap<String, String> pago : recibosPagos) {

			//FECHAS CON SOLO LA MASCARA SE GUARDAN VACIAS, BANCO -1 = SIN BANCO
			ContentValues cvPagos = new ContentValues();
			cvPagos.put("RecibosID", iRecibosID);
			cvPagos.put("TiposPagosID", pago.get("TiposPagosID"));
			cvPagos.put("Importe", pago.get("Importe"));
			cvPagos.put("NroCpte", pago.get("NroCpte"));
			// A date field holding only its mask, such as "__/__/____", is empty once slashes and
			// underscores are stripped and is stored as ""; a null value throws and rolls back the
			// receipt.
			cvPagos.put("FechaEmis", pago.get("FechaEmis").replace("/", "").replace("_", "").matches("") ? "" : pago.get("FechaEmis"));
			cvPagos.put("FechaAcred", pago.get("FechaAcred").replace("/", "").replace("_", "").matches("") ? "" : pago.get("FechaAcred"));
			// "-1" marks a payment without bank and is stored as "".
			cvPagos.put("BancosID", pago.get("BancosID").matches("-1") ? "" : pago.get("BancosID"));
			// The payment map carries its note under "Observa", not "Observaciones".
			cvPagos.put("Observaciones", pago.get("Observa"));
			db.insert("RecibosPagos", null, cvPagos);
		}
		Log.i("PAGOS", "OK");
		
		//RETENCIONES
		for (HashMap<String, String> ret : recibosPagosRet) {
			ContentValues cvRet = new ContentValues();
			cvRet.put("RecibosID", iRecibosID);
			cvRet.put("FechaRet", ret.get("FechaRet"));
			cvRet.put("NroRet", ret.get("NroRet"));
			cvRet.put("RetencionesTipoID", ret.get("RetencionesTipoID"));
			// Retention maps hold the amount under "Importe" while the column is ImporteRet.
			cvRet.put("ImporteRet", String.format(Locale.US, "%.2f", Double.parseDouble(ret.get("Importe"))));
			cvRet.put("ConceptoRet", ret.get("ConceptoRet"));
			db.insert("RecibosRetenciones", null, cvRet);
		}	
		Log.i("RETENCIONES", "OK");
		
		//DESCUENTOS
		for (HashMap<String, String> desc : recibosDescuentos) {
			ContentValues cvDesc = new ContentValues();
			cvDesc.put("RecibosID", iRecibosID);
			cvDesc.put("DescuentoPje", String.format(Locale.US, "%.2f", Double.parseDouble(desc.get("descuentoPje"))));
			cvDesc.put("DescuentoImp", String.format(Locale.US, "%.2f", Double.parseDouble(desc.get("descuentoImp"))));
			cvDesc.put("Observaciones", desc.get("observaciones"));
			db.insert("RecibosDescuentos", null, cvDesc);
		}
		Log.i("DESCUENTOS", "OK");
		
		//CONVENIOS
		for (HashMap<String, String> conv : recibosConvenios) {
			ContentValues cvConv = new ContentValues();
			cvConv.put("RecibosID", iRecibosID);
			cvConv.put("Importe", String.format(Locale.US, "%.2f", Double.parseDouble(conv.get("importeConv"))));
			cvConv.put("Observaciones", conv.get("observaciones"));
			db.insert("RecibosConvenios", null, cvConv);
		}
		Log.i("CONVENIOS", "OK");
		
		db.setTransactionSuccessful();
		Log.i("GUARDAR PAGOS","END");
		
		return true;
		
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR: ", ex.getMessage());
		return false;
	} finally {
		Log.i("FINALLY", "OK");
		// Runs on every path, so the transaction commits only if setTransactionSuccessful was
		// reached and rolls back otherwise.
		db.endTransaction();
	}
}

/**
 * Returns "" unless exactly one invoice row matches; zero or several matches give "" too.
 */
private String obtenerNroCpteFactura(int iFacturasClientesID) {

	String select;
	String strNroCpte = "";
	Cursor c;
	
	select = "SELECT NroComprobante FROM DeudoresVariosFacturas WHERE FacturasClientesID = " + iFacturasClientesID; 
	c = db.rawQuery(select, null);
	Log.i("RAW QUERY", "OK");
	
	try {
		if (c.getCount() == 1) {
			c.moveToFirst();
			strNroCpte = c.getString(c.getColumnIndex("NroComprobante"));
		}		
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR!:", ex.getMessage());
	} finally {
		// Closed even when reading the row fails.
		c.close();
	}
	return strNroCpte;
}

/**
 * iExportado 0 selects receipts still pending, as GuardarPagos saves them with 0; newest date
 * first.
 */
public ArrayList<HashMap<String, String>> obtenerRecibos(int iExportado) {
	
	ArrayList<HashMap<String, String>> recibos = new ArrayList<HashMap<String, String>>();
	
	try {
		
		Log.i("OBTENER RECIBOS", "START");
		
		// The casts make the totals come back as text for the string maps.
		String sql = "SELECT RecibosID, ClientesID, Fecha, " +
				"CAST(TotalInformado as VARCHAR) as TotalInformado, " +
				"CAST(TotalAbonado as VARCHAR) as TotalAbonado, " +
				"CAST(TotalACuenta as VARCHAR) as TotalACuenta, " +
				"CAST(TotalRetenciones as VARCHAR) as TotalRetenciones, " +
				"NroCpte, " +
				"CAST(TotalDescuentos as VARCHAR) as TotalDescuentos, " +
				"CAST(TotalConvenios as VARCHAR) as TotalConvenios, " +
				"Observaciones, VendedoresID " +
				"FROM Recibos " +
				"WHERE Exportado = " + iExportado + " " +
				"ORDER BY Fecha DESC";

		Cursor c = db.rawQuery(sql, null);
		Log.i("RAW QUERY", "OK");
		
		// An empty result is thrown and caught below, so the caller gets the empty list, not null,
		// unlike the other receipt readers.
		if (c.getCount() == 0) {
			Log.i("ERROR", "NO SE ENCONTRARON RECIBOS!");
			throw new Exception("No hay Recibos Cargados");
			
		} else {
			while (c.moveToNext()) {
		
				Log.i("CLIENTES ID ", c.getString(c.getColumnIndex("ClientesID")));
			
				//OBTENGO EL NOMBRE DEL CLIENTE
				String sSql = "SELECT RazonSocial FROM Clientes " +
					"WHERE ClientesID = " + c.getString(c.getColumnIndex("ClientesID"));
				
				// Cliente stays "" when no single client row matches.
				Cursor cQ = db.rawQuery(sSql, null);
				String sCliente = "";
				
				if (cQ.getCount() == 1) {
					cQ.moveToFirst();
					sCliente = cQ.getString(cQ.getColumnIndex("RazonSocial"));
				}
				
				Log.i("CLIENTE", sCliente);
				HashMap<String, String> oRecibos = new HashMap<String, String>(); 
				
				oRecibos.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")));
				oRecibos.put("ClientesID", c.getString(c.getColumnIndex("ClientesID")));
				oRecibos.put("Cliente", sCliente);
				oRecibos.put("Fecha", c.getString(c.getColumnIndex("Fecha")));
				oRecibos.put("TotalInformado", c.getString(c.getColumnIndex("TotalInformado")));
				oRecibos.put("TotalAbonado", c.getString(c.getColumnIndex("TotalAbonado")));
				oRecibos.put("TotalACuenta", c.getString(c.getColumnIndex("TotalACuenta")));
				oRecibos.put("TotalRetenciones", c.getString(c.getColumnIndex("TotalRetenciones")));
				oRecibos.put("NroCpte", c.getString(c.getColumnIndex("NroCpte")));
				oRecibos.put("TotalDescuentos", c.getString(c.getColumnIndex("TotalDescuentos")));
				oRecibos.put("TotalConvenios", c.getString(c.getColumnIndex("TotalConvenios")));
				oRecibos.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")));
				oRecibos.put("VendedoresID", c.getString(c.getColumnIndex("VendedoresID")));
				recibos.add(oRecibos);
			}
			Log.i("OBTENER RECIBOS", "END");
			return recibos;
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
	}
	return recibos;
}

/**
 * Only items of receipts with Exportado = 0; an empty result and a failure both return null.
 */
public ArrayList<HashMap<String, String>> obtenerRecibosItems() {

	ArrayList<HashMap<String, String>> recItems = null;
	
	try {

		Log.i("OBTENER RECIBOS ITEMS", "START");
		recItems = new ArrayList<HashMap<String, String>>();

		String sql = "SELECT RecibosItemsID, RecibosID, FacturasClientesID, " +
				"PagosACuentaID, CAST(TotalAbonado as VARCHAR) as TotalAbonado, " +
				"CAST(SaldoCpbte as VARCHAR) as SaldoCpbte, " +
				"CAST(NuevoSaldo as VARCHAR) as NuevoSaldo, " +
				"CAST(TotalComprobante as VARCHAR) as TotalComprobante, " +
				"NroCpbteCompleto, ClientesID, FechaFactura FROM RecibosItems " +
				"WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";

		Cursor c = db.rawQuery(sql, null);
		Log.i("RAW QUERY", "OK");

		if (c.getCount() == 0) {
			Log.i("ERROR", "NO SE ENCONTRARON RECIBOS!");
			throw new Exception("No hay Recibos Cargados");
		} else {
			while (c.moveToNext()) {
				
				HashMap<String, String> oRecItems = new HashMap<String, String>();

				oRecItems.put("RecibosItemsID", c.getString(c.getColumnIndex("RecibosItemsID")));
				oRecItems.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")));
				oRecItems.put("FacturasClientesID", c.getString(c.getColumnIndex("FacturasClientesID")));
				oRecItems.put("PagosACuentaID", c.getString(c.getColumnIndex("PagosACuentaID")));
				oRecItems.put("TotalAbonado", c.getString(c.getColumnIndex("TotalAbonado")));
				oRecItems.put("SaldoCpbte", c.getString(c.getColumnIndex("SaldoCpbte")));
				oRecItems.put("NuevoSaldo", c.getString(c.getColumnIndex("NuevoSaldo")));
				oRecItems.put("TotalComprobante", c.getString(c.getColumnIndex("TotalComprobante")));
				oRecItems.put("NroCpbteCompleto", c.getString(c.getColumnIndex("NroCpbteCompleto")));
				oRecItems.put("ClientesID", c.getString(c.getColumnIndex("ClientesID")));
				oRecItems.put("FechaFactura", c.getString(c.getColumnIndex("FechaFactura")));
				recItems.add(oRecItems);
			}
			Log.i("OBTENER RECIBOS ITEMS", "END");
			return recItems;
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		recItems = null;
	}
	return recItems;
}

/**
 * Only payments of receipts with Exportado = 0; an empty result and a failure both return null.
 */
public ArrayList<HashMap<String, String>> obtenerRecibosPagos() {

	ArrayList<HashMap<String, String>> recPagos = null;

	try {
		Log.i("OBTENER RECIBOS PAGOS", "START");
		recPagos = new ArrayList<HashMap<String, String>>();

		String sql = "SELECT RecibosPagosID, RecibosID, " +
				"CAST(Importe as VARCHAR) as Importe, TiposPagosID, NroCpte, " +
				"FechaEmis, FechaAcred, BancosID, Observaciones FROM RecibosPagos " +
				"WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";

		Cursor c = db.rawQuery(sql, null);
		Log.i("RAW QUERY", "OK");

		if (c.getCount() == 0) {
			Log.i("ERROR", "NO SE ENCONTRARON RECIBOS PAGOS!");
			throw new Exception("No hay Recibos Cargados");
		} else {
			while (c.moveToNext()) {
				
				HashMap<String, String> oRecPagos = new HashMap<String, String>();

				oRecPagos.put("RecibosPagosID", c.getString(c.getColumnIndex("RecibosPagosID")));
				oRecPagos.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")));
				oRecPagos.put("Importe", c.getString(c.getColumnIndex("Importe")));
				oRecPagos.put("TiposPagosID", c.getString(c.getColumnIndex("TiposPagosID")));
				oRecPagos.put("NroCpte", c.getString(c.getColumnIndex("NroCpte")));
				oRecPagos.put("FechaEmis", c.getString(c.getColumnIndex("FechaEmis")));
				oRecPagos.put("FechaAcred", c.getString(c.getColumnIndex("FechaAcred")));
				oRecPagos.put("BancosID", c.getString(c.getColumnIndex("BancosID")));
				oRecPagos.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")));

				recPagos.add(oRecPagos);
			}
			Log.i("OBTENER RECIBOS PAGOS", "END");
			return recPagos;
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		recPagos = null;
	}
	return recPagos;
}

/**
 * Sorted by TiposPagosID so payments of one type come out next to each other; an empty result and
 * a failure both return null.
 */
public ArrayList<HashMap<String, String>> obtenerPagosRecibos() {
	
	ArrayList<HashMap<String, String>> recPagos = null;
	
	try {
		Log.i("OBTENER RECIBOS PAGOS", "START");
		recPagos = new ArrayList<HashMap<String, String>>();
		
		String sql = "SELECT CAST(Importe as VARCHAR) as Importe, TiposPagosID " +
				"FROM RecibosPagos " +
				"WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0) " +
				"ORDER BY TiposPagosID";

		Cursor c = db.rawQuery(sql, null);
		Log.i("RAW QUERY", "OK");

		if (c.getCount() == 0) {
			Log.i("ERROR", "NO SE ENCONTRARON RECIBOS PAGOS!");
			throw new Exception("No hay Recibos Cargados");
		} else {
			while (c.moveToNext()) {
				
				HashMap<String, String> oRecPagos = new HashMap<String, String>();

				oRecPagos.put("Importe", c.getString(c.getColumnIndex("Importe")));
				oRecPagos.put("TiposPagosID", c.getString(c.getColumnIndex("TiposPagosID")));
				recPagos.add(oRecPagos);
			}
			Log.i("OBTENER RECIBOS PAGOS", "END");
			return recPagos;
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		Log.i("ERROR", ex.getMessage());
		recPagos = null;
	}
	return recPagos;
}
	
}
