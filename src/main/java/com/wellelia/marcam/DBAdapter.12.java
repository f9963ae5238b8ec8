package com.wellelia.marcam;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method reads db, so db must be open before any call.
 */
public class DBAdapter extends Activity{
	
	private SQLiteDatabase db;	
	
	/**
	 * Returns the withholdings of receipts with Exportado = 0, each row as a map of column name to
	 * string. A NULL column is stored as a null value.
	 */
	public ArrayList<HashMap<String, String>> obtenerRecibosRet()
	{	
		 try{
			 
			Log.i("OBTENER RECIBOS RETENCIONES","START");
			ArrayList<HashMap<String,String>> recRet = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT * FROM RecibosRetenciones " +
						 "WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";		
			
			Cursor c = this.db.rawQuery(sql, null);
			Log.i("RAW QUERY", "OK");
			// An empty result is thrown and caught below, so the caller gets null rather than an
			// empty list.
			if (c.getCount() == 0){
				Log.i("ERROR", "NO SE ENCONTRARON RECIBOS RETENCIONES!");
				throw new Exception("No hay Recibos Cargados");
			}
			
			while (c.moveToNext()){
				
				HashMap<String, String> map = new HashMap<String, String>();
				  
				map.put("RecibosRetencionesID", c.getString(c.getColumnIndex("RecibosRetencionesID")) );
				map.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")) );
				map.put("FechaRet", c.getString(c.getColumnIndex("FechaRet")) );
				map.put("NroRet", c.getString(c.getColumnIndex("NroRet")) );
				map.put("RetencionesTipoID", c.getString(c.getColumnIndex("RetencionesTipoID")) );
				map.put("ImporteRet", c.getString(c.getColumnIndex("ImporteRet")) );
				map.put("ConceptoRet", c.getString(c.getColumnIndex("ConceptoRet")) );
				recRet.add(map);
			}
			
			Log.i("OBTENER RECIBOS RETENCIONES","END"); 
			return recRet;
			    
		 }
		 catch (Exception ex){
			 ex.printStackTrace();
			 Log.i("ERROR", ex.getMessage());
			 return null;
		 }
	}
	
	/**
	 * Same contract as obtenerRecibosRet: null when there are no pending rows or on any error.
	 */
	public ArrayList<HashMap<String, String>> obtenerRecibosDesc()
	{	
		try{
			Log.i("OBTENER RECIBOS DESCUENTOS","START");
			ArrayList<HashMap<String,String>> recDesc = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT * FROM RecibosDescuentos " +
						  "WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";		
			
			Cursor c = this.db.rawQuery(sql, null);
			Log.i("RAW QUERY", "OK");
			if (c.getCount() == 0){
				Log.i("ERROR", "NO SE ENCONTRARON RECIBOS DESCUENTOS!");
				throw new Exception("No hay Recibos Cargados");
			}
			
			while (c.moveToNext()){
				
				HashMap<String, String> map = new HashMap<String, String>();
				  
				map.put("RecibosDescuentosID", c.getString(c.getColumnIndex("RecibosDescuentosID")) );
				map.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")) );
				map.put("DescuentoPje", c.getString(c.getColumnIndex("DescuentoPje")) );
				map.put("DescuentoImp", c.getString(c.getColumnIndex("DescuentoImp")) );
				map.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")) );
				recDesc.add(map);
			}
			
			Log.i("OBTENER RECIBOS DESCUENTOS","END"); 
			return recDesc;
			    
		 }
		 catch (Exception ex){
			 ex.printStackTrace();
			 Log.i("ERROR", ex.getMessage());
			 return null;
		 }
	}
	
	/**
	 * Same contract as obtenerRecibosRet, for RecibosConvenios.
	 */
	public ArrayList<HashMap<String, String>> obtenerRecibosConv()
	{	
		
		try{
			Log.i("OBTENER RECIBOS CONVENIOS","START");
			ArrayList<HashMap<String,String>> recConv = new ArrayList<HashMap<String,String>>();
			String sql = "SELECT * FROM RecibosConvenios " +
						  "WHERE RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";		
			
			Cursor c = this.db.rawQuery(sql, null);
			Log.i("RAW QUERY", "OK");
			if (c.getCount() == 0){
				Log.i("ERROR", "NO SE ENCONTRARON RECIBOS CONVENIOS!");
				throw new Exception("No hay Recibos Cargados");
			}
			
			while (c.moveToNext()){
				
				HashMap<String, String> map = new HashMap<String, String>();
				  
				map.put("RecibosConveniosID", c.getString(c.getColumnIndex("RecibosConveniosID")) );
				map.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")) );
				map.put("Importe", c.getString(c.getColumnIndex("Importe")) );
				map.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")) );
				
				recConv.add(map);
			}
			
			Log.i("OBTENER RECIBOS CONVENIOS","END"); 
			return recConv;
			    
		 }
		 catch (Exception ex){
			 ex.printStackTrace();
			 Log.i("ERROR", ex.getMessage());
			 return null;
		 }
	}
	
