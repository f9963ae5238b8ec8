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

	private SQLiteDatabase db;

	/**
	 * This returns every promotion row with all columns as strings. The list is empty when the
	 * table has no rows, and the method returns null after a SQLiteException.
	 */
	public ArrayList<LlenarListaArticulosPromociones> obtenerArticulosPromociones()  {
	  LlenarListaArticulosPromociones la;
	  String select="SELECT ArticulosPromocionesID, ArticulosID, ListaDirecta, Oferta, ImporteUnico, ImportePromo, SolicitarCantidad, CantidadEntreD, CantidadEntreH FROM ArticulosPromociones";
	  String ArticulosPromocionesID, ArticulosID;
	  String ListaDirecta, Oferta,ImporteUnico, ImportePromo, SolicitarCantidad;
	  String CantidadEntreD, CantidadEntreH;

	  ArrayList<LlenarListaArticulosPromociones> arrayArticulosPromociones;
	  arrayArticulosPromociones = new ArrayList<LlenarListaArticulosPromociones>();

	  Cursor c = db.rawQuery(select, null);
	  try {
  		  while(c.moveToNext()) {

			ArticulosPromocionesID = c.getString(c.getColumnIndex("ArticulosPromocionesID"));
			ArticulosID = c.getString(c.getColumnIndex("ArticulosID"));
			ListaDirecta = c.getString(c.getColumnIndex("ListaDirecta"));
			Oferta = c.getString(c.getColumnIndex("Oferta"));
			ImporteUnico = c.getString(c.getColumnIndex("ImporteUnico"));
			ImportePromo = c.getString(c.getColumnIndex("ImportePromo"));
			SolicitarCantidad = c.getString(c.getColumnIndex("SolicitarCantidad"));
			CantidadEntreD = c.getString(c.getColumnIndex("CantidadEntreD"));
			CantidadEntreH = c.getString(c.getColumnIndex("CantidadEntreH"));

            la = new LlenarListaArticulosPromociones(ArticulosPromocionesID, ArticulosID, ListaDirecta, Oferta, ImporteUnico, ImportePromo, SolicitarCantidad, CantidadEntreD, CantidadEntreH);
            arrayArticulosPromociones.add(la);
  	    }
  	    c.close();
        return arrayArticulosPromociones;
  	  } catch (SQLiteException e) {
  		  Log.e("ERROR",e.toString());
  	  } finally {
  		  c.close();
  	  }
	  return null;
	}

	/**
	 * SELECT * is read by column name, so extra columns are ignored but a renamed one gives index
	 * -1 from getColumnIndex.
	 */
	public ArrayList<LlenarListaArticulosPromocionesItems> obtenerArticulosPromocionesItems()  {
	  LlenarListaArticulosPromocionesItems la;
	  String select="SELECT * FROM ArticulosPromocionesItems";
	  String ArticulosPromocionesItemsID, ArticulosPromocionesID, ArticulosID, Cantidad;
	  String DescuentoPje, ImporteVenta, TotalItem, PermiteRelacionados;

	  ArrayList<LlenarListaArticulosPromocionesItems> arrayArticulosPromocionesItems;
	  arrayArticulosPromocionesItems = new ArrayList<LlenarListaArticulosPromocionesItems>();

	  Cursor c = db.rawQuery(select, null);
	  try {
  		  while(c.moveToNext()) {
			ArticulosPromocionesItemsID = c.getString(c.getColumnIndex("ArticulosPromocionesItemsID"));
			ArticulosPromocionesID = c.getString(c.getColumnIndex("ArticulosPromocionesID"));
			ArticulosID= c.getString(c.getColumnIndex("ArticulosID"));
			Cantidad = c.getString(c.getColumnIndex("Cantidad"));
			DescuentoPje = c.getString(c.getColumnIndex("DescuentoPje"));
			ImporteVenta = c.getString(c.getColumnIndex("ImporteVenta"));			
			TotalItem = c.getString(c.getColumnIndex("TotalItem"));
			PermiteRelacionados = c.getString(c.getColumnIndex("PermiteRelacionados"));

            la = new LlenarListaArticulosPromocionesItems(ArticulosPromocionesItemsID, ArticulosPromocionesID, ArticulosID, Cantidad, DescuentoPje, ImporteVenta, TotalItem, PermiteRelacionados);
            arrayArticulosPromocionesItems.add(la);
  	    }
  	    c.close();
        return arrayArticulosPromocionesItems;
  	  } catch (SQLiteException e) {
  		  Log.e("ERROR",e.toString());
  	  } finally {
  		  c.close();
  	  }
	  return null;
	}

	/**
	 * This returns each related article row for a promotion, empty when there are none and null on
	 * a SQLiteException.
	 */
	public ArrayList<LlenarListaArticulosPromocionesRelacionados> obtenerArticulosPromocionesRelacionados()  {
	  LlenarListaArticulosPromocionesRelacionados la;
	  String select="SELECT ArticulosPromocionesRelacionadosID, ArticulosPromocionesID, ArticulosID FROM ArticulosPromocionesRelacionados";
	  String ArticulosPromocionesRelacionadosID, ArticulosPromocionesID;
	  String ArticulosID;

	  ArrayList<LlenarListaArticulosPromocionesRelacionados> arrayArticulosPromocionesRelacionados;
	  arrayArticulosPromocionesRelacionados = new ArrayList<LlenarListaArticulosPromocionesRelacionados>();

	  Cursor c = db.rawQuery(select, null);
	  try {
  		  while(c.moveToNext()) {
			ArticulosPromocionesRelacionadosID = c.getString(c.getColumnIndex("ArticulosPromocionesRelacionadosID"));
			ArticulosPromocionesID = c.getString(c.getColumnIndex("ArticulosPromocionesID"));
			ArticulosID = c.getString(c.getColumnIndex("ArticulosID"));            

            la = new LlenarListaArticulosPromocionesRelacionados(ArticulosPromocionesRelacionadosID, ArticulosPromocionesID, ArticulosID);
            arrayArticulosPromocionesRelacionados.add(la);
  	    }
  	    c.close();
        return arrayArticulosPromocionesRelacionados;
  	  } catch (SQLiteException e) {
  		  Log.e("ERROR",e.toString());
  	  } finally {
  		  c.close();
  	  }
	  return null;
	}

	public ArrayList<LlenarListaPercepciones> obtenerPercepciones()  {
	  LlenarListaPercepciones la;
	  String select="SELECT * FROM Percepciones";
	  double Iva,Alicuota,ImporteMinimo;

	  ArrayList<LlenarListaPercepciones> arrayPercepciones;
	  arrayPercepciones = new ArrayList<LlenarListaPercepciones>();

	  Cursor c = db.rawQuery(select, null);
	  try {
  		  while(c.moveToNext()) {
			// Only SQLiteException is caught. A NULL or non-numeric column makes parseDouble throw
			// to the caller.
			Iva = Double.parseDouble(c.getString(c.getColumnIndex("Iva")));
			Alicuota = Double.parseDouble(c.getString(c.getColumnIndex("Alicuota")));
			ImporteMinimo = Double.parseDouble(c.getString(c.getColumnIndex("ImporteMinimo")));
			la = new LlenarListaPercepciones(Iva,Alicuota,ImporteMinimo);
            arrayPercepciones.add(la);
  	    }
  	    c.close();
        return arrayPercepciones;
  	  } catch (SQLiteException e) {
  		  Log.e("ERROR",e.toString());
  	  } finally {
  		  c.close();
  	  }
	  return null;
	}

	public ArrayList<LlenarListaArticulosListaDirecta> obtenerArticulosListaDirecta()  {
	  LlenarListaArticulosListaDirecta la;
	  String select="SELECT * FROM ArticulosListaDirecta";
	  int ArticulosID;
	  double PjeL;

	  ArrayList<LlenarListaArticulosListaDirecta> arrayArtlistaDirecta;
	  arrayArtlistaDirecta = new ArrayList<LlenarListaArticulosListaDirecta>();

	  Cursor c = db.rawQuery(select, null);
	  try {
		while(c.moveToNext()) {
		  // ArticulosID must hold an integer string and PjeL a number. Otherwise the parse
		  // exception propagates, because only SQLiteException is caught.
		  ArticulosID = Integer.parseInt(c.getString(c.getColumnIndex("ArticulosID")));
		  PjeL = Double.parseDouble(c.getString(c.getColumnIndex("PjeL")));
		  la = new LlenarListaArticulosListaDirecta(ArticulosID,PjeL);
		  arrayArtlistaDirecta.add(la);
		}
		c.close();
		return arrayArtlistaDirecta;
	  } catch (SQLiteException e) {
		  Log.e("ERROR",e.toString());
	  } finally {
		  c.close();
	  }
	  return null;
	}

    public ArrayList<HashMap<String, String>> obtenerListaStockArticulos() {
		// Only articles with positive stock are listed, in ascending ID order, and both values are
		// kept as strings.
		String select = "SELECT ArticulosID, Unidades FROM StockTotalArt WHERE Unidades > 0 ORDER BY ArticulosID";
		Cursor c = db.rawQuery(select, null);
		try {
    		  ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    		  while(c.moveToNext()) {
    			  HashMap<String, String> map = new HashMap<String, String>();
    			  map.put("ArticulosID", c.getString(c.getColumnIndex("ArticulosID")));
    			  map.put("Unidades", c.getString(c.getColumnIndex("Unidades")));
    			  list.add(map);
    		  } 
    		  return list;	
    	}catch (Exception e) {
    		e.printStackTrace();
    		Log.i("ERROR:", e.getMessage());
    	}  
    	return null;
	}

	public double obtenerStockArticulo(int iArticulosID){
	    String select = "SELECT Unidades FROM StockTotalArt WHERE ArticulosID = " + iArticulosID;
	    Cursor c = db.rawQuery(select, null);
	    try {
	          // A missing row or an empty Unidades both give 0, and -1 signals a SQLiteException.
	          // A NULL Unidades reaches parseDouble and throws NullPointerException.
	          double dStock = 0.00;
	          if (c.getCount() > 0) {
	        	  c.moveToFirst();
	        	  String strStock = c.getString(c.getColumnIndex("Unidades"));
	        	  if ("".equals(strStock)) {
	        		  dStock = 0.00;
	        	  }else{
	        		  dStock = Double.parseDouble(strStock);
	        	  }
	          }
		      return dStock;                
	      } catch (SQLiteException e) {			
			  return -1;		
		  }finally{
			  c.close();
		  }   
	}

	public boolean actualizarStock(double dStock, int iArticulosID){
		try {
			// dStock is written as Java's double text, for example 12.5 gives "12.5" and 1.0E7
			// stays in exponent form, which SQLite reads as a real.
			String select = "UPDATE StockTotalArt SET Unidades = " + dStock + " WHERE ArticulosID = " + iArticulosID;
			db.execSQL(select);
			// This returns true even when no row matches, because execSQL reports no row count.
			return true;
		} catch (SQLiteException e) {
		  Log.e("ERROR al actualizar STOCK", e.getMessage());
		 }
		return false;
	}

	/**
	 * This deletes every perception row of the order and returns true whether or not any row
	 * existed.
	 */
	public Boolean EliminarPercepcionesComprobante(int iPedidosID) {
		try {
			String select = "DELETE FROM PedidosPercepciones WHERE PedidosEncaID = " + iPedidosID;
			db.execSQL(select);
			return true;
		} catch (SQLiteException e) {
		  Log.e("ERROR", e.getMessage() + " - DA ERROR ACA");
			
		}
		return false;
	}

	/**
	 * This stores one reason record for an order closed without a sale and commits it only if the
	 * insert succeeds.
	 */
	public Boolean GrabarPedidoSinVenta(Boolean bNoResponde, Boolean bTieneMercaderia, Boolean bOtroMotivo, String sObserva, int iEncaId){
		try {
			db.beginTransaction();
			// The table has no key, so each call adds another row, even for the same EncaID.
			db.execSQL("CREATE TABLE IF NOT EXISTS PedidoSinVenta " +
					"(EncaID  INTEGER NOT NULL , "+
					"NoResponde BOOL, " +
					"TieneMercaderia BOOL, " +
					"Otros BOOL, " +
					"Observaciones VARCHAR)");
			Log.i("CREATE_TABLE_PEDIDO_SIN_VENTA", "OK");			
			String sql = "INSERT INTO PedidoSinVenta " +
						 "(EncaID, " +
						 "NoResponde, " +
						 "TieneMercaderia, " +
						 "Otros, " +
						 "Observaciones) " +
						 "VALUES (?, ?, ?, ?, ?)";
			
			SQLiteStatement stmt = db.compileStatement(sql);
			// Every value is bound as text. A null Boolean becomes the string "null", not SQL
			// NULL.
			stmt.bindString(1, "" + iEncaId);
			stmt.bindString(2, "" + bNoResponde);
			stmt.bindString(3, "" + bTieneMercaderia);
			stmt.bindString(4, "" + bOtroMotivo);
			// On Android, bindString rejects null with IllegalArgumentException, which this catch
			// does not handle, so sObserva must not be null.
			stmt.bindString(5, sObserva);			
						
			stmt.execute();
			stmt.clearBindings();
			db.setTransactionSuccessful();
			return true;
		} catch (SQLiteException e) {
		  Log.i("ERROR GRABANDO ENCABEZADO!", e.getMessage());
		} finally {
		  Log.i("FINALLY", "OK");
		  db.endTransaction();
		}
		return false;
	}
	
	/**
	 * This creates the header and voucher-type tables if needed, makes sure voucher types 1 and 2
	 * exist, then saves the header in one transaction.
	 */
	public int GrabarEncabezado(HashMap<String, String> mapEncabezado, int iEncaID) {
		Long iPedidosEncaID = -1L;
		try {
            db.beginTransaction();
            db.execSQL("CREATE TABLE IF NOT EXISTS PedidosEnca " +
                    "(EncaID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "+
                    "Fecha DATETIME, " +
                    "ClientesID INTEGER NOT NULL , " +
                    "TiposComprobantesID INTEGER NOT NULL , " +
                    "Descuento DOUBLE, " +            	
                    "Recargo DOUBLE, " +                                        
                    "ObservacionesCpbte VARCHAR, " +
                    "TotalGravado DOUBLE, " +
                    "IVA DOUBLE, " +
                    "NetoGravado DOUBLE, " +
                    "TotalPedido DOUBLE, " +
                    "ObservacionesMarcam VARCHAR, " +
                    "VendedoresID INTEGER NOT NULL , " +
                    "FacturasClientesID INTEGER, " +            	
                    "TotalNoGravado DOUBLE, " +
                    "DtoImp DOUBLE, " +
                    "Exportado BOOL, " +
                    "RecargoFletePje DOUBLE, " +
                    "ImpuestosInternos DOUBLE," +
                    "FacturarComoFinal BOOL)");
            Log.i("CREATE TABLE PEDIDOS ENCA", "OK");
            db.execSQL("CREATE TABLE IF NOT EXISTS TiposComprobantes " +
            		"(TiposComprobantesID INTEGER NOT NULL UNIQUE, " +
                    "Comprobante VARCHAR NOT NULL)");
            Log.i("CREATE TABLE TIPOS COMPROBANTES", "OK"); 
            // Make sure the fixed voucher types exist
            String sql = "INSERT OR REPLACE INTO TiposComprobantes (TiposComprobantesID, Comprobante) VALUES (?, ?)";
	        SQLiteStatement stmt = db.compileStatement(sql);
            stmt.bindString(1, "1");
            stmt.bindString(2, "PRESUPUESTO");
            
            String sql2 = "INSERT OR REPLACE INTO TiposComprobantes (TiposComprobantesID, Comprobante) VALUES (?, ?)";
	        SQLiteStatement stmt2 = db.compileStatement(sql2);
            stmt2.bindString(1, "2");
            stmt2.bindString(2, "FACTURA");
            // A failure here is only printed, so the header is still written even if the voucher
            // types could not be stored.
            try {
	            stmt.execute();	               
	            stmt.clearBindings();
	            
	            stmt2.execute();	            
	            stmt2.clearBindings();
            } catch (Exception e) {
            	stmt.clearBindings();
            	stmt2.clearBindings();
				e.printStackTrace();
			}                                  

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
            cvEncabezado.put("TotalNoGravado", mapEncabezado.get("TotalNoGravado"));
            cvEncabezado.put("DtoImp", mapEncabezado.get("DtoImp"));
            // Booleans are stored as the text "false" or "true" in BOOL columns, and readers must
            // compare text.
            cvEncabezado.put("Exportado", "false");
            cvEncabezado.put("RecargoFletePje", mapEncabezado.get("RecargoFletePje"));
            cvEncabezado.put("ImpuestosInternos", mapEncabezado.get("ImpuestosInternos"));
            cvEncabezado.put("FacturarComoFinal", mapEncabezado.get("FacturarComoFinal"));

            // An existing header is updated in place, otherwise a new one is inserted
            if (iEncaID > 0) {
                String sWhere = "EncaID=?";
                String[] sWhereArgs = new String[] {String.valueOf(iEncaID)};
                db.update("PedidosEnca", cvEncabezado, sWhere, sWhereArgs);
                iPedidosEncaID = (long) iEncaID;
            } else {
                iPedidosEncaID = db.insert("PedidosEnca", null, cvEncabezado);
            }
            
            Log.i("ENCABEZADO GRABADO", "OK");
			Log.i("ENCA ID", iPedidosEncaID+"");
			db.setTransactionSuccessful();
            
			// An update returns the ID it was given even when no row has that EncaID, because the
			// row count from update is not checked. An insert returns the new row ID, or -1 if the
			// insert failed.
			return (int)(long) iPedidosEncaID;
		} catch (SQLiteException e) {
		  Log.i("ERROR GRABANDO ENCABEZADO!", e.getMessage());
		} finally {
		  Log.i("FINALLY", "OK");
		  db.endTransaction();
		}
		// This is reached only after a SQLiteException, so it returns -1 unless the ID had already
		// been set before the failure.
		return (int)(long) iPedidosEncaID;
	}

	/**
	 * This replaces all items of the order and stores each item's matching promotion lines, all in
	 * one transaction.
	 */
	public boolean GrabarItems(ArrayList<HashMap<String, String>> arrayItems, int iEncaID, ArrayList<ListaPromocionesItemsPedido> arrayPromoItems) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS PedidosItems " +
					"(ItemsID INTEGER PRIMARY KEY  AUTOINCREMENT  UNIQUE NOT NULL, " +
					"EncaID INTEGER NOT NULL , " +
					"ArticulosID INTEGER NOT NULL , " +
					"PrecioVenta DOUBLE, " +
					"Bultos INTEGER, " +
					"Unidades INTEGER, " +
					"Dcto DOUBLE, " +
					"TotalItem DOUBLE, " +
					"PrecioLista DOUBLE, " +
					"ValoresIvaID INTEGER, " +
					"IvaImporte DOUBLE, " +
					"IvaPje DOUBLE, " +
					"TotalItemNoGravado DOUBLE, " +
					"TotalItemGravado DOUBLE, " +
					"DtoItemImp DOUBLE, " +
					"Exportado BOOL, " +            	
					"ListaDirecta DOUBLE, " +
					"Oferta BOOL, " +
					"PrecioOriginal DOUBLE, " +            	
					"Dto2 DOUBLE, " +
					"Dto3 DOUBLE, " +
					"ArticulosPromocionesID INTEGER, " +
					"PromoItem INTEGER, " +
					"PromoListaDirecta BOOL, " +
					"PromoOferta BOOL, " +
					"PorcentajeLista DOUBLE," +
				    "ImpuestosInternosPje DOUBLE, " +
				    "ImpuestosInternosImp DOUBLE, " +
				    "FletePje DOUBLE, " +
				    "FleteImp DOUBLE, " +
				    "Costo DOUBLE, " +
				    "PjeLD DOUBLE, " +
				    "DescuentoAcciones BOOL)");
			Log.i("CREATE TABLE PEDIDOS ITEMS", "OK");				
			
	       	// The table is created before the transaction begins, so that step is not rolled back.
	       	db.beginTransaction();
			// When editing an existing order its items are replaced
			if (iEncaID > 0) {
				db.execSQL("DELETE FROM PedidosItems WHERE EncaID = " + iEncaID);
				Log.i("ITEMS DELETED", "OK");
			}			            
            
			for (HashMap<String, String> mapItems : arrayItems) {
				int iArticulosPromocionesID, iPosFila;
				// An empty ArticulosPromocionesID means no promotion. A missing key gives null,
				// which falls through to parseInt and throws NumberFormatException, which is not
				// caught here.
				if ("".equals(mapItems.get("ArticulosPromocionesID"))){
					iArticulosPromocionesID = -1;
				}else{
					iArticulosPromocionesID = Integer.parseInt(mapItems.get("ArticulosPromocionesID"));
				}
				iPosFila = Integer.parseInt(mapItems.get("PosFila"));
				Log.i("ArticulosPromocionesID - PosFila", iArticulosPromocionesID + "-" + iPosFila);
				ContentValues cvItems = new ContentValues();
	            // The item's EncaID is taken from the map's PedidosEncaID, not from the iEncaID
	            // parameter, so every map must carry the header ID.
	            cvItems.put("EncaID", mapItems.get("PedidosEncaID"));
	            cvItems.put("ArticulosID", mapItems.get("ArticulosID"));
	            cvItems.put("PrecioVenta", mapItems.get("PrecioVenta"));
	            cvItems.put("Bultos", mapItems.get("Bultos"));
	            cvItems.put("Unidades", mapItems.get("Unidades"));
	            cvItems.put("Dcto", mapItems.get("Dcto"));
	            cvItems.put("TotalItem", mapItems.get("TotalItem"));
	            cvItems.put("PrecioLista", mapItems.get("PrecioLista"));
	            cvItems.put("ValoresIvaID", mapItems.get("ValoresIvaID"));
	            cvItems.put("IvaImporte", mapItems.get("IvaImporte"));
	            cvItems.put("IvaPje", mapItems.get("IvaPje"));
	            cvItems.put("TotalItemNoGravado", mapItems.get("TotalItemNoGravado"));
	            cvItems.put("TotalItemGravado", mapItems.get("TotalItemGravado"));
	            cvItems.put("DtoItemImp", mapItems.get("DtoItemImp"));
	            cvItems.put("Exportado", "false");
	            cvItems.put("ListaDirecta", mapItems.get("ListaDirecta"));
	            cvItems.put("Oferta", mapItems.get("Oferta"));
	            cvItems.put("PrecioOriginal", mapItems.get("PrecioOriginal"));
	            cvItems.put("Dto2", mapItems.get("Dto2"));
	            cvItems.put("Dto3", mapItems.get("Dto3"));
	            // The column is left out rather than set to -1, so rows without a promotion keep
	            // it NULL.
	            if (iArticulosPromocionesID>0){
	            	cvItems.put("ArticulosPromocionesID", iArticulosPromocionesID);
	            }
	            cvItems.put("PromoListaDirecta", mapItems.get("PromoListaDirecta"));
	            cvItems.put("PromoOferta", mapItems.get("PromoOferta"));
	            cvItems.put("PorcentajeLista", mapItems.get("PorcentajeLista"));
	            cvItems.put("ImpuestosInternosPje", mapItems.get("ImpuestosInternosPje"));
	            cvItems.put("ImpuestosInternosImp", mapItems.get("ImpuestosInternosImp"));
	            cvItems.put("FletePje", mapItems.get("FletePje"));
	            cvItems.put("FleteImp", mapItems.get("FleteImp"));
	            cvItems.put("Costo", mapItems.get("Costo"));
	            cvItems.put("PjeLD", mapItems.get("PjeLD"));
	            cvItems.put("DescuentoAcciones", mapItems.get("DescuentoAcciones"));
	            
				long iPedidosItemsID = db.insert("PedidosItems", null, cvItems);				
				
				Log.i("ARRAY PROMOS LIST COUNT", arrayPromoItems.size()+"");
				// Store the promotion lines that belong to this item's row
				if (iArticulosPromocionesID > 0){
					for(int p = 0; p < arrayPromoItems.size(); p++){
					  Log.i("POS PROMO=", arrayPromoItems.get(p).PosPromo());
					  // A promotion line belongs to this item only when both its promotion ID and
					  // its PosPromo match this row. The same promotion can appear on several
					  // rows, so PosFila tells them apart.
					  if (Integer.parseInt(arrayPromoItems.get(p).ArticulosPromocionesID()) == iArticulosPromocionesID && Integer.parseInt(arrayPromoItems.get(p).PosPromo()) == iPosFila){
						  ContentValues cvItems1 = new ContentValues();
							// This links the line to the row just inserted. If that insert failed,
							// the link holds -1.
							cvItems1.put("PedidosItemsID", iPedidosItemsID);
				            cvItems1.put("ArticulosID", arrayPromoItems.get(p).ArticulosID());
				            cvItems1.put("Cantidad", arrayPromoItems.get(p).Cantidad());
				            cvItems1.put("Bultos", arrayPromoItems.get(p).Bultos());
				            cvItems1.put("Unidades", arrayPromoItems.get(p).Unidades());
				            cvItems1.put("DescuentoPje", arrayPromoItems.get(p).DescuentoPje());
				            cvItems1.put("TotalItem", arrayPromoItems.get(p).TotalItem());
				            cvItems1.put("ImporteVenta", arrayPromoItems.get(p).ImporteVenta());
						  
				            db.insert("PedidosItemsPromociones", null, cvItems1);
					  }
					}
				}
			}
			db.setTransactionSuccessful();
			Log.i("ITEMS GRAVADOS", "OK");
			return true;
		} catch (SQLiteException e) {
		  Log.i("ERROR GRABANDO ITEMS!", e.getMessage());
		} finally {
		  db.endTransaction();
		}
		return false;
	}
}
