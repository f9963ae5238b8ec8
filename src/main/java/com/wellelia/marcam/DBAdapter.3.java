package com.wellelia.marcam;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads lists of rows into the local SQLite tables, one table per method. Each row is a map from
 * column name to text value. Every method compiles one statement, binds each row as text and runs
 * all rows in a single transaction. The endTransaction call in the finally block then commits or
 * rolls that transaction back. True means the transaction was marked successful; false means an
 * exception reached the outer catch.
 */
public class DBAdapter extends Activity{
	private SQLiteDatabase db;

                /**
                 * Replaces the whole Articulos table. The drop and create run before
                 * beginTransaction, so they take effect on their own. If the batch fails later,
                 * the table is left empty rather than restored. An empty list also leaves an empty
                 * table and still returns true.
                 */
                public boolean insertarArticulos(ArrayList<HashMap<String,String>> lstArticulos){
                try {
                        db.execSQL("DROP TABLE IF EXISTS Articulos");
                        db.execSQL("CREATE  TABLE IF NOT EXISTS Articulos "
                                        + "(ArticulosID INTEGER PRIMARY KEY  NOT NULL  UNIQUE , ArticulosCodigo INTEGER NOT NULL, "
                                        + "ArticulosDescripcion VARCHAR NOT NULL , Presentacion INTEGER NOT NULL , ValorIva INTEGER NOT NULL , PrecioVenta FLOAT NOT NULL , "
                                        + "FechaUltimaMod DATETIME, DescripcionCompleta VARCHAR, StockCondicional BOOL, ValoresIvaID INTEGER, Activo INTEGER , ListaDirecta FLOAT, LineasID INTEGER, "
                                        + "SublineasID INTEGER, EnListaPrecio BOOL, PrecioOferta FLOAT, Lista1 DOUBLE, Lista2 DOUBLE, Lista3 DOUBLE, Lista4 DOUBLE, "
                                        + "Lista5 DOUBLE, Lista6 DOUBLE, AptoCeliacos BOOL, AptoKosher BOOL, Veganos BOOL, Impuesto2 DOUBLE, Costo DOUBLE, Flete DOUBLE, ArticulosMarcasID INTEGER, DescripcionListaPrecios VARCHAR,"
                                        + "ArticulosPresenta VARCHAR)");
                        Log.i("CREATE TABLE ARTICULOS", "OK");

                        //PRECOMPILA EL INSERT
                        String sql = "INSERT OR REPLACE into Articulos (ArticulosID, ArticulosCodigo, ArticulosDescripcion, Presentacion, ValorIva, PrecioVenta, FechaUltimaMod, "
                                        + "DescripcionCompleta, StockCondicional, ValoresIvaID, Activo, ListaDirecta, LineasID, SublineasID, EnListaPrecio, PrecioOferta, "
                                        + "Lista1, Lista2, Lista3, Lista4, Lista5, Lista6, AptoCeliacos, AptoKosher, Veganos, Costo, Impuesto2, Flete,"
                                        + "ArticulosMarcasID, DescripcionListaPrecios, ArticulosPresenta)"

                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                        // The transaction starts only after the schema change, so all rows are
                        // written with one commit instead of one per execute.
                        db.beginTransaction();
                        SQLiteStatement stmt = db.compileStatement(sql);

                        // A missing key gives null, and bindString rejects null with
                        // IllegalArgumentException. The binds sit outside the inner try, so one
                        // missing value ends the loop at the outer catch and rolls back every row
                        // of the batch.
                        for(HashMap<String,String> item : lstArticulos){
                            //BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
                            String ArticulosID = item.get("ArticulosID");
                            String ArticulosCodigo = item.get("ArticulosCodigo");
                            String ArticulosDescripcion = item.get("ArticulosDescripcion");
                            String Presentacion = item.get("Presentacion");
                            String ValorIva = item.get("ValorIva");
                            String PrecioVenta = item.get("PrecioVenta");
                            String FechaUltimaMod = item.get("FechaUltimaMod");
                            String DescripcionCompleta = item.get("DescripcionCompleta");
                            String StockCondicional = item.get("StockCondicional");
                            String ValoresIvaID = item.get("ValoresIvaID");
                            // Boolean.valueOf is true only for the text true, in any case. For
                            // example "TRUE" gives "1", while "1", "S" or a missing key give "0".
                            String Activo = "0";
                            if(Boolean.valueOf(item.get("Activo"))){
                                    Activo = "1";
                            }
                            String ListaDirecta = item.get("ListaDirecta");
                            String LineasID = item.get("LineasID");
                            String SublineasID = item.get("SublineasID");
                            String EnListaPrecio = item.get("EnListaPrecio");
                            String PrecioOferta = item.get("PrecioOferta");
                            String Lista1 = item.get("Lista1");
							String Lista2 = item.get("Lista2");
							String Lista3 = item.get("Lista3");
							String Lista4 = item.get("Lista4");
							String Lista5 = item.get("Lista5");
							String Lista6 = item.get("Lista6");
							String AptoCeliacos = item.get("AptoCeliacos");
							String AptoKosher = item.get("AptoKosher");
							String Veganos = item.get("Veganos");
                            String Costo = item.get("Costo");
                            String Impuesto2 = item.get("Impuesto2");
                            String Flete = item.get("Flete");
                            String ArticulosMarcasID = item.get("ArticulosMarcasID");
                            String DescripcionListaPrecios = item.get("DescripcionListaPrecios");
                            String ArticulosPresenta = item.get("ArticulosPresenta");
							
							// Bind positions follow the INSERT column list, not the CREATE TABLE
							// order, so Costo is 26 and Impuesto2 is 27. Adding a column needs a
							// new placeholder and renumbering every bind after it.
							stmt.bindString(1, ArticulosID);
							stmt.bindString(2, ArticulosCodigo);
							stmt.bindString(3, ArticulosDescripcion);
							stmt.bindString(4, Presentacion);
							stmt.bindString(5, ValorIva);
							stmt.bindString(6, PrecioVenta);
							stmt.bindString(7, FechaUltimaMod);
							stmt.bindString(8, DescripcionCompleta);
							stmt.bindString(9, StockCondicional);
							stmt.bindString(10, ValoresIvaID);
							stmt.bindString(11, Activo);
							stmt.bindString(12, ListaDirecta);
							stmt.bindString(13, LineasID);
							stmt.bindString(14, SublineasID);
							stmt.bindString(15, EnListaPrecio);
							stmt.bindString(16, PrecioOferta);
							stmt.bindString(17, Lista1);
                            stmt.bindString(18, Lista2);
                            stmt.bindString(19, Lista3);
                            stmt.bindString(20, Lista4);
                            stmt.bindString(21, Lista5);
                            stmt.bindString(22, Lista6);
                            stmt.bindString(23, AptoCeliacos);
                            stmt.bindString(24, AptoKosher);
                            stmt.bindString(25, Veganos);
                            stmt.bindString(26, Costo);
                            stmt.bindString(27, Impuesto2);
                            stmt.bindString(28, Flete);
                            stmt.bindString(29, ArticulosMarcasID);
                            stmt.bindString(30, DescripcionListaPrecios);
                            stmt.bindString(31, ArticulosPresenta);
                            // A row that fails here is logged and skipped, and the rest still run
                            // and commit. For example, ArticulosID is an INTEGER PRIMARY KEY, so
                            // text that is not an integer makes execute throw. A repeated
                            // ArticulosID does not fail: INSERT OR REPLACE lets the later row
                            // overwrite the earlier one.
                            try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            // Bindings are cleared on both paths, so the next row starts from
	                            // an unbound statement.
	                            stmt.clearBindings();
                            }catch(Exception error){
                            	Log.e("MENSAJE ERROR: ", ""+error.getMessage());
                            	stmt.clearBindings();
                            	error.printStackTrace();
                            }
						}
						
						Log.i("HASTA ACA", "OK!");
						

						//CIERRA LA TRANSACCION
						try {
							// This only marks the transaction for commit. The commit itself
							// happens in endTransaction in the finally block, which still runs
							// after the return below.
							db.setTransactionSuccessful();
							
							Log.i("TRANSACCION COMPLETA", "OK");
							//MANDA UN MENSAJE DE INSERT OK
							return true;
						} catch (Exception r) {
							Log.e("ERROR EN TRANSACCION:", ""+ r.getMessage());
							r.printStackTrace();
							return true;
						}
						
					} catch (Exception e) {
						Log.e("MENSAJE ERROR 2: ", ""+ e.getMessage());
						e.printStackTrace();
					} finally {
						//FINALIZA LA TRANSACCION.
						db.endTransaction();
						Log.i("Transaction", "END");
					}
					return false;
				}
				
				/**
				 * Replaces ArticulosPromociones the same way: it drops and recreates the table
				 * outside the transaction, and an empty list leaves it empty. ListaDirecta has no
				 * declared type, so its bound text is kept as text.
				 */
				public boolean insertarArticulosPromociones(ArrayList<HashMap<String,String>> lstArticulosPromociones){
					try {
							
						db.execSQL("DROP TABLE IF EXISTS ArticulosPromociones");
						
						db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosPromociones "
                                        + "(ArticulosPromocionesID INTEGER PRIMARY KEY NOT NULL UNIQUE, ArticulosID INTENGER NOT NULL, "
                                        + "ListaDirecta, ImporteUnico BOOL, Oferta BOOL, ImportePromo DOUBLE, SolicitarCantidad BOOL, "
                                        + "CantidadEntreD INTEGER, CantidadEntreH INTEGER)");
							
						Log.i("CREATE TABLE ARTICULOS PROMOCIONES", "OK");


						//PRECOMPILA EL INSERT
							String sql = "INSERT OR REPLACE into ArticulosPromociones (ArticulosPromocionesID, ArticulosID, "
                                    + "ListaDirecta, Oferta, ImporteUnico, ImportePromo, SolicitarCantidad, CantidadEntreD, CantidadEntreH)"

						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
						
						// Only the inserts are inside the transaction; a rollback does not bring
						// back the dropped rows.
						db.beginTransaction();
						SQLiteStatement stmt = db.compileStatement(sql);

						for(HashMap<String,String> item : lstArticulosPromociones){
							
								//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
								String ArticulosPromocionesID = item.get("ArticulosPromocionesID");								
								String ArticulosID = item.get("ArticulosID");
								String ListaDirecta = item.get("ListaDirecta");
								String Oferta = item.get("Oferta");
								String ImporteUnico = item.get("ImporteUnico");								
								String ImportePromo = item.get("ImportePromo");
								String SolicitarCantidad = item.get("SolicitarCantidad");
								String CantidadEntreD = item.get("CantidadEntreD");
								String CantidadEntreH = item.get("CantidadEntreH");								

							
								
							// A null value from a missing key makes bindString throw outside the
							// inner try, which rolls back the whole batch and returns false.
							stmt.bindString(1, ArticulosPromocionesID);
                            stmt.bindString(2, ArticulosID);
                            stmt.bindString(3, ListaDirecta);
							// Oferta is 4 and ImporteUnico is 5, matching the INSERT list rather
							// than the table definition.
							stmt.bindString(4, Oferta);
                            stmt.bindString(5, ImporteUnico);
                            stmt.bindString(6, ImportePromo);
                            stmt.bindString(7, SolicitarCantidad);
                            stmt.bindString(8, CantidadEntreD);
                            stmt.bindString(9, CantidadEntreH);
                            try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
                            }catch(Exception error){
                            	stmt.clearBindings();
                            	error.printStackTrace();
                            }
						}
						
					
						//CIERRA LA TRANSACCION
						db.setTransactionSuccessful();
						//MANDA UN MENSAJE DE INSERT OK
						return true;
						
						
					} catch (Exception e) {
						Log.e("ERROR",""+e.toString());

					} finally {
						//FINALIZA LA TRANSACCION.
						db.endTransaction();
						Log.i("Transaction", "END");
					}
					return false;
				}
				
				/**
				 * Replaces ArticulosPromocionesItems by drop and recreate outside the transaction.
				 * A repeated ArticulosPromocionesItemsID keeps the last row given, because of
				 * INSERT OR REPLACE.
				 */
				public boolean insertarArticulosPromocionesItems(ArrayList<HashMap<String,String>> lstArticulosPromocionesItems){
					try {
						db.execSQL("DROP TABLE IF EXISTS ArticulosPromocionesItems");

						db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosPromocionesItems "
                                        + "(ArticulosPromocionesItemsID INTEGER PRIMARY KEY NOT NULL UNIQUE, ArticulosPromocionesID INTEGER NOT NULL, "
                                        + "ArticulosID INTEGER NOT NULL, Cantidad DOUBLE, DescuentoPje DOUBLE, ImporteVenta DOUBLE, TotalItem DOUBLE, PermiteRelacionados BOOL)");
						Log.i("CREATE TABLE ARTICULOS PROMOCIONES ITEMS", "OK");


						//PRECOMPILA EL INSERT
						String sql = "INSERT OR REPLACE into ArticulosPromocionesItems (ArticulosPromocionesItemsID, ArticulosPromocionesID, "
                                + "ArticulosID, Cantidad, DescuentoPje, ImporteVenta, TotalItem, PermiteRelacionados)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
						
						db.beginTransaction();
						SQLiteStatement stmt = db.compileStatement(sql);

						for(HashMap<String,String> item : lstArticulosPromocionesItems){
							
								//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
								String ArticulosPromocionesItemsID = item.get("ArticulosPromocionesItemsID");								
								String ArticulosPromocionesID = item.get("ArticulosPromocionesID");
								String ArticulosID = item.get("ArticulosID");
								String Cantidad = item.get("Cantidad");
								String DescuentoPje = item.get("DescuentoPje");								
								String ImporteVenta = item.get("ImporteVenta");
								String TotalItem = item.get("TotalItem");
                                String PermiteRelacionados = item.get("PermiteRelacionados");

							
								
							stmt.bindString(1, ArticulosPromocionesItemsID);
                            stmt.bindString(2, ArticulosPromocionesID);
                            stmt.bindString(3, ArticulosID);
							stmt.bindString(4, Cantidad);
                            stmt.bindString(5, DescuentoPje);
                            stmt.bindString(6, ImporteVenta);
                            stmt.bindString(7, TotalItem);
                            stmt.bindString(8, PermiteRelacionados);

                            try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
                            }catch(Exception error){
                            	stmt.clearBindings();
                            	error.printStackTrace();
                            }
						}
						
						//CIERRA LA TRANSACCION
						db.setTransactionSuccessful();
						//MANDA UN MENSAJE DE INSERT OK
						return true;
						
						
					} catch (Exception e) {
						Log.e("ERROR",""+e.toString());

					} finally {
						//FINALIZA LA TRANSACCION.
						db.endTransaction();
						Log.i("Transaction", "END");
					}
					return false;
				}
				
				/**
				 * Replaces ArticulosPromocionesRelacionados by drop and recreate outside the
				 * transaction. A repeated ID keeps the last row.
				 */
				public boolean insertarArticulosPromocionesRelacionados(ArrayList<HashMap<String,String>> lstArticulosPromocionesRelacionados){
					try {
							
						db.execSQL("DROP TABLE IF EXISTS ArticulosPromocionesRelacionados");

						db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosPromocionesRelacionados "
                                + "(ArticulosPromocionesRelacionadosID INTEGER PRIMARY KEY NOT NULL UNIQUE,"
                                + "ArticulosPromocionesID INTEGER NOT NULL, ArticulosID INTEGER NOT NULL)");

						Log.i("CREATE TABLE ARTICULOS PROMOCIONES RELACIONADOS", "OK");


						//PRECOMPILA EL INSERT
						String sql = "INSERT OR REPLACE into ArticulosPromocionesRelacionados (ArticulosPromocionesRelacionadosID, "
                                + "ArticulosPromocionesID, ArticulosID) VALUES (?, ?, ?)";
						
						db.beginTransaction();
						SQLiteStatement stmt = db.compileStatement(sql);
						// c is never changed, so any run that reaches the commit returns true,
						// even when some rows were skipped.
						boolean c = true;
						

					
						for(HashMap<String,String> item : lstArticulosPromocionesRelacionados){

								//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
								String ArticulosPromocionesRelacionadosID = item.get("ArticulosPromocionesRelacionadosID");
								String ArticulosPromocionesID = item.get("ArticulosPromocionesID");
								String ArticulosID = item.get("ArticulosID");

							stmt.bindString(1, ArticulosPromocionesRelacionadosID);
							stmt.bindString(2, ArticulosPromocionesID);
                            stmt.bindString(3, ArticulosID);
                            try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
                            }catch(Exception error){
                            	stmt.clearBindings();
                            	error.printStackTrace();
                            }
						}

						

						//CIERRA LA TRANSACCION
						db.setTransactionSuccessful();
						//MANDA UN MENSAJE DE INSERT OK
						return c;
						
						
					} catch (Exception e) {
						Log.e("ERROR",""+e.toString());
						
					} finally {
						//FINALIZA LA TRANSACCION.
						db.endTransaction();
						Log.i("Transaction", "END");
					}
					return false;
				}
				
				/**
				 * Neither drops nor empties StockTotalArt. INSERT OR REPLACE on the UNIQUE
				 * ArticulosID overwrites the stock of listed articles. Articles missing from the
				 * list keep their previous Unidades. An empty list leaves the table unchanged and
				 * returns true.
				 */
				boolean insertarStockTotArt(ArrayList<HashMap<String,String>> lstStockTotArt){
					try {
							
						db.execSQL("CREATE TABLE IF NOT EXISTS StockTotalArt (ArticulosID INTEGER UNIQUE NOT NULL, Unidades DOUBLE NOT NULL)");
						
						Log.i("CREATE TABLE STOCK", "OK");
						
						//PRECOMPILA EL INSERT
						String sql = "INSERT OR REPLACE into StockTotalArt (ArticulosID, Unidades) VALUES (?, ?)";
						
						db.beginTransaction();
						SQLiteStatement stmt = db.compileStatement(sql);
						boolean b = true;
						
						for(HashMap<String,String> item : lstStockTotArt){
							
								//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
								String ArticulosID = item.get("ArticulosID");
								// The map key is Cantidad, but it is stored in the Unidades
								// column.
								String Cantidad = item.get("Cantidad");
							
								
							stmt.bindString(1, ArticulosID);
							stmt.bindString(2, Cantidad);
							try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
                            }catch(Exception error){
                            	stmt.clearBindings();
                            	error.printStackTrace();
                            }
						}
						
					
						//CIERRA LA TRANSACCION
						db.setTransactionSuccessful();
						//MANDA UN MENSAJE DE INSERT OK
						return b;
						
						
					} catch (Exception e) {
						Log.e("ERROR",""+e.toString());
					} finally {
						//FINALIZA LA TRANSACCION.
						db.endTransaction();
						Log.i("Transaction", "END");
					}
					return false;
				}

	/**
	 * Empties TiposPagos before the transaction, so the delete is committed even if the inserts
	 * roll back. This uses a plain INSERT, so a repeated TiposPagosID breaks UNIQUE. That row is
	 * logged and skipped, and the first occurrence is kept.
	 */
	public boolean insertarTiposPagos(ArrayList<HashMap<String, String>> lstTiposPagos){
		try {
			boolean b = true;

			db.execSQL("CREATE TABLE IF NOT EXISTS TiposPagos (TiposPagosID INTEGER UNIQUE NOT NULL, Descripcion VARCHAR)");
			Log.i("CREATE TABLE TIPOS PAGOS", "OK");
			String sql = "DELETE FROM TiposPagos";
			db.execSQL(sql);

			db.beginTransaction();
			String sql2 = "INSERT into TiposPagos (TiposPagosID, Descripcion) VALUES (?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql2);

			for(HashMap<String,String> item : lstTiposPagos){

				String TiposPagosID = item.get("TiposPagosID");
				String Descripcion = item.get("Descripcion");

				stmt.bindString(1, TiposPagosID);
				stmt.bindString(2, Descripcion);
				try{

					stmt.execute();
					stmt.clearBindings();
				}catch(Exception error){
					stmt.clearBindings();
					error.printStackTrace();
				}
			}

			//CIERRA LA TRANSACCION
			db.setTransactionSuccessful();
			//MANDA UN MENSAJE DE INSERT OK
			return b;

		} catch (Exception e) {
			Log.e("ERROR",""+e.toString());
		} finally {
			//FINALIZA LA TRANSACCION.
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		return false;
	}

	/**
	 * Empties RetencionesTipo outside the transaction, then inserts with a plain INSERT. A
	 * repeated RetencionesTipoID is logged and skipped, so the first occurrence is kept.
	 */
	public boolean insertarRetencionesTipo(ArrayList<HashMap<String, String>> lstRetencionesTipo){
		try {
			boolean b = true;

			db.execSQL("CREATE TABLE IF NOT EXISTS RetencionesTipo (RetencionesTipoID INTEGER UNIQUE NOT NULL, DescripcionRetencion VARCHAR)");
			Log.i("CREATE TABLE TIPOS PAGOS", "OK");
			String sql = "DELETE FROM RetencionesTipo";
			db.execSQL(sql);

			db.beginTransaction();
			String sql2 = "INSERT into RetencionesTipo (RetencionesTipoID, DescripcionRetencion) VALUES (?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql2);

			for(HashMap<String,String> item : lstRetencionesTipo){

				String RetencionesTipoID = item.get("RetencionesTipoID");
				String DescripcionRetencion = item.get("DescripcionRetencion");

				stmt.bindString(1, RetencionesTipoID);
				stmt.bindString(2, DescripcionRetencion);
				try{

					stmt.execute();
					stmt.clearBindings();
				}catch(Exception error){
					stmt.clearBindings();
					error.printStackTrace();
				}
			}

			//CIERRA LA TRANSACCION
			db.setTransactionSuccessful();
			//MANDA UN MENSAJE DE INSERT OK
			return b;

		} catch (Exception e) {
			Log.e("ERROR",""+e.toString());
		} finally {
			//FINALIZA LA TRANSACCION.
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		return false;
	}

	/**
	 * Empties Percepciones outside the transaction. The table has no key column, so identical rows
	 * are all kept.
	 */
	public boolean insertarPercepciones(ArrayList<HashMap<String, String>> lstPercepciones){
		try {
			boolean b = true;

			db.execSQL("CREATE TABLE IF NOT EXISTS Percepciones (Alicuota DOUBLE NOT NULL, Iva DOUBLE NOT NULL, GravadoMinimo DOUBLE, "
					+ "ImporteMinimo DOUBLE NOT NULL)");
			Log.i("CREATE TABLE PERCEPCIONES", "OK");
			String sql = "DELETE FROM Percepciones";
			db.execSQL(sql);

			db.beginTransaction();
			// GravadoMinimo is not in the insert, so it is NULL in every row written here.
			String sql2 = "INSERT into Percepciones (Alicuota, Iva, ImporteMinimo) VALUES (?, ?, ?)";

			SQLiteStatement stmt = db.compileStatement(sql2);

			for(HashMap<String,String> item : lstPercepciones){

				String Alicuota = item.get("Alicuota");
				String Iva = item.get("Iva");
				String ImporteMinimo = item.get("ImporteMinimo");

				stmt.bindString(1, Alicuota);
				stmt.bindString(2, Iva);
				stmt.bindString(3, ImporteMinimo);
				try{

					stmt.execute();
					stmt.clearBindings();
				}catch(Exception error){
					stmt.clearBindings();
					error.printStackTrace();
				}
			}

			//CIERRA LA TRANSACCION
			db.setTransactionSuccessful();
			//MANDA UN MENSAJE DE INSERT OK
			return b;

		} catch (Exception e) {
			Log.e("ERROR",""+e.toString());
		} finally {
			//FINALIZA LA TRANSACCION.
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		return false;
	}
	
	/**
	 * Empties Proveedores outside the transaction. There is no inner try around execute, so any
	 * failing row ends the whole batch. That includes a repeated ProveedoresID hitting UNIQUE. The
	 * inserts roll back, and since the delete was already committed, the table is left empty and
	 * the method returns false.
	 */
	public boolean insertarProveedores(ArrayList<HashMap<String,String>> lstProveedores){
		int iProveedoresID = -1;
		String sRaz = "";
		try {
				
			db.execSQL("CREATE TABLE IF NOT EXISTS Proveedores "
					+ "(ProveedoresID  INTEGER NOT NULL  UNIQUE , RazonSocial VARCHAR)");
			
			Log.i("CREATE TABLE PROVEEDORES", "OK");
			
			String dropTable = "DELETE FROM Proveedores";
			db.execSQL(dropTable);
			
			db.beginTransaction();
			
			String sql = "INSERT into Proveedores (ProveedoresID, RazonSocial) VALUES (?, ?)";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			boolean b = false;
			
			for(HashMap<String,String> item : lstProveedores){
				
					//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
					String ProveedoresID = item.get("ProveedoresID");
					String RazonSocial = item.get("RazonSocial");
				
				stmt.bindString(1, ProveedoresID);
				stmt.bindString(2, RazonSocial);
				//EJECUTA EL STATEMENT
				stmt.execute();
				stmt.clearBindings();
			}
			
		
			//CIERRA LA TRANSACCION
			db.setTransactionSuccessful();
			//MANDA UN MENSAJE DE INSERT OK
			b = true;
			return b;
			
			
		} catch (Exception e) {
			Log.e("ERROR",e.toString() + iProveedoresID + "-" + sRaz);
		} finally {
			//FINALIZA LA TRANSACCION.
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		return false;
	}
	
	
	/**
	 * Empties ArticulosProveedores outside the transaction, then uses a plain INSERT. A repeated
	 * ArticulosProveedoresID is logged and skipped, so the first occurrence is kept.
	 */
	public boolean insertarArticulosProveedores(ArrayList<HashMap<String,String>> lstArticulosProveedores){
		try {
				
			db.execSQL("CREATE TABLE IF NOT EXISTS ArticulosProveedores "
					+ "(ArticulosProveedoresID  INTEGER NOT NULL  UNIQUE , ArticulosID INTEGER NOT NULL, ProveedoresID INTEGER NOT NULL)");
			
			Log.i("CREATE TABLE ARTICULOS PROVEEDORES", "OK");
			
			String dropTable = "DELETE FROM ArticulosProveedores";
			db.execSQL(dropTable);
			
			// Only the inserts are inside the transaction; a rollback leaves the table empty, not
			// as it was before the call.
			db.beginTransaction();
			
			String sql = "INSERT into ArticulosProveedores (ArticulosProveedoresID, ArticulosID, ProveedoresID) VALUES (?, ?, ?)";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			boolean b = false;
			
			for(HashMap<String,String> item : lstArticulosProveedores){
				
					//BINDEA LOS VALORES DE ACUERDO A LOS CAMPOS
					String ArticulosProveedoresID = item.get("ArticulosProveedoresID");
					String ArticulosID = item.get("ArticulosID");
					String ProveedoresID = item.get("ProveedoresID");
				
				stmt.bindString(1, ArticulosProveedoresID);
				stmt.bindString(2, ArticulosID);
				stmt.bindString(3, ProveedoresID);
				
				try{
	                            //EJECUTA EL STATEMENT
	                            stmt.execute();
	                            stmt.clearBindings();
				}catch(Exception error){
					stmt.clearBindings();
					error.printStackTrace();
				}
			}
			
		
			//CIERRA LA TRANSACCION
			db.setTransactionSuccessful();
			//MANDA UN MENSAJE DE INSERT OK
			b = true;
			return b;
			
			
		} catch (Exception e) {
			Log.e("ERROR",e.toString());
		} finally {
			//FINALIZA LA TRANSACCION.
			db.endTransaction();
			Log.i("Transaction", "END");
		}
		return false;
	}


}