	/**
	 * Unlike the methods above, this one returns the list built so far on error, and an empty list
	 * when nothing matches. It never returns null.
	 */
	public ArrayList<HashMap<String, String>> obtenerRecibosHist(int iExportado)
	{	
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try{
			Log.i("OBTENER RECIBOS","START");
						
			String sql = "SELECT * FROM RecibosHist WHERE Exportado = " + iExportado + " ORDER BY Fecha DESC";		
			
			Cursor c = this.db.rawQuery(sql, null);
			Log.i("RAW QUERY", "OK");
			if (c.getCount() == 0){
				Log.i("ERROR", "NO SE ENCONTRARON RECIBOS!");
				throw new Exception("No hay Recibos Cargados");
			}
			
			while (c.moveToNext()){
				
				Log.i("CLIENTES ID ", c.getString(c.getColumnIndex("ClientesID")));
				
				String sSql = "SELECT RazonSocial FROM Clientes WHERE ClientesID = " + c.getString(c.getColumnIndex("ClientesID"));
				Cursor cQ = this.db.rawQuery(sSql, null);
				String sCliente = "";
				// Runs one lookup per receipt. Cliente stays "" when the client is missing or its
				// id matches more than one row.
				if (cQ.getCount() == 1){
					cQ.moveToFirst();
					sCliente = cQ.getString(cQ.getColumnIndex("RazonSocial"));
				}
				Log.i("CLIENTE", sCliente);
				  
				HashMap<String, String> map = new HashMap<String, String>();
				  
				map.put("RecibosID", c.getString(c.getColumnIndex("RecibosID")) );
				map.put("ClientesID", c.getString(c.getColumnIndex("ClientesID")) );
				map.put("Cliente", sCliente );
				map.put("Fecha", c.getString(c.getColumnIndex("Fecha")) );
				map.put("TotalInformado", c.getString(c.getColumnIndex("TotalInformado")) );
				map.put("TotalAbonado", c.getString(c.getColumnIndex("TotalAbonado")) );
				map.put("TotalACuenta", c.getString(c.getColumnIndex("TotalACuenta")) );
				map.put("TotalRetenciones", c.getString(c.getColumnIndex("TotalRetenciones")) );
				map.put("NroCpte", c.getString(c.getColumnIndex("NroCpte")) );
				map.put("TotalDescuentos", c.getString(c.getColumnIndex("TotalDescuentos")) );
				map.put("TotalConvenios", c.getString(c.getColumnIndex("TotalConvenios")) );
				map.put("Observaciones", c.getString(c.getColumnIndex("Observaciones")) );
				map.put("VendedoresID", c.getString(c.getColumnIndex("VendedoresID")) );
				list.add(map);
			}
			
			Log.i("OBTENER RECIBOS HIST","END"); 
			return list;
			    
		 }
		 catch (Exception ex){
			 ex.printStackTrace();
			 Log.i("ERROR", ex.getMessage());
			 return list;
		 }
	}
	
	/**
	 * After this, the obtenerRecibos* queries and the pending totals find no rows until new
	 * receipts are saved.
	 */
	public boolean marcarRecibosComoExportados()
	{
		try{
			String sSql = "UPDATE Recibos " +
						  "SET Exportado = 1 " +
						  "WHERE Exportado = 0";	
			this.db.execSQL(sSql);	
			Log.i("QUERY = ", "OK");
			return true;
		}
		catch (Exception e){
			e.printStackTrace();
			Log.i("ERROR: ", e.getMessage());
			return false;				    
		}
	}
	
