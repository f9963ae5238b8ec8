package com.wellelia.marcam;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and rewrites local SQLite tables through the db field. db must be open before any method
 * here is called.
 */
public class DBAdapter extends Activity{

	private SQLiteDatabase db;
	
	/**
	 * Replaces the whole ArticulosMarcas table with the given rows, creating the table on first
	 * use. Each map needs the keys ArticulosMarcasID, MarcaDescripcion and SublineasID.
	 */
	public boolean insertarArticulosMarcas(ArrayList<HashMap<String, String>> lstArticulosMarcas){
		
		try {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosMarcas " +
					"(ArticulosMarcasID  INTEGER NOT NULL " +
					", MarcaDescripcion VARCHAR" +
					", SublineasID INTEGER" +
					")");
			
			Log.i("CREATE TABLE ARTICULOS MARCAS", "OK");
			
			String select = "DELETE FROM ArticulosMarcas";
			
			// This DELETE runs before beginTransaction, as its own statement, so a rollback of the
			// insert batch does not restore the old rows.
			db.execSQL(select);
			
			db.beginTransaction();
			
			String sql = "INSERT into ArticulosMarcas (ArticulosMarcasID, MarcaDescripcion, SublineasID) VALUES (?, ?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql);
			
			for (HashMap<String, String> map : lstArticulosMarcas) {
				
				String ArticulosMarcasID = map.get("ArticulosMarcasID");
				String MarcaDescripcion = map.get("MarcaDescripcion");
				String SublineasID = map.get("SublineasID");
				
				// bindString throws IllegalArgumentException on a null value, which happens when a
				// map lacks one of the three keys. That happens outside the inner try, so the
				// whole batch rolls back and the method returns false. The DELETE above has
				// already taken effect, so the table is left empty.
				stmt.bindString(1, ArticulosMarcasID);
				stmt.bindString(2, MarcaDescripcion);
				stmt.bindString(3, SublineasID);
				
				// A row whose execute fails is only logged and skipped. Later rows still go in,
				// the transaction still commits, and the method still returns true.
				try {
					
					stmt.execute();
					stmt.clearBindings();
					
				} catch (Exception e) {
					
					  stmt.clearBindings();
					  e.printStackTrace();
				}

			}

			db.setTransactionSuccessful();

			return true;
			
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		} finally {
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		
		return false;
	}
	
	/**
	 * Replaces ArticulosListaDirecta with the given rows, creating it on first use. Each map needs
	 * the keys ArticulosID and PjeL.
	 */
	public boolean insertarArticulosListaDirecta(ArrayList<HashMap<String, String>> lstArticulosListaDirecta){
		
		try {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosListaDirecta " +
					"(ArticulosID INTEGER NOT NULL" +
					", PjeL DOUBLE NOT NULL" +
					")");
			
			Log.i("CREATE TABLE CREATE_TABLE_ARTICULOS_LISTA_DIRECTA MARCAS", "OK");
			
			String select = "DELETE FROM ArticulosListaDirecta";
			
			db.execSQL(select);
			
			db.beginTransaction();
			
			String sql = "INSERT into ArticulosListaDirecta (ArticulosID, PjeL) VALUES (?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql);
			
			for (HashMap<String, String> map : lstArticulosListaDirecta) {
				
				String ArticulosID = map.get("ArticulosID");
				// PjeL is bound as text, but the DOUBLE column has REAL affinity, so "12.5" is
				// stored as the number 12.5.
				String PjeL = map.get("PjeL");
				
				stmt.bindString(1, ArticulosID);
				stmt.bindString(2, PjeL);
				
				try {
					
					stmt.execute();
					stmt.clearBindings();
					
				} catch (Exception e) {
					
					  stmt.clearBindings();
					  e.printStackTrace();
				}

			}

			db.setTransactionSuccessful();

			return true;
			
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		} finally {
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		
		return false;
	}
	