	/**
	 * bHist chooses RecibosHist over Recibos. iExp is written as given, so it can also clear the
	 * flag.
	 */
	public boolean marcarReciboComoExportado(int iExp, boolean bHist, int iRecibosID)
	{
		try{
			
			String sSql = "";
			if (bHist == true){
				sSql = "UPDATE RecibosHist " +
					   "SET Exportado = " + iExp + " " +
					   "WHERE RecibosID = " + iRecibosID;
			}
			else{
				sSql = "UPDATE Recibos " +
					   "SET Exportado = " + iExp + " " +
					   "WHERE RecibosID = " + iRecibosID;
			}
			this.db.execSQL(sSql);	
			Log.i("QUERY = ", "OK");
			return true;			    
		}
		catch (Exception e){
			e.printStackTrace();
			Log.i("ERROR: ", e.getMessage());
			return false;	
		}
	}
	
	/**
	 * Clears only the header table. The detail tables keep their rows.
	 */
	public boolean eliminarRecibos(boolean bHist)
	{	
		try{
			String delete;
			
			if (bHist == true)
				delete = "DELETE FROM RecibosHist";
			else
				delete = "DELETE FROM Recibos";	
			
			this.db.execSQL(delete);
			return true;
		}
		catch (SQLiteException e){
			Log.e("ERROR", e.getMessage());
			return false;
		}	
		 
	}
	
	/**
	 * Deletes one receipt from RecibosHist or Recibos. For an exported history receipt it first
	 * copies the receipt and its detail rows from the Hist tables back into the live tables. The
	 * INSERT ... SELECT * statements need each Hist table to have the same columns, in the same
	 * order, as its live table.
	 */
	public boolean eliminarRecibo(int iRecibosID, boolean bHist, boolean bExportado)
	{
		try{
			String delete;
			
			Log.i("HIST, EXPORTADO", bHist + ", " + bExportado);
			
			if (bHist == true){
				
				delete = "DELETE FROM RecibosHist WHERE RecibosID = " + iRecibosID;
				Log.i("DELETE = ", delete);
				
				// These statements run without a transaction. If one fails, the copies made so far
				// stay, the method returns false, and the RecibosHist row is not deleted. The
				// *Hist detail rows are never deleted here.
				if (bExportado == true){
					String sSQL = "INSERT INTO RecibosPagos " +
							   	  "SELECT * FROM RecibosPagosHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					sSQL = "INSERT INTO RecibosItems " +
						   "SELECT * FROM RecibosItemsHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					sSQL = "INSERT INTO RecibosConvenios " +
						   "SELECT * FROM RecibosConveniosHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					sSQL = "INSERT INTO RecibosDescuentos " +
						   "SELECT * FROM RecibosDescuentosHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					sSQL = "INSERT INTO RecibosRetenciones " +
						   "SELECT * FROM RecibosRetencionesHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					sSQL = "INSERT INTO RecibosPagosACuenta " +
							"SELECT * FROM RecibosPagosACuentaHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					
					sSQL = "INSERT INTO Recibos " +
						   "SELECT * FROM RecibosHist WHERE RecibosID = " + iRecibosID;
					this.db.execSQL(sSQL);
					Log.i("SSQL","OK!");					
				}	 				
			}
			else{
				delete = "DELETE FROM Recibos WHERE RecibosID = " + iRecibosID;
			}		
			
			// The delete runs last, so the RecibosHist row still exists while INSERT INTO Recibos
			// copies it.
			this.db.execSQL(delete);
			return true;
		}
		catch (SQLiteException e){
			Log.e("ERROR", e.getMessage());
			return false;
		}	
			 
	}
	
	public double obtenerPagosRealizados(int iFacturasClientesID, int iPagosACuentaID)
	{
		try{
			
			double dImporte = 0;
			String select = "SELECT CAST(SUM(TotalAbonado) as VARCHAR) as Abonado FROM RecibosItems WHERE ";
			
			// A positive invoice id selects by FacturasClientesID. Zero or a negative value
			// selects by PagosACuentaID instead.
			if (iFacturasClientesID > 0)
				select += "FacturasClientesID = " + iFacturasClientesID;
			else
				select += "PagosACuentaID = " + iPagosACuentaID;
			
			// Only counts payments on receipts not yet exported.
			select += " AND RecibosID IN (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";	
			
						
			Log.i("SELET QUERY = ", select);
			
			Cursor c = this.db.rawQuery(select, null);
			Log.i("RAW QUERY", "OK");
			Log.i("CURSOR COUNT = ", "" + c.getCount());
			
			if (c.getCount() == 1){
				
				try{	
					c.moveToFirst();
					Log.i("COLUMN VALUE = ",c.getString(c.getColumnIndex("Abonado")));
					// SUM over no rows gives one row holding NULL. getString then returns null,
					// and .equals throws. The inner catch keeps dImporte at 0. Example: unexported
					// items of 100.5 and 49.5 give "150.0", which parses to 150.0.
					if (c.getString(c.getColumnIndex("Abonado")).equals(""))
						dImporte = 0f;
					else
						dImporte = Double.parseDouble(c.getString(c.getColumnIndex("Abonado")));
				}
				catch(Exception e)
				{
					Log.i("Error:", e.getMessage());
				}
			}
			Log.i("IMPORTE ABONADO", ""+dImporte);	
			return dImporte;	
		}
	
		catch (Exception e){
			Log.i("ERROR: ", e.getMessage());
			e.printStackTrace();
			return 0;
		}
	}
	
	public boolean insertarSublineas(ArrayList<HashMap<String, String>> lstSublineas)
	{		
		String createTable = "";
		try {

			// VERIFICO SI EXISTE LA TABLA. SI NO EXISTE LA CREO, BORRO SU CONTENIDO E INTENTO CARGARLOS			
			
			createTable = "CREATE  TABLE  IF NOT EXISTS Sublineas (" +
	    		 		"SublineasID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
	    		 		"LineasID INTEGER NOT NULL , " +
	    		 		"SublineaDescrip VARCHAR NOT NULL)";
			this.db.execSQL(createTable);
			Log.i("CREATE TABLE SUBLINEAS", "OK");
			
			// This DELETE runs before beginTransaction, so it takes effect even if the inserts
			// below fail and are rolled back. A failed load leaves Sublineas empty.
			String select = "DELETE FROM Sublineas";			
			this.db.execSQL(select);
			
			this.db.beginTransaction();
			
			String sql = "INSERT into Sublineas " +
					 "(SublineasID, LineasID, SublineaDescrip)" +
					 " VALUES (?, ?, ?)";

			SQLiteStatement stmt = this.db.compileStatement(sql);

			for(HashMap<String, String> map : lstSublineas)
			{			
				String SublineasID = map.get("SublineasID");
				String LineasID = map.get("LineasID");
				String SublineaDescrip = map.get("SublineaDescrip");
				
				// bindString rejects a null value. A map missing one of these keys throws here,
				// outside the inner try, which aborts and rolls back the whole batch.
				stmt.bindString(1, SublineasID);
				stmt.bindString(2, LineasID);
				stmt.bindString(3, SublineaDescrip);

				// A failed row, such as a duplicate SublineasID, is only printed and skipped. The
				// batch still commits with the other rows, and the method returns true.
				try{
					stmt.execute();
					stmt.clearBindings();
				}
				catch(Exception ex){
					stmt.clearBindings();
					ex.printStackTrace();
				}
			}

			this.db.setTransactionSuccessful();
			return true;

		} 
		catch (Exception e) {
			Log.e("ERROR", e.toString());
			return false;
		}
		finally {
			this.db.endTransaction();
			Log.i("Transaction","END");
		}
	}
	
	public boolean insertarLineas(ArrayList<HashMap<String, String>> lstLineas)
	{		
		String createTable = "";
		try {

			// VERIFICO SI EXISTE LA TABLA. SI NO EXISTE LA CREO, BORRO SU CONTENIDO E INTENTO CARGARLOS			
			
			createTable = "CREATE  TABLE  IF NOT EXISTS Lineas (" +
	    		 		"LineasID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
	    		 		"LineasDescripcion VARCHAR NOT NULL)";
			this.db.execSQL(createTable);
			Log.i("CREATE TABLE LINEAS", "OK");
			
			// Runs outside the transaction, like the Sublineas load. A failed load leaves Lineas
			// empty.
			String select = "DELETE FROM Lineas";			
			this.db.execSQL(select);
			
			this.db.beginTransaction();
			
			String sql = "INSERT into Lineas " +
					 "(LineasID, LineasDescripcion)" +
					 " VALUES (?, ?)";

			SQLiteStatement stmt = this.db.compileStatement(sql);

			for(HashMap<String, String> map : lstLineas)
			{			
				String LineasID = map.get("LineasID");
				String LineasDescripcion = map.get("LineasDescripcion");
				
				stmt.bindString(1, LineasID);
				stmt.bindString(2, LineasDescripcion);

				// As with Sublineas, rows that fail are skipped and the rest commit.
				try{
					stmt.execute();
					stmt.clearBindings();
				}
				catch(Exception ex){
					stmt.clearBindings();
					ex.printStackTrace();
				}
			}

			this.db.setTransactionSuccessful();
			return true;

		} 
		catch (Exception e) {
			Log.e("ERROR", e.toString());
			return false;
		}
		finally {
			this.db.endTransaction();
			Log.i("Transaction","END");
		}
	}
	