	/**
	 * Replaces Bancos with the given rows, creating it on first use. Each map needs the keys
	 * BancosID and NombreDelBanco.
	 */
	public boolean insertarBancos(ArrayList<HashMap<String, String>> lstBancos){
		
		try {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS Bancos " +
					"(BancosID INTEGER UNIQUE NOT NULL" +
					", NombreDelBanco VARCHAR" +
					")");
			
			Log.i("CREATE TABLE BANCOS", "OK");
			
			String select = "DELETE FROM Bancos";
			
			db.execSQL(select);
			
			db.beginTransaction();
			
			String sql = "INSERT into Bancos (BancosID, NombreDelBanco) VALUES (?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql);
			
			for (HashMap<String, String> map : lstBancos) {
				
				String BancosID = map.get("BancosID");
				String NombreDelBanco = map.get("NombreDelBanco");

				// Both values must be non-null. A missing key aborts and rolls back the whole
				// batch, just as in insertarArticulosMarcas.
				stmt.bindString(1, BancosID);
				stmt.bindString(2, NombreDelBanco);
				
				try {
						
					// BancosID is UNIQUE, so a repeated ID fails here and is skipped. The first
					// map with that ID is the one kept.
					stmt.execute();
					stmt.clearBindings();
					
				} catch (Exception e) {
					 stmt.clearBindings();
					  Log.i("ERROR AL INSERTAR", e.getMessage() + "");
				}

			}
			
			db.setTransactionSuccessful();
			
			return true;
			
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		} finally {
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		
		return false;
	}
	
	/**
	 * Returns the stored FechaUltimaMod for one table ID, or "" when there is none.
	 */
	public String getLastUpdate(int TablaID){
		
		String fecha = "";
		
		String select = "SELECT FechaUltimaMod FROM Actualizaciones WHERE TablaID = " + TablaID;

		// rawQuery runs before the try, so an error such as a missing Actualizaciones table
		// reaches the caller instead of giving "".
		Cursor cursor = db.rawQuery(select, null);
		
		try {
			
			// No row is turned into an exception so that the catch resets fecha to "". Callers get
			// "" both for an unknown table ID and for any read error.
			if(cursor.getCount() == 0){
				
				Log.i("ACTUALIZACIONES", "NULL");
				
				throw new Exception("No se encontraron DATOS!");
				
			} else {
				
				Log.i("RAW QUERY", "OK");
				
				// TablaID is the primary key, so more than one row cannot occur. Any count other
				// than 1 leaves fecha as "".
				if (cursor.getCount() == 1) {

					cursor.moveToFirst();

					fecha = cursor.getString(cursor.getColumnIndex("FechaUltimaMod"));
					
				}
			
			}
			
			cursor.close();
			
		} catch (Exception e) {
			
			fecha = "";
			Log.i("ERROR", e.toString());
			e.printStackTrace();
			
		} finally {
			cursor.close();
		}
		
		Log.i("FechaUltimaMod", fecha);
		
		return fecha;
	}
	
	/**
	 * Records the last update time for a table, creating Actualizaciones on first use. Returns
	 * false only on SQLiteException.
	 */
	public boolean updateRecord(int tablaID, String strTabla, String fecha){
		
		boolean result = true;
		
		try {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS Actualizaciones " +
					"(TablaID INTEGER PRIMARY KEY NOT NULL UNIQUE " +
					", Tabla VARCHAR NOT NULL " +
					", FechaUltimaMod DATETIME" +
					")");
			
			Log.i("CREATE TABLE ACTUALIZACIONES", "OK");
			
			// TablaID is the primary key, so OR REPLACE keeps one row per table and overwrites all
			// three columns of an existing row.
			String sql = "INSERT OR REPLACE INTO Actualizaciones (TablaID, Tabla, FechaUltimaMod) VALUES (?, ?, ?)";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			
			// The ID is bound as text, but the column's integer affinity stores "7" as the integer
			// 7. That is why getLastUpdate(7) finds the row.
			stmt.bindString(1, tablaID + "");
			stmt.bindString(2, strTabla);
			// A null strTabla or fecha makes bindString throw IllegalArgumentException. The catch
			// below only handles SQLiteException, so that error reaches the caller.
			stmt.bindString(3, fecha);
			
			stmt.execute();
			stmt.clearBindings();
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.getMessage());
			