	public double ObtenerTotalCobranza(){

		try{
			
			double dImporte = 0;
			String select = "SELECT SUM(TotalAbonado) as Abonado " +
					 		"FROM Recibos " +
					 		"WHERE Exportado = 0";
			
						
			Log.i("SELET QUERY = ", select);
			
			Cursor c = this.db.rawQuery(select, null);
			Log.i("RAW QUERY", "OK");
			Log.i("CURSOR COUNT = ", "" + c.getCount());
			
			if (c.getCount() == 1){
				
				try{	
					c.moveToFirst();
					Log.i("COLUMN VALUE = ",c.getString(c.getColumnIndex("Abonado")));
					// As in obtenerPagosRealizados, a NULL sum when there are no pending receipts
					// ends in the inner catch and returns 0.
					if (c.getString(c.getColumnIndex("Abonado")).equals(""))
						dImporte = 0f;
					else
						dImporte = Double.parseDouble(c.getString(c.getColumnIndex("Abonado")));
				}
				catch(Exception e)
				{
					Log.i("Error:", e.getMessage());
				}
			}
			return dImporte;	
		}
	
		catch (Exception e){
			return 0;
		}
	}
	
	public double obtenerPjeListaDirecta(int ArticulosID){

		try{
			
			double dImporte = 0;
			String select = "SELECT PjeL " +
					 		"FROM ArticulosListaDirecta " +
					 		"WHERE ArticulosID = " + ArticulosID;
			
						
			Log.i("SELET QUERY = ", select);
			
			Cursor c = this.db.rawQuery(select, null);
			Log.i("RAW QUERY", "OK");
			Log.i("CURSOR COUNT = ", "" + c.getCount());
			
			// Returns 0 when the article has no row, more than one row, or an unparsable PjeL.
			if (c.getCount() == 1){
				
				try{	
					c.moveToFirst();
					Log.i("COLUMN VALUE = ",c.getString(c.getColumnIndex("PjeL")));
					if (c.getString(c.getColumnIndex("PjeL")).equals(""))
						dImporte = 0f;
					else
						dImporte = Double.parseDouble(c.getString(c.getColumnIndex("PjeL")));
				}
				catch(Exception e)
				{
					Log.i("Error:", e.getMessage());
				}
			}
			return dImporte;	
		}
	
		catch (Exception e){
			return 0;
		}
	}
	
	/**
	 * Detail tables are dropped before their headers. Any error stops the remaining drops and is
	 * ignored.
	 */
	public void EliminarTablas(){
		
		try{
			String delete = "DROP TABLE IF EXISTS Clientes";
			this.db.execSQL(delete);
			
			delete = "DROP TABLE IF EXISTS ArticulosPromocionesItems";
			this.db.execSQL(delete);
			
			delete = "DROP TABLE IF EXISTS ArticulosPromocionesRelacionados";
			this.db.execSQL(delete);
			
			delete = "DROP TABLE IF EXISTS ArticulosPromociones";
			this.db.execSQL(delete);
			
			this.db.execSQL("DROP TABLE IF EXISTS Articulos");
			this.db.execSQL("DROP TABLE IF EXISTS DeudoresVariosFacturasItems");
			this.db.execSQL("DROP TABLE IF EXISTS DeudoresVariosFacturas");
			
		}
		catch (Exception e)
		{
			
		}	
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		
		public DatabaseHelper(Context context, String nameDB, SQLiteDatabase.CursorFactory cursorFactory, int version, Activity activity) {
			super(context, nameDB, cursorFactory, version);		
		}
	}
}