			result = false;
		}
		
		return result;
	}
	
	
	public int getVendedorID(int iClientesID){
		
		int iVendedoresID = 0;
		String select;
		
		// -1 reads the ID from the Vendedores table instead of a client
		if(iClientesID == -1){
			select = "SELECT VendedoresID FROM Vendedores";
		} else {
			select = "SELECT VendedoresID FROM Clientes WHERE ClientesID = " + iClientesID;
		}
		
		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			
			// This select always has exactly one column, so the check always passes. If no row
			// matches, getString throws, and the catch returns -1. A NULL or non-numeric
			// VendedoresID fails parseInt and also gives -1.
			if(cursor.getColumnCount() == 1){

                    cursor.moveToFirst();

                    iVendedoresID = Integer.parseInt(
                                            cursor.getString(
                                            		cursor.getColumnIndex("VendedoresID")));

			}
		
		} catch (Exception e) {
			
			e.printStackTrace();
			
			return -1;
			
		} finally {
			cursor.close();
		}
		
		return iVendedoresID;
	}
	
	public String obtenerClienteCondicion(int iClientesID){
		
		String strCond;
		
		String select = "SELECT CondicionesIvaDescrip FROM Clientes" +
						" WHERE ClientesID = " + iClientesID;

		Cursor cursor = db.rawQuery(select, null);
		
		try {
			
			strCond = "";
			
			// No matching client gives "". A NULL column value is returned as null.
			if(cursor.getCount() > 0){

				cursor.moveToFirst();
				
				strCond = cursor.getString(cursor.getColumnIndex("CondicionesIvaDescrip"));
			}
			
		} catch (SQLiteException e) {
			
			strCond = "";
			
		} finally {
			cursor.close();
		}
		
		return strCond;
	}

	public String[] obtenerClientesNombre() {

		String[] nombres;

		// There is no ORDER BY. Element i matches element i of the other per-client arrays only
		// while each query reads Clientes in the same order.
		String select = "SELECT RazonSocial FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			// No clients gives null, not an empty array. Otherwise the array length equals the row
			// count, one element per client.
			if (cursor.getCount() == 0) {

				nombres = null;

			} else {
				nombres = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					nombres[index] = cursor.getString(cursor
									.getColumnIndex("RazonSocial"));

					index++;
				}

				return nombres;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.toString());

		} finally {

			cursor.close();
		}

		return null;
	}

	public String[] obtenerClientesID() {

		String[] ids;

		String select = "SELECT ClientesID FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				ids = null;

			} else {

				ids = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					ids[index] = cursor.getString(cursor
									.getColumnIndex("ClientesID"));

					index++;
				}

				return ids;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.toString());

		} finally {

			cursor.close();
		}

		return null;
	}

	public String[] obtenerCondicion(){
		
		String[] nombres;
		
		String select = "SELECT CondicionesIvaDescrip FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			Log.i("COUNT", cursor.getCount() + "");
			
			if(cursor.getCount() == 0){
				
				nombres = null;
				
			} else {
				
			nombres = new String[cursor.getCount()];
			
			int index = 0;
			
			while(cursor.moveToNext()) {
				
				nombres[index] = cursor.getString(cursor.getColumnIndex("CondicionesIvaDescrip"));
				
				index++;
			}
			
			return nombres;
			
			}
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.toString());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}

	public String[] obtenerActivo(){
		
		String[] nombres;
		
		String select = "SELECT Activo FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			Log.i("COUNT", cursor.getCount() + "");
			
			if(cursor.getCount() == 0){
				
				nombres = null;
				
			} else {
				
			nombres = new String[cursor.getCount()];
			
			int index = 0;
			
			while(cursor.moveToNext()) {
				
				nombres[index] = cursor.getString(cursor.getColumnIndex("Activo"));
				
				index++;
			}
			
			return nombres;
			
			}
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.toString());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}

	public String[] obtenerClientesDescuento(){
		
		String[] descuentos;
		
		String select = "SELECT Descuento FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			Log.i("COUNT", cursor.getCount() + "");
			
			if(cursor.getCount() == 0){
				
				descuentos = null;
				
			} else {
				
			descuentos = new String[cursor.getCount()];
			
			int index = 0;
			
			while(cursor.moveToNext()) {
				
				descuentos[index] = cursor.getString(cursor.getColumnIndex("Descuento"));
				
				index++;
			}
			
			return descuentos;
			
			}
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.getMessage());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}
	
	public String[] obtenerClientesRecargo(){
		
		String[] recargos;
		
		String select = "SELECT Recargo FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			Log.i("COUNT", cursor.getCount() + "");
			
			if(cursor.getCount() == 0){
				
				recargos = null;
				
			} else {
				
			recargos = new String[cursor.getCount()];
			
			int index = 0;
			
			while(cursor.moveToNext()) {
				
				recargos[index] = cursor.getString(cursor.getColumnIndex("Recargo"));
				
				index++;
			}
			
			return recargos;
			
			}
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.getMessage());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}

	public String[] obtenerClientesRecargoFlete(){
		
		String[] recargos;
		
		String select = "SELECT RecargoFlete FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");
		
		try {
			
			Log.i("COUNT", cursor.getCount() + "");
			
			if(cursor.getCount() == 0){
				
				recargos = null;
				
			} else {
				
			recargos = new String[cursor.getCount()];
			
			int index = 0;
			
			while(cursor.moveToNext()) {
				
				recargos[index] = cursor.getString(cursor.getColumnIndex("RecargoFlete"));
				
				index++;
			}
			
			return recargos;
			
			}
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.getMessage());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}

	public String obtenerClienteNroLista(int iClientesID) {

		String nroLista = null;

		String select = "SELECT NroLista FROM Clientes WHERE ClientesID = " + iClientesID;

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				return nroLista;

			} else {

				// With several matching rows, the last one read wins. No match returns null, and
				// "" is returned only after an SQLiteException.
				nroLista = new String();
				
				while (cursor.moveToNext()) {

					nroLista = cursor.getString(cursor
									.getColumnIndex("NroLista"));

				}

				return nroLista;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.getMessage());

		} finally {

			cursor.close();
		}
		
		return "";
	}

	public String obtenerPercepExDesde(int iClientesID) {

		String percepExDesde = null;

		String select = "SELECT PercepExDesde FROM Clientes WHERE ClientesID = " + iClientesID;

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				return percepExDesde;

			} else {

				// Returns null when no client matches and the column value itself when it is NULL.
				// "" is returned only after an SQLiteException.
				percepExDesde = new String();
				
				while (cursor.moveToNext()) {

					percepExDesde = cursor.getString(cursor
									.getColumnIndex("PercepExDesde"));

				}

				return percepExDesde;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.getMessage());

		} finally {

			cursor.close();
		}
		
		return "";
	}

	public String obtenerPercepExHasta(int iClientesID) {

		String percepExHasta = null;

		String select = "SELECT PercepExHasta FROM Clientes WHERE ClientesID = " + iClientesID;

		Cursor cursor = db.rawQuery(select, null);
		
		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				return percepExHasta;

			} else {

				// Returns null when no client matches and the column value itself when it is NULL.
				// "" is returned only after an SQLiteException.
				percepExHasta = new String();
				
				while (cursor.moveToNext()) {

					percepExHasta = cursor.getString(cursor
									.getColumnIndex("PercepExHasta"));

				}

				return percepExHasta;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.getMessage());

		} finally {

			cursor.close();
		}
		
		return "";
	}
	
	public String[] obtenerClientesNombreFantasia() {

		String[] nombreFantasia;

		String select = "SELECT NombreFantasia FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				nombreFantasia = null;

			} else {
				nombreFantasia = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					nombreFantasia[index] = cursor.getString(cursor
									.getColumnIndex("NombreFantasia"));

					index++;
				}

				return nombreFantasia;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR al OBTENER nombre FANTASIA", e.getMessage());

		} finally {

			cursor.close();
		}

		return null;
	}

	public String[] obtenerClientesPercepExDesde() {

		String[] nombreFantasia;

		// IFNULL makes clients with no date appear as "". By contrast, obtenerPercepExDesde(int)
		// returns null for the same NULL value.
		String select = "SELECT IFNULL(PercepExDesde, '') " 
				+ "PercepExDesde FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				nombreFantasia = null;

			} else {
				nombreFantasia = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					nombreFantasia[index] = cursor.getString(cursor
									.getColumnIndex("PercepExDesde"));

					index++;
				}

				return nombreFantasia;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR al OBTENER nombre PercepExDesde", e.getMessage());

		} finally {

			cursor.close();
		}

		return null;
	}
	
	public String[] obtenerClientesPercepExHasta() {

		String[] nombreFantasia;

		// NULL dates come back as "", so every element of the array is non-null.
		String select = "SELECT IFNULL(PercepExHasta, '') " 
				+ "PercepExHasta FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				nombreFantasia = null;

			} else {
				nombreFantasia = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					nombreFantasia[index] = cursor.getString(cursor
									.getColumnIndex("PercepExHasta"));

					index++;
				}

				return nombreFantasia;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR al OBTENER nombre PercepExHasta", e.getMessage());

		} finally {

			cursor.close();
		}

		return null;
	}
	
	public String[] obtenerClientesNroLista() {

		String[] nroLista;

		String select = "SELECT NroLista FROM Clientes";

		Cursor cursor = db.rawQuery(select, null);

		Log.i("RAW QUERY", "OK");

		try {

			Log.i("COUNT", cursor.getCount() + "");

			if (cursor.getCount() == 0) {

				nroLista = null;

			} else {
				nroLista = new String[cursor.getCount()];

				int index = 0;

				while (cursor.moveToNext()) {

					nroLista[index] = cursor.getString(cursor
									.getColumnIndex("NroLista"));

					index++;
				}

				return nroLista;

			}

		} catch (SQLiteException e) {

			Log.e("ERROR", e.getMessage());

		} finally {

			cursor.close();
		}

		return null;
	}

	public HashMap<String, String> obtenerClienteCompleto(int iClientesID){
		
		String select = "SELECT RazonSocial, Domicilio, Localidad, CondicionesIvaDescrip, Descuento, Recargo" +
						", Activo, NombreFantasia, CodigoPostal, NroCuit, LugarEntrega, NroLista" +
						", IFNULL(PercepExDesde, '') PercepExDesde, IFNULL(PercepExHasta, '') PercepExHasta" +
						" FROM Clientes WHERE ClientesID = " + iClientesID;
		
		HashMap<String, String> clientes = new HashMap<String, String>();
		
		Cursor cursor = db.rawQuery(select, null);
		
		try {
			
			// A map comes back only when exactly one client matches. No match, several matches, or
			// an SQLiteException all give null.
			if(cursor.getCount() != 0 && cursor.getCount() <= 1){
				
				while(cursor.moveToNext()){
					
					String RazonSocial = cursor.getString(cursor.getColumnIndex("RazonSocial"));
					String NombreFantasia = cursor.getString(cursor.getColumnIndex("NombreFantasia"));
					String Domicilio = cursor.getString(cursor.getColumnIndex("Domicilio"));
					String Localidad = cursor.getString(cursor.getColumnIndex("Localidad"));
					String CodigoPostal = cursor.getString(cursor.getColumnIndex("CodigoPostal"));
					String NroCuit = cursor.getString(cursor.getColumnIndex("NroCuit"));
					String Condicion = cursor.getString(cursor.getColumnIndex("CondicionesIvaDescrip"));
					String Descuento = cursor.getString(cursor.getColumnIndex("Descuento"));
					String Recargo = cursor.getString(cursor.getColumnIndex("Recargo"));
					String Activo = cursor.getString(cursor.getColumnIndex("Activo"));
					String LugarEntrega = cursor.getString(cursor.getColumnIndex("LugarEntrega"));
					String NroLista = cursor.getString(cursor.getColumnIndex("NroLista"));
					String PercepExDesde = cursor.getString(cursor.getColumnIndex("PercepExDesde"));
					String PercepExHasta = cursor.getString(cursor.getColumnIndex("PercepExHasta"));
					
					clientes.put("RazonSocial", RazonSocial);
					clientes.put("NombreFantasia", NombreFantasia);
					clientes.put("Domicilio", Domicilio);
					clientes.put("Localidad", Localidad);
					clientes.put("CodigoPostal", CodigoPostal);
					clientes.put("NroCuit", NroCuit);
					// The map key is "Condicion", not the column name CondicionesIvaDescrip.
					// Callers must read it under this key.
					clientes.put("Condicion", Condicion);
					clientes.put("Descuento", Descuento);
					clientes.put("Recargo", Recargo);
					clientes.put("Activo", Activo);
					clientes.put("LugarEntrega", LugarEntrega);
					clientes.put("NroLista", NroLista);
					clientes.put("PercepExDesde", PercepExDesde);
					clientes.put("PercepExHasta", PercepExHasta);
				}
				
				return clientes;
			}
			
			Log.i("ERROR", "Error al Cargar datos Cliente");
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.getMessage());
			return null;
			
		} finally {
			
			cursor.close();
			
		}
		
		return null;
	}
	
	public ArrayList<LlenarListaArticulos> obtenerListaArticulosPromociones(){
		
		String select = "SELECT ArticulosID, ArticulosCodigo, PrecioVenta, DescripcionCompleta FROM " 
				+ "Articulos WHERE ArticulosID IN (SELECT ArticulosID FROM " 
				+ "ArticulosPromociones) ";
		
		// Results are sorted by description. No promotions gives an empty list, and null is
		// returned only on SQLiteException.
		select = select + "ORDER BY DescripcionCompleta";
		
		ArrayList<LlenarListaArticulos> arrayList = new ArrayList<LlenarListaArticulos>();
		
		Cursor cursor = db.rawQuery(select, null);
		
		try {
			
			while(cursor.moveToNext()) {
				
				String ArticulosID = cursor.getString(cursor.getColumnIndex("ArticulosID"));
				String ArticulosCodigo = cursor.getString(cursor.getColumnIndex("ArticulosCodigo"));
				String PrecioVenta = cursor.getString(cursor.getColumnIndex("PrecioVenta"));
				String DescripcionCompleta = cursor.getString(cursor.getColumnIndex("DescripcionCompleta"));
				
				// Argument order is ID, code, description, price, which differs from the select's
				// column order. Keep this order if the select changes.
				LlenarListaArticulos la = new LlenarListaArticulos(
						ArticulosID, ArticulosCodigo, DescripcionCompleta, PrecioVenta, "1",
						"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
						"", "", "", "", "", "");
				
				arrayList.add(la);
				
			}
			
			cursor.close();
			
			return arrayList;
			
		} catch (SQLiteException e) {
			
			Log.e("ERROR", e.toString());
			
		} finally {
			
			cursor.close();
		}
		
		return null;
	}

}
